/*
 * Plays a full season on the shipped league data and then a full cup. setUp puts the player's
 * club, id 25, in division index 1, whose results come back from playRound. The other two
 * divisions are played inside League, so their points are checked only as a total. The cup test
 * follows CubeState from 16 ties to a final.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** A whole season on the shipped data: League, RuleLoader/ByteBits, TextureDecoder and CubeState. */
public class LeagueSeasonTest {
    private Settings settings;
    private League league;
    private Profile profile;
    private TextureDecoder[] schedules;

    @Before
    public void setUp() throws Exception {
        MicroEmu.freshStore();
        settings = new Settings();
        GameRecord game = new GameRecord();
        settings.record = game;
        league = new League(false, true, settings);
        game.league = league;
        profile = new Profile(league);
        game.profile = profile;
        // clubData slots 7 and 8 hold the division and the club id, matching the team found for id
        // 25.
        profile.clubData[7] = 1;
        profile.clubData[8] = 25;
        game.team = league.findTeamById(25);
        schedules = new ByteBits(league).cfg.leagueSchedules;
    }

    @Test
    public void everyTeamMeetsEveryOtherHomeAndAwayAndTheStandingsFollowTheResults() {
        // Ids run from 0 to 59, with id / 20 as the division, and met[a][b] counts how often a
        // hosted b.
        int[][] met = new int[60][60];
        int[] expected = new int[60];
        for (int round = 0; round < 38; round++) {
            for (int d = 0; d < 3; d++) {
                byte[][] matches = schedules[d].rounds[round];
                assertEquals(10, matches.length);
                for (int m = 0; m < matches.length; m++) {
                    met[matches[m][0]][matches[m][1]]++;
                }
            }
            int[] before = points();
            league.setupRound(settings, profile, schedules);
            league.playRound(settings, schedules[1], true);
            byte[][] results = league.results;
            for (int m = 0; m < results.length; m++) {
                byte[] r = results[m];
                // Each result row holds the home id, home goals, away id and away goals. A home
                // 2-1 win adds 3 to r[0] and 0 to r[2]; a draw adds 1 to each.
                expected[r[0]] += r[1] > r[3] ? 3 : r[1] == r[3] ? 1 : 0;
                expected[r[2]] += r[3] > r[1] ? 3 : r[1] == r[3] ? 1 : 0;
            }
            league.finishRound(false);
            league.round++;
            int[] after = points();
            for (int id = 0; id < 60; id++) {
                // For the other divisions the expected points take the observed change, so the
                // final equality check tests only the player's division.
                if (id / 20 != 1) {
                    expected[id] += after[id] - before[id];
                }
            }
        }
        assertNull(league.playRound(settings, schedules[1], true));
        for (int a = 0; a < 60; a++) {
            for (int b = 0; b < 60; b++) {
                // Each ordered pair inside a division meets exactly once, that is, home and away.
                assertEquals(a != b && a / 20 == b / 20 ? 1 : 0, met[a][b]);
            }
        }
        int[] points = points();
        int otherDivisionTotal = 0;
        for (int id = 0; id < 60; id++) {
            otherDivisionTotal += id / 20 != 1 ? points[id] : 0;
            assertEquals(expected[id], points[id]);
        }
        // The two other divisions of 20 clubs each play 20 x 19 = 380 matches. A total of 3 points
        // per match means none of those matches was drawn.
        assertEquals(2 * 3 * 380, otherDivisionTotal);
        for (int d = 0; d < 3; d++) {
            for (int i = 1; i < 20; i++) {
                // Tables are sorted by points, and every club listed from the second place down
                // has played 38 games.
                assertTrue(league.list[d].items[i - 1].counters[0] >= league.list[d].items[i].counters[0]);
                assertEquals(38, league.list[d].items[i].counters[5]);
            }
        }
    }

    @Test
    public void theCupGoesFrom32ClubsToOneWinner() {
        // Seed 45 puts club 45 into the first stage.
        CubeState.seed = 45;
        CubeState cup = new CubeState();
        boolean seeded = false;
        int stages = 0;
        byte[][] ties = cup.currentStage();
        for (int i = 0; i < ties.length; i++) {
            seeded |= ties[i][0] == 45 || ties[i][1] == 45;
        }
        assertTrue(seeded);
        byte last = -1;
        // Stages of 16, 8, 4, 2 and 1 ties take 32 clubs down to one winner. The first tie's
        // winner leads the next stage's first tie, and stage ends at 4 after the final.
        for (int size = 16; size >= 1; size /= 2) {
            ties = cup.currentStage();
            assertEquals(size, ties.length);
            assertEquals(stages, cup.stage);
            league.playMatches(ties);
            last = ties[0][2] > ties[0][3] ? ties[0][0] : ties[0][1];
            cup.nextStage();
            if (size > 1) {
                byte[] next = cup.currentStage()[0];
                assertEquals(last, next[0]);
            }
            stages++;
        }
        assertTrue(cup.isFinished());
        assertEquals(4, cup.stage);
    }

    private int[] points() {
        int[] points = new int[60];
        for (int id = 0; id < 60; id++) {
            points[id] = league.findTeamById(id).counters[0];
        }
        return points;
    }
}
