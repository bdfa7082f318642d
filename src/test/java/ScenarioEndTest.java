/*
 * Ends scenario careers and checks the message and pass code on the ResultScreen. A club bought in
 * scenario 0 is left for the main menu, and its game is kept on the canvas state. The first test
 * edits the saved profile and calendar so that continuing the career lands on the season's last
 * day. It then steps through the summary and scenario pages and checks the completion text, the
 * code's shape and that scenario 1 is unlocked. The other tests build ResultScreen directly for
 * chosen meters and end reasons.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ScenarioEndTest {

    /** Buys, in scenario 0, the first club the scenario lets a player buy. */
    static CanvasView career(GameCanvas canvas) throws Exception {
        ShopCanvas shop = NewGameTest.shop(canvas);
        MicroEmu.page(canvas, shop, -2, 7);
        MicroEmu.page(canvas, shop, -5, 6);
        MicroEmu.page(canvas, shop, -5, 3);
        MicroEmu.page(canvas, shop, -5, 5);
        // Moves down the list while the club shown cannot be bought.
        while (shop.cannotBuy) {
            MicroEmu.page(canvas, shop, -2, 5);
        }
        MicroEmu.press(canvas, -5);
        return (CanvasView) MicroEmu.waitFor(canvas, CanvasView.class);
    }

    /** A scenario career's club game, left for the main menu; ResultScreen reads its game. */
    static CanvasView leftCareer(GameCanvas canvas) throws Exception {
        CanvasView view = career(canvas);
        // Screen id 2 is the one waitFor then finds as the MainMenuScreen.
        ScreenManager.requestScreen((byte) 2);
        MicroEmu.waitFor(canvas, MainMenuScreen.class);
        // Puts the career's game back on the shared state after the switch, because the
        // ResultScreens built later read it from there.
        canvas.state.record = view.game;
        return view;
    }

    static void waitUntil(CanvasView view, int focus) throws Exception {
        // Polls for about five seconds (500 times 10 ms), then asserts, so a timeout reports the
        // focus that was actually reached.
        for (int i = 0; i < 500 && view.focusState != focus; i++) {
            Thread.sleep(10);
        }
        assertEquals(focus, view.focusState);
    }

    @Test
    public void completedScenarioEndsOnResultScreenAndUnlocksTheNext() throws Exception {
        GameCanvas canvas = MicroEmu.menu();
        leftCareer(canvas);
        // The saved career: every goal met, on the season's last day.
        Profile profile = new Profile(null);
        profile.load();
        // The flags and the calendar are saved to the store, so continuing from the menu loads
        // them instead of the running game's values.
        for (int i = 0; i < 3; i++) {
            profile.senarioFlags[i] = -22;
        }
        profile.save();
        Calendar calendar = new Calendar();
        calendar.loadCalendar();
        calendar.week = 48;
        calendar.day = 6;
        calendar.save();
        MainMenuScreen menu = (MainMenuScreen) MicroEmu.waitFor(canvas, MainMenuScreen.class);
        MicroEmu.press(canvas, -5);
        // Waits up to three seconds for the first select to be handled before pressing select
        // again.
        for (int i = 0; i < 300 && menu.pendingAction == 1; i++) {
            Thread.sleep(10);
        }
        MicroEmu.press(canvas, -5);
        CanvasView view = (CanvasView) MicroEmu.waitFor(canvas, CanvasView.class);
        // With one tick left on week 48 day 6, the next tick ends the season.
        view.game.dayTicksLeft = 1;
        waitUntil(view, 37);
        // The summary is done when animCounter equals 50 times the number of stat lines; a select
        // before then could land mid-animation.
        for (int i = 0; i < 1000 && view.animCounter != view.statLines.length * 50; i++) {
            Thread.sleep(10);
        }
        MicroEmu.press(canvas, -5);
        waitUntil(view, 40);
        // Waits for the scenario meter to fill to 100 before select moves on to the ResultScreen.
        for (int i = 0; i < 300 && view.scenarioPercent != 100; i++) {
            Thread.sleep(10);
        }
        MicroEmu.press(canvas, -5);
        ResultScreen result = (ResultScreen) MicroEmu.waitFor(canvas, ResultScreen.class);
        String title = TextUtil.readLines("/y/senarios.txt", result).get(0);
        assertEquals("Scenario complete: " + title + "!", result.message);
        // The pattern demands "8B", one letter, a dash, hex digits and a closing letter.
        assertTrue(result.pass, result.pass.matches("8B[A-Z]-[0-9A-F]+[A-Z]"));
        assertEquals(1, new SenMenu().lastUnlocked);
        MicroEmu.press(canvas, -5);
        MicroEmu.waitFor(canvas, MainMenuScreen.class);
        // The shop reached again from the main menu sees the same unlock.
        assertEquals(1, NewGameTest.shop(canvas).lastUnlocked);
    }

    @Test
    public void theCodeHoldsScenarioPlaceAndMetersWithTwoCheckLetters() throws Exception {
        GameCanvas canvas = MicroEmu.menu();
        CanvasView view = leftCareer(canvas);
        GameRecord game = view.game;
        // The bought club is in the top division at index 5, which the worked sum below uses as
        // its place.
        assertEquals(0, game.league.getDivisionOf(game.team));
        assertEquals(5, game.league.getTeamPosition(game.team));
        game.profile.cash = 1000000000;
        game.profile.fanSatisfaction = 100;
        game.team.bonus = 5000;
        game.profile.senarioId = 1;
        // 6000 * 1st by worth + 200 * 5th place + 2 + 100 + 1000 * 2 = 9102, / 100 = 91 = 0x5b
        view.endReason = 4;
        // 5B is the hex of 91, and the letters around it are the two check letters the test name
        // speaks of.
        assertEquals("A7T-5BV", new ResultScreen(canvas.state, view).pass);
        // Ends other than 1 and 4 drop the last digit: 9
        view.endReason = 2;
        assertEquals("A7D-9F", new ResultScreen(canvas.state, view).pass);
        // No scenario: 7102 / 100 = 71 = 0x47
        game.profile.senarioId = -1;
        view.endReason = 1;
        assertEquals("99N-47D", new ResultScreen(canvas.state, view).pass);
    }

    @Test
    public void eachEndHasItsText() throws Exception {
        String[] ends = {
            "Your time as owner is over. Thanks for playing!",
            "Testers finished bottom. The board has let you go.",
            "Testers failed the board's challenge.",
            "Scenario complete: Testers!",
            "Challenge failed. The fans have turned on you.",
            "Challenge failed. The club is still in danger.",
            "Challenge failed. The losing run goes on." };
        GameCanvas canvas = MicroEmu.menu();
        CanvasView view = leftCareer(canvas);
        view.title = "Testers";
        // End reasons run from 1 to 7, and each message carries the title set on the view.
        for (int end = 1; end <= ends.length; end++) {
            view.endReason = end;
            assertEquals(ends[end - 1], new ResultScreen(canvas.state, view).message);
        }
    }
}
