import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A new career's cup, from the draw to the winner, played on the game's own cup days. */
public class CupTest {
    private GameCanvas canvas;
    private CanvasView view;

    @Test
    public void theCupIsDrawnAndPlayedOnItsCupDaysToTheWinner() throws Exception {
        canvas = MicroEmu.startGame();
        // A club of the third division (ids 40-59): only the seed puts it among the 32.
        view = MicroEmu.career(canvas);
        GameRecord game = view.game;
        byte user = game.team.stats[10];
        assertTrue(holds(game.cube.currentStage(), user));
        closeOverlays();
        for (int i = 0; i < 5 && view.focusState != 0; i++) {
            MicroEmu.press(canvas, -7);
            closeOverlays();
        }

        // The options menu's cup entry (row 0, column 5) shows the draw's 16 ties.
        openCupEntry();
        // Two clubs for each of the 16 ties.
        assertEquals(32, view.selectedUnits.length);
        MicroEmu.press(canvas, -7);
        for (int i = 0; i < 3; i++) {
            MicroEmu.press(canvas, 42);
        }
        // The live match runs at speed 0: a shorter day keeps it short.
        GameRecord.dayLengths[0] = 300;

        // Cup days 21 days apart. Day 30 is set as week 4, day 1, the day before it.
        int[] cupDays = {30, 51, 72, 93, 114};
        for (int stage = 0; stage < 5; stage++) {
            byte[][] ties = game.cube.currentStage();
            // 16 >> stage gives 16, 8, 4, 2, 1.
            assertEquals(16 >> stage, ties.length);
            long bonus = game.team.bonus;
            // The day before the cup day, set while the options menu holds the clock.
            MicroEmu.press(canvas, -6);
            game.calendar.week = (byte) ((cupDays[stage] - 1) / 7);
            game.calendar.day = (byte) ((cupDays[stage] - 1) % 7);
            // 1 tick left, so the day ends on the next tick.
            game.dayTicksLeft = 1;
            MicroEmu.press(canvas, -7);
            // The first cup day is watched live (select during the countdown), the others simulated.
            for (int i = 0; i < 600 && game.cube.stage == stage && !game.cube.isFinished(); i++) {
                if (view.overlay != null || view.focusState >= 35 || stage == 0 && view.matchCountdownStart != 0L
                        || view.matchMode == 1 && view.matchPanel.finished) {
                    MicroEmu.press(canvas, -5);
                }
                Thread.sleep(50);
            }
            byte[][] next = game.cube.currentStage();
            for (int i = 0; i < ties.length; i++) {
                assertTrue(ties[i][2] >= 0 && ties[i][3] >= 0);
                // The same rule as CubeState: a level score goes to the away side.
                byte winner = ties[i][2] > ties[i][3] ? ties[i][0] : ties[i][1];
                if (ties.length > 1) {
                    assertEquals(winner, next[i / 2][i % 2]);
                } else {
                    assertEquals(game.league.findTeamById(winner).getName(), game.cube.winnerName);
                    // Winning the final adds at least 10,000,000 to the user's bonus.
                    assertTrue(winner != user || game.team.bonus >= bonus + 10000000);
                }
                if (ties[i][0] == user || ties[i][1] == user) {
                    // cupProgress is the stage the user went out at, 5 for winning the cup, and 0
                    // while still in.
                    assertEquals(winner != user ? stage : ties.length == 1 ? 5 : 0, game.profile.cupProgress);
                }
            }
        }
        assertTrue(game.cube.isFinished());
        // The cup entry now names the winner.
        openCupEntry();
        MicroEmu.press(canvas, -7);
        assertEquals(0, view.focusState);

        // The season's last day: the next season draws a new cup with the user's club, whatever
        // seed a restarted game holds.
        CubeState.seed = 0;
        MicroEmu.press(canvas, -6);
        // Week 47, day 6 is the season's last day.
        game.calendar.week = 47;
        game.calendar.day = 6;
        game.dayTicksLeft = 1;
        MicroEmu.press(canvas, -7);
        for (int i = 0; i < 600 && game.cube.isFinished(); i++) {
            if (view.overlay != null || view.focusState != 0) {
                MicroEmu.press(canvas, -5);
            }
            Thread.sleep(50);
        }
        assertEquals(0, game.cube.stage);
        assertTrue(holds(game.cube.currentStage(), user));
    }

    private boolean holds(byte[][] ties, byte team) {
        for (int i = 0; i < ties.length; i++) {
            if (ties[i][0] == team || ties[i][1] == team) {
                return true;
            }
        }
        return false;
    }

    private void closeOverlays() throws Exception {
        for (int i = 0; i < 400 && (view.overlay != null || view.sequenceIndex != -1); i++) {
            // While a sequence runs, the loop waits without pressing.
            if (view.sequenceIndex == -1) {
                MicroEmu.press(canvas, -5);
            }
            Thread.sleep(50);
        }
    }

    private void openCupEntry() throws Exception {
        MicroEmu.press(canvas, -6);
        // Five DOWN presses reach the cup entry, focus state 27.
        for (int i = 0; i < 5; i++) {
            MicroEmu.press(canvas, -2);
        }
        MicroEmu.press(canvas, -5);
        closeOverlays();
        assertEquals(27, view.focusState);
    }
}
