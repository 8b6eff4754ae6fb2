/*
 * Drives the history screen through the real activity. Each test times two runs, the first with no
 * horse and the second after picking row 1 of the horse list, then opens History from the top menu
 * and checks the list rows, the detail view and the deletes against the runs read back from the
 * database with saved(). Every delete and Reset Course waits on a confirmation dialog that
 * answer() replies to, so both the Cancel and the OK paths get tested. The last test presses Back
 * through each overlay in turn, down to the exit confirmation.
 */
package team.eventing.nsw.elapsedtimeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.List;

import team.eventing.nsw.elapsedtimeapp.objects.ActionObject;
import team.eventing.nsw.elapsedtimeapp.utils.AppConstants;

public class HistoryTest extends AppTest {

	/** Times a run without a horse, then one for horse 002, and opens the history. */
	List<ActionObject> timeTwoRunsAndOpenHistory() throws Exception {
		launch();
		timeRun();
		click(R.id.btnShowListHorse);
		// Row 0 of the horse list is "001", so row 1 is horse "002". The second run is saved for
		// that horse, which is why its name ends in " - Horse 002".
		activity.<LinearLayout>findViewById(R.id.txtResultLogs).getChildAt(1).performClick();
		timeRun();
		openHistory();
		// The runs are read only after both are timed, and the tests index them 0 and 1. The
		// assertions expect this order to match the order of the history list.
		return saved();
	}

	void openHistory() {
		click(R.id.btnTopMenu);
		click(R.id.btnHistory);
	}

	ListView list() {
		return activity.findViewById(R.id.action_base_listview);
	}

	String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * findViewById returns null when an overlay's views are not in the hierarchy. A null view
	 * therefore counts as not shown, so the check does not fail with a null pointer error.
	 */
	boolean shown(int id) {
		View view = activity.findViewById(id);
		return view != null && view.isShown();
	}

	/**
	 * Takes the most recently shown dialog, so it must be called right after the click that opens
	 * a confirmation. The assertTrue fails if that click opened nothing. Idling afterwards runs
	 * the work the button posted before the caller checks the list or the database.
	 */
	void answer(int button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(button).performClick();
		idle();
	}

	void openRun(int position) {
		// The position is passed both as the position and as the row id.
		list().performItemClick(list().getChildAt(position), position, position);
		idle();
	}

	@Test
	public void historyListsEachRunWithItsPlaceNameAndDate() throws Exception {
		List<ActionObject> runs = timeTwoRunsAndOpenHistory();
		assertEquals(2, list().getChildCount());
		View first = list().getChildAt(0);
		View second = list().getChildAt(1);
		// txtActionID shows the 1-based row number. The name is built from the database id, for
		// example "Action 7" for a run saved with id 7.
		assertEquals("1", text(first, R.id.txtActionID));
		assertEquals("Action " + runs.get(0).id, text(first, R.id.txtActionName));
		assertEquals("2", text(second, R.id.txtActionID));
		assertEquals("Action " + runs.get(1).id + " - Horse 002", text(second, R.id.txtActionName));
		assertEquals(new SimpleDateFormat(AppConstants.DATE_FORMAT).format(runs.get(1).createddate),
				text(second, R.id.txtCreatedDate));
	}

	@Test
	public void detailShowsTheTimesAndDeleteAsksFirst() throws Exception {
		List<ActionObject> runs = timeTwoRunsAndOpenHistory();
		openRun(1);
		View screen = activity.getWindow().getDecorView();
		assertEquals("Action " + runs.get(1).id + " - Horse 002", text(screen, R.id.txtActionDetailName));
		assertEquals(runs.get(1).starttime, text(screen, R.id.txtStartTimeLog));
		assertEquals(runs.get(1).endtime, text(screen, R.id.txtEndTimeLog));
		assertEquals(runs.get(1).elapsedtime, text(screen, R.id.txtElapsedTimeLog));

		// Searches under the parent of the detail name because each list row also holds a
		// btnDeleteAction. A search from the activity root could return a row's button instead of
		// the detail's.
		View detailDelete = ((View) activity.findViewById(R.id.txtActionDetailName).getParent()).findViewById(R.id.btnDeleteAction);
		detailDelete.performClick();
		// Cancel must leave two runs both in the database and in the adapter.
		answer(R.id.info_dlg_cancel_btn);
		assertEquals(2, saved().size());
		assertEquals(2, list().getAdapter().getCount());

		detailDelete.performClick();
		// OK closes the detail and removes only the run it showed, so the first run is the one
		// left.
		answer(R.id.info_dlg_ok_btn);
		assertFalse(shown(R.id.txtActionDetailName));
		assertEquals(1, list().getAdapter().getCount());
		assertEquals(runs.get(0).id, saved().get(0).id);
		assertEquals(1, saved().size());
	}

	@Test
	public void rowDeleteButtonRemovesThatRunOnOk() throws Exception {
		List<ActionObject> runs = timeTwoRunsAndOpenHistory();
		// Row 0's own delete button removes the first run, so the second run is left.
		list().getChildAt(0).findViewById(R.id.btnDeleteAction).performClick();
		answer(R.id.info_dlg_ok_btn);
		assertEquals(1, list().getAdapter().getCount());
		assertEquals(runs.get(1).id, saved().get(0).id);
		assertEquals(1, saved().size());
	}

	@Test
	public void resetCourseEmptiesTheHistoryOnOk() throws Exception {
		timeTwoRunsAndOpenHistory();
		// Reset Course removes every run, both from the adapter and from the database.
		click(R.id.btnResetCourse);
		answer(R.id.info_dlg_ok_btn);
		assertEquals(0, list().getAdapter().getCount());
		assertEquals(0, saved().size());
	}

	@Test
	public void backClosesTheTopOverlayThenAsksToExit() throws Exception {
		timeTwoRunsAndOpenHistory();
		openRun(0);
		back();
		assertFalse(shown(R.id.txtActionDetailName));
		assertTrue(shown(R.id.action_base_listview));
		back();
		assertFalse(shown(R.id.action_base_listview));

		click(R.id.btnTopMenu);
		click(R.id.btnSettings);
		click(R.id.btnCloudTime);
		// From the zone list, Back returns to the settings screen first, and a second Back closes
		// the settings screen.
		back();
		assertFalse(shown(R.id.time_zone_control));
		assertTrue(shown(R.id.btnCloudTime));
		back();
		assertFalse(shown(R.id.btnCloudTime));

		click(R.id.btnTopMenu);
		back();
		assertFalse(shown(R.id.btnHistory));
		click(R.id.btnShowListHorse);
		back();
		assertFalse(shown(R.id.txtResultLogs));

		// With no overlay open, Back asks to exit instead of finishing. Cancel keeps the activity
		// alive on the main screen.
		back();
		assertEquals(activity.getString(R.string.confirm_exit_app),
				text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_main_layout), R.id.info_dlg_title));
		answer(R.id.info_dlg_cancel_btn);
		assertFalse(activity.isFinishing());
		assertTrue(shown(R.id.btnStartTimer));
	}
}
