/*
 * Checks the day calendar, with a fresh store for each test: days rolling into weeks and seasons,
 * flags marked on days ahead and read relative to today, and a save read back by loadCalendar.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class CalendarTest {

    @Before
    public void setUp() throws Exception {
        MicroEmu.freshStore();
    }

    @Test
    public void daysRollIntoWeeksAndWeeksIntoMonths() {
        Calendar calendar = new Calendar();
        // 343 days in all, 7 and then 48 times 7, are expected to land on day 0 of week 0 in
        // season 1.
        for (int i = 0; i < 7; i++) {
            calendar.advanceDay();
        }
        assertEquals(0, calendar.day);
        assertEquals(1, calendar.week);
        assertEquals(7, calendar.currentIndex());
        for (int i = 0; i < 48 * 7; i++) {
            calendar.advanceDay();
        }
        assertEquals(0, calendar.day);
        assertEquals(0, calendar.week);
        assertEquals(1, calendar.season);
    }

    @Test
    public void flagsAreAddedToADayAndReadRelativeToToday() {
        Calendar calendar = new Calendar();
        assertTrue(calendar.markDay(1, 3));
        assertTrue(calendar.markDay(8, 3));
        calendar.advanceDay();
        // Both flags were marked three days ahead on one day. That day is now two days ahead and
        // reads 9, 1 and 8 together.
        assertEquals(9, calendar.getDay(2));
        assertEquals(0, calendar.getToday());
        // An offset of 400 is out of range: marking it fails and reading it gives -1000.
        assertFalse(calendar.markDay(1, 400));
        assertEquals(-1000, calendar.getDay(400));
    }

    @Test
    public void calendarIsSavedAndLoadedBack() {
        Calendar calendar = new Calendar();
        calendar.markDay(2, 30);
        for (int i = 0; i < 10; i++) {
            calendar.advanceDay();
        }
        calendar.roundsPlayed = 12;
        calendar.save();

        Calendar loaded = new Calendar();
        assertTrue(loaded.loadCalendar());
        assertEquals(3, loaded.day);
        assertEquals(1, loaded.week);
        assertEquals(12, loaded.roundsPlayed);
        // The day marked 30 ahead is 20 ahead after ten days, and those ten days leave day 3 of
        // week 1.
        assertEquals(2, loaded.getDay(20));
    }

    @Test
    public void loadingWithoutASaveReportsFalse() {
        assertFalse(new Calendar().loadCalendar());
    }
}
