/*
 * Runs one career through the inbox, ticker, event, hint and board-choice tests. The static fields
 * hold it for every test, and the name-sorted order matters because each test starts from the
 * state the earlier ones leave, such as the slow speed set at the end of the first. frame() paints
 * offscreen, nextDay() forces the day to end through its tick counter, and waitFocus() polls
 * focusState. Private CanvasView methods are reached through reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Random;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Inbox, ticker, events, board choices and hints in a new career. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InboxEventsTest {
    static GameCanvas canvas;
    static CanvasView view;

    /** Main menu new game, plain game, division 3, the first club the money buys. */
    @BeforeClass
    public static void newCareer() throws Exception {
        canvas = MicroEmu.startGame();
        view = MicroEmu.career(canvas);
    }

    /**
     * Painting into a 240x320 offscreen image runs the draw code without a display, which the
     * tests need where state changes as a screen is drawn, as with the inbox's unread count.
     */
    static void frame() {
        canvas.paint(Image.createImage(240, 320).getGraphics());
    }

    /** Ends the current day on the next tick and waits for the next one. */
    static void nextDay() throws Exception {
        // a hint that came up is dismissed first, as the player does
        for (int i = 0; i < 5 && view.overlay != null; i++) {
            MicroEmu.press(canvas, -5);
        }
        int turn = view.game.profile.turnCount;
        // One tick left ends the day on the next tick. The loop then waits up to about 3 s for
        // turnCount to move, and the 150 ms after lets the day's work finish.
        view.game.dayTicksLeft = 1;
        for (int i = 0; i < 300 && view.game.profile.turnCount == turn; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(150);
    }

    /**
     * Paints a frame between polls and fails after 500 tries of 10 ms if focusState never reaches
     * the expected value.
     */
    static void waitFocus(int focus) throws Exception {
        for (int i = 0; i < 500 && view.focusState != focus; i++) {
            frame();
            Thread.sleep(10);
        }
        assertEquals(focus, view.focusState);
    }

    @Test
    public void a_hintsThenWelcomeMessageInTheInbox() throws Exception {
        // A new career opens with intro hints in the overlay; up to 40 selects dismiss them.
        assertNotNull(view.overlay);
        for (int i = 0; i < 40 && view.overlay != null; i++) {
            frame();
            MicroEmu.press(canvas, -5);
            Thread.sleep(150);
        }
        // the last intro hint opens the funds screen; back returns to the club with one more hint
        waitFocus(22);
        MicroEmu.press(canvas, -7);
        assertEquals(5, view.overlay.phase);
        MicroEmu.press(canvas, -5);
        Thread.sleep(100);
        assertNull(view.overlay);
        assertEquals(0, view.game.inbox.repeatCount);
        MicroEmu.press(canvas, 42);
        MicroEmu.press(canvas, 42);
        MicroEmu.press(canvas, 42);
        // Each 42 key raises the speed one step, so three presses give speed 3 and the welcome
        // message arrives within the 10 s wait.
        assertEquals(3, view.game.speedLevel);
        for (int i = 0; i < 1000 && view.game.inbox.repeatCount == 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(1, view.game.inbox.repeatCount);
        assertEquals("Welcome to " + view.game.team.getName() + "! The board wants results.", view.game.inbox.messages.get(0));
        MicroEmu.press(canvas, -5);
        MicroEmu.press(canvas, -6);
        // -6 opens focus 6, and select there opens the inbox (focus 9). Drawing the inbox then
        // clears the unread count back to 0.
        waitFocus(6);
        MicroEmu.press(canvas, -5);
        waitFocus(9);
        frame();
        assertEquals(0, view.game.inbox.repeatCount);
        MicroEmu.press(canvas, -7);
        waitFocus(0);
        // back to the slowest speed, so the days pass only when the tests end them
        MicroEmu.press(canvas, 42);
    }

    @Test
    public void b_newsOfTheDayRunsInTheTicker() throws Exception {
        Method trigger = CanvasView.class.getDeclaredMethod("triggerEvent", int.class);
        trigger.setAccessible(true);
        Random rnd = view.game.rnd;
        // the day's draw that brings news about the club
        view.game.rnd = new Random() {
            public int nextInt() {
                return 0;
            }
        };
        try {
            trigger.invoke(view, 0);
        } finally {
            view.game.rnd = rnd;
        }
        // The ticker text is the table entry chosen by whether fan satisfaction is positive,
        // followed by the ground's name.
        String news = view.textTable[view.game.profile.fanSatisfaction > 0 ? 347 : 348] + view.game.team.getGroundName();
        assertTrue(view.scrollText, view.scrollText.startsWith(news));
    }

    @Test
    public void b_threeMessagesKeptNewestFirstPagedWithUpDown() throws Exception {
        // paging an empty inbox stays on its first page, which the first message then fills
        MessageDialog inbox = view.game.inbox = new MessageDialog(view, 0, view.cellSize, 0, 0);
        view.focusState = 9;
        MicroEmu.press(canvas, -2);
        // Four messages go into an inbox that keeps three, so the first is dropped. messages holds
        // the senders newest first ("Cy"), and extras holds the matching texts, so extras index 2
        // is the oldest kept, "b".
        inbox.showMessage(6, "Ann Lee", "a");
        frame();
        assertEquals(0, inbox.pageIndex);
        inbox.showMessage(7, "", "b");
        inbox.showMessage(17, "Bo Ray", "c");
        inbox.showMessage(18, "Cy", "d");
        assertEquals(3, inbox.messages.length());
        assertEquals("Cy", inbox.messages.get(0));
        assertEquals("d", inbox.extras.get(0));
        assertEquals("b", inbox.extras.get(2));
        assertTrue(inbox.messages.get(1).indexOf("Bo Ray") >= 0);
        view.focusState = 9;
        inbox.pageIndex = 0;
        // From page 0, three downs stop at page 2, the last of three pages, and one up returns to
        // page 1.
        for (int i = 0; i < 3; i++) {
            MicroEmu.press(canvas, -2);
            frame();
        }
        assertEquals(2, inbox.pageIndex);
        MicroEmu.press(canvas, -1);
        assertEquals(1, inbox.pageIndex);
        MicroEmu.press(canvas, -7);
        waitFocus(0);
    }

    @Test
    public void c_eventShowsItsPanelPaysItsRewardOrEndsWithAMessage() throws Exception {
        Method choose = CanvasView.class.getDeclaredMethod("chooseEvent");
        choose.setAccessible(true);
        view.overlay = null;
        view.game.profile.resultStreak = -2;
        synchronized (canvas) {
            // chooseEvent is called under the canvas lock until it returns false, and it has to
            // leave an event open on its panel (focus 35).
            while (((Boolean) choose.invoke(view)).booleanValue()) {
            }
        }
        assertEquals(35, view.focusState);
        assertTrue(view.game.profile.eventKind > 0 && view.game.profile.eventDaysLeft > 0);
        frame();
        assertNotNull(view.game.profile.eventPanel);
        MicroEmu.press(canvas, -5);
        assertEquals(0, view.focusState);
        int speed = view.game.profile.support;
        // The local speed holds the support from before the event. Kind 2 with progress 999 brings
        // up the reward panel (focus 36), and confirming it adds 20 support and clears the event.
        view.game.profile.eventKind = 2;
        view.game.profile.eventProgress = 999;
        waitFocus(36);
        frame();
        MicroEmu.press(canvas, -5);
        assertEquals(speed + 20, view.game.profile.support);
        assertEquals(0, view.game.profile.eventKind);
        assertEquals(0, view.focusState);

        view.game.profile.eventKind = 1;
        view.game.profile.eventDaysLeft = 1;
        nextDay();
        assertEquals(0, view.game.profile.eventKind);
        assertEquals("The special event is over.", view.game.inbox.messages.get(0));
    }

    @Test
    public void c_liveMatchStatsRunUnderTheScoreInEachMatch() throws Exception {
        MatchStatsPanel panel = new MatchStatsPanel(view.game.league, canvas.state, view, null);
        Team[] teams = { view.game.team, view.game.league.list[0].items[0] };
        // the first match is over while its stats period runs out; the next one shows stats again
        for (int match = 0; match < 2; match++) {
            panel.reset();
            panel.teams = teams;
            panel.stats = new byte[5];
            panel.finished = match == 0;
            // Each match gets 250 ticks. After both matches the commentary holds two lines, the
            // second being the score line.
            for (int i = 0; i < 250; i++) {
                panel.tick();
            }
        }
        assertEquals(2, panel.commentary.length());
        assertEquals(panel.scoreLine, panel.commentary.get(1));
    }

    @Test
    public void d_hintShownOnceAndKeptInTheTutRecord() throws Exception {
        // The hint behind flagTen starts unseen. Opening the same screen twice shows it (overlay
        // phase 112) only the first time.
        assertTrue(TutorialScreen.isUnseen(TutorialScreen.flagTen));
        for (int round = 0; round < 2; round++) {
            MicroEmu.press(canvas, -6);
            waitFocus(6);
            for (int i = 0; i < 5; i++) {
                MicroEmu.press(canvas, -2);
            }
            MicroEmu.press(canvas, -5);
            waitFocus(27);
            if (round == 0) {
                assertEquals(112, view.overlay.phase);
                MicroEmu.press(canvas, -5);
            }
            assertNull(view.overlay);
            MicroEmu.press(canvas, -7);
            waitFocus(0);
        }
        // The in-memory seen array is replaced by an empty one and a TutorialScreen is built, so
        // the flag can read as seen again only if it was kept outside that array.
        TutorialScreen.seen = new byte[15];
        new TutorialScreen();
        assertTrue(!TutorialScreen.isUnseen(TutorialScreen.flagTen));
    }

    @Test
    public void e_boardChoiceNotMetIn28DaysEndsTheCareer() throws Exception {
        // A fan trend of -70 with no previous challenge makes the board issue challenge 2 within
        // seven days, with 28 days to meet it.
        view.game.profile.fanTrend = -70;
        view.game.profile.lastChallenge = 0;
        for (int i = 0; i < 7 && view.focusState != 41; i++) {
            nextDay();
        }
        waitFocus(41);
        assertEquals(2, view.game.profile.challenge);
        assertEquals(28, view.game.profile.challengeDaysLeft);
        frame();
        MicroEmu.press(canvas, -5);
        assertEquals(0, view.focusState);
        // With the time cut to 2 days, one day leaves 1 and the club screen stays. The next day
        // runs the time out, and the career ends on the result screen.
        view.game.profile.challengeDaysLeft = 2;
        nextDay();
        assertEquals(1, view.game.profile.challengeDaysLeft);
        assertTrue(canvas.state.currentScreen == view);
        nextDay();
        MicroEmu.waitFor(canvas, ResultScreen.class);
    }
}
