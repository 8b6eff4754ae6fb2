/*
 * Checks the main screen: which clock-source indicators are enabled after launch, the refresh that
 * redraws the digital clock, a timed Start/Stop run and its saved record, Reset, and the slide-in
 * menu. Clock rows are read back as "HH:MM:SS" and compared with the test's own Calendar, allowing
 * two seconds either way.
 */
package team.eventing.nsw.elapsedtimeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

import team.eventing.nsw.elapsedtimeapp.objects.ActionObject;

public class MainScreenTest extends AppTest {

	@Test
	public void launchShowsPhoneTimeAndTicksOn() throws Exception {
		launch();
		// On a fresh launch phone time is the source, so only its indicator is enabled.
		assertTrue(activity.findViewById(R.id.btnPhoneTimeMainScreen).isEnabled());
		assertFalse(activity.findViewById(R.id.btnCloudTimeMainScreen).isEnabled());
		assertFalse(activity.findViewById(R.id.btnInputTimeMainScreen).isEnabled());
		// Leaving the app stops the clock's refresh, and coming back starts it again.
		controller.pause();
		// The refresh field is cleared on pause and set again on resume.
		assertNull(activity.timerControlViewsRefresh);
		controller.resume();
		assertNotNull(activity.timerControlViewsRefresh);
		String first = digitalRow();
		assertShows(Calendar.getInstance(), first);
		tick();
		// tick waits 1.1 s, which is longer than a second, so at least the seconds digit must have
		// changed.
		assertNotEquals(first, digitalRow());
		assertShows(Calendar.getInstance(), digitalRow());
	}

	@Test
	public void startThenStopShowsTimesAndSavesTheRun() throws Exception {
		launch();
		assertFalse(activity.findViewById(R.id.btnStopTimer).isEnabled());
		click(R.id.btnStartTimer);
		String start = oldRow();
		assertShows(Calendar.getInstance(), start);
		assertFalse(activity.findViewById(R.id.btnStartTimer).isEnabled());
		assertTrue(activity.findViewById(R.id.btnStopTimer).isEnabled());

		Thread.sleep(1000);
		click(R.id.btnStopTimer);
		String stop = oldRow();
		assertShows(Calendar.getInstance(), stop);
		// The elapsed row uses the digital drawables, so the digits are counted from
		// number_digital_0.
		String elapsed = row(ELAPSED, R.drawable.number_digital_0);
		// A 1000 ms sleep plus the click timing gives either 1 or 2 whole seconds.
		assertTrue(elapsed, elapsed.matches("00:00:0[12]"));
		assertTrue(activity.findViewById(R.id.btnStartTimer).isEnabled());

		List<ActionObject> runs = saved();
		assertEquals(1, runs.size());
		ActionObject run = runs.get(0);
		assertEquals(start, run.starttime);
		assertEquals(stop, run.endtime);
		assertEquals(elapsed, run.elapsedtime);
		assertEquals(1, run.timezone);
		// With no horse chosen, the run is saved with timezone 1 and an empty horse number.
		assertEquals("", run.horsenumber);
	}

	@Test
	public void resetZeroesTheElapsedRowAndKeepsHistory() throws Exception {
		launch();
		timeRun();
		// Reset clears only the elapsed row. The saved run stays in the database.
		click(R.id.btnResetTimer);
		assertEquals("00:00:00", row(ELAPSED, R.drawable.number_digital_0));
		assertEquals(1, saved().size());
	}

	@Test
	public void menuButtonOpensTheLeftMenuAndThePanelBesideItClosesIt() {
		launch();
		click(R.id.btnTopMenu);
		assertTrue(activity.findViewById(R.id.btnHistory).isShown());
		assertTrue(activity.findViewById(R.id.btnSettings).isShown());
		long now = SystemClock.uptimeMillis();
		// A touch at (10, 10) on the panel beside the menu closes the menu. The two clicks below
		// show that the menu button also toggles it closed.
		activity.findViewById(R.id.rightMenuPanel).dispatchTouchEvent(
				MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertFalse(activity.findViewById(R.id.btnHistory).isShown());

		click(R.id.btnTopMenu);
		click(R.id.btnTopMenu);
		assertFalse(activity.findViewById(R.id.btnHistory).isShown());
	}
}
