/*
 * Checks CubeState directly on a fresh store. Each draw holds 32 different clubs including the
 * seed, and winners pair up into the next stage with level ties going away. A cup saved at stage
 * 2, and again once finished, loads back with its scores, stage and winner.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The cup's rules: the draw, a tie's winner, the pairing of winners, a cup saved mid-way. */
public class CupRulesTest {

    @Before
    public void setUp() throws Exception {
        MicroEmu.freshStore();
    }

    @Test
    public void theUsersClubIsInEveryDrawAmong32DifferentClubs() {
        // Seeds 0, 17 and 31 are already among ids 0 to 31, while 32 and 59 must take the last
        // place, so drawn is sized 60.
        byte[] seeds = {0, 17, 31, 32, 59};
        for (int s = 0; s < seeds.length; s++) {
            CubeState.seed = seeds[s];
            byte[][] ties = new CubeState().currentStage();
            assertEquals(16, ties.length);
            boolean[] drawn = new boolean[60];
            for (int i = 0; i < ties.length; i++) {
                for (int side = 0; side < 2; side++) {
                    assertFalse(drawn[ties[i][side]]);
                    drawn[ties[i][side]] = true;
                }
                assertEquals(-1, ties[i][2]);
                assertEquals(-1, ties[i][3]);
            }
            assertTrue(drawn[seeds[s]]);
        }
    }

    @Test
    public void theWinnerOfEachTieMeetsTheWinnerOfTheNextOneAndALevelTieGoesAway() {
        CubeState cup = new CubeState();
        byte[][] ties = cup.currentStage();
        byte[] expected = new byte[16];
        for (int i = 0; i < ties.length; i++) {
            // Home goals run 0, 1, 2 against 1 away. Only i % 3 == 2 is a home win, and the 1:1 at
            // i % 3 == 1 goes to the away side.
            ties[i][2] = (byte) (i % 3);
            ties[i][3] = 1;
            expected[i] = i % 3 == 2 ? ties[i][0] : ties[i][1];
        }
        cup.nextStage();
        byte[][] next = cup.currentStage();
        assertEquals(1, cup.stage);
        assertEquals(8, next.length);
        for (int k = 0; k < next.length; k++) {
            assertArrayEquals(new byte[]{expected[2 * k], expected[2 * k + 1], -1, -1}, next[k]);
        }
    }

    @Test
    public void aCupInProgressIsSavedAndLoadedBackWithItsScores() {
        CubeState cup = new CubeState();
        for (int stage = 0; stage < 2; stage++) {
            byte[][] ties = cup.currentStage();
            for (int i = 0; i < ties.length; i++) {
                // Even ties finish 0:0 and go away, odd ties 1:0 at home; two stages take 16 ties
                // to 8 and then 4.
                ties[i][2] = (byte) (i % 2);
                ties[i][3] = 0;
            }
            cup.nextStage();
        }
        cup.currentStage()[1][2] = 3;
        cup.currentStage()[1][3] = 0;
        cup.save();

        // The new cup draws afresh, and load overwrites it with the saved stage 2, the four ties,
        // and a null winner from the empty name that was saved.
        CubeState loaded = new CubeState();
        loaded.load();
        assertEquals(2, loaded.stage);
        assertNull(loaded.winnerName);
        assertEquals(4, loaded.currentStage().length);
        for (int i = 0; i < 4; i++) {
            assertArrayEquals(cup.currentStage()[i], loaded.currentStage()[i]);
        }

        cup.winnerName = "Asterby City";
        // Four more stages end the cup. stage stops at 4, because the call that leaves no ties
        // doesn't count it.
        while (!cup.isFinished()) {
            cup.nextStage();
        }
        cup.save();
        loaded.load();
        assertTrue(loaded.isFinished());
        assertEquals(4, loaded.stage);
        assertEquals("Asterby City", loaded.winnerName);
    }
}
