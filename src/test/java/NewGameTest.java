/*
 * Drives the new-game shop through four cases: a normal game that buys a club and saves it,
 * refusal of a club that is too dear or blocked, locked scenarios, and the set-up of each
 * scenario. screenMode numbers the pages the tests step through with MicroEmu.page: 7 the first
 * page, 6 the scenario list, 3 the division and 5 the club. unlock saves SenMenu's lastUnlocked,
 * which decides how far the scenario list can be started.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NewGameTest {

    /**
     * Asks ScreenManager for screen 6 directly instead of going through the main menu.
     */
    static ShopCanvas shop(GameCanvas canvas) throws Exception {
        ScreenManager.requestScreen((byte) 6);
        return (ShopCanvas) MicroEmu.waitFor(canvas, ShopCanvas.class);
    }

    static void unlock(int last) {
        SenMenu sen = new SenMenu();
        sen.lastUnlocked = last;
        sen.save();
    }

    @Test
    public void normalGameBuysAnAffordableClubAndOpensTheClubGameOnIt() throws Exception {
        GameCanvas canvas = MicroEmu.menu();
        MicroEmu.press(canvas, -5);
        ShopCanvas shop = (ShopCanvas) MicroEmu.waitFor(canvas, ShopCanvas.class);
        assertEquals(7, shop.screenMode);
        MicroEmu.page(canvas, shop, -5, 3);
        // A normal game starts with 40,000,000; two downs and select then choose division 2.
        assertEquals(40000000, shop.profile.cash);
        MicroEmu.page(canvas, shop, -2, 3);
        MicroEmu.page(canvas, shop, -2, 3);
        MicroEmu.page(canvas, shop, -5, 5);
        assertEquals(2, shop.profile.clubData[7]);
        // Steps down the club list until a club is affordable; its score is the price.
        while (!shop.canBuy) {
            MicroEmu.page(canvas, shop, -2, 5);
        }
        Team club = shop.selectedItem;
        int price = club.score;
        MicroEmu.press(canvas, -5);
        CanvasView view = (CanvasView) MicroEmu.waitFor(canvas, CanvasView.class);
        assertEquals(club.getName(), view.game.team.getName());
        assertEquals(40000000 - price, view.game.profile.cash);

        // The purchase is saved. ContinueRecord keeps the team name and cash, and Profile keeps
        // the club id (stats[10]) and -1 as the scenario id of a normal game.
        ContinueRecord saved = new ContinueRecord();
        saved.load();
        assertEquals(club.getName(), saved.team);
        assertEquals(40000000 - price, saved.cash);
        Profile profile = new Profile(null);
        profile.load();
        assertEquals(club.stats[10], profile.clubData[8]);
        assertEquals(40000000 - price, profile.cash);
        assertEquals(-1, profile.senarioId);
    }

    @Test
    public void dearAndBlockedClubsAreRefused() throws Exception {
        GameCanvas canvas = MicroEmu.menu();
        ShopCanvas shop = shop(canvas);
        MicroEmu.page(canvas, shop, -5, 3);
        // The first club offered on the first division page is beyond the money, and select on it
        // leaves the shop where it is.
        MicroEmu.page(canvas, shop, -5, 5);
        assertFalse(shop.canBuy);
        MicroEmu.page(canvas, shop, -5, 5);
        assertSame(shop, canvas.state.currentScreen);

        // Back twice to the first page; its second entry leads to the scenarios, and the first
        // scenario goes on to the division and club pages.
        MicroEmu.page(canvas, shop, -7, 3);
        MicroEmu.page(canvas, shop, -7, 7);
        MicroEmu.page(canvas, shop, -2, 7);
        MicroEmu.page(canvas, shop, -5, 6);
        MicroEmu.page(canvas, shop, -5, 3);
        MicroEmu.page(canvas, shop, -5, 5);
        // This club is affordable but blocked by cannotBuy, so select again keeps the shop; five
        // steps down reach a club that is not blocked.
        assertTrue(shop.canBuy);
        assertTrue(shop.cannotBuy);
        MicroEmu.page(canvas, shop, -5, 5);
        assertSame(shop, canvas.state.currentScreen);
        for (int i = 0; i < 5; i++) {
            MicroEmu.page(canvas, shop, -2, 5);
        }
        assertFalse(shop.cannotBuy);
        // Back through pages 3, 6 and 7 and out to the main menu.
        MicroEmu.page(canvas, shop, -7, 3);
        MicroEmu.page(canvas, shop, -7, 6);
        MicroEmu.page(canvas, shop, -7, 7);
        MicroEmu.press(canvas, -7);
        MicroEmu.waitFor(canvas, MainMenuScreen.class);
    }

    @Test
    public void lockedScenariosCanBeReadButNotStarted() throws Exception {
        GameCanvas canvas = MicroEmu.menu();
        // With only scenario 0 unlocked, scenario 1 can be opened for reading, but select leaves
        // it on page 6 after 300 ms. Once index 1 is unlocked, the same keys reach the club page.
        unlock(0);
        ShopCanvas shop = shop(canvas);
        MicroEmu.page(canvas, shop, -2, 7);
        MicroEmu.page(canvas, shop, -5, 6);
        MicroEmu.page(canvas, shop, -2, 6);
        assertEquals(1, shop.selectedIndex);
        MicroEmu.page(canvas, shop, -5, 6);
        Thread.sleep(300);
        assertEquals(6, shop.screenMode);

        unlock(1);
        shop = shop(canvas);
        MicroEmu.page(canvas, shop, -2, 7);
        MicroEmu.page(canvas, shop, -5, 6);
        MicroEmu.page(canvas, shop, -2, 6);
        MicroEmu.page(canvas, shop, -5, 5);
    }

    @Test
    public void eachScenarioSetsItsMoneyMetersGoalsAndPage() throws Exception {
        // cash, page, fan satisfaction, board confidence, support, division and club (-1: the player's choice)
        int[][] setUps = {
            { 1000000000, 3, 10, 10, 2, -1, -1 },
            { 85000000, 5, -5, 1, 2, 2, 50 },
            { 180000000, 3, -15, -10, 2, -1, -1 },
            { 500000000, 3, 10, 10, -5, -1, -1 },
            { 70000000, 5, -10, 10, 1, 2, 58 } };
        String[] goals = { "0 1 2", "1 2 4", "4", "5", "0 4 6" };
        GameCanvas canvas = MicroEmu.menu();
        unlock(4);
        ShopCanvas shop = shop(canvas);
        MicroEmu.page(canvas, shop, -2, 7);
        MicroEmu.page(canvas, shop, -5, 6);
        for (int s = 0; s < setUps.length; s++) {
            int[] expected = setUps[s];
            MicroEmu.page(canvas, shop, -5, expected[1]);
            Profile profile = shop.profile;
            assertEquals(expected[0], profile.cash);
            assertEquals(expected[2], profile.fanSatisfaction);
            assertEquals(expected[3], profile.boardConfidence);
            assertEquals(expected[4], profile.support);
            // Scenarios with a fixed division and club also preselect that club on the club page.
            if (expected[5] != -1) {
                assertEquals(expected[5], profile.clubData[7]);
                assertEquals(expected[6], profile.clubData[8]);
                assertEquals(expected[6], shop.selectedItem.stats[10]);
            }
            String marked = "";
            // Every flag is -33 for one of the scenario's goals and -11 otherwise. The marked
            // indices are joined with spaces, so scenario 0's goals read "0 1 2".
            for (int i = 0; i < profile.senarioFlags.length; i++) {
                if (profile.senarioFlags[i] == -33) {
                    marked += (marked.length() == 0 ? "" : " ") + i;
                } else {
                    assertEquals(-11, profile.senarioFlags[i]);
                }
            }
            assertEquals(goals[s], marked);
            // Back to the list and down to the next scenario.
            MicroEmu.page(canvas, shop, -7, 6);
            MicroEmu.page(canvas, shop, -2, 6);
        }
    }
}
