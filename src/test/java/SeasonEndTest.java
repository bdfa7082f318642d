/*
 * Plays a career through a season's end and checks what the new season brings. Points are planted
 * so the final table is known, the calendar is moved to the last day and the test waits for the
 * summary. Closing the summary must pay the season reward, swap three clubs between neighbouring
 * divisions and reset points. It must also start season 1 with fresh fixtures and a cup draw that
 * includes the user's club. A second season end, with the user's club last in the lowest division,
 * must end the career with reason 2.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SeasonEndTest {

    /** From the pause menu, resumes on the season's last day, lets it end and waits for the whole summary. */
    private static void endSeason(GameCanvas canvas, CanvasView view) throws Exception {
        view.game.calendar.week = 48;
        view.game.calendar.day = 6;
        view.game.dayTicksLeft = 1;
        MicroEmu.key(canvas, -5);
        // Each pass answers an interruption or sleeps 20 ms, up to 1000 passes, until focus 37 is
        // shown with its counter at 50 per stat line.
        for (int i = 0; i < 1000 && (view.focusState != 37 || view.animCounter != view.statLines.length * 50); i++) {
            SeasonTest.answer(canvas, view);
        }
        assertEquals(37, view.focusState);
    }

    @Test
    public void theSeasonEndsInItsSummaryThenClubsGoUpAndDownAndANewSeasonStarts() throws Exception {
        GameCanvas canvas = MicroEmu.startGame();
        CanvasView view = SeasonTest.career(canvas);
        GameRecord game = view.game;
        MicroEmu.key(canvas, -7);
        assertEquals(2, view.focusState);
        // a season's points: fewer for higher ids, the user's club on top of the lowest division
        for (int id = 0; id < 60; id++) {
            game.league.findTeamById(id).counters[0] = (byte) (60 - id);
        }
        game.team.counters[0] = 100;
        game.league.sortStandings(game.team);
        // Snapshots each division's order before the season end changes it.
        Team[][] before = new Team[3][];
        for (int d = 0; d < 3; d++) {
            before[d] = (Team[]) game.league.list[d].items.clone();
        }
        endSeason(canvas, view);
        assertEquals(1, game.calendar.season);
        // The reward is read while the summary is shown and must be added to cash once the summary
        // closes.
        int cash = game.profile.cash + view.seasonReward;
        MicroEmu.key(canvas, -5);
        for (int i = 0; i < 500 && view.focusState != 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(0, view.focusState);
        assertEquals(cash, game.profile.cash);
        for (int d = 0; d < 3; d++) {
            for (int i = 0; i < 20; i++) {
                Team club = game.league.list[d].items[i];
                // The top three of a lower division are the bottom three of the division above, in
                // reverse, and the bottom three of a higher division are the top three from below,
                // in reverse. For example, division 1 place 0 holds the club that finished 20th in
                // division 0, and place 19 holds the club that was 1st in division 2.
                Team was = d > 0 && i < 3 ? before[d - 1][19 - i] : d < 2 && i > 16 ? before[d + 1][19 - i] : before[d][i];
                assertSame(was, club);
                assertEquals(0, club.counters[0]);
            }
        }
        assertEquals(1, game.profile.clubData[7]);
        // the new season: match days, fixtures of the new divisions and a fresh cup with the user's club
        assertEquals(0, game.calendar.currentIndex());
        assertEquals(0, game.calendar.roundsPlayed);
        // Day 26 again carries flag 1, which SeasonTest finds on it before the first league round.
        assertTrue(CanvasView.hasFlag(game.calendar.getDay(26), 1));
        assertTrue(CanvasView.hasFlag(game.calendar.getDay(30), 8));
        // The user's club, now promoted to division 1, must play in that division's first round.
        byte[][] round = game.bits.cfg.leagueSchedules[1].rounds[0];
        boolean plays = false;
        for (int m = 0; m < round.length; m++) {
            plays |= round[m][0] == game.team.stats[10] || round[m][1] == game.team.stats[10];
        }
        assertTrue(plays);
        // The cup starts again at stage 0, and one of its 16 pairs must contain the user's club.
        assertEquals(0, game.cube.stage);
        boolean drawn = false;
        for (int t = 0; t < 16; t++) {
            drawn |= game.cube.currentStage()[t][0] == game.team.stats[10] || game.cube.currentStage()[t][1] == game.team.stats[10];
        }
        assertTrue(drawn);

        // last place of the lowest division at the season's end ends the career
        MicroEmu.key(canvas, -7);
        // Swaps the user's club with the last club of division 2, so it ends the next season at
        // the very bottom.
        int at = game.league.getTeamPosition(game.team);
        game.league.list[1].items[at] = game.league.list[2].items[19];
        game.league.list[2].items[19] = game.team;
        endSeason(canvas, view);
        MicroEmu.key(canvas, -5);
        MicroEmu.waitFor(canvas, ResultScreen.class);
        // Reason 2 gives the ScenarioEndTest message that the club finished bottom.
        assertEquals(2, view.endReason);
        assertEquals(game.team.getName(), view.title);
    }
}
