/*
 * Plays with the pause menu in the club game and in a live match. It cycles the speed entry
 * through every level, toggles the hidden sound entry and checks the saved Settings. It also
 * scrolls the help page and checks how fast days pass at the top speed. In a match the speed
 * changes go to savedSpeed, and they come back on return to the hub. A second test holds key pairs
 * with '#' (35) to set the cash or turn on the cheat mode, which stops board challenges.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseMenuTest {

    /**
     * Reuses the CanvasView already on screen, or starts a career through ContinueTest when
     * another screen is current.
     */
    static CanvasView view(GameCanvas canvas) throws Exception {
        if (canvas.state.currentScreen instanceof CanvasView) {
            return (CanvasView) canvas.state.currentScreen;
        }
        return ContinueTest.career(canvas);
    }

    @Test
    public void thePauseMenuCyclesTheSpeedTogglesAndSavesTheSoundShowsTheHelpAndIsShorterInAMatch() throws Exception {
        GameCanvas canvas = MicroEmu.startGame();
        CanvasView view = view(canvas);
        GameRecord game = view.game;
        MicroEmu.key(canvas, -7);
        assertEquals(2, view.focusState);
        assertEquals(1, canvas.state.menuOpen);
        MicroEmu.key(canvas, -2);
        assertEquals(1, view.menuCursor);
        int start = game.speedLevel;
        // The press count always ends on speed 3. For example, start 1 gives 4 + 6 % 4 = 6
        // presses, and (1 + 6) % 4 = 3. In general, start + (7 - start) % 4 is 3 mod 4.
        for (int press = 1; press <= 4 + (7 - start) % 4; press++) {
            MicroEmu.key(canvas, -5);
            assertEquals((start + press) % 4, game.speedLevel);
            assertEquals(GameRecord.dayLengths[(start + press) % 4], game.dayLength);
            // Changing the day length must clip the ticks left in the current day to the new
            // length.
            assertTrue(game.dayTicksLeft <= game.dayLength);
        }
        // sound, difficulty and music (entries 2 to 4) are hidden: down goes on to help
        MicroEmu.key(canvas, -2);
        assertEquals(5, view.menuCursor);
        MicroEmu.key(canvas, -5);
        assertEquals(19, view.focusState);
        // Holds down for half a second instead of a single key press, then checks that the help
        // page has scrolled.
        canvas.keyPressed(-2);
        Thread.sleep(500);
        canvas.keyReleased(-2);
        assertTrue(view.pageView.scroller.scrollOffset > 0);
        MicroEmu.key(canvas, -7);
        assertEquals(2, view.focusState);

        int sound = canvas.state.soundFlag;
        // Sets the cursor directly because entry 2 cannot be reached with the keys; select then
        // flips soundFlag between 0 and 1.
        view.menuCursor = 2;
        MicroEmu.key(canvas, -5);
        assertEquals(1 - sound, canvas.state.soundFlag);
        MicroEmu.key(canvas, -1);
        MicroEmu.key(canvas, -1);
        assertEquals(0, view.menuCursor);
        MicroEmu.key(canvas, -5);
        assertEquals(0, view.focusState);
        assertEquals(0, canvas.state.menuOpen);
        // A fresh Settings reads the flipped value, so the toggle was saved to the store as well
        // as set on the state.
        assertEquals(1 - sound, new Settings().soundFlag);

        // at the fastest speed a day passes in about a second (a minute at the slowest)
        int day = game.calendar.currentIndex();
        long begin = System.currentTimeMillis();
        // Waits up to 10 seconds for the calendar index to move; at speed 3 this should take about
        // a second.
        while (game.calendar.currentIndex() == day && System.currentTimeMillis() - begin < 10000) {
            Thread.sleep(20);
        }
        assertTrue(System.currentTimeMillis() - begin < 10000);
        // select during the countdown (once its hint is closed) watches the match live
        for (long end = System.currentTimeMillis() + 60000; (view.matchMode != 1 || view.overlay != null) && System.currentTimeMillis() < end;) {
            if (view.overlay != null || view.matchCountdownStart != 0) {
                MicroEmu.key(canvas, -5);
            } else if (view.focusState != 0) {
                MicroEmu.key(canvas, -7);
            }
            Thread.sleep(20);
        }
        MicroEmu.key(canvas, -7);
        assertEquals(2, view.focusState);
        // Up from entry 0 wraps to 5 and down from 5 wraps back to 0, so the match menu has no
        // entries 2 to 4.
        MicroEmu.key(canvas, -1);
        assertEquals(5, view.menuCursor);
        MicroEmu.key(canvas, -2);
        assertEquals(0, view.menuCursor);
        MicroEmu.key(canvas, -2);
        // Three selects from speed 3 step through 0, 1 and 2. All three land in savedSpeed while
        // the match keeps speedLevel at 0.
        MicroEmu.key(canvas, -5);
        MicroEmu.key(canvas, -5);
        MicroEmu.key(canvas, -5);
        assertEquals(2, view.savedSpeed);
        assertEquals(0, game.speedLevel);
        MicroEmu.key(canvas, -1);
        MicroEmu.key(canvas, -5);
        assertEquals(0, view.focusState);
        // Back at the hub, the saved speed 2 becomes the game speed again.
        ContinueTest.hub(canvas, view);
        assertEquals(2, game.speedLevel);
    }

    @Test
    public void hashWithLeftAndRightHeldSetsTheCashAndWithUpAndDownHeldTheCheatMode() throws Exception {
        GameCanvas canvas = MicroEmu.startGame();
        CanvasView view = view(canvas);
        ContinueTest.hub(canvas, view);
        GameRecord game = view.game;
        int cash = game.profile.cash;
        // '#' alone, or with only left held, must leave the cash unchanged.
        MicroEmu.key(canvas, 35);
        canvas.keyPressed(-3);
        MicroEmu.key(canvas, 35);
        canvas.keyReleased(-3);
        assertEquals(cash, game.profile.cash);
        canvas.keyPressed(-3);
        canvas.keyPressed(-4);
        MicroEmu.key(canvas, 35);
        canvas.keyReleased(-3);
        canvas.keyReleased(-4);
        // Left and right held with '#' set the cash to 999999999 but leave the cheat mode off.
        assertEquals(999999999, game.profile.cash);
        assertTrue(!view.cheatEnabled);

        // a board that has lost patience starts a choice on a plain day; in the cheat mode none comes
        for (int press = 0; press < 4 && game.speedLevel != 3; press++) {
            MicroEmu.key(canvas, 42);
        }
        // A fan trend of -100 makes the board start a challenge on a plain day. The loop clears
        // other panels through the hub until focus 41 appears, giving up after 30 seconds.
        game.profile.fanTrend = -100;
        for (long end = System.currentTimeMillis() + 30000; view.focusState != 41 && System.currentTimeMillis() < end;) {
            if (view.overlay != null || view.focusState != 0 && view.focusState != 41) {
                ContinueTest.hub(canvas, view);
            }
            Thread.sleep(20);
        }
        assertEquals(2, game.profile.challenge);
        canvas.keyPressed(-1);
        canvas.keyPressed(-2);
        MicroEmu.key(canvas, 35);
        canvas.keyReleased(-1);
        canvas.keyReleased(-2);
        // Up and down held with '#' turn on the cheat mode, which also sets the fourth countdown
        // entry to 500.
        assertTrue(view.cheatEnabled);
        assertEquals(500, view.matchCountdownMillis[3]);
        MicroEmu.key(canvas, -5);
        game.profile.challenge = 0;
        // From speed 3, four presses wrap through 0, 1 and 2 back to 3.
        for (int press = 0; press < 4; press++) {
            MicroEmu.key(canvas, 42);
        }
        assertEquals(3, game.speedLevel);
        assertEquals(10, game.dayLength);
        // At the fastest speed, 1.5 seconds passes more than a day, yet no new challenge is set
        // and no choice opens.
        Thread.sleep(1500);
        assertEquals(0, game.profile.challenge);
        assertTrue(view.focusState != 41);
    }
}
