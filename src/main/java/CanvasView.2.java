import java.util.Stack;
import javax.microedition.lcdui.Image;

/**
 * Main game screen. Its input handling is a state machine driven by focusState2 and its
 * sub-states.
 */
public final class CanvasView extends ButtonScreen {

    byte screenKind;
    Image backgroundImage;
    TeamPanel infoPanel;
    static byte buttonMode = 0;
    static byte loadedFlag = 0;
    public byte introHintPending = 0;
    public byte shopHintPending = 0;
    public byte hintTimer = 0;
    byte overlayEnabled = 0;
    public String[] titleLines;
    public String[] textTable;
    String title;
    int nextAction = -1;
    public boolean cheatUnlocked = false;
    int frameCounter2 = 0;
    int tickCount = 0;
    /**
     * -1 means input is accepted.
     */
    int inputLock = -1;
    boolean confirmReady = false;
    int topMargin;
    int redrawFlag = 1;
    int menuCursor = 0;
    StringList labelTable;
    StringList subMenu;
    String[][] menuRows;
    public int scrollOffset = 0;
    public int[] rowHeights;
    public int[] rowScroll;
    public int listTop = 0;
    public int visibleRows;
    public byte focusState2 = 0;
    int firstSlot;
    public int detailMode = 0;
    public byte actionState = 0;
    public StringList descriptionText;
    public StringList popupDetail;
    public String[] optionLabels;
    public int optionIndex = 0;
    public byte panelState = 0;
    byte cursorRow = 0;
    byte opponentIndex = 0;
    byte confirmState = 0;
    byte itemCount = 0;
    String[] summaryLines;
    public byte confirmChoice = 0;
    public Image bodyImage;
    public Image crossIcon;
    public int offsetX;
    public int offsetY;
    public String playerName;
    public String hintText;
    public String relocateLabel;
    public String fundsLabel;
    public String historyLabel;
    public String settingsLabel;
    public byte choiceState = 0;
    public int itemIndex;
    public int cursorX;
    public int cursorY;
    public int cellSize;
    String gauge;
    public StringList dialog;
    public SelectionCursor cursor;
    /**
     * 0 means no payout is pending.
     */
    public long lastTick;
    /**
     * Buying prices by index, where the second unlock sets index 3 to 500.
     */
    public int[] prices = {4500, 3500, 2500, 1500};
    public int subMode = 0;
    public int pendingPhase = -1;
    public Team[] selectedUnits;
    public StringList statsText;
    public String[] tierNames;
    public int chosenTier;
    public int[] sliderPos;
    public byte statIdxA = 0;
    public byte statIdxB = 1;
    public byte statIdxC = 2;
    /**
     * Rows are indexed by chosenTier (0 to 3), columns by statIdxA/B/C as attack, defense and
     * morale deltas. Raising tier 2 one level adds 8 attack, −12 defense and 10 morale. Lowering
     * it subtracts the same amounts, so a round trip is neutral.
     */
    public byte[][] statTable = {{-10, 5, 0}, {2, 2, -5}, {8, -12, 10}, {4, -8, -8}};
    public String[] menuLabels;
    public int[] transitionFlags;
    public int menuWidth;
    public byte showTip = 1;
    CreditsScreen2 pageView;
    int stepAmount;
    /**
     * Net amount moved from cash to bonus during a funds transfer.
     */
    int animCounter = 0;
    byte loanStep = 0;
    byte lockFlag = 0;
    int resourceC = 0;
    int returnToList = 0;
    public String[] resultLines;
    public int revealCounter = 0;
    public int selectedIndex = -1;
    public int returnStateIdx = -1;
    Image subHolder;
    int animFrame;
    int animStart;
    int animB;
    int animC;
    byte loanActive = 0;
    byte[] historySlots;
    byte historyCursor = 0;
    byte searchStage = 2;
    byte resultsStage = 1;
    byte filterStage = 2;
    byte filterField = 0;
    byte divisionFilter = 0;
    byte positionFilter = 0;
    byte resultCursor = 0;
    Stack resultRows;
    Stack resultTeams;
    byte offerField = 0;
    StringList attitudeLines;
    int rewardClaimed = 0;
    byte flagO = 0;
    Image vacationImage;
    int menuTimer = 0;
    int divisionIndex;
    int teamIndex;
    int buildingIndex;
    /**
     * Indexed by buildingIndex and by the column of options row 3.
     */
    int[] buildingIds = {0, 4, 5};
    Image footerImage;
    Image progressImage;

    /**
     * Handles one key for the current focusState2. Phase 6 and 1 step forward and back, 5 and 2
     * step sideways, 8 commits, and layout.backKey leaves.
     */
    public final void onEnter()
    {
        // While inputLock is not -1 all input is ignored.
        if (inputLock != -1)
        {
            return;
        }
        // An open overlay, except message 80, takes all input. Only phase 8 advances or closes it.
        if (overlay != null && overlay.messageId != 80 && inputLock == -1)
        {
            if (layout.phase == 8)
            {
                // With no pending index the overlay advances. Otherwise it confirms its choice and
                // is dropped.
                if (overlay.pendingIndex == -1)
                {
                    overlay.nextState();
                }
                else
                {
                    overlay.confirm();
                    overlay = null;
                }
            }
            // Replaced by tutorial 50 at most once, because overlayEnabled is cleared.
            if (overlay != null && overlay.dirty == 1 && overlayEnabled == 1)
            {
                overlay = new TutorialScreen(this, 50, true, 0);
                overlayEnabled = 0;
            }
            // lastTick 0 means no payout is pending, so the timer is only restarted from now when
            // one is.
            if (lastTick != 0L)
            {
                lastTick = System.currentTimeMillis();
            }
            return;
        }
        // transitionFlags[1] is set when a choice is resolved below, and blocks input from then
        // on.
        if (transitionFlags != null && transitionFlags[1] != 0)
        {
            return;
        }

        // key combinations that unlock cheats
        if (layout.lastKey == 35)
        {
            if (layout.comboFirst == 1 && layout.comboSecond == 1)
            {
                // 999,999,999 fits in an int.
                game.profile.cash = 999999999;
            }
            else if (layout.comboThird == 1 && layout.comboFourth == 1)
            {
                cheatUnlocked = true;
                GameRecord.levelLimits = new int[]{3000, 170, 100, 10};
                prices[3] = 500;
            }
        }

        if (focusState2 == 0 && subMode == 1)
        {
            // Phase 8 only acts once the cursor has finished. Flag 1 resolves the choice and flag
            // 8 cancels the entry.
            if (layout.phase == 8 && cursor.finished)
            {
                if (hasFlag(game.schedule.currentFlags(), 1))
                {
                    resolveChoice();
                }
                else if (hasFlag(game.schedule.currentFlags(), 8))
                {
                    cancelEntry();
                }
                subMode = -10;
                // transitionFlags must be non-null in this mode. pendingPhase is passed on before
                // being reset to -1.
                transitionFlags[1] = 1;
                beginAction(pendingPhase);
                pendingPhase = -1;
                return;
            }
            if (layout.phase == layout.backKey)
            {
                focusState2 = 2;
                return;
            }
        }
        else if (focusState2 == 0)
        {
            // There is no return here, so the same key press is also handled below.
            if (layout.lastKey == 42)
            {
                beginAction(-1);
            }
            // While a payout is pending, only phase 8 does anything: it pays out and clears the
            // timer.
            if (lastTick != 0L)
            {
                if (layout.phase == 8)
                {
                    payOut();
                    lastTick = 0L;
                }
                return;
            }
            if (layout.phase == 8)
            {
                // buildingIndex must be 0 to 2 for buildingIds.
                layout.buildingId = buildingIds[buildingIndex];
                applyStage();
            }
            if (layout.phase == layout.backKey)
            {
                layout.menuOpen = 1;
                focusState2 = 2;
                return;
            }
            if (layout.phase == layout.optionKey)
            {
                if (subMode != 0)
                {
                    return;
                }
                if (game.settings.pendingChanges == 0)
                {
                    menuRows[0][0] = textTable[74];
                }
                else
                {
                    // Example: 3 pending changes show textTable[74] followed by " (3)".
                    menuRows[0][0] = textTable[74] + " (" + game.settings.pendingChanges + ")";
                }
                focusState2 = 6;
                // Fresh arrays each time the options open, so every row starts at column 0 with no
                // link.
                rowScroll = new int[menuRows.length];
                rowHeights = new int[menuRows.length];
                return;
            }
        }
        else if (focusState2 == 10)
        {
            // Phase 1 and 6 toggle detailMode between 0 and 1.
            if (layout.phase == 8 && detailMode == 2)
            {
                return;
            }
            if (layout.phase == 1)
            {
                detailMode++;
                detailMode %= 2;
                return;
            }
            if (layout.phase == 6)
            {
                detailMode++;
                detailMode %= 2;
                return;
            }
            if (layout.phase == layout.backKey)
            {
                focusState2 = 0;
                resourceC = 0;
                return;
            }
        }
        else if (focusState2 == 2) // menu
        {
            if (layout.phase == 6)
            {
                // The checks run in order, so a value changed by one test can be caught by the
                // next. Forward from 1 gives 2 and then 5. Backward from 5 gives 4 and then 1.
                menuCursor++;
                // entries 2 to 4 are skipped
                if (menuCursor == 2)
                {
                    menuCursor += 3;
                }
                if (menuCursor == 3)
                {
                    menuCursor += 2;
                }
                if (menuCursor == 4)
                {
                    menuCursor++;
                }
                if (subMode == 0)
                {
                    menuCursor %= labelTable.length();
                    return;
                }
                menuCursor %= subMenu.length();
                return;
            }
            if (layout.phase == 1)
            {
                menuCursor--;
                if (menuCursor == 2)
                {
                    menuCursor--;
                }
                if (menuCursor == 3)
                {
                    menuCursor -= 2;
                }
                if (menuCursor == 4)
                {
                    menuCursor -= 3;
                }
                // Only -1 wraps, to the last entry of whichever list is active for subMode.
                if (menuCursor == -1)
                {
                    if (subMode == 0)
                    {
                        menuCursor += labelTable.length();
                        return;
                    }
                    menuCursor += subMenu.length();
                    return;
                }
            }
            else if (layout.phase == 8)
            {
                switch (menuCursor)
                {
                    case 0:
                        layout.menuOpen = 0;
                        focusState2 = 0;
                        layout.save();
                        return;

                    case 1:
                        if (subMode == 1)
                        {
                            // pendingPhase cycles 0 to 3, starting from -1 so the first press
                            // gives 0.
                            pendingPhase++;
                            pendingPhase %= 4;
                            return;
                        }
                        beginAction(-1);
                        return;

                    case 2:
                        layout.soundMode++;
                        layout.soundMode %= 2;
                        return;

                    case 5: // help
                        // loading stays 1 while the help page is built.
                        layout.loading = 1;
                        CreditsScreen2.creditsPath = "/y/helpLow.txt";
                        pageView = new CreditsScreen2(layout, topMargin + 15);
                        focusState2 = 19;
                        layout.loading = 0;
                        return;

                    case 6:
                        if (subMode == 0)
                        {
                            // loading is left at 1 here. State 30 returns to the menu on phase 8.
                            layout.loading = 1;
                            footerImage = null;
                            progressImage = null;
                            TextUtil.images = null;
                            dialog = null;
                            selectedUnits = null;
                            releaseAssets();
                            focusState2 = 30;
                            return;
                        }
                        break;

                    case 7: // quit
                        if (subMode == 0)
                        {
                            // A failure while releasing assets is ignored so the save below still
                            // runs.
                            try
                            {
                                releaseAssets();
                            }
                            catch (Exception ex)
                            {
                            }
                            // Saved before the game references are dropped and the title screen
                            // (2) is requested.
                            layout.save();
                            layout.game = game;
                            infoPanel = null;
                            footerImage = null;
                            game.league = null;
                            game.profile = null;
                            game.team = null;
                            game.schedule = null;
                            layout.game = null;
                            game = null;
                            progressImage = null;
                            crossIcon = null;
                            bodyImage = null;
                            System.gc();
                            ScreenManager.requestScreen((byte) 2);
                        }
                        break;

                    default:
                        break;
                }
                return;
            }
        }
        else if (focusState2 == 1)
        {
            if (layout.phase == 6)
            {
                teamIndex++;
                // Changing division resets the team cursor to 0.
                teamIndex %= game.league.divisions[divisionIndex].teamCount;
            }
            else if (layout.phase == 1)
            {
                teamIndex--;
                if (teamIndex == -1)
                {
                    teamIndex += game.league.divisions[divisionIndex].teamCount;
                }
            }
            else if (layout.phase == 5)
            {
                teamIndex = 0;
                divisionIndex++;
                divisionIndex %= game.league.divisions.length;
            }
            else if (layout.phase == 2)
            {
                divisionIndex--;
                if (divisionIndex == -1)
                {
                    divisionIndex += game.league.divisions.length;
                }
                teamIndex = 0;
            }
            else if (layout.phase == layout.backKey)
            {
                // With a takeover pending, back shows the takeover texts and goes to state 17.
                if (confirmChoice == 0)
                {
                    focusState2 = 0;
                }
                else
                {
                    descriptionText = TextUtil.wrapText(layout.font, textTable[89], cellSize * 15);
                    popupDetail = TextUtil.wrapText(layout.font, textTable[90], cellSize * 15);
                    showTip = 1;
                    focusState2 = 17;
                }
            }
            else if (layout.phase == 8)
            {
                if (confirmChoice == 0)
                {
                    returnToList = 0;
                    focusState2 = 14;
                    menuWidth = 0;
                    byte typeCode = game.league.divisions[divisionIndex].teams[teamIndex].attrs[10];
                    // Only our own team's rating includes the loan.
                    if (game.team == game.league.divisions[divisionIndex].teams[teamIndex])
                    {
                        game.league.divisions[divisionIndex].teams[teamIndex].computeRating(divisionIndex, typeCode, game.profile.loan);
                    }
                    else
                    {
                        game.league.divisions[divisionIndex].teams[teamIndex].computeRating(divisionIndex, typeCode, 0);
                    }
                    selectedUnits = new Team[]{game.league.divisions[divisionIndex].teams[teamIndex]};
                    infoPanel.team = null;
                    // Both states are written, and 5 is the one that takes effect.
                    focusState2 = 5;
                }
                else
                {
                    focusState2 = 13;
                    menuWidth = 0;
                    selectedUnits = new Team[2];
                    selectedUnits[0] = game.league.teamByCode(game.profile.teamData[8]);
                    byte typeCode = selectedUnits[0].attrs[10];
                    selectedUnits[0].computeRating(game.league.divisionOf(typeCode), game.league.positionOf(typeCode), game.profile.loan);
                    selectedUnits[1] = game.league.divisions[divisionIndex].teams[teamIndex];
                    selectedUnits[1].computeRating(divisionIndex, game.league.positionOf(teamIndex), 0);
                    // Affordable when cash plus our team's balance and bonus exceed the target's
                    // balance and bonus. Example: 1,000,000 + 2,000,000 + 500,000 = 3,500,000
                    // against 3,000,000 sets showTip to 1.
                    if (game.profile.cash + game.team.balance + game.team.bonus > selectedUnits[1].balance + selectedUnits[1].bonus)
                    {
                        dialog = TextUtil.wrapText(layout.font, textTable[75], cellSize * 15);
                        showTip = 1;
                    }
                    else
                    {
                        dialog = TextUtil.wrapText(layout.font, textTable[76], cellSize * 15);
                        showTip = 0;
                    }
                }
            }

            // keep the selected team inside the visible window
            if (teamIndex < visibleRows / 2)
            {
                listTop = 0;
            }
            else if (teamIndex > game.league.divisions[divisionIndex].teamCount - visibleRows / 2)
            {
                listTop = game.league.divisions[divisionIndex].teamCount - visibleRows;
            }
            else
            {
                listTop = teamIndex - visibleRows / 2;
            }
            updateScroll();
            return;
        }
        else if (focusState2 == 14)
        {
            if (layout.phase == 1 || layout.phase == 6)
            {
                menuWidth++;
                menuWidth %= 2;
                return;
            }
            if (layout.phase == layout.backKey)
            {
                focusState2 = 1;
                return;
            }
            if (layout.phase == 8)
            {
                if (menuWidth == 0)
                {
                    return;
                }
                if (menuWidth == 1)
                {
                    return;
                }
            }
        }
        else if (focusState2 == 5 || focusState2 == 20)
        {
            if (layout.phase == layout.backKey)
            {
                selectedUnits[0].clearFlags();
                // Back returns to where the view was opened from: state 10 if resourceC is 1, the
                // team list if returnToList is 1, otherwise the main screen.
                if (resourceC == 1)
                {
                    focusState2 = 10;
                    return;
                }
                if (returnToList == 1)
                {
                    focusState2 = 1;
                    return;
                }
                focusState2 = 0;
                return;
            }
            if (layout.phase == 6)
            {
                itemIndex++;
                itemIndex %= infoPanel.rosterSize;
            }
            else if (layout.phase == 1)
            {
                itemIndex--;
                if (itemIndex == -1)
                {
                    itemIndex += infoPanel.rosterSize;
                }
            }
            else if (layout.phase == 8)
            {
                if (selectedUnits[0] == game.team)
                {
                    focusState2 = 34;
                    dialog = TextUtil.wrapText(layout.font,
                            textTable[77] + TextUtil.formatNumber(game.team.tierAt(itemIndex) / 10) + textTable[78],
                            cellSize * 18);
                }
                else
                {
                    refreshSelection();
                }
            }
            // Recomputed after each key in this state except back. infoPanel.team must be non-null
            // here.
            selectedIndex = game.profile.slotFor(infoPanel.team.attrs[10], itemIndex);
            return;
        }
        else if (focusState2 == 34)
        {
            if (layout.phase == 8) // selling a player
            {
                // Players that are not surplus cannot be sold, and a tutorial message is shown
                // instead.
                if (!game.team.isSurplus(itemIndex))
                {
                    overlay = new TutorialScreen(this, 100, true, 0);
                    return;
                }
                // Event 5 completes only when the highlighted player is the one sold. Event 8
                // completes on the third sale. eventProgress 999 is the value state 36 checks
                // before allowing back.
                if (game.profile.eventType == 5 && infoPanel.highlightIndex == itemIndex)
                {
                    game.profile.eventProgress = 999;
                    flagO = 1;
                }
                if (game.profile.eventType == 8)
                {
                    if (game.profile.eventProgress != 999)
                    {
                        game.profile.eventProgress++;
                        if (game.profile.eventProgress == 3)
                        {
                            game.profile.eventProgress = 999;
                        }
                    }
                    flagO = 1;
                }
                if (game.profile.questId == 1 && game.profile.questSteps[1] != -999)
                {
                    game.profile.questSteps[1] = 999;
                }
                // The bonus is reduced by a tenth of feeAt for this player.
                game.team.bonus -= game.team.feeAt(itemIndex) / 10;
                // Every field of the sold row becomes -1 before the roster is re-sorted.
                for (int s = 0; s < game.team.players[itemIndex].length; s++)
                {
                    game.team.players[itemIndex][s] = -1;
                }
                // Steps back so the cursor stays inside the shorter roster; at 0 it stays 0.
                if (itemIndex != 0)
                {
                    itemIndex--;
                }
                game.team.sortRoster();
                infoPanel.team = null;
                focusState2 = 5;
                return;
            }
            if (layout.phase == layout.backKey)
            {
                // Back returns to state 20 from our own roster, or to state 14 from the list.
                if (returnToList == 0)
                {
                    focusState2 = 20;
                    return;
                }
                focusState2 = 14;
                return;
            }
        }
        else if (focusState2 == 31)
        {
            if (layout.phase == 8)
            {
                focusState2 = (byte) firstSlot;
                return;
            }
        }
        else if (focusState2 == 3) // staff
        {
            // An empty first staff row (-1) blocks navigation, selection and firing.
            if (choiceState == 0)
            {
                if (layout.phase == 1 && game.profile.staff[0][0] != -1)
                {
                    cursorX--;
                    // The staff cursor wraps over staffCount.
                    if (cursorX == -1)
                    {
                        cursorX += game.profile.staffCount();
                        return;
                    }
                }
                else
                {
                    if (layout.phase == 6 && game.profile.staff[0][0] != -1)
                    {
                        cursorX++;
                        cursorX %= game.profile.staffCount();
                        return;
                    }
                    if (layout.phase == 8)
                    {
                        if (game.profile.staff[0][0] == -1)
                        {
                            return;
                        }
                        choiceState = 2;
                        // Staff with field 3 set only show a message. A failure building it is
                        // ignored and choiceState stays 2.
                        if (game.profile.staff[cursorX][3] != 0)
                        {
                            try
                            {
                                dialog = TextUtil.wrapText(layout.font, playerName + menuLabels[3] + ".", wrapWidth);
                                return;
                            }
                            catch (Exception ex)
                            {
                                return;
                            }
                        }
                        selectedUnits = null;
                        cursorY = 0;
                        return;
                    }
                    if (layout.phase == layout.backKey)
                    {
                        subHolder = null;
                        focusState2 = 0;
                        gauge = null;
                        return;
                    }
                    if (layout.phase == layout.optionKey)
                    {
                        if (game.profile.staff[0][0] == -1)
                        {
                            return;
                        }
                        choiceState = 4;
                        dialog = TextUtil.wrapText(layout.font, textTable[79], cellSize * 17);
                        return;
                    }
                }
            }
            else if (choiceState == 4)
            {
                if (layout.phase == layout.backKey)
                {
                    choiceState = 0;
                    return;
                }
                if (layout.phase == 8)
                {
                    game.profile.fireStaff(cursorX);
                    // The cursor resets to 0 so it cannot point past the shortened list.
                    cursorX = 0;
                    choiceState = 0;
                    return;
                }
            }
            else
            {
                // In choiceState 2 every key goes to handleTrade.
                if (choiceState == 2)
                {
                    handleTrade();
                    return;
                }
                if (choiceState == 3 && layout.phase == layout.backKey)
                {
                    choiceState = 2;
                    return;
                }
            }
        }
        else if (focusState2 == 7)
        {
            if (layout.phase == layout.backKey)
            {
                focusState2 = 0;
                return;
            }
            if (layout.phase == 8)
            {
                return;
            }
        }
        else if (focusState2 == 22) // transferring funds
        {
            // animCounter is the net amount moved from cash to bonus in this visit. It stays a
            // non-negative multiple of stepAmount, and cash plus bonus never changes. Example:
            // stepAmount 10,000 and three moves leave animCounter at 30,000, and the back key
            // returns all 30,000 to cash.
            if (lockFlag == 0)
            {
                if (layout.phase == 5)
                {
                    if (game.profile.cash >= stepAmount)
                    {
                        game.profile.cash -= stepAmount;
                        game.team.bonus += stepAmount;
                        animCounter += stepAmount;
                        return;
                    }
                }
                else if (layout.phase == 2)
                {
                    if (animCounter != 0)
                    {
                        game.team.bonus -= stepAmount;
                        game.profile.cash += stepAmount;
                        animCounter -= stepAmount;
                        return;
                    }
                }
                else
                {
                    if (layout.phase == 8)
                    {
                        lockFlag = 1;
                        dialog = null;
                        dialog = TextUtil.wrapText(layout.font, textTable[340], cellSize * 16);
                        return;
                    }
                    if (layout.phase == layout.backKey)
                    {
                        // give back what was moved
                        game.team.bonus -= animCounter;
                        game.profile.cash += animCounter;
                        animCounter = 0;
                        if (resourceC == 1)
                        {
                            if (hintTimer == 1)
                            {
                                overlay = new TutorialScreen(this, 15, true, 0);
                                hintTimer = 0;
                            }
                            focusState2 = 0;
                        }
                        else
                        {
                            focusState2 = 17;
                        }
                        dialog = null;
                        return;
                    }
                }
            }
            else
            {
                // After the lock, confirming clears animCounter so the moved money stays in the
                // bonus. The back key still refunds it.
                if (layout.phase == 8)
                {
                    if (game.profile.questId == 2 && game.profile.questSteps[1] != -999)
                    {
                        game.profile.questSteps[1] = 999;
                    }
                    animCounter = 0;
                    if (resourceC == 1)
                    {
                        if (hintTimer == 1)
                        {
                            overlay = new TutorialScreen(this, 15, true, 0);
                            hintTimer = 0;
                        }
                        focusState2 = 0;
                    }
                    else
                    {
                        // The attack bonus is only granted when the transfer was opened from the
                        // action list (resourceC not 1).
                        focusState2 = 17;
                        game.profile.attackBonus += 5;
                    }
                    dialog = null;
                    return;
                }
                if (layout.phase == layout.backKey)
                {
                    game.team.bonus -= animCounter;
                    game.profile.cash += animCounter;
                    animCounter = 0;
                    if (resourceC == 1)
                    {
                        if (hintTimer == 1)
                        {
                            overlay = new TutorialScreen(this, 15, true, 0);
                            hintTimer = 0;
                        }
                        focusState2 = 0;
                    }
                    else
                    {
                        focusState2 = 17;
                    }
                    dialog = null;
                    return;
                }
            }
        }
        else if (focusState2 == 6) // options menu
        {
            if (layout.phase == 1)
            {
                // In row 3, column 0 is stepped over. The wrap check comes after the skip, so from
                // column 1 the cursor lands on the last column.
                rowScroll[scrollOffset]--;
                if (scrollOffset == 3 && rowScroll[scrollOffset] == 0)
                {
                    rowScroll[scrollOffset]--;
                }
                if (rowScroll[scrollOffset] == -1)
                {
                    rowScroll[scrollOffset] += menuRows[scrollOffset].length;
                    return;
                }
            }
            else if (layout.phase == 6)
            {
                // The modulo runs before the row 3 skip, so wrapping from the last column lands on
                // column 1.
                rowScroll[scrollOffset]++;
                rowScroll[scrollOffset] %= menuRows[scrollOffset].length;
                if (scrollOffset == 3 && rowScroll[scrollOffset] == 0)
                {
                    rowScroll[scrollOffset]++;
                    return;
                }
            }
            else
            {
                if (layout.phase == 8)
                {
                    // row number times 100 plus the column
                    int selection = scrollOffset * 100 + rowScroll[scrollOffset];
                    switch (selection)
                    {
                        case 0:
                            focusState2 = 9;
                            game.settings.pendingChanges = 0;
                            break;
                        case 1:
                            rowHeights[scrollOffset] = 1;
                            break;
                        case 2:
                            rowHeights[scrollOffset] = 2;
                            break;
                        case 3:
                            rowHeights[scrollOffset] = 3;
                            break;
                        case 4:
                            resourceC = 0;
                            applyMode((byte) 0);
                            break;
                        case 5:
                            focusState2 = 27;
                            selectedUnits = null;
                            if (TutorialScreen.isUnseen(TutorialScreen.flagTen))
                            {
                                overlay = new TutorialScreen(this, 112, true, 0);
                            }
                            break;
                        case 6:
                            if (game.profile.eventType != 0)
                            {
                                focusState2 = 36;
                                flagO = 0;
                                break;
                            }
                            focusState2 = 42;
                            break;
                        case 100:
                            focusState2 = 3;
                            cursorX = 0;
                            if (TutorialScreen.isUnseen(TutorialScreen.flagTwelve))
                            {
                                overlay = new TutorialScreen(this, 116, true, 0);
                            }
                            break;
                        case 101:
                        {
                            focusState2 = 7;
                            byte typeCode = game.profile.teamData[8];
                            game.team.computeRating(game.league.divisionOf(typeCode), game.league.positionOf(typeCode), game.profile.loan);
                            dialog = null;
                            break;
                        }
                        case 102:
                            animStart = 0;
                            focusState2 = 39;
                            // simulate one step forward and one step back
                            layout.phase = 6;
                            onEnter();
                            refreshView();
                            layout.phase = 1;
                            onEnter();
                            refreshView();
                            animC = 0;
                            dialog = null;
                            break;
                        case 200:
                        case 201:
                        case 202:
                        case 203:
                            tierNames = null;
                            // The column becomes the tier, 0 to 3, which indexes facilityLevels,
                            // statTable and tierNames.
                            chosenTier = rowScroll[scrollOffset];
                            focusState2 = 8;
                            detailMode = 0;
                            resourceC = 0;
                            break;
                        case 204:
                            focusState2 = 12;
                            panelState = 0;
                            detailMode = 0;
                            selectedUnits = null;
                            break;
                        case 205:
                            infoPanel.team = null;
                            selectedUnits = new Team[]{game.team};
                            itemIndex = 0;
                            focusState2 = 20;
                            resourceC = 0;
                            returnToList = 0;
                            break;
                        case 300:
                        case 301:
                        case 302:
                        case 303:
                        case 304:
                        case 305:
                        case 306:
                        case 307:
                        case 308:
                        case 309:
                            // The column indexes buildingIds, which has three entries.
                            layout.buildingId = buildingIds[selection - 300];
                            applyStage();
                            break;
                        default:
                            break;
                    }
                    // The next row is whatever rowHeights holds for the current row. Cases 1 to 3
                    // set it to open rows 1 to 3. Rows that never set it hold 0, so they return to
                    // row 0.
                    scrollOffset = rowHeights[scrollOffset];
                    return;
                }
                if (layout.phase == layout.backKey)
                {
                    rowHeights[scrollOffset] = 0;
                    rowScroll[scrollOffset] = 0;
                    if (scrollOffset == 0)
                    {
                        focusState2 = 0;
                    }
                    else
                    {
                        switch (scrollOffset)
                        {
                            case 1:
                            case 2:
                            case 3:
                                scrollOffset = 0;
                                break;
                            case 4:
                                scrollOffset = 1;
                                break;
                            default:
                                break;
                        }
                    }
                    // Clears the parent row's link so a later confirm there on a plain entry goes
                    // to row 0 instead of reopening the closed row.
                    rowHeights[scrollOffset] = 0;
                    return;
                }
            }
        }
        else if (focusState2 == 8)
        {
            if (layout.phase == layout.backKey)
            {
                statsText = null;
                if (resourceC == 0)
                {
                    focusState2 = 6;
                    scrollOffset = 2;
                    return;
                }
                resourceC = 0;
                focusState2 = 0;
                return;
            }
            // A press only acts when frameCounter2 has reached 15, and resetting it to 0 throttles
            // repeated presses. Facility levels stay within 0 to 4.
            if (layout.phase == 5)
            {
                if (frameCounter2 == 15)
                {
                    frameCounter2 = 0;
                    if (game.profile.facilityLevels[chosenTier] != 4)
                    {
                        game.profile.facilityLevels[chosenTier]++;
                        sliderPos[1] = 1;
                        game.profile.attackBonus += statTable[chosenTier][statIdxA];
                        game.profile.defenseBonus += statTable[chosenTier][statIdxB];
                        game.profile.moraleBonus += statTable[chosenTier][statIdxC];
                        return;
                    }
                }
            }
            else if (layout.phase == 2 && frameCounter2 == 15)
            {
                frameCounter2 = 0;
                if (game.profile.facilityLevels[chosenTier] != 0)
                {
                    game.profile.facilityLevels[chosenTier]--;
                    sliderPos[1] = -1;
                    game.profile.attackBonus -= statTable[chosenTier][statIdxA];
                    game.profile.defenseBonus -= statTable[chosenTier][statIdxB];
                    game.profile.moraleBonus -= statTable[chosenTier][statIdxC];
                    return;
                }
            }
        }
        else if (focusState2 == 13) // taking over another team
        {
            if (layout.phase == 8)
            {
                // showTip was set to 1 when the takeover was found affordable. Taking over the
                // current team is refused.
                if (showTip == 1 && selectedUnits[1] != game.team)
                {
                    Profile profile = game.profile;
                    profile.daysInCharge = 0;
                    // Every schedule entry carrying flag 2 is cleared before switching teams.
                    for (int v = 0; v < game.schedule.flags.length; v++)
                    {
                        if (hasFlag(game.schedule.flags[v], 2))
                        {
                            game.schedule.flags[v] = 0;
                        }
                    }
                    // teamData[8] holds the team code and teamData[7] its division. The code also
                    // seeds CubeState.
                    profile.teamData[8] = selectedUnits[1].attrs[10];
                    profile.teamData[7] = (byte) game.league.divisionOf(selectedUnits[1].attrs[10]);
                    long amount = selectedUnits[1].balance + selectedUnits[1].bonus;
                    CubeState.seed = profile.teamData[8];
                    game.profile.attackBonus = 1;
                    game.profile.defenseBonus = 1;
                    game.profile.moraleBonus = 1;
                    game.profile.lossStreak = 0;
                    game.profile.winStreak = 0;
                    game.profile.drawStreak = 0;
                    // Integer halving rounds toward zero, e.g. 7 becomes 3.
                    game.profile.reputation /= 2;
                    game.profile.fanSupport /= 2;
                    game.profile.boardTrust /= 2;
                    // The sum is done in long so that cash plus both balances cannot overflow int
                    // on the way. The result is cast back to int. Example: 1,000,000 cash +
                    // 2,000,000 balance + 500,000 bonus − 3,000,000 for the new team = 500,000
                    // cash.
                    profile.cash = (int) ((long) profile.cash + game.team.balance + game.team.bonus - amount);
                    infoPanel = null;
                    footerImage = null;
                    progressImage = null;
                    crossIcon = null;
                    bodyImage = null;
                    cursor = null;
                    System.gc();
                    // All four stores are saved while the game references still exist. The statics
                    // buttonMode and loadedFlag survive the screen switch that follows.
                    layout.loading = 1;
                    game.league.save();
                    game.profile.save();
                    game.schedule.save();
                    game.records.save();
                    buttonMode = 1;
                    loadedFlag = 1;
                    game.league = null;
                    game.profile = null;
                    game.team = null;
                    game.schedule = null;
                    layout.game = null;
                    game = null;
                    System.gc();
                    ScreenManager.requestScreen((byte) 5);
                    layout.loading = 0;
                    return;
                }
            }
            else if (layout.phase == layout.backKey)
            {
                focusState2 = 1;
                return;
            }
        }
        else if (focusState2 == 9)
        {
            if (layout.phase == layout.backKey)
            {
                focusState2 = 0;
                redrawFlag = 1;
                return;
            }
            // Every key other than back goes to the settings screen.
            game.settings.handleInput();
            return;
        }
        else if (focusState2 == 12) // transfer market
        {
            if (panelState == 0)
            {
                if (detailMode == 0)
                {
                    if (layout.phase == layout.backKey)
                    {
                        selectedUnits = null;
                        dialog = null;
                        focusState2 = 0;
                        return;
                    }
                    if (layout.phase == 1)
                    {
                        cursorRow--;
                        if (cursorRow == -1)
                        {
                            // The cursor wraps over the summary rows. Rows 0, 1 and 2 open the
                            // overview, the budget panel and the manager list.
                            cursorRow += summaryLines.length;
                            return;
                        }
                    }
                    else
                    {
                        if (layout.phase == 6)
                        {
                            cursorRow++;
                            cursorRow %= summaryLines.length;
                            return;
                        }
                        if (layout.phase == 8)
                        {
                            if (cursorRow == 0)
                            {
                                detailMode = 1;
                                return;
                            }
                            if (cursorRow == 1)
                            {
                                offerField = 0;
                                attitudeLines = TextUtil.openStream("/y/managerTransferAttitude.txt", this);
                                panelState = 1;
                                return;
                            }
                            if (cursorRow == 2)
                            {
                                loadTransferList();
                                dialog = null;
                                panelState = 2;
                                opponentIndex = 0;
                                return;
                            }
                        }
                    }
                }
                else if (detailMode == 1 && layout.phase == layout.backKey)
                {
                    detailMode = 0;
                    return;
                }
            }
            else if (panelState == 1) // transfer budget and attitude
            {
                if (layout.phase == 8)
                {
                    // The toggle and the steps below still run after confirm, but none of them
                    // match phase 8.
                    panelState = 0;
                    attitudeLines = null;
                }
                if (layout.phase == 6 || layout.phase == 1)
                {
                    offerField++;
                    offerField %= 2;
                }
                // The guard tests game.team.bonus, while the steps below move money to and from
                // selectedUnits[0].bonus. selectedUnits[0] must be non-null in this panel.
                if (game.team.bonus <= 0 && offerField == 0)
                {
                    return;
                }
                // Moves the largest step that both sides can cover. A 1,000,000 step needs the
                // budget to already hold 1,000,000 as well. Example: budget 150,000 and bonus
                // 5,000,000 takes the 100,000 step, giving a budget of 250,000.
                if (layout.phase == 5 && offerField == 0)
                {
                    if (game.profile.transferBudget >= 1000000 && selectedUnits[0].bonus >= 1000000)
                    {
                        game.profile.transferBudget += 1000000;
                        selectedUnits[0].bonus -= 1000000;
                        return;
                    }
                    if (game.profile.transferBudget >= 100000 && selectedUnits[0].bonus >= 100000)
                    {
                        game.profile.transferBudget += 100000;
                        selectedUnits[0].bonus -= 100000;
                        return;
                    }
                    if (selectedUnits[0].bonus >= 10000)
                    {
                        game.profile.transferBudget += 10000;
                        selectedUnits[0].bonus -= 10000;
                        return;
                    }
                }
                else if (layout.phase == 2 && offerField == 0)
                {
                    // Takes back the largest step the budget exceeds. The last branch always takes
                    // 10,000 once the budget is above zero.
                    if (game.profile.transferBudget > 1000000)
                    {
                        game.profile.transferBudget -= 1000000;
                        selectedUnits[0].bonus += 1000000;
                        return;
                    }
                    if (game.profile.transferBudget > 100000)
                    {
                        game.profile.transferBudget -= 100000;
                        selectedUnits[0].bonus += 100000;
                        return;
                    }
                    if (game.profile.transferBudget > 0)
                    {
                        game.profile.transferBudget -= 10000;
                        selectedUnits[0].bonus += 10000;
                        return;
                    }
                }
                else if (layout.phase == 5 && offerField == 1)
                {
                    // The attitude stays within 0 to the number of attitude lines minus one.
                    if (game.profile.transferAttitude != attitudeLines.length() - 1)
                    {
                        game.profile.transferAttitude++;
                        return;
                    }
                }
                else if (layout.phase == 2 && offerField == 1 && game.profile.transferAttitude != 0)
                {
                    game.profile.transferAttitude--;
                    return;
                }
            }
            else if (panelState == 2)
            {
                if (layout.phase == layout.backKey)
                {
                    panelState = 0;
                    selectedUnits = null;
                    return;
                }
                if (layout.phase == 1 && itemCount != 0)
                {
                    opponentIndex--;
                    if (opponentIndex == -1)
                    {
                        opponentIndex += itemCount;
                        return;
                    }
                }
                else
                {
                    if (layout.phase == 6 && itemCount != 0)
                    {
                        opponentIndex++;
                        opponentIndex %= itemCount;
                        return;
                    }
                    if (layout.phase == 8 && itemCount != 0 && selectedUnits[0] != null)
                    {
                        dialog = null;
                        panelState = 3;
                        return;
                    }
                }
            }
            else if (panelState == 3) // bidding for a manager
            {
                if (layout.phase == layout.backKey)
                {
                    dialog = null;
                    panelState = 2;
                    return;
                }
                if (layout.phase == 8)
                {
                    // The name is read before the other team's name bytes are regenerated below,
                    // so the message names the manager who was hired.
                    String str = game.firstNames.get(selectedUnits[opponentIndex].attrs[11]) + " "
                            + game.lastNames.get(selectedUnits[opponentIndex].attrs[12]);
                    boolean rejected = false;
                    // confirmState picks the extra fee. State 1 costs a tenth of the target's
                    // value and needs that much left after paying the value. State 2 costs a flat
                    // 250,000 on the same terms. Any other state pays no extra.
                    switch (confirmState)
                    {
                        case 1:
                            if (game.team.bonus - selectedUnits[opponentIndex].computeValue() >= selectedUnits[opponentIndex].computeValue() / 10)
                            {
                                game.team.bonus -= selectedUnits[opponentIndex].computeValue() / 10;
                                break;
                            }
                            rejected = true;
                            break;
                        case 2:
                            if (game.team.bonus - selectedUnits[opponentIndex].computeValue() >= 250000)
                            {
                                game.team.bonus -= 250000;
                                break;
                            }
                            rejected = true;
                            break;
                        default:
                            break;
                    }
                    // A bid goes through only if the fee check passed and our division number plus
                    // confirmState is at least the target's division. Example: ours 2, theirs 3,
                    // confirmState 1 gives 3 ≥ 3, accepted. The fee taken in the switch above
                    // stays deducted even when this test fails.
                    if (!rejected && game.league.divisionOf(game.team.attrs[10]) + confirmState >=
                            game.league.divisionOf(selectedUnits[opponentIndex].attrs[10]))
                    {
                        // completeTransfer runs before the value is deducted and the name bytes
                        // are copied.
                        completeTransfer();
                        game.team.bonus -= selectedUnits[opponentIndex].computeValue();
                        game.team.attrs[11] = selectedUnits[opponentIndex].attrs[11];
                        game.team.attrs[12] = selectedUnits[opponentIndex].attrs[12];
                        game.team.stats[6] = 0;
                        game.team.stats[7] = 0;
                        game.team.stats[5] = 0;
                        game.profile.listedCount = 0;
                        // the other team gets a newly generated name
                        selectedUnits[opponentIndex].attrs[11] = (byte) Math.abs(game.random.nextInt() % game.firstNames.length());
                        selectedUnits[opponentIndex].attrs[12] = (byte) Math.abs(game.random.nextInt() % game.lastNames.length());
                        selectedUnits[opponentIndex].stats[6] = 0;
                        selectedUnits[opponentIndex].stats[7] = 0;
                        selectedUnits[opponentIndex].stats[5] = 0;
                        dialog = TextUtil.wrapText(layout.font, str + textTable[81], cellSize * 18);
                        if (game.profile.questId == 3 && game.profile.questSteps[2] != -999)
                        {
                            game.profile.questSteps[2] = 999;
                        }
                        if (game.profile.eventType == 9 && selectedUnits[opponentIndex] == game.league.teamByCode(game.team.attrs[6]))
                        {
                            game.profile.eventProgress = 999;
                        }
                        if (game.profile.questId == 4 && game.profile.questSteps[1] != -999)
                        {
                            game.profile.questSteps[1] = 999;
                        }
                    }
                    else
                    {
                        dialog = TextUtil.wrapText(layout.font, str + textTable[83] + game.team.displayName(), cellSize * 18);
                    }
                    panelState = 4;
                    return;
                }
            }
            else if (panelState == 4 && layout.phase == 8)
            {
                panelState = 0;
                selectedUnits = null;
                return;
            }
        }
        else if (focusState2 == 15)
        {
            if (layout.phase == 8)
            {
                infoPanel.team = null;
                resourceC = 0;
                dialog = null;
                // returnStateIdx is narrowed to byte.
                focusState2 = (byte) returnStateIdx;
                return;
            }
        }
        else if (focusState2 == 39)
        {
            if (layout.phase == 1)
            {
                animB = 1;
                return;
            }
            if (layout.phase == 6)
            {
                animB = -1;
                return;
            }
            if (layout.phase == layout.backKey)
            {
                focusState2 = 0;
                animB = 0;
                animC = 0;
                return;
            }
        }
        else if (focusState2 == 40)
        {
            if (layout.phase == 8)
            {
                // menuTimer 100 means the scenario is complete. The next scenario number is saved
                // before screen 7 shows this one's title.
                if (menuTimer == 100)
                {
                    SenMenu vu = new SenMenu();
                    vu.selection = game.profile.scenarioId + 1;
                    vu.save();
                    nextAction = 4;
                    title = TextUtil.openStream("/y/senarios.txt", this).get(game.profile.scenarioId);
                    GameMidlet.instance.showScreen((byte) 7, this);
                    return;
                }
                if (game.profile.scenarioId != -1)
                {
                    // Scenarios 0 and 4 end at round 10, and 1 to 3 at round 7. finishScenario
                    // runs after the switch even when screen 7 was requested.
                    switch (game.profile.scenarioId)
                    {
                        case 0:
                        case 4:
                            if (game.schedule.round == 10)
                            {
                                nextAction = 1;
                                title = "10";
                                GameMidlet.instance.showScreen((byte) 7, this);
                            }
                            break;
                        case 1:
                        case 2:
                        case 3:
                            if (game.schedule.round == 7)
                            {
                                nextAction = 1;
                                title = "7";
                                GameMidlet.instance.showScreen((byte) 7, this);
                            }
                            break;
                        default:
                            break;
                    }
                    finishScenario();
                    return;
                }
            }
            else
            {
                if (layout.phase == 1)
                {
                    animB = 1;
                    return;
                }
                if (layout.phase == 6)
                {
                    animB = -1;
                    return;
                }
            }
        }
        else if (focusState2 == 17)
        {
            if (actionState == 0)
            {
                if (layout.phase == 6)
                {
                    optionIndex++;
                    // the third option is skipped while a scenario runs
                    if (game.profile.scenarioId != -1 && optionIndex == 2)
                    {
                        optionIndex++;
                    }
                    optionIndex %= optionLabels.length;
                    return;
                }
                if (layout.phase == 1)
                {
                    optionIndex--;
                    if (game.profile.scenarioId != -1 && optionIndex == 2)
                    {
                        optionIndex--;
                    }
                    if (optionIndex == -1)
                    {
                        optionIndex += optionLabels.length;
                        return;
                    }
                }
                else if (layout.phase == 8)
                {
                    // Options are identified by comparing label text, so each entry in
                    // optionLabels must equal one of these label fields to act.
                    if (optionLabels[optionIndex].equals(hintText))
                    {
                        loanStep = 0;
                        // An active flag with no loan left is cleared, so borrowing is offered
                        // again.
                        if (loanActive == 1 && game.profile.loan == 0)
                        {
                            loanActive = 0;
                        }
                        if (loanActive == 0)
                        {
                            descriptionText = TextUtil.wrapText(layout.font, textTable[85], cellSize * 15);
                            actionState = 1;
                            return;
                        }
                        descriptionText = TextUtil.wrapText(layout.font, textTable[86], cellSize * 15);
                        actionState = 1;
                        return;
                    }
                    if (optionLabels[optionIndex].equals(relocateLabel))
                    {
                        actionState = 3;
                        // 84 days is 12 weeks, and the text shows the weeks left. Example: 30 days
                        // gives 12 − 4 = 8.
                        if (game.profile.daysInCharge < 84)
                        {
                            showTip = 0;
                            descriptionText = TextUtil.wrapText(layout.font,
                                    textTable[87] + (12 - game.profile.daysInCharge / 7) + textTable[88],
                                    layout.textWidth - 5);
                            return;
                        }
                        showTip = 1;
                        descriptionText = TextUtil.wrapText(layout.font, textTable[89], layout.textWidth);
                        popupDetail = TextUtil.wrapText(layout.font, textTable[90], layout.textWidth);
                        return;
                    }
                    if (optionLabels[optionIndex].equals(historyLabel))
                    {
                        selectedUnits = null;
                        // 60 slots, all marked -1. historyCursor is a byte and wraps within them.
                        historySlots = new byte[60];
                        for (int slot = 0; slot < historySlots.length; slot++)
                        {
                            historySlots[slot] = -1;
                        }
                        descriptionText = TextUtil.wrapText(layout.font, textTable[91], cellSize * 15);
                        actionState = 4;
                        return;
                    }
                    if (optionLabels[optionIndex].equals(settingsLabel))
                    {
                        descriptionText = TextUtil.wrapText(layout.font, textTable[92], cellSize * 15);
                        actionState = 5;
                        detailMode = 0;
                        return;
                    }
                    if (optionLabels[optionIndex].equals(fundsLabel))
                    {
                        prepareFundsTransfer();
                        focusState2 = 22;
                        lockFlag = 0;
                        return;
                    }
                }
                else if (layout.phase == layout.backKey)
                {
                    focusState2 = 0;
                    return;
                }
            }
            else if (actionState == 1) // loan
            {
                if (loanActive == 0)
                {
                    if (loanStep == 0)
                    {
                        // The loan moves in 100,000 steps and is mirrored into the team bonus.
                        // Since it must be below 3,000,000 before a step, it tops out at exactly
                        // 3,000,000. loanTerm is 10 whenever a loan is outstanding.
                        if (layout.phase == 5 && game.profile.loan < 3000000)
                        {
                            game.profile.loan += 100000;
                            game.team.bonus += 100000;
                            game.profile.loanTerm = 10;
                        }
                        else if (layout.phase == 2)
                        {
                            if (game.profile.loan >= 100000)
                            {
                                game.profile.loan -= 100000;
                                game.team.bonus -= 100000;
                            }
                            else
                            {
                                // When less than one step remains, the remainder is repaid so the
                                // loan ends at 0.
                                game.team.bonus -= game.profile.loan;
                                game.profile.loan -= game.profile.loan;
                            }
                            if (game.profile.loan <= 0)
                            {
                                game.profile.loanTerm = 0;
                            }
                            else
                            {
                                game.profile.loanTerm = 10;
                            }
                        }
                        else if (layout.phase == 8)
                        {
                            descriptionText = null;
                            descriptionText = TextUtil.wrapText(layout.font, textTable[93], cellSize * 15);
                            loanStep = 1;
                        }
                        // Interest is recomputed on every key as a tenth of the loan, e.g. a
                        // 500,000 loan gives 50,000.
                        game.profile.loanInterest = game.profile.loan / 10;
                        // The back key cancels the whole loan and removes all of it from the
                        // bonus, not just the last step.
                        if (layout.phase == layout.backKey)
                        {
                            game.profile.loanInterest = 0;
                            game.profile.loanTerm = 0;
                            game.team.bonus -= game.profile.loan;
                            game.profile.loan = 0;
                            actionState = 0;
                            descriptionText = null;
                            popupDetail = null;
                        }
                        return;
                    }
                    // Second step: confirming makes the loan active only if something was
                    // borrowed. The back key still cancels all of it.
                    if (layout.phase == 8)
                    {
                        if (game.profile.loan != 0)
                        {
                            loanActive = 1;
                        }
                        actionState = 0;
                        descriptionText = null;
                        popupDetail = null;
                    }
                    if (layout.phase == layout.backKey)
                    {
                        game.profile.loanInterest = 0;
                        game.profile.loanTerm = 0;
                        game.team.bonus -= game.profile.loan;
                        game.profile.loan = 0;
                        actionState = 0;
                        descriptionText = null;
                        popupDetail = null;
                        return;
                    }
                }
                else if (layout.phase == 8 || layout.phase == layout.backKey)
                {
                    actionState = 0;
                    descriptionText = null;
                    popupDetail = null;
                    return;
                }
            }
            else if (actionState == 3)
            {
                if (layout.phase == 8)
                {
                    if (showTip == 1)
                    {
                        applyMode((byte) 1);
                        return;
                    }
                    actionState = 0;
                    descriptionText = null;
                    popupDetail = null;
                    return;
                }
                if (layout.phase == layout.backKey)
                {
                    actionState = 0;
                    descriptionText = null;
                    popupDetail = null;
                    return;
                }
            }
            else if (actionState == 5)
            {
                if (layout.phase == 8)
                {
                    actionState = 0;
                    descriptionText = null;
                    popupDetail = null;
                    return;
                }
                if (layout.phase == layout.backKey)
                {
                    actionState = 0;
                    descriptionText = null;
                    popupDetail = null;
                    detailMode = 0;
                    return;
                }
                if (layout.phase == 5 || layout.phase == 2)
                {
                    detailMode++;
                    detailMode %= 2;
                    return;
                }
            }
            else if (actionState == 4)
            {
                if (layout.phase == 8)
                {
                    actionState = 0;
                    descriptionText = null;
                    popupDetail = null;
                    return;
                }
                if (layout.phase == layout.backKey)
                {
                    actionState = 0;
                    descriptionText = null;
                    popupDetail = null;
                    return;
                }
                if (layout.phase == 1)
                {
                    historyCursor--;
                    if (historyCursor == -1)
                    {
                        historyCursor += historySlots.length;
                        return;
                    }
                }
                else if (layout.phase == 6)
                {
                    historyCursor++;
                    historyCursor %= historySlots.length;
                    return;
                }
            }
        }
        else if (focusState2 == 19)
        {
            if (layout.phase == layout.backKey)
            {
                focusState2 = 2;
                return;
            }
        }
        else if (focusState2 == 24) // searching players
        {
            // searchStage starts equal to filterStage (both 2). resultsStage (1) is the list of
            // found players.
            if (searchStage == filterStage)
            {
                if (layout.phase == 1)
                {
                    if (filterField == 0)
                    {
                        // divisionFilter runs 0 to 2 and positionFilter 0 to 3.
                        divisionFilter--;
                        if (divisionFilter == -1)
                        {
                            divisionFilter += 3;
                            return;
                        }
                    }
                    else if (filterField == 1)
                    {
                        positionFilter--;
                        if (positionFilter == -1)
                        {
                            positionFilter += 4;
                            return;
                        }
                    }
                }
                else if (layout.phase == 6)
                {
                    if (filterField == 0)
                    {
                        divisionFilter++;
                        divisionFilter %= 3;
                        return;
                    }
                    if (filterField == 1)
                    {
                        positionFilter++;
                        positionFilter %= 4;
                        return;
                    }
                }
                else if (layout.phase == 8)
                {
                    if (filterField == 0)
                    {
                        filterField++;
                        return;
                    }
                    if (filterField == 1)
                    {
                        buildSearchResults();
                        searchStage = resultsStage;
                        return;
                    }
                }
                else if (layout.phase == layout.backKey)
                {
                    if (filterField == 1)
                    {
                        filterField--;
                        return;
                    }
                    if (filterField == 0)
                    {
                        focusState2 = 0;
                        dialog = null;
                        return;
                    }
                }
            }
            else if (searchStage == resultsStage)
            {
                if (layout.phase == layout.backKey)
                {
                    searchStage = filterStage;
                    return;
                }
                if (layout.phase == 1)
                {
                    resultCursor--;
                    if (resultCursor == -1)
                    {
                        resultCursor += 10;
                        return;
                    }
                }
                else
                {
                    if (layout.phase == 6)
                    {
                        resultCursor++;
                        resultCursor %= 10;
                        return;
                    }
                    if (layout.phase == 8)
                    {
                        // resultCursor runs 0 to 9, so resultRows and resultTeams must hold at
                        // least ten entries or elementAt throws.
                        selectedUnits = new Team[]{(Team) resultTeams.elementAt(resultCursor)};
                        byte[] row = (byte[]) resultRows.elementAt(resultCursor);
                        itemIndex = -1;
                        infoPanel.team = selectedUnits[0];
                        // find the chosen player's row in the team
                        for (int player = 0; player < selectedUnits[0].players.length; player++)
                        {
                            // The player is matched by array identity, not content. itemIndex
                            // stays -1 if no row in the team is that array.
                            if (selectedUnits[0].players[player] == row)
                            {
                                itemIndex = player;
                                break;
                            }
                        }
                        // The division list follows the filter chosen for the search.
                        divisionIndex = divisionFilter;
                        selectedIndex = game.profile.slotFor(infoPanel.team.attrs[10], itemIndex);
                        refreshSelection();
                        return;
                    }
                }
            }
        }
        else if (focusState2 == 37) // season results
        {
            // Input waits until every result line has been revealed. Example: 6 lines need
            // revealCounter 300.
            if (revealCounter != resultLines.length * 50)
            {
                return;
            }
            if (layout.phase == 8)
            {
                // Finishing in the last place, using division 0's team count, in tier 2 ends the
                // game on screen 7 with nextAction 2.
                if (game.league.rankInDivision(game.team) == game.league.divisions[0].teams.length - 1
                        && game.league.tierOf(game.team) == 2)
                {
                    title = game.team.displayName();
                    nextAction = 2;
                    GameMidlet.instance.showScreen((byte) 7, this);
                    return;
                }
                // Outside a scenario the season run ends at round 30. Otherwise the scenario end
                // panel (state 40) follows.
                if (game.profile.scenarioId == -1)
                {
                    if (game.schedule.round == 30)
                    {
                        nextAction = 1;
                        GameMidlet.instance.showScreen((byte) 7, this);
                        return;
                    }
                    finishScenario();
                    return;
                }
                prepareScenarioEnd();
                animFrame = 0;
                animStart = 0;
                animC = 0;
                focusState2 = 40;
                return;
            }
        }
        else if (focusState2 == 27)
        {
            if (layout.phase == layout.backKey)
            {
                focusState2 = 0;
                animB = 0;
                animC = 0;
                return;
            }
        }
        else if (focusState2 == 28)
        {
            if (layout.phase == 8)
            {
                overlay = null;
                return;
            }
            if (layout.phase == layout.backKey)
            {
                focusState2 = 0;
                overlay = null;
                return;
            }
        }
        else if (focusState2 == 30)
        {
            if (layout.phase == 8)
            {
                focusState2 = 2;
                return;
            }
        }
        else if (focusState2 == 41)
        {
            if (layout.phase == 8)
            {
                game.profile.activeEvent = null;
                focusState2 = 0;
                return;
            }
        }
        else if (focusState2 == 35)
        {
            if (layout.phase == 8)
            {
                game.profile.activeEvent = null;
                focusState2 = 0;
                return;
            }
        }
        else if (focusState2 == 42)
        {
            if (layout.phase == 8 && confirmReady)
            {
                if (confirmReady)
                {
                    // The finished quest is remembered before questId is cleared.
                    game.profile.previousQuestId = game.profile.questId;
                    game.profile.questId = 0;
                    game.profile.activeEvent = null;
                    setEventActive(false);
                }
                vacationImage = null;
                focusState2 = 0;
            }
            // Back only leaves while no confirmation is pending.
            if (layout.phase == layout.backKey && !confirmReady)
            {
                vacationImage = null;
                focusState2 = 0;
                return;
            }
        }
        else if (focusState2 == 36) // event reward
        {
            if (layout.phase == 8)
            {
                // The reward is granted once, after which the event is switched off.
                if (rewardClaimed == 0)
                {
                    switch (game.profile.eventType)
                    {
                        case 1:
                            game.profile.reputation += 5;
                            break;
                        case 2:
                            game.profile.reputation += 20;
                            break;
                        case 3:
                            game.team.bonus += 50000;
                        // Case 3 has no break, so event 3 also receives event 4's attack and
                        // morale bonus on top of the 50,000.
                        case 4:
                            game.profile.attackBonus += 4;
                            game.profile.moraleBonus += 2;
                            break;
                        case 5:
                            game.profile.moraleBonus--;
                            game.profile.attackBonus += 2;
                            break;
                        case 6:
                            game.profile.reputation += 3;
                            break;
                        case 7:
                            game.profile.reputation += 4;
                            break;
                        case 8:
                            game.profile.reputation -= 5;
                            game.profile.cash += 1000000;
                            break;
                        case 9:
                            game.profile.reputation += 10;
                            break;
                        default:
                            break;
                    }
                    setEventActive(false);
                    focusState2 = 0;
                    return;
                }
            }
            else if (layout.phase == layout.backKey && game.profile.eventProgress != 999)
            {
                focusState2 = 0;
                game.profile.activeEvent = null;
            }
        }
    }
}
