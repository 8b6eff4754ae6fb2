/*
 * Checks Common.parseMiliSecondsUTCTime. "(UTC+9.5)" gives 9.5 × 3,600,000 = 34,200,000 ms, while
 * a minus sign or a non-numeric offset gives 0.
 */
package team.eventing.nsw.elapsedtimeapp.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommonTest {

	@Test
	public void zoneOffsetIsReadBetweenPlusAndParenthesis() {
		assertEquals(34200000L, Common.parseMiliSecondsUTCTime("(UTC+9.5) Darwin"));
		assertEquals(0L, Common.parseMiliSecondsUTCTime("(UTC-3) Brasilia"));
		assertEquals(0L, Common.parseMiliSecondsUTCTime("(UTC+x) Nowhere"));
	}
}
