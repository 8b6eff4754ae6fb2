/*
 * Checks the horse chooser opened by btnShowListHorse. It is a LinearLayout of HorseItemView rows
 * labelled with three-digit numbers, ending in a MoreHorseItemView that loads more horses.
 * choose() finds a horse by its label and clicks it, which marks the horse and closes the list.
 * The last test shows that each horse keeps its own Start/Stop state and that only a stopped run
 * is saved.
 */
package team.eventing.nsw.elapsedtimeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;

import team.eventing.nsw.elapsedtimeapp.objects.ActionObject;
import team.eventing.nsw.elapsedtimeapp.views.HorseItemView;
import team.eventing.nsw.elapsedtimeapp.views.MoreHorseItemView;

public class HorseListTest extends AppTest {

	LinearLayout list() {
		return activity.findViewById(R.id.txtResultLogs);
	}

	String label(int row) {
		return ((TextView) list().getChildAt(row).findViewById(R.id.txtHorseNumberLabel)).getText().toString();
	}

	/**
	 * Skips the More row, which is not a HorseItemView. It throws AssertionError when no loaded
	 * row has the label, so a horse past the loaded rows must be loaded with More first.
	 */
	void choose(String number) {
		for (int i = 0; i < list().getChildCount(); i++) {
			View row = list().getChildAt(i);
			if (row instanceof HorseItemView && label(i).equals(number)) {
				row.performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("no horse " + number);
	}

	@Test
	public void listShowsTwentyHorsesAndMoreAddsTheNext() {
		launch();
		click(R.id.btnShowListHorse);
		assertTrue(list().isShown());
		// 21 children means 20 horses, "001" to "020", plus the More row at index 20.
		assertEquals(21, list().getChildCount());
		assertEquals("001", label(0));
		assertEquals("020", label(19));
		assertTrue(list().getChildAt(20) instanceof MoreHorseItemView);

		// This click takes effect without idling. The list grows to 42 rows, with "021" at index
		// 20, "041" at index 40 and a new More row at 41. Clicking that row puts "042" at index
		// 41.
		list().getChildAt(20).performClick();
		assertEquals(42, list().getChildCount());
		assertEquals("021", label(20));
		assertEquals("041", label(40));
		assertTrue(list().getChildAt(41) instanceof MoreHorseItemView);
		list().getChildAt(41).performClick();
		assertEquals("042", label(41));
	}

	@Test
	public void choosingAHorseMarksItAndClosesTheList() {
		launch();
		click(R.id.btnShowListHorse);
		choose("004");
		assertFalse(list().isShown());
		assertEquals(View.VISIBLE, list().getChildAt(3).findViewById(R.id.btnHorseStick).getVisibility());
		click(R.id.btnShowListHorse);
		choose("007");
		// Only the last chosen horse keeps its tick. The previous horse's tick is made INVISIBLE,
		// not GONE.
		assertEquals(View.INVISIBLE, list().getChildAt(3).findViewById(R.id.btnHorseStick).getVisibility());
		assertEquals(View.VISIBLE, list().getChildAt(6).findViewById(R.id.btnHorseStick).getVisibility());
	}

	@Test
	public void eachHorseIsTimedOnItsOwn() throws Exception {
		launch();
		click(R.id.btnShowListHorse);
		choose("003");
		click(R.id.btnStartTimer);
		String start3 = oldRow();
		Thread.sleep(1000);

		click(R.id.btnShowListHorse);
		choose("005");
		// Horse 005 has no run yet, so the buttons show Start ready even though horse 003 is still
		// running.
		assertTrue(activity.findViewById(R.id.btnStartTimer).isEnabled());
		assertFalse(activity.findViewById(R.id.btnStopTimer).isEnabled());
		click(R.id.btnStartTimer);

		click(R.id.btnShowListHorse);
		choose("003");
		assertTrue(activity.findViewById(R.id.btnStopTimer).isEnabled());
		// Stopping horse 003 saves one run with its own start time. Horse 005 is still running, so
		// nothing is saved for it, and its Stop is still enabled when it is chosen again.
		click(R.id.btnStopTimer);

		List<ActionObject> runs = saved();
		assertEquals(1, runs.size());
		assertEquals("003", runs.get(0).horsenumber);
		assertEquals(start3, runs.get(0).starttime);
		assertEquals(oldRow(), runs.get(0).endtime);
		assertTrue(runs.get(0).elapsedtime, runs.get(0).elapsedtime.matches("00:00:0[12]"));

		click(R.id.btnShowListHorse);
		choose("005");
		assertTrue(activity.findViewById(R.id.btnStopTimer).isEnabled());
	}
}
