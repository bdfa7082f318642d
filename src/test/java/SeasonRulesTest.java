/*
 * Checks League.finishRound and sortStandings on a league built from a fresh store, with club 41
 * as the user's. Points build up across calls, because only the results array is replaced each
 * time.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The round's rules the club game's meters and table rest on. */
public class SeasonRulesTest {
    private League league;

    @Before
    public void setUp() throws Exception {
        MicroEmu.freshStore();
        league = new League(false, true, new Settings());
        league.userTeamId = 41;
    }

    private int finish(int home, int homeGoals, int away, int awayGoals) {
        // One result row: home id, home goals, away id and away goals, with a 0 at the end.
        league.results = new byte[][] {{(byte) home, (byte) homeGoals, (byte) away, (byte) awayGoals, 0}};
        return league.finishRound(false);
    }

    @Test
    public void aWinGivesThreePointsADrawOneEachAndTheUsersOutcomeFollowsHisMatch() {
        // finishRound returns 0 when the user wins, 1 when he loses, and 2 on a draw or when his
        // club did not play.
        assertEquals(0, finish(40, 0, 41, 2));
        assertEquals(1, finish(41, 0, 42, 1));
        assertEquals(2, finish(43, 1, 41, 1));
        assertEquals(2, finish(44, 3, 45, 0));
        // 41 has 3 + 0 + 1 = 4 points, 42 and 44 won once for 3, 43 drew for 1, and 40 and 45
        // lost.
        int[] points = {0, 4, 3, 1, 3, 0};
        for (int i = 0; i < points.length; i++) {
            assertEquals(points[i], league.findTeamById(40 + i).counters[0]);
        }
    }

    @Test
    public void theTableGoesByPointsAndTheUsersClubLeadsThoseLevelWithIt() {
        Team[] clubs = league.list[2].items;
        Team user = clubs[19];
        for (int i = 0; i < 20; i++) {
            // i % 5 gives four clubs each of 0 to 4 points. The user at index 19 has 4, level with
            // three others, and must still be first.
            clubs[i].counters[0] = (byte) (i % 5);
        }
        league.sortStandings(user);
        assertSame(user, clubs[0]);
        for (int i = 1; i < 20; i++) {
            assertTrue(clubs[i - 1].counters[0] >= clubs[i].counters[0]);
        }
    }
}
