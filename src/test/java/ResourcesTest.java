/*
 * Loads the shipped resources through TextUtil and builds the league and its rules from the data
 * files, checking the sizes the code indexes. Each line file under /y/ needs at least its listed
 * number of lines. Each surname must be one to seven characters long, and three files read whole
 * must open. The second test builds a League on a fresh store and checks three divisions of 20
 * clubs, the schedules ByteBits parses and the cup's 32 entries.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The shipped resources, read through the code that loads them. */
public class ResourcesTest {
    /** Each line file and the number of lines the code indexes in it. */
    private static final String[][] LINES = {
        {"extGameRunning", "406"}, {"gameRunning", "39"}, {"extTutorial", "62"}, {"extLowMemory", "1"},
        {"surnames", "120"}, {"buildings", "10"}, {"tacticsText", "5"}, {"managerTransferAttitude", "1"},
        {"senarios", "10"}, {"senarioText", "11"}, {"extMainMenu", "15"}, {"gameMainMenu", "10"},
        {"extOptions", "7"}, {"gameEnableAudio", "2"}, {"extLoading", "3"}, {"extGameProfile", "21"},
        {"gameProfile", "25"}, {"gameType", "2"}, {"extGameUtil", "17"}, {"gameUtil", "13"},
        {"extScores", "11"}, {"Scores", "2"}, {"matchResult", "5"}, {"extGameEnd", "19"},
        {"extMessages", "2"}, {"messageBody", "19"}, {"extDynamoCanvas", "7"},
    };

    @Test
    public void everyTextFileHoldsTheLinesTheCodeReads() throws Exception {
        for (int i = 0; i < LINES.length; i++) {
            StringList lines = TextUtil.readLines("/y/" + LINES[i][0] + ".txt", this);
            // The count is a lower bound, so extra lines pass; the file name is the failure
            // message.
            assertTrue(LINES[i][0], lines.length() >= Integer.parseInt(LINES[i][1]));
        }
        StringList surnames = TextUtil.readLines("/y/surnames.txt", this);
        for (int i = 0; i < surnames.length(); i++) {
            assertTrue(surnames.get(i), surnames.get(i).length() > 0 && surnames.get(i).length() <= 7);
        }
        String[] whole = {"helpLow", "about", "credits"};
        for (int i = 0; i < whole.length; i++) {
            // These files are opened as streams and read whole, so only their presence is checked.
            assertNotNull(whole[i], TextUtil.openStream("/y/" + whole[i] + ".txt", this));
        }
    }

    @Test
    public void leagueAndCompetitionsAreBuiltFromTheDataFiles() throws Exception {
        MicroEmu.freshStore();
        Settings settings = new Settings();
        League league = new League(false, true, settings);
        assertEquals(3, league.list.length);
        for (int d = 0; d < 3; d++) {
            assertEquals(20, league.list[d].size);
            for (int t = 0; t < 20; t++) {
                Team team = league.list[d].items[t];
                // stats[10] is a club's index across the whole league, division times 20 plus
                // place. For example, the fourth club of division 1 has 23.
                assertEquals(d * 20 + t, team.stats[10]);
                assertTrue(team.getName().length() > 0);
            }
        }
        // ByteBits built on the league exposes the parsed rules as cfg.
        RuleLoader rules = new ByteBits(league).cfg;
        assertEquals(3, rules.leagueCount);
        assertEquals(1, rules.cupCount);
        for (int d = 0; d < 3; d++) {
            // 38 rounds is what 20 clubs need to meet each of their 19 opponents twice.
            assertEquals(38, rules.leagueSchedules[d].rounds.length);
        }
        // 32 entries make the 16 first-stage pairs that SeasonEndTest reads from the cup draw.
        assertEquals(32, rules.cupSchedules[0].colors.length);
    }
}
