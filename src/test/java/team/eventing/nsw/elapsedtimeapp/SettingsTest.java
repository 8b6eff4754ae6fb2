/*
 * Checks the three clock sources on the settings screen: an entered time, phone time, and a zone
 * chosen from the R.array.australia list. enterTime answers a TimePickerDialog.
 * chooseUtcPlusNineAndAHalf picks the third zone and backs out twice to the main screen. The
 * expected zone time is a UTC calendar moved on by 9 h 30 min. Two tests restart the activity to
 * check that the entered time and the chosen zone survive a restart.
 */
package team.eventing.nsw.elapsedtimeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import team.eventing.nsw.elapsedtimeapp.utils.AppConstants;

public class SettingsTest extends AppTest {

	void openSettings() {
		click(R.id.btnTopMenu);
		click(R.id.btnSettings);
	}

	/**
	 * Only VISIBLE counts as ticked. INVISIBLE and GONE both read as not ticked.
	 */
	boolean ticked(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	void enterTime(int hour, int minute) {
		click(R.id.btnInputTime);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The picker sets only hours and minutes, so the seconds start at 00, as in "10:30:00".
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Chooses the zone "(UTC+9.5) ..." and returns to the main screen. */
	void chooseUtcPlusNineAndAHalf() {
		openSettings();
		click(R.id.btnCloudTime);
		LinearLayout zones = activity.findViewById(R.id.time_zone_control);
		// The zone list holds one row per entry of R.array.australia.
		assertEquals(activity.getResources().getStringArray(R.array.australia).length, zones.getChildCount());
		View zone = zones.getChildAt(2);
		assertTrue(((TextView) zone.findViewById(R.id.txtTimeZoneLabel)).getText().toString().startsWith("(UTC+9.5)"));
		zone.performClick();
		idle();
		assertEquals(View.VISIBLE, zone.findViewById(R.id.btnTimeZoneStick).getVisibility());
		assertTrue(ticked(R.id.btnCloudTimeStick));
		back();
		back();
	}

	/**
	 * A UTC calendar moved on by 570 minutes. Its hour, minute and second fields are the time in
	 * that zone, and these are the fields assertShows reads.
	 */
	static Calendar utcPlusNineAndAHalf() {
		Calendar zone = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		zone.add(Calendar.MINUTE, 9 * 60 + 30);
		return zone;
	}

	@Test
	public void inputTimeRunsOnFromTheTimeEntered() throws Exception {
		launch();
		openSettings();
		assertTrue(ticked(R.id.btnPhoneTimeStick));
		enterTime(10, 30);
		assertEquals("10:30:00", row(SETTING, R.drawable.number_old_0));
		assertTrue(ticked(R.id.btnInputTimeStick));
		assertFalse(ticked(R.id.btnPhoneTimeStick));
		assertTrue(activity.findViewById(R.id.btnInputTimeMainScreen).isEnabled());
		click(R.id.btnBackMenu);
		// The entered time runs on by the time since it was entered, deep sleep included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
		tick();
		assertEquals("10:31:30", digitalRow());
		click(R.id.btnStartTimer);
		click(R.id.btnStopTimer);
		// Stop records the entered clock's time on the old row, the same time the main clock
		// shows.
		assertEquals("10:31:30", oldRow());
	}

	@Test
	public void inputTimeRunsOnAfterAReboot() {
		launch();
		openSettings();
		enterTime(10, 30);
		// Destroys the activity, so the next launch has to read the stored settings again.
		close();
		// The time was entered 10 days and 3 hours into the last boot; the new boot counts one
		// more boot and its clock starts again from 0.
		activity.getSharedPreferences(AppConstants.App_Key, Context.MODE_PRIVATE).edit()
				.putLong("setting_settime", Duration.ofDays(10).plusHours(3).toMillis()).commit();
		// The stored offset is 874,800,000 ms. With one more boot counted, the shown time must
		// stay within two seconds of 10:30:00 instead of moving on by that amount.
		Settings.Global.putInt(activity.getContentResolver(), Settings.Global.BOOT_COUNT, 1);
		launch();
		assertTrue(digitalRow(), digitalRow().matches("10:30:0[0-2]"));
	}

	@Test
	public void phoneTimeFollowsThePhoneClock() throws Exception {
		launch();
		openSettings();
		enterTime(10, 30);
		// Going back to phone time unticks the entered time, and both the settings row and the
		// main clock then follow the phone.
		click(R.id.btnPhoneTime);
		assertTrue(ticked(R.id.btnPhoneTimeStick));
		assertFalse(ticked(R.id.btnInputTimeStick));
		assertShows(Calendar.getInstance(), row(SETTING, R.drawable.number_old_0));
		click(R.id.btnBackMenu);
		tick();
		assertShows(Calendar.getInstance(), digitalRow());
	}

	@Test
	public void zoneShowsUtcPlusItsOffset() throws Exception {
		launch();
		chooseUtcPlusNineAndAHalf();
		assertTrue(activity.findViewById(R.id.btnCloudTimeMainScreen).isEnabled());
		assertFalse(activity.findViewById(R.id.btnPhoneTimeMainScreen).isEnabled());
		tick();
		assertShows(utcPlusNineAndAHalf(), digitalRow());
	}

	@Test
	public void chosenSourceIsKeptAfterARestart() {
		launch();
		chooseUtcPlusNineAndAHalf();
		close();

		launch();
		assertTrue(activity.findViewById(R.id.btnCloudTimeMainScreen).isEnabled());
		// The zone time is checked right after relaunch, with no tick, so the restored source is
		// drawn from the first frame. The zone's tick is also restored.
		assertShows(utcPlusNineAndAHalf(), digitalRow());
		openSettings();
		click(R.id.btnCloudTime);
		LinearLayout zones = activity.findViewById(R.id.time_zone_control);
		assertEquals(View.VISIBLE, zones.getChildAt(2).findViewById(R.id.btnTimeZoneStick).getVisibility());
	}
}
