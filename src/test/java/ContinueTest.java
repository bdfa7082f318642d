/*
 * Plays a new career until a cup stage and a league round are done, then saves it from the pause
 * menu, goes back to the main menu and continues. It then checks that the reloaded game matches
 * the saved one. standings() and cup() flatten the league table and the cup draw into strings so
 * the two games compare as text, and hub() closes whatever the game opens until the hub is idle.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ContinueTest {

    /** A new normal career bought from the main menu's new-game entry, left in the hub. */
    static CanvasView career(GameCanvas canvas) throws Exception {
        CanvasView view = MicroEmu.career(canvas);
        hub(canvas, view);
        return view;
    }

    /** Closes hints, an event panel and a finished match with select, pages with back, until the hub is idle (no countdown, no match). */
    static void hub(GameCanvas canvas, CanvasView view) throws Exception {
        // Runs up to 1000 rounds. Select closes overlays, focus 35 and a finished match, back
        // leaves other pages, and otherwise the loop waits 100 ms for a countdown or match to end.
        for (int i = 0; i < 1000 && (view.overlay != null || view.focusState != 0 || view.matchCountdownStart != 0 || view.matchMode != 0); i++) {
            if (view.overlay != null || view.focusState == 35 || view.matchMode == 1 && view.matchPanel.finished) {
                MicroEmu.key(canvas, -5);
            } else if (view.focusState != 0) {
                MicroEmu.key(canvas, -7);
            } else {
                Thread.sleep(100);
            }
        }
        assertEquals(0, view.focusState);
    }

    static String standings(League league) {
        StringBuffer text = new StringBuffer();
        for (int d = 0; d < league.list.length; d++) {
            // Each club gives id:bonus followed by its counters, for the first size clubs of each
            // division.
            for (int i = 0; i < league.list[d].size; i++) {
                Team club = league.list[d].items[i];
                text.append(club.stats[10]).append(':').append(club.bonus);
                for (int k = 0; k < club.counters.length; k++) {
                    text.append(',').append(club.counters[k]);
                }
                text.append(' ');
            }
        }
        return text.toString();
    }

    static String cup(CubeState cube) {
        // The stage, then each tie as home-away and its score, with -1 for goals not yet played.
        StringBuffer text = new StringBuffer().append(cube.stage).append('/');
        for (int i = 0; i < cube.currentStage().length; i++) {
            byte[] tie = cube.currentStage()[i];
            text.append(tie[0]).append('-').append(tie[1]).append(' ').append(tie[2]).append(':').append(tie[3]).append(' ');
        }
        return text.toString();
    }

    @Test
    public void aCareerSavedFromThePauseMenuComesBackTheSameFromTheMainMenusContinue() throws Exception {
        GameCanvas canvas = MicroEmu.startGame();
        CanvasView view = career(canvas);
        GameRecord game = view.game;
        MicroEmu.key(canvas, 42);
        MicroEmu.key(canvas, 42);
        MicroEmu.key(canvas, 42);
        // Runs for up to two minutes until the cup has left stage 0 and at least one round is
        // played, clearing pages only while no match is on.
        for (long end = System.currentTimeMillis() + 120000; (game.cube.stage == 0 || game.calendar.roundsPlayed == 0)
                && System.currentTimeMillis() < end;) {
            if (view.overlay != null || view.focusState != 0 && view.matchMode == 0) {
                hub(canvas, view);
            }
            Thread.sleep(50);
        }
        hub(canvas, view);
        assertTrue(game.cube.stage > 0 && game.calendar.roundsPlayed > 0);
        // a running board choice is kept in the profile and shown again as its menu line
        game.profile.challenge = 1;

        MicroEmu.key(canvas, -7);
        // Back opens the pause menu at focus 2, and three presses down move its cursor to 6.
        assertEquals(2, view.focusState);
        MicroEmu.key(canvas, -2);
        MicroEmu.key(canvas, -2);
        MicroEmu.key(canvas, -2);
        assertEquals(6, view.menuCursor);
        String name = game.team.getName();
        int id = game.team.stats[10];
        int cash = game.profile.cash;
        int bonus = game.team.bonus;
        int day = game.calendar.currentIndex();
        String dates = java.util.Arrays.toString(game.calendar.dates);
        String table = standings(game.league);
        String cup = cup(game.cube);
        String division = game.league.list[game.profile.clubData[7]].title;
        MicroEmu.key(canvas, -5);
        // Select there gives focus 30 with savingFlag at 0. A second select returns to the pause
        // menu, and down then select leaves for the main menu.
        assertEquals(30, view.focusState);
        assertEquals(0, LoadingScreen.savingFlag);
        MicroEmu.key(canvas, -5);
        assertEquals(2, view.focusState);
        MicroEmu.key(canvas, -2);
        MicroEmu.key(canvas, -5);

        MainMenuScreen menu = (MainMenuScreen) MicroEmu.waitFor(canvas, MainMenuScreen.class);
        // with a save the first entry is the continue one
        assertEquals(menu.continueLabel, menu.menus[0].get(0));
        // The main menu's save summary shows the saved team, division, cash and bonus before
        // anything is loaded.
        assertEquals(name, menu.save.team);
        assertEquals(division, menu.save.divisionName);
        assertEquals(cash, menu.save.cash);
        assertEquals(bonus, menu.save.bonus);
        Thread.sleep(500);
        MicroEmu.key(canvas, -5);
        // Waits up to 1000 × 10 ms for the menu to reach screen state 1 before the second select.
        for (int i = 0; i < 1000 && menu.screenState != 1; i++) {
            Thread.sleep(10);
        }
        MicroEmu.key(canvas, -5);
        view = (CanvasView) MicroEmu.waitFor(canvas, CanvasView.class);
        game = view.game;
        assertEquals(id, game.team.stats[10]);
        assertEquals(name, game.team.getName());
        assertEquals(cash, game.profile.cash);
        assertEquals(bonus, game.team.bonus);
        assertEquals(day, game.calendar.currentIndex());
        assertEquals(dates, java.util.Arrays.toString(game.calendar.dates));
        assertEquals(table, standings(game.league));
        assertEquals(cup, cup(game.cube));
        assertEquals(1, game.profile.challenge);
        String[] rows = view.menuRows[0];
        // The board choice set before saving comes back as the last row of the first menu: text
        // 401 between | and ~.
        assertEquals("|" + view.textTable[401] + "~", rows[rows.length - 1]);
    }
}
