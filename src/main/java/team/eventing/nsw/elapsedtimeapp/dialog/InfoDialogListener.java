package team.eventing.nsw.elapsedtimeapp.dialog;

/**
 * Callbacks receive the dialog's constructor code, so one listener can tell dialogs apart.
 */
public interface InfoDialogListener {
	public void onLickOkButton(int code);
	public void onLickCancelButton(int code);
}
