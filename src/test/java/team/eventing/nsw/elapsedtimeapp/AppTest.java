package team.eventing.nsw.elapsedtimeapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.List;

import team.eventing.nsw.elapsedtimeapp.objects.ActionObject;
import team.eventing.nsw.elapsedtimeapp.utils.ActionsDataSource;

/**
 * Launches MainActivity as Android does and reads its screen: each digit view shows the
 * drawable of its digit, so a row reads back as "HH:MM:SS".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final int[] DIGITAL = {R.id.btnTimerDigitalHour1, R.id.btnTimerDigitalHour2, R.id.btnTimerDigitalMinutes1,
			R.id.btnTimerDigitalMinutes2, R.id.btnTimerDigitalSecond1, R.id.btnTimerDigitalSecond2};
	static final int[] OLD = {R.id.btnTimerHour1, R.id.btnTimerHour2, R.id.btnTimerMinutes1,
			R.id.btnTimerMinutes2, R.id.btnTimerSecond1, R.id.btnTimerSecond2};
	static final int[] ELAPSED = {R.id.btnTimerElapsedHour1, R.id.btnTimerElapsedHour2, R.id.btnTimerElapsedMinutes1,
			R.id.btnTimerElapsedMinutes2, R.id.btnTimerElapsedSecond1, R.id.btnTimerElapsedSecond2};
	static final int[] SETTING = {R.id.btnTimerHour1Setting, R.id.btnTimerHour2Setting, R.id.btnTimerMinutes1Setting,
			R.id.btnTimerMinutes2Setting, R.id.btnTimerSecond1Setting, R.id.btnTimerSecond2Setting};

	ActivityController<MainActivity> controller;
	MainActivity activity;

	void launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	/** Closes the app, which stops the clock's refresh chain and closes its database. */
	@After
	public void close() {
		controller.pause().stop().destroy();
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the 700 ms refresh to redraw the clock. */
	static void tick() throws InterruptedException {
		Thread.sleep(1100);
		idle();
	}

	String row(int[] ids, int zero) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			if (i == 2 || i == 4) {
				text.append(':');
			}
			View digit = activity.findViewById(ids[i]);
			text.append(shadowOf(digit.getBackground()).getCreatedFromResId() - zero);
		}
		return text.toString();
	}

	String digitalRow() {
		return row(DIGITAL, R.drawable.number_digital_0);
	}

	String oldRow() {
		return row(OLD, R.drawable.number_old_0);
	}

	/** Asserts that a shown "HH:MM:SS" is the given calendar's time, give or take two seconds. */
	static void assertShows(Calendar expected, String shown) {
		int seconds = expected.get(Calendar.HOUR_OF_DAY) * 3600 + expected.get(Calendar.MINUTE) * 60 + expected.get(Calendar.SECOND);
		String[] parts = shown.split(":");
		int shownSeconds = Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
		int gap = Math.floorMod(seconds - shownSeconds + 43200, 86400) - 43200;
		assertTrue(shown + " is not " + expected.getTime(), Math.abs(gap) <= 2);
	}

	List<ActionObject> saved() {
		ActionsDataSource source = new ActionsDataSource(activity);
		source.open();
		try {
			return source.getAllActions();
		} finally {
			source.close();
		}
	}

	/** Times one run with Start and Stop, at least a second long. */
	void timeRun() throws InterruptedException {
		click(R.id.btnStartTimer);
		Thread.sleep(1000);
		click(R.id.btnStopTimer);
	}
}
