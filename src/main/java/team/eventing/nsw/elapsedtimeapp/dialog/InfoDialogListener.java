/*
 * Callbacks for InfoDialog buttons; each receives the dialog's code, so one listener can serve
 * several dialogs.
 */
package team.eventing.nsw.elapsedtimeapp.dialog;

public interface InfoDialogListener {
	public void onClickOkButton(int code);
	public void onClickCancelButton(int code);
}
