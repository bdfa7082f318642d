/*
 * Puts a new career into the fans' challenge and checks that the "Double your wins" goal is met by
 * the club's own wins and then closes the challenge. beginChoice is private, so it is called
 * through reflection. It is redrawn until slots 2 and 4 both hold a goal, since -999 marks an
 * undrawn slot. The game is then sped up and its prompts answered until focus moves from the
 * challenge panel (41) to 42.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

public class FansChallengeTest {

    @Test
    public void doubleYourWinsIsMetByTheClubsOwnLeagueWinsAndEndsTheChallenge() throws Exception {
        GameCanvas canvas = MicroEmu.startGame();
        CanvasView view = SeasonTest.career(canvas);
        Profile profile = view.game.profile;
        // With one win to start, the goal stored in slot 4 is 2.
        profile.wins = 1;
        Method begin = CanvasView.class.getDeclaredMethod("beginChoice", new Class[] {int.class});
        begin.setAccessible(true);
        // Holding the canvas's monitor keeps the redraws from interleaving with other code that
        // synchronizes on the canvas.
        synchronized (canvas) {
            // the fans' challenge, drawn until it holds a win (slot 2) and "Double your wins" (slot 4)
            do {
                begin.invoke(view, new Object[] {new Integer(2)});
            } while (profile.challengeGoals[2] == -999 || profile.challengeGoals[4] == -999);
        }
        assertEquals(2, profile.challengeGoals[4]);
        assertEquals(41, view.focusState);
        MicroEmu.key(canvas, -5);
        MicroEmu.key(canvas, 42);
        MicroEmu.key(canvas, 42);
        MicroEmu.key(canvas, 42);
        for (long end = System.currentTimeMillis() + 180000; view.focusState != 42 && System.currentTimeMillis() < end;) {
            // the challenge is kept running until the club has won its games
            profile.challengeDaysLeft = 28;
            // The goal may be marked met (999) only once the club has passed 2 wins.
            assertTrue(profile.challengeGoals[4] != 999 || profile.wins > 2);
            SeasonTest.answer(canvas, view);
        }
        assertEquals(42, view.focusState);
        assertEquals(3, profile.wins);
        assertEquals(999, profile.challengeGoals[4]);
        MicroEmu.key(canvas, -5);
        assertEquals(0, profile.challenge);
        assertEquals(2, profile.lastChallenge);
    }
}
