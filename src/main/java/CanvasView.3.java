import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CanvasView
extends GameScreen {
    byte lineHeight;
    Image screenImage;
    PlayerList playerList;
    static byte gameMode = 0;
    static byte loadedFlag = 0;
    public byte phase = 0;
    public byte m_playerId = 0;
    public byte m_biteId = 0;
    byte marker = 0;
    public String[] labels;
    public String[] textTable;
    String scrollText;
    public boolean cheatEnabled = false;
    int frameCounter2 = 0;
    int[] scoreBuffer = null;
    int offsetX2 = 0;
    int maxRows = 120;
    int selectedIndex = -1;
    boolean confirmed = false;
    Layout layout2;
    int markedIndex = -1;
    int topMargin;
    int bottomMargin;
    public int scrollOffset2 = 0;
    public int emblemIndex;
    public byte focusState2 = 0;
    byte itemCount = 0;
    public byte confirmChoice = 0;
    public Image footerImage;
    public Image headerImage;
    public Image pointerImage;
    public int[] activePalette;
    public int paletteTimer;
    public String statusText;
    int[] barColors = new int[]{3559031, 1118532};
    int shade = 0;
    int shadeStep = 1;
    public byte choiceState = 0;
    public int availableHeight = 0;
    public int cursorY2 = 0;
    public int itemIndex;
    public int cursorX;
    public int cursorY;
    public int cellSize;
    String gauge;
    public TextBlock dialog;
    public MatchCursor cursor;
    public long lastTick;
    public int[] prices = new int[]{4500, 3500, 2500, 1500};
    public int pendingPhase = 0;
    public int pendingScreen = -1;
    public Team[] selectedUnits;
    public int chosenTier;
    public int stepWidth;
    public int[] sliderPos;
    public int[] sidebarWidths;
    PageView pageView;
    int pageNumber;
    int hintTimer = 0;
    int resourceC = 0;
    public String[] statLines;
    public int animCounter = 0;
    public int lastScore2;
    public int scrollPixels;
    int animA;
    int animB;
    int scrollDir;
    int animC;
    byte flagO = 0;
    byte flashTimer;
    int ownerRank;
    int divisionIndex;
    int teamRank;
    int frameCounter3 = 0;
    int frameLimit2 = 500;
    int buildingIndex;
    int[] buildingIds = new int[]{0, 4, 5};
    Image buildingImage;
    int buildingX;
    int buildingTargetX = 120;

    /**
     * loadPhase and busy stay raised for the whole save and drop only after the league is written.
     */
    private void saveContinue() {
        LoadingScreen.loadPhase = 1;
        this.layout.busy = 1;
        game.profile.save();
        game.calendar.save();
        game.cube.save();
        game.save();
        ContinueRecord bestContinue = new ContinueRecord();
        // the short name is stored when the full one does not fit half the screen
        if (this.layout.font.measure(game.profile.profileText) > this.offsetX / 2) {
            bestContinue.playerName = game.profile.shortName;
        } else {
            bestContinue.playerName = game.profile.profileText;
        }
        bestContinue.score1 = game.profile.version;
        bestContinue.score2 = game.player.bonus;
        bestContinue.teamName = game.player.getFirstName();
        // Stored one-based.
        bestContinue.score3 = game.league.getTeamIndex(game.player.stats[10]) + 1;
        bestContinue.score6 = game.calendar.day;
        bestContinue.score5 = game.calendar.week;
        bestContinue.score4 = game.calendar.month;
        bestContinue.rival = game.league.divisions[game.profile.energyLevels[7]].title;
        bestContinue.save();
        game.league.save();
        this.layout.busy = 0;
        LoadingScreen.loadPhase = 0;
    }

    /**
     * Collects at most six teams from divisions 0 to 2, leaving out the player and any team whose
     * computeValue exceeds the player's bonus. Free slots fill in order, so nulls only ever sit at
     * the tail. Once all six are taken, a candidate replaces the first slot with lower morale,
     * which is not necessarily the lowest.
     */
    private void pickTopUnits() {
        this.selectedUnits = new Team[6];
        Team owner = game.league.findTeamById(game.player.stats[6]);
        this.ownerRank = -1;
        for (int i = 0; i < 3; ++i) {
            Team[] list = game.league.divisions[i].items;
            for (int j = 0; j < list.length; ++j) {
                if (list[j] == game.player || list[j].computeValue() > game.player.bonus) continue;
                boolean added = false;
                for (int k = 0; k < this.selectedUnits.length; ++k) {
                    if (this.selectedUnits[k] != null) continue;
                    this.selectedUnits[k] = list[j];
                    added = true;
                    break;
                }
                if (added) continue;
                for (int k = 0; k < this.selectedUnits.length; ++k) {
                    if (list[j].computeMorale() <= this.selectedUnits[k].computeMorale()) continue;
                    this.selectedUnits[k] = list[j];
                    break;
                }
            }
        }
        // Bubble sort by descending morale; each pass stops comparing at the first null. ownerRank
        // becomes 1 if the owner's team is seen in slot 0 at any point of the sort, otherwise it
        // stays -1.
        boolean sorted = true;
        while (sorted) {
            sorted = false;
            for (int j = 0; j < this.selectedUnits.length - 1; ++j) {
                if (this.selectedUnits[0] == owner) {
                    this.ownerRank = 1;
                }
                if (this.selectedUnits[j + 1] == null) {
                    this.itemCount = (byte)j;
                }
                if (this.selectedUnits[j + 1] == null || this.selectedUnits[j].computeMorale() >= this.selectedUnits[j + 1].computeMorale()) continue;
                Team temp = this.selectedUnits[j];
                this.selectedUnits[j] = this.selectedUnits[j + 1];
                this.selectedUnits[j + 1] = temp;
                sorted = true;
            }
        }
        // The count set inside the sort is discarded and recomputed here from the non-null slots.
        this.itemCount = 0;
        for (int i = 0; i < this.selectedUnits.length; ++i) {
            if (this.selectedUnits[i] == null) continue;
            this.itemCount = (byte)(this.itemCount + 1);
        }
    }

    private void beginPhase(byte choice) {
        this.divisionIndex = game.profile.energyLevels[7];
        this.teamRank = game.profile.energyLevels[8];
        // Number of list rows that fit below five reserved lines, plus one. With height 320,
        // margins of 40 and 40 and lineHeight 20: (320 - 80 - 100) / 20 + 1 = 8. lineHeight must
        // be non-zero.
        this.emblemIndex = (this.layout.screenHeight - this.topMargin - this.bottomMargin - this.lineHeight * 5) / this.lineHeight;
        ++this.emblemIndex;
        // Overrides the raw value read above with its index in the league. clampScroll needs both
        // this value and emblemIndex, so it must come after.
        this.teamRank = game.league.getTeamIndex(game.profile.energyLevels[8]);
        this.clampScroll();
        this.confirmChoice = choice;
        this.itemIndex = 0;
        this.focusState2 = 1;
    }

    private void finishStep() {
        game.profile.resetRecordA();
        game.profile.resetRecordB();
        game.profile.version += this.lastScore2;
        this.reloadLevel(false);
        this.focusState2 = 0;
    }

    private void reloadLevel(boolean noSavePath) {
        // Read before the calendar is replaced, so the new calendar resumes in the same month.
        byte tempMonth = game.calendar.month;
        if (!noSavePath) {
            this.layout.busy = 1;
        }
        // true rebuilds the league from storage. false closes the season in memory, recomputes the
        // player's division and writes an empty Tournament.
        if (noSavePath) {
            game.league = new League(false, false, this.layout);
            game.league.settings = this.layout;
            game.league.loadLeague();
            game.calendar.refresh();
        } else if (!noSavePath) {
            game.league.sortStandings(game.player);
            game.league.applyMatch();
            game.league.resetLeague();
            System.gc();
            game.profile.energyLevels[7] = (byte)game.league.findDivisionOf(game.player.stats[10]);
            game.calendar = new GameCalendar();
            game.calendar.month = tempMonth;
            System.gc();
            new Tournament().save();
        }
        // Built after the league branch, so MatchData wraps the league now in use.
        game.cube = new Tournament();
        game.bits = new MatchData(game.league);
        game.league.cursor = 0;
        // The stored tournament is loaded unless gameMode is 1 and loadedFlag is not set.
        if (gameMode != 1 || loadedFlag == 1) {
            game.cube.load();
        }
        this.refreshLayout();
        // Only the save path raised busy, so only it lowers it, after the HUD images are reloaded.
        if (!noSavePath) {
            System.gc();
            this.headerImage = ImageLoader.loadImage("/x/topHUD.");
            this.pointerImage = ImageLoader.loadImage("/x/bottomHUD.");
            this.layout.busy = 0;
        }
    }

    private void handleKeys() {
        // Key 8 commits. It is ignored when the entry's fourth field is non-zero or the slot
        // already holds energyLevels[8].
        if (this.layout.lastKey == 8) {
            if (game.profile.entries[this.cursorX][3] != 0) {
                return;
            }
            if (game.profile.getSlotValue(this.cursorX, this.cursorY) == game.profile.energyLevels[8]) {
                return;
            }
            this.choiceState = 3;
            this.dialog = null;
            this.commitMove();
            return;
        }
        // Keys 6 and 1 cycle cursorY through 0 to 2 with wrap-around. Clearing selectedUnits makes
        // drawMatchInfo rebuild its three teams.
        if (this.layout.lastKey == 6) {
            ++this.cursorY;
            this.cursorY %= 3;
            this.selectedUnits = null;
            return;
        }
        if (this.layout.lastKey == 1) {
            --this.cursorY;
            if (this.cursorY == -1) {
                this.cursorY += 3;
            }
            this.selectedUnits = null;
            return;
        }
        if (this.layout.lastKey == this.layout.keyCancel) {
            this.choiceState = 0;
        }
    }

    public final void resetView() {
        // Rounds down to a multiple of 20, divides by 20, then rounds down to a multiple of 1000.
        // Version 45,678 gives 45,660, then 2,283, then 2,000.
        this.pageNumber = game.profile.version - game.profile.version % 20;
        this.pageNumber /= 20;
        this.pageNumber -= this.pageNumber % 1000;
        this.dialog = TextUtil.wrapText(this.layout.font, this.textTable[94], this.cellSize * 16);
        this.resourceC = 0;
    }

    private void commitMove() {
        // Slot 1 counts up only when counterB is 3 and the slot holds neither -999 nor 999.
        if (game.profile.counterB == 3 && game.profile.slots[1] != -999 && game.profile.slots[1] != 999) {
            ++game.profile.slots[1];
        }
        boolean isFullquest = game.profile.enqueue(game.profile.getSlotValue(this.cursorX, this.cursorY), game.profile.getSlotLevel(this.cursorX, this.cursorY), this.cursorX, this.cursorY);
        if (isFullquest) {
            // find the first free day from day 10 on, in steps of five
            int i = 10;
            while (checkPair(game.calendar.getDay(i), 2)) {
                i += 5;
            }
            game.calendar.markDay(2, i);
        }
    }

    /**
     * Keeps the team's row centred in a window of emblemIndex rows. With 20 teams and 8 rows, rank
     * 2 gives 0, rank 17 gives 12 and rank 10 gives 6.
     */
    private void clampScroll() {
        if (this.teamRank < this.emblemIndex / 2) {
            this.scrollOffset2 = 0;
            return;
        }
        if (this.teamRank > game.league.divisions[this.divisionIndex].size - this.emblemIndex / 2) {
            this.scrollOffset2 = game.league.divisions[this.divisionIndex].size - this.emblemIndex;
            return;
        }
        this.scrollOffset2 = this.teamRank - this.emblemIndex / 2;
    }

    /**
     * Only the pairing that holds the player's team is touched. If that side is level or ahead,
     * its score grows by one ([2] for home, [3] for away). If it is behind, limitG records this
     * stage and the message is shown.
     */
    private void settleBattle() {
        Tournament currentCube = game.cube;
        game.league.playRound(true);
        for (int i = 0; i < currentCube.currentStage().length; ++i) {
            if (currentCube.currentStage()[i][0] == game.league.teamKey) {
                if (currentCube.currentStage()[i][2] >= currentCube.currentStage()[i][3]) {
                    currentCube.currentStage()[i][2]++;
                    continue;
                }
                game.profile.limitG = currentCube.stage;
                this.showMessage(game.player.getFirstName() + this.textTable[96]);
                continue;
            }
            if (currentCube.currentStage()[i][1] != game.league.teamKey) continue;
            if (currentCube.currentStage()[i][3] >= currentCube.currentStage()[i][2]) {
                currentCube.currentStage()[i][3]++;
                continue;
            }
            game.profile.limitG = currentCube.stage;
            this.showMessage(game.player.getFirstName() + this.textTable[96]);
        }
        // A single pairing is the final. A strict lead for index 0 makes it the winner; a tie goes
        // to the team at index 1.
        if (currentCube.currentStage().length == 1) {
            if (currentCube.currentStage()[0][2] > currentCube.currentStage()[0][3]) {
                game.cube.label = game.league.findTeamById(currentCube.currentStage()[0][0]).getFirstName();
            } else {
                game.cube.label = game.league.findTeamById(currentCube.currentStage()[0][1]).getFirstName();
            }
            // Winning the final adds 10,000,000 to the bonus and sets limitG one past the current
            // stage.
            if (game.player.getFirstName().equals(game.cube.label)) {
                game.player.bonus += 10000000;
                game.profile.agility = 10;
                game.profile.limitG = currentCube.stage + 1;
            }
            if (game.profile.senarioFlags[2] != -11 && game.profile.senarioFlags[2] != -22 && game.player.getFirstName().equals(game.cube.label)) {
                game.profile.senarioFlags[2] = -22;
            }
        }
        // Must run last, because every lookup above reads currentStage(), which this advances.
        currentCube.nextStage();
    }

    /**
     * The morale boost is strength / 10 in integer division, so strengths 1 to 9 give none. The
     * same amount is taken back after the match, so it only holds while playMatch runs.
     */
    private void applyEffects() {
        if (game.profile.strength > 0) {
            game.player.adjustMorale(game.profile.strength / 10);
        }
        game.league.playMatch(this.layout, game.profile, game.bits.reader.offset);
        if (game.profile.strength > 0) {
            game.player.adjustMorale(-(game.profile.strength / 10));
        }
    }

    /**
     * limitF is a signed streak. Positive values count consecutive result 0, negative values count
     * consecutive result 1, and result 2 clears it. Three 0s give 3; a following 1 first zeroes
     * it, then makes it -1.
     */
    private void processRound() {
        byte result;
        if ((result = game.league.playRound(false)) == 0) {
            ++game.profile.difficulty;
            game.profile.recordA[GameState.MODE_NONE]++;
            if (game.profile.limitF < 0) {
                game.profile.limitF = 0;
            }
            game.profile.limitF++;
        } else if (result == 1) {
            game.profile.difficulty -= 2;
            game.profile.recordA[GameState.MODE_NONE]--;
            if (game.profile.limitF > 0) {
                game.profile.limitF = 0;
            }
            game.profile.limitF--;
        } else if (result == 2) {
            game.profile.limitF = 0;
        }
        if (game.profile.counterB == 2 && game.profile.slots[2] != -999 && result == 0) {
            game.profile.slots[2] = 999;
        }
        if (game.profile.counterB == 3 && game.profile.slots[0] != -999 && result == 0) {
            game.profile.slots[0] = 999;
        }
        // kind 1 reaches the group 999 end state after a single result 0, kind 2 after three in a
        // row. Any other result sets group back to 0. tick() turns group 999 into focus state 36.
        if (game.profile.kind == 1) {
            switch (result) {
                case 0: {
                    game.profile.group = 999;
                    this.flagO = 1;
                    break;
                }
                default: {
                    game.profile.group = 0;
                    this.setActive(true);
                }
            }
        } else if (game.profile.kind == 2) {
            switch (result) {
                case 0: {
                    game.profile.group++;
                    if (game.profile.group == 3) {
                        game.profile.group = 999;
                    }
                    this.flagO = 1;
                    break;
                }
                default: {
                    game.profile.group = 0;
                    this.setActive(true);
                }
            }
        }
        this.selectedUnits = new Team[2];
        this.selectedUnits[0] = game.league.findTeamById(game.league.slots[League.HOME_SLOT]);
        this.selectedUnits[1] = game.league.findTeamById(game.league.slots[League.AWAY_SLOT]);
        // A streak of exactly five swaps DRAW_SLOT and WIN_SLOT unless the player's team holds the
        // home slot, then restarts the streak.
        if (game.profile.limitF == 5) {
            if (this.selectedUnits[0] != game.player) {
                byte temp = game.league.slots[League.DRAW_SLOT];
                game.league.slots[League.DRAW_SLOT] = game.league.slots[League.WIN_SLOT];
                game.league.slots[League.WIN_SLOT] = temp;
            }
            game.profile.limitF = 0;
        }
        // The calendar cursor moves on exactly once per round played.
        game.calendar.cursor++;
    }

    /**
     * Day type 1 plays a league round and type 8 a tournament stage, each after five simulation
     * passes; at most one of them runs per call.
     */
    private void processTurn() {
        if (checkPair(game.calendar.getToday(), 1)) {
            game.league.cursor = game.calendar.cursor;
            this.applyEffects();
            for (int i = 0; i < 5; ++i) {
                game.league.simulateMatch(this.layout, game.bits.reader.offset[game.profile.energyLevels[7]], true);
            }
            this.processRound();
            return;
        }
        if (checkPair(game.calendar.getToday(), 8)) {
            for (int i = 0; i < 5; ++i) {
                game.league.playSteps(game.cube.currentStage());
            }
            this.settleBattle();
        }
    }

    public final void tick() {
        super.tick();
        // With cheatEnabled set, any screen manager is dropped on every tick.
        if (this.cheatEnabled && this.screenManager != null) {
            this.screenManager = null;
        }
        if (this.frameCounter2 < 15) {
            ++this.frameCounter2;
        }
        // Checked before anything else in the tick: a finished group (999) takes over the screen
        // unless a match is still pending.
        if (game.profile.group == 999 && this.pendingPhase == 0) {
            this.focusState2 = 36;
            this.flagO = 0;
            return;
        }
        // Runs only when idle on day value 0. With counterB 0 the first matching choice wins in
        // the fixed order 4, 2, 1, 3, and a choice already equal to counterA is never offered
        // again.
        if (this.focusState2 == 0 && game.calendar.getToday() == 0) {
            if (game.profile.counterB == 0) {
                if (game.profile.counterA != 4 && game.league.getTeamDivision(game.player) == 19 && game.calendar.week > 35) {
                    this.beginChoice(4);
                } else if (game.profile.counterA != 2 && game.profile.limitB < -60) {
                    this.beginChoice(2);
                } else if (game.profile.counterA != 1 && game.profile.limitA < -40 && game.player.bonus < 100000) {
                    this.beginChoice(1);
                } else if (game.profile.counterA != 3 && game.profile.limitF < -3 && game.league.getTeamDivision(game.player) > 12) {
                    this.beginChoice(3);
                }
            } else {
                this.confirmed = true;
                // confirmed stays true only if every slot not marked -999 passes checkCondition.
                // After the first failure the remaining slots are not evaluated.
                for (int i = 0; i < game.profile.slots.length; ++i) {
                    if (game.profile.slots[i] == -999 || !this.confirmed) continue;
                    this.confirmed = this.checkCondition(i);
                }
                if (this.confirmed) {
                    this.focusState2 = 42;
                }
            }
        }
        ++this.frameCounter3;
        this.frameCounter3 %= this.frameLimit2;
        // fade the shade up and down, pausing at both ends
        if (this.shadeStep < -1) {
            ++this.shadeStep;
        } else if (this.shadeStep > 1) {
            --this.shadeStep;
        } else {
            this.shade += this.shadeStep * 5;
            if (this.shade > 255) {
                this.shade = 255;
                this.shadeStep = -20;
            } else if (this.shade < 0) {
                this.shade = 0;
                this.shadeStep = 20;
            }
        }
        if (this.selectedIndex != -1) {
            System.out.println("aaaaaaaaaaaaaaaaaaaaaaaa");
            this.stepSequence();
        } else if (this.screenManager != null) {
            if (this.screenManager.closeFlag == 1) {
                this.screenManager = null;
            }
            if (game.audio.playing != 0) {
                ++game.audio.trackPos;
                game.audio.trackPos %= game.audio.trackLen;
            }
            return;
        }
        if (this.lastTick != 0L) {
            System.out.println("bbbbbbbbbbbbb");
            // prices holds the delay in milliseconds for each levelIndex, so levelIndex must be 0
            // to 3; index 0 waits 4.5 s. Clearing lastTick afterwards makes the turn run once per
            // arming.
            if (System.currentTimeMillis() - this.lastTick > this.prices[game.levelIndex]) {
                this.layout.busy = 1;
                this.processTurn();
                this.lastTick = 0L;
                this.layout.busy = 0;
            }
        }
        // While idle, the track position climbs to trackLen and stops there. With no audio playing
        // it is pinned to trackLen.
        if (game.audio.playing != 0 && this.focusState2 == 0 && this.screenManager == null) {
            System.out.println("qqqqqqqqqqqqqq");
            if (game.audio.trackPos != game.audio.trackLen) {
                ++game.audio.trackPos;
            }
        } else if (game.audio.playing == 0) {
            game.audio.trackPos = game.audio.trackLen;
        }
        // A zero paletteTimer means stopped. With a 4-entry palette it runs from 1 to 19, then
        // wraps to 0 and stays there until something sets it non-zero again.
        if (this.paletteTimer != 0) {
            ++this.paletteTimer;
            this.paletteTimer %= this.activePalette.length * 5;
        }
        if (this.flagO != 0) {
            // Wraps at 80, so the byte never overflows.
            ++this.flashTimer;
            this.flashTimer = (byte)(this.flashTimer % 80);
        }
        if (this.focusState2 != 2 && this.lastTick == 0L) {
            if (this.focusState2 == 0) {
                if ((this.sidebarWidths == null || this.sidebarWidths[1] == 0) && this.selectedIndex == -1) {
                    this.advanceTime();
                }
                if (this.pendingPhase >= 0) return;
                // a negative phase counts up in steps of ten; reaching 1 plays the pending match
                if (this.sidebarWidths[1] == 0) {
                    this.pendingPhase += 10;
                    // Exact equality: a start of -29 passes -19 and -9 and triggers here at 1. Any
                    // other value reaches zero or above without hitting 1, and from then on the
                    // early return above stops the counting.
                    if (this.pendingPhase == 1) {
                        this.buildingImage = null;
                        this.buildingIndex = 0;
                        this.buildingX = this.layout.screenWidth / 2;
                        this.buildingTargetX = this.layout.screenWidth / 2;
                        game.league.cursor = game.calendar.cursor;
                        this.applyEffects();
                        this.cursor.reset();
                        if (checkPair(game.calendar.getToday(), 8)) {
                            this.cursor.resultShown = true;
                        }
                        game.rowState[0] = game.rowBackup[0];
                        game.rowState[1] = game.rowBackup[1];
                    }
                }
                // Slides the sidebar to 10 pixels past the right screen edge.
                this.animateTo(this.sidebarWidths, this.layout.screenWidth + 10);
                return;
            }
            if (this.focusState2 == 3) return;
            if (this.focusState2 == 6) return;
            if (this.focusState2 == 8) {
                this.animateTo(this.sliderPos, this.stepWidth);
                return;
            }
            if (this.focusState2 == 13) return;
            if (this.focusState2 == 9) return;
            if (this.focusState2 == 12) return;
            if (this.focusState2 == 19) {
                this.pageView.tick();
                if (this.pageView.scroller.canScrollDown == 1) {
                    this.animC = 0;
                } else {
                    this.animC = 1;
                }
                this.animB = this.pageView.scroller.scrollOffset;
                return;
            }
            if (this.focusState2 == 27) {
                if (game.cube.isFinished()) return;
                this.animB = this.scrollPixels;
                if (this.layout.keyRight == 1) {
                    // Content is six lines per pair of units. With lineHeight 20, six units and
                    // availableHeight 200, scrolling stops at -160 in steps of 10 (20 / 4 + 5).
                    if (this.scrollPixels > -(this.lineHeight * 6 * (this.selectedUnits.length / 2) - this.availableHeight)) {
                        this.scrollPixels -= this.lineHeight / 4 + 5;
                        return;
                    }
                    this.animC = 1;
                    return;
                }
                if (this.layout.keyLeft == 1) {
                    this.animC = 0;
                    if (this.scrollPixels < 0) {
                        this.scrollPixels += this.lineHeight / 4 + 5;
                        return;
                    }
                }
            } else {
                if (this.focusState2 == 40) {
                    // Keys 1 and 6 are consumed here (pendingKey -999) and stop any running
                    // scroll.
                    if (this.layout.pendingKey == 1 || this.layout.pendingKey == 6) {
                        this.layout.pendingKey = -999;
                        this.scrollDir = 0;
                    }
                    this.advanceScroll();
                    return;
                }
                if (this.focusState2 == 39) {
                    this.layout.busy = 0;
                    if (this.layout.pendingKey == 1 || this.layout.pendingKey == 6) {
                        this.layout.pendingKey = -999;
                        this.scrollDir = 0;
                    }
                    if (this.scrollDir == 0) return;
                    this.animC = 0;
                    this.animB += this.scrollDir;
                    // A step that would lift the bottom edge above the footer plus 15 pixels is
                    // undone and marks the end (animC 1). The top is clamped at 0.
                    if (this.animA + this.animB < this.layout.screenHeight - this.footerImage.getHeight() - 15) {
                        this.animB -= this.scrollDir;
                        this.scrollDir = 0;
                        this.animC = 1;
                    }
                    if (this.animB > 0) {
                        this.animB = 0;
                        this.scrollDir = 0;
                    }
                    if (this.animA < this.offsetY - this.cursorY2 - this.footerImage.getHeight() - 15) {
                        this.animC = 1;
                        return;
                    }
                } else if (this.focusState2 == 37 && this.animCounter != this.statLines.length * 50) {
                    ++this.animCounter;
                }
            }
            return;
        }
    }

    private void advanceScroll() {
        if (this.scrollDir == 0) return;
        this.animC = 0;
        this.animB += this.scrollDir;
        // Same limits as focus state 39, but with a 20-pixel margin.
        if (this.animA + this.animB < this.layout.screenHeight - this.footerImage.getHeight() - 20) {
            this.animB -= this.scrollDir;
            this.scrollDir = 0;
            this.animC = 1;
        }
        if (this.animB > 0) {
            this.animB = 0;
            this.scrollDir = 0;
        }
    }

    /**
     * offsetX2 is set to 1 so that the stepSequence call below counts it down to 0 and shows entry
     * 0 at once. selectedIndex starts at -1 for the same reason. An empty array ends the sequence
     * immediately.
     */
    public final void startSequence(int[] screens) {
        this.scoreBuffer = screens;
        this.offsetX2 = this.maxRows;
        this.selectedIndex = 0;
        --this.selectedIndex;
        this.offsetX2 = 1;
        this.stepSequence();
    }

    // moves to the next entry of the sequence once the countdown runs out
    private void stepSequence() {
        // Each entry stays for maxRows ticks (120). An entry not found in buildingIds keeps the
        // previous buildingIndex, and buildingImage is cleared so the new one gets loaded.
        --this.offsetX2;
        if (this.offsetX2 == 0) {
            ++this.selectedIndex;
            if (this.selectedIndex == this.scoreBuffer.length) {
                this.selectedIndex = -1;
                return;
            }
            this.buildingImage = null;
            for (int i = 0; i < this.buildingIds.length; ++i) {
                if (this.buildingIds[i] != this.scoreBuffer[this.selectedIndex]) continue;
                this.buildingIndex = i;
                break;
            }
            this.offsetX2 = this.maxRows;
        }
    }

    private void animateTo(int[] values, int target) {
        TextUtil.animate(this.layout, values, target);
    }

    private void drawMatchInfo(Graphics g, byte[] newsEntry) {
        this.cursorY2 = this.topMargin + 10;
        g.setColor(0xFFFFFF);
        this.drawTitle(g, this.game.firstNames.get(newsEntry[0]) + " " + this.game.lastNames.get(newsEntry[1]));
        this.cursorY2 += this.lineHeight;
        this.gauge = "";
        // In newsEntry, [0] and [1] index the name tables. A non-zero [3] shows the wrapped
        // dialog; otherwise [9], [11] and [13] are team ids and [10], [12] and [14] the matching
        // player indices.
        if (newsEntry[3] != 0) {
            this.cursorY2 += this.lineHeight / 2;
            this.layout.charIndex = 0;
            while (this.layout.charIndex < this.dialog.length()) {
                this.cursorY2 += this.layout.font.drawLine(g, this.offsetX / 2, this.cursorY2, this.dialog.get(this.layout.charIndex), 1, 0);
                this.layout.charIndex++;
            }
        } else {
            // Built once per entry and reused until handleKeys clears it. cursorY (0 to 2) picks
            // the row.
            if (this.selectedUnits == null) {
                this.selectedUnits = new Team[3];
                for (int i = 0; i < this.selectedUnits.length; ++i) {
                    this.selectedUnits[i] = this.game.league.findTeamById(newsEntry[9 + i * 2]);
                }
            }
            this.layout.font.drawLine(g, this.layout.screenWidth / 2, this.cursorY2, this.textTable[343], 1, 0);
            this.cursorY2 += this.lineHeight + 1;
            g.setColor(this.barColors[1]);
            g.fillRect(1, this.cursorY2, this.offsetX - 2, this.lineHeight * 3);
            g.setColor(0xFFFFFF);
            g.drawRect(1, this.cursorY2, this.offsetX - 2, this.lineHeight * 3);
            this.cursorY2 += this.lineHeight / 2;
            this.layout.selectedRow = this.cursorY;
            this.layout.rowTop = this.cursorY2 + this.lineHeight / 2;
            this.gauge = this.game.firstNames.get(this.selectedUnits[this.layout.selectedRow].players[newsEntry[10 + this.layout.selectedRow * 2]][0]) + " " + this.game.lastNames.get(this.selectedUnits[this.layout.selectedRow].players[newsEntry[10 + this.layout.selectedRow * 2]][1]) + " (" + this.playerList.ratingLetters.charAt(this.selectedUnits[this.layout.selectedRow].players[newsEntry[10 + this.layout.selectedRow * 2]][2]) + ")";
            this.cursorY2 += this.layout.font.drawLine(g, this.offsetX / 2, this.cursorY2, this.gauge, 1, 0);
            byte player = newsEntry[10 + this.layout.selectedRow * 2];
            this.playerList.drawStars(g, this.offsetX / 2 - 1 - this.playerList.starFilled.getWidth() / 2, this.cursorY2 + this.lineHeight / 2, this.selectedUnits[this.layout.selectedRow].tierAt(player));
            this.cursorY2 += this.lineHeight;
            this.cursorY2 += this.lineHeight;
            g.setColor(this.barColors[1]);
            g.fillRect(1, this.cursorY2, this.offsetX - 2, this.lineHeight * 3 + 2);
            g.setColor(0xFFFFFF);
            g.drawRect(1, this.cursorY2, this.offsetX - 2, this.lineHeight * 3 + 2);
            g.setColor(this.barColors[1]);
            this.playerList.rowParity = 0;
            ++this.cursorY2;
            this.layout.font.drawLine(g, this.offsetX / 2, this.cursorY2, this.selectedUnits[this.cursorY].getFirstName(), 1, 0);
            this.cursorY2 += this.lineHeight;
            this.layout.font.drawLine(g, 2, this.cursorY2, this.textTable[103], 0, 0);
            this.layout.font.drawLine(g, this.offsetX - 2, this.cursorY2, this.selectedUnits[this.cursorY].moraleTier() + "", 2, 0);
            this.cursorY2 += this.lineHeight;
            this.layout.font.drawLine(g, 2, this.cursorY2, this.textTable[104], 0, 0);
            this.layout.font.drawLine(g, this.offsetX - 2, this.cursorY2, this.textTable[173] + TextUtil.formatNumber(this.selectedUnits[this.cursorY].playerValue(0)) + "", 2, 0);
        }
        // Restores a full-screen clip for later drawing.
        g.setClip(0, 0, this.layout.screenWidth, this.layout.screenHeight);
    }

    private void drawOverview(Graphics g) {
        this.cursorY2 = this.topMargin + 10;
        g.setColor(0xFFFFFF);
        this.drawTitle(g, this.textTable[344]);
        for (int i = 0; i < this.dialog.length(); ++i) {
            this.cursorY2 += this.layout.font.drawLine(g, this.layout.screenWidth / 2, this.cursorY2, this.dialog.get(i), 1, 0);
        }
    }

    private void drawDetails(Graphics g) {
        // Wrapped lazily; handleKeys clears dialog on confirm, so the text is wrapped again on the
        // next draw.
        if (this.dialog == null) {
            this.dialog = TextUtil.wrapText(this.layout.font, this.statusText, this.offsetX);
        }
        this.cursorY2 = this.topMargin + 10;
        g.setColor(0xFFFFFF);
        this.drawTitle(g, this.textTable[345]);
        this.cursorY2 += this.layout2.lineHeight + this.lineHeight;
        for (int i = 0; i < this.dialog.length(); ++i) {
            this.layout.font.drawLine(g, this.offsetX / 2, this.cursorY2, this.dialog.get(i), 1, 0);
            this.cursorY2 += this.lineHeight;
        }
        g.setClip(0, 0, this.offsetX, this.offsetY);
    }
}
