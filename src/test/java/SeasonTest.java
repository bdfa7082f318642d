/*
 * Starts a normal career and lets days run until the first league round. It then checks the
 * points, the table order and the user's result records, and opens the tables from the options
 * menu. answer is the step other tests reuse to get past whatever interrupts the days.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SeasonTest {

    /** A new normal career from the main menu, on the first club of the lowest division the money buys. */
    static CanvasView career(GameCanvas canvas) throws Exception {
        CanvasView view = MicroEmu.career(canvas);
        // the opening hints lead to the funds page: some money goes to the club, then the hub
        for (int i = 0; i < 100 && (view.overlay != null || view.focusState != 0 || view.sequenceIndex != -1); i++) {
            if (view.focusState == 22 && view.fundsMoved == 0) {
                MicroEmu.key(canvas, -4);
            }
            answer(canvas, view);
        }
        return view;
    }

    /** One player's answer to what interrupts the days: hints, event panels and the funds page closed. */
    static void answer(GameCanvas canvas, CanvasView view) throws Exception {
        int focus = view.focusState;
        if (view.overlay != null || focus == 22 || focus == 35 || focus == 36 || focus == 41 || focus == 42) {
            MicroEmu.key(canvas, -5);
            // If select left focus 36 or 42 in place without an overlay, key -7 closes it instead.
            if (view.overlay == null && view.focusState == focus && (focus == 36 || focus == 42)) {
                MicroEmu.key(canvas, -7);
            }
        } else {
            Thread.sleep(20);
        }
    }

    @Test
    public void daysPassAtTheChosenSpeedUntilALeagueRoundIsPlayedAndTheTablesShowIt() throws Exception {
        GameCanvas canvas = MicroEmu.startGame();
        CanvasView view = career(canvas);
        GameRecord game = view.game;
        // Presses key 42 seven times, so the speed steps 1, 2, 3, 0, 1, 2 and ends on 3.
        for (int press = 1; press <= 7; press++) {
            MicroEmu.key(canvas, 42);
            assertEquals(press % 4, game.speedLevel);
            assertEquals(GameRecord.dayLengths[press % 4], game.dayLength);
            assertTrue(game.dayTicksLeft <= game.dayLength);
        }
        assertTrue(CanvasView.hasFlag(game.calendar.getDay(26), 1));
        // Calls answer for up to 90 seconds until a round is recorded.
        for (long end = System.currentTimeMillis() + 90000; game.calendar.roundsPlayed == 0 && System.currentTimeMillis() < end;) {
            answer(canvas, view);
        }
        assertEquals(1, game.calendar.roundsPlayed);
        for (int d = 0; d < 3; d++) {
            Team[] clubs = game.league.list[d].items;
            int[] count = new int[4];
            for (int i = 0; i < clubs.length; i++) {
                // After one round each club has 0, 1 or 3 points, which index a four-slot count.
                // Wins must equal losses, and every club is a winner, a loser or a drawer.
                count[clubs[i].counters[0]]++;
                assertTrue(i == 0 || clubs[i - 1].counters[0] >= clubs[i].counters[0]);
            }
            assertEquals(clubs.length, count[0] + count[1] + count[3]);
            assertEquals(count[0], count[3]);
            assertTrue(count[3] > 0);
        }
        // Maps the user's points to 1 for a win, -1 for a loss and 0 for a draw. The streak and
        // the MODE_NONE record must hold the same value.
        int result = game.team.counters[0] == 3 ? 1 : game.team.counters[0] == 0 ? -1 : 0;
        assertEquals(result, game.profile.resultStreak);
        assertEquals(result, game.profile.recordA[Profile.MODE_NONE]);

        // the tables: the options menu's fifth entry, opened on the user's club (at the slowest speed)
        while (view.overlay != null || view.focusState != 0 || view.matchCountdownStart != 0) {
            answer(canvas, view);
        }
        // From speed 3 one more press wraps to 0.
        MicroEmu.key(canvas, 42);
        MicroEmu.key(canvas, -6);
        for (int i = 0; i < 4; i++) {
            MicroEmu.key(canvas, -2);
        }
        MicroEmu.key(canvas, -5);
        assertEquals(1, view.focusState);
        // The tables open on division 2 with teamIndex at the user's club.
        assertEquals(2, view.divisionIndex);
        assertSame(game.team, game.league.list[2].items[view.teamIndex]);
        // Right wraps from division 2 to 0, and down then selects the club at index 1.
        MicroEmu.key(canvas, -4);
        MicroEmu.key(canvas, -2);
        assertEquals(0, view.divisionIndex);
        assertEquals(1, view.teamIndex);
        MicroEmu.key(canvas, -5);
        assertEquals(5, view.focusState);
        // Select shows focus 5 with that club as the first selected unit, and -7 goes back to the
        // hub.
        assertSame(game.league.list[0].items[1], view.selectedUnits[0]);
        MicroEmu.key(canvas, -7);
        assertEquals(0, view.focusState);
    }
}
