/*
 * Drives a new career's club screens by key presses through the emulator and checks the effects on
 * the squad, profile, bank and league. The tests run in name order and share one static canvas
 * built by the first hub() call, so each starts from the state the previous ones left; b_ counts
 * on the place freed by a_'s release. hub() and clear() bring the view back to its hub by pressing
 * select through tutorial overlays and setting focusState to 0. Private day changes are made by
 * calling advanceDay through reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The club screens of a new career, driven by the keys a player presses. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ClubScreensTest {
    /**
     * Key codes handed to MicroEmu.press for select, back, the options soft key and the four
     * directions.
     */
    static final int FIRE = -5, BACK = -7, OPTION = -6, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
    static GameCanvas canvas;

    static void keys(int... codes) throws Exception {
        for (int i = 0; i < codes.length; i++) {
            MicroEmu.press(canvas, codes[i]);
        }
    }

    /** Closes the tutorial pages the first visits open. */
    static CanvasView clear() throws Exception {
        CanvasView view = (CanvasView) canvas.state.currentScreen;
        // Presses select at most 40 times, stopping once no overlay is open or the open one is in
        // phase 80, which is left as it is.
        for (int i = 0; i < 40 && view.overlay != null && view.overlay.phase != 80; i++) {
            keys(FIRE);
        }
        return view;
    }

    /** A new career (plain game, a team the cash buys), back on its hub. */
    static CanvasView hub() throws Exception {
        // Only the first call starts the game and buys the career; later tests reuse the same
        // canvas.
        if (canvas == null) {
            canvas = MicroEmu.startGame();
            MicroEmu.career(canvas);
        }
        CanvasView view = clear();
        // Sets the hub focus directly, whatever page the previous test left open.
        view.focusState = 0;
        return view;
    }

    @Test
    public void a_releaseIsRefusedForANonSurplusPlayerAndCostsATenthOfTheValue() throws Exception {
        CanvasView view = hub();
        Team team = view.game.team;
        int kept = 0, surplus = 0;
        while (team.isSurplus(kept)) kept++;
        while (!team.isSurplus(surplus)) surplus++;
        keys(OPTION, DOWN, DOWN, FIRE, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE); // own squad
        clear();
        assertEquals(20, view.focusState);
        for (int i = 0; i < kept; i++) keys(DOWN);
        int players = team.countActive();
        keys(FIRE, FIRE);
        // Releasing a player who isn't surplus opens overlay phase 100 and leaves the squad count
        // unchanged.
        assertEquals(100, view.overlay.phase);
        assertEquals(players, team.countActive());
        clear();
        keys(BACK);
        while (view.itemIndex != surplus) keys(view.itemIndex < surplus ? DOWN : UP);
        // The release fee is a tenth of the player's value: a player worth 500000 costs 50000 of
        // the bonus.
        int bonus = team.bonus, fee = team.playerValue(surplus) / 10;
        keys(FIRE, FIRE);
        assertEquals(players - 1, team.countActive());
        assertEquals(bonus - fee, team.bonus);
    }

    @Test
    public void b_aScoutFoundInTheSearchBidsForHisPlayerWhoJoinsOnTheBidDay() throws Exception {
        CanvasView view = hub();
        keys(OPTION, DOWN, DOWN, DOWN, FIRE);
        clear();
        keys(FIRE); // buildings row: the scouting building
        clear();
        assertEquals(24, view.focusState);
        keys(FIRE, FIRE); // division, position, the top ten
        clear();
        keys(FIRE); // scout the first one
        // After scouting the first of the top ten the focus is 15, and the profile's first free
        // entry has moved to index 1.
        assertEquals(15, view.focusState);
        assertEquals(1, view.game.profile.firstFreeIndex());
        keys(FIRE, BACK, BACK, BACK);
        assertEquals(0, view.focusState);

        keys(OPTION, DOWN, FIRE, FIRE); // staff
        clear();
        assertEquals(3, view.focusState);
        keys(FIRE, DOWN, FIRE); // his report, his second player, bid
        // The bid is queued in pendingQueue[0] as the team id and player index held in slot (0,
        // 1).
        byte[] bid = view.game.profile.pendingQueue[0];
        assertNotNull(bid);
        assertEquals(view.game.profile.getSlotTeamId(0, 1), bid[0]);
        assertEquals(view.game.profile.getSlotPlayerIndex(0, 1), bid[1]);
        keys(BACK, BACK, BACK);
        int d = 1;
        while (!CanvasView.hasFlag(view.game.calendar.dates[d], 2)) d++;
        Team seller = view.game.league.findTeamById(bid[0]);
        // Equal morale and a large bonus rule out the refusals that c_ checks.
        seller.morale = view.game.team.morale;
        view.game.team.bonus = 100000000;
        int players = view.game.team.countActive(); // one place left free by the release
        // Moves the calendar to the day before d. For d = 10 that is week 1, day 2, so one
        // advanceDay reaches the bid day.
        view.game.calendar.week = (byte) ((d - 1) / 7);
        view.game.calendar.day = (byte) ((d - 1) % 7);
        Method day = CanvasView.class.getDeclaredMethod("advanceDay");
        day.setAccessible(true);
        day.invoke(view);
        assertEquals(players + 1, view.game.team.countActive());
        assertEquals(view.game.profile.clubData[8], view.game.profile.getSlotTeamId(0, 1));
        assertNull(view.game.profile.pendingQueue[0]);
    }

    @Test
    public void c_aBidIsRefusedOverBudgetOrOverAMoraleGap() throws Exception {
        CanvasView view = hub();
        League league = view.game.league;
        Team seller = league.list[0].items[0], buyer = league.list[1].items[0];
        // Clears the first field of place 13, leaving the buyer a free place for the incoming
        // player.
        buyer.players[13][0] = -1; // a free place
        byte[] offer = {seller.stats[10], 0, 0, 0};
        seller.morale = 50;
        buyer.morale = 63;
        int price = seller.playerValue(0);
        // With a morale gap of 13, neither one below the price nor the full price buys player 0.
        assertNull(league.buyPlayer(offer, buyer.stats[10], price - 1));
        assertNull(league.buyPlayer(offer, buyer.stats[10], price));
        // A gap of 12 at the full price goes through, and the buyer gains a player.
        buyer.morale = 62;
        int players = buyer.countActive();
        assertNotNull(league.buyPlayer(offer, buyer.stats[10], price));
        assertEquals(players + 1, buyer.countActive());
    }

    @Test
    public void d_theLoanIsCappedAndRepaidWeekly() throws Exception {
        CanvasView view = hub();
        keys(OPTION, DOWN, DOWN, DOWN, FIRE, DOWN, FIRE); // buildings row: the bank
        clear();
        assertEquals(17, view.focusState);
        int bonus = view.game.team.bonus;
        keys(DOWN, FIRE); // loan
        // 31 presses go past the cap, which holds the loan at 3000000; the loan is paid into the
        // bonus at once.
        for (int i = 0; i < 31; i++) keys(RIGHT);
        assertEquals(3000000, view.game.profile.loan);
        assertEquals(bonus + 3000000, view.game.team.bonus);
        keys(FIRE, FIRE);
        assertEquals(1, view.loanActive);
        // Confirming spreads the loan over 10 payments of 300000.
        assertEquals(300000, view.game.profile.loanPayment);
        assertEquals(10, view.game.profile.loanPaymentsLeft);
        keys(BACK);
        // From day 0 of week 0, 14 days pass two weeks, so two payments leave 3000000 - 2 × 300000
        // = 2400000 and 8 payments to go.
        view.game.calendar.week = 0;
        view.game.calendar.day = 0;
        Method day = CanvasView.class.getDeclaredMethod("advanceDay");
        day.setAccessible(true);
        for (int i = 0; i < 14; i++) {
            day.invoke(view); // two weeks, whatever the mood does meanwhile
        }
        assertEquals(2400000, view.game.profile.loan);
        assertEquals(8, view.game.profile.loanPaymentsLeft);
    }

    @Test
    public void e_theFundsTransferIsRefundedOnBack() throws Exception {
        CanvasView view = hub();
        keys(OPTION, DOWN, DOWN, DOWN, FIRE, DOWN, FIRE, FIRE); // bank, funds transfer
        clear();
        assertEquals(22, view.focusState);
        int cash = view.game.profile.cash, bonus = view.game.team.bonus;
        // Each right press moves one stepAmount out of cash; back then returns it, leaving cash
        // and bonus as they were.
        keys(RIGHT, RIGHT);
        assertEquals(cash - 2 * view.stepAmount, view.game.profile.cash);
        keys(FIRE, BACK);
        assertEquals(17, view.focusState);
        assertEquals(cash, view.game.profile.cash);
        assertEquals(bonus, view.game.team.bonus);
        // Reopening the transfer, moving one step and confirming pays that step into the bonus.
        keys(FIRE, RIGHT, FIRE, FIRE);
        assertEquals(bonus + view.stepAmount, view.game.team.bonus);
    }

    @Test
    public void f_aTacticsRoundTripIsNeutral() throws Exception {
        CanvasView view = hub();
        Profile p = view.game.profile;
        keys(OPTION, DOWN, DOWN, FIRE, DOWN, FIRE); // tactics, second area
        clear();
        assertEquals(8, view.focusState);
        // Keeps the second area's level and the three changes it drives; raising the level and
        // lowering it again must bring all of them back.
        int level = p.tacticLevels[1], a = p.fanSatisfactionChange, s = p.supportChange, f = p.boardConfidenceChange;
        keys(RIGHT);
        Thread.sleep(400);
        assertEquals(level + 1, p.tacticLevels[1]);
        keys(LEFT);
        Thread.sleep(400);
        assertEquals(level, p.tacticLevels[1]);
        // Joins the three changes into one string, so a failure shows all of them at once.
        assertEquals(a + " " + s + " " + f, p.fanSatisfactionChange + " " + p.supportChange + " " + p.boardConfidenceChange);
    }

    @Test
    public void g_aTakeoverBuysTheClubForTheDifferenceInValue() throws Exception {
        CanvasView view = hub();
        view.game.profile.turnCount = 84;
        view.game.profile.cash = 900000000;
        keys(OPTION, DOWN, DOWN, DOWN, FIRE, DOWN, FIRE); // bank
        clear();
        keys(DOWN, DOWN, FIRE, FIRE); // relocation, the tables
        clear();
        assertEquals(1, view.focusState);
        keys(DOWN, FIRE);
        assertEquals(13, view.focusState);
        Team mine = view.selectedUnits[0], target = view.selectedUnits[1];
        // The expected cash is worked out as a long: cash plus the user's club score and bonus,
        // less the target's. Starting from 900000000, the sum can't wrap past the int range while
        // it is computed.
        long cash = (long) view.game.profile.cash + mine.score + mine.bonus - target.score - target.bonus;
        keys(FIRE);
        CanvasView next = (CanvasView) MicroEmu.waitFor(canvas, CanvasView.class);
        assertTrue(next != view);
        assertEquals(target.stats[10], next.game.team.stats[10]);
        assertEquals(cash, next.game.profile.cash);
    }

    @Test
    public void h_aClubsSquadMarksTheBestPlayerByHisOwnTier() throws Exception {
        CanvasView view = hub();
        // The star has 100 against 10 at index 3 but 2 against the regular's 4 at index 5, and is
        // still expected to be marked best.
        Team club = view.game.league.list[0].items[1];
        club.countActive();
        for (int i = 0; i < club.players.length; i++) {
            club.players[i][3] = 10;
            club.players[i][5] = 0;
        }
        byte[] regular = club.players[0], star = club.players[1];
        regular[5] = 4;
        star[3] = 100;
        star[5] = 2;
        keys(OPTION, DOWN, DOWN, DOWN, DOWN, FIRE); // the tables
        clear();
        assertEquals(1, view.focusState);
        while (view.divisionIndex != 0) keys(RIGHT);
        while (view.teamIndex != 1) keys(DOWN);
        keys(FIRE);
        assertSame(club, view.selectedUnits[0]);
        // Paints one 240 by 320 frame to an off-screen image before infoPanel.bestIndex is read.
        canvas.paint(Image.createImage(240, 320).getGraphics());
        assertSame(star, club.players[view.infoPanel.bestIndex]);
    }

    @Test(timeout = 60000)
    public void i_aFollowedPlayerOfNoMatchingTierIsTakenAfterAThousandTries() throws Exception {
        // Builds a league and profile directly, without the canvas, and sets index 3 of every
        // player to 100.
        League league = new League(false, true, new Settings());
        for (int d = 0; d < league.list.length; d++) {
            for (int t = 0; t < league.list[d].items.length; t++) {
                byte[][] players = league.list[d].items[t].players;
                for (int i = 0; i < players.length; i++) {
                    players[i][3] = 100;
                }
            }
        }
        Profile profile = new Profile(league);
        // a player followed in the lowest division looks for tiers 2 to 6
        int entry = profile.addEntry((byte) 2);
        profile.fillSlots(1, entry);
        // No player matches the tiers looked for, so the pick made after the tries is expected at
        // tier 10; the timeout bounds the search.
        assertEquals(10, league.findTeamById(profile.entries[entry][13]).tierAt(profile.entries[entry][14]));
    }
}
