/*
 * Runs the new-game setup menu as pages chosen by screenMode: page 7 picks a plain or scenario
 * game, page 6 browses scenarios with a scrolling description, page 3 picks a division and page 5
 * confirms buying a club. handlePendingKey reads layout.pendingKey and only queues the next page
 * in pendingMode; tick applies it and clears selectedItem, and paint rebuilds any cached value
 * left null (selectedItem, infoText, optionText) before drawing. Confirming a purchase saves the
 * profile, a continue record, the league, a calendar and a cube state, drops images, sets disposed
 * so tick and paint stop, and requests screen 5.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopCanvas extends ButtonScreen {
    BitmapFont smallFont;
    BitmapFont menuFont;
    PlayerListView view;
    StringList scenarioList;
    StringList scenarioDescriptions;
    StringList infoText;
    /**
     * Upward offset of the scenario description in tenths of a pixel; tick lowers it by 10 per
     * call and paint divides it by 10.
     */
    int infoScroll;
    /**
     * Pause before scrolling starts; paint sets 150 and tick removes 10 per call, giving 15 calls
     * of stillness.
     */
    int infoPause;
    int selectedIndex = 0;
    /**
     * Highest scenario index that may be started; later ones get a replacement description and
     * ignore the confirm key.
     */
    int lastUnlocked = 0;
    Image[] divisionButtons;
    String[] labels;
    boolean disposed = false;
    public SenMenu state;
    /**
     * Current page: 3 division, 5 club purchase, 6 scenario list, 7 game type. For any other value
     * paint draws only the HUD and handlePendingKey changes nothing.
     */
    public byte screenMode = 7;
    /**
     * Position of the shown club within the chosen division, wrapped to that division's size on
     * page 5.
     */
    public byte teamIndex;
    public String titleText2;
    public String subtitleText;
    public String hintText;
    public String leftSoftText;
    public String centerText;
    public String buyButtonText;
    public String noCashText;
    public String costText;
    public String cashText;
    public String defaultName;
    public String balanceText;
    public String balanceAfterText;
    public String[][] menuLabels;
    public int rowHeight;
    public int buttonY;
    public Image hudImage;
    Profile profile;
    int drawY;
    int labelWidth;
    int columnWidth;
    int listRows;
    /**
     * Club shown on page 5; null makes paint look it up again from clubData[8] and recompute
     * canBuy and cannotBuy.
     */
    public Team selectedItem;
    /**
     * Set to 200 on entering page 5; tick lowers it by 3 per call and paint uses it to blink the
     * refusal text.
     */
    int flashTimer;
    /**
     * Page to switch to on the next tick, or -1 for none.
     */
    int pendingMode;
    /**
     * canBuy means cash covers the club's price and cannotBuy marks a club the scenario forbids;
     * paint sets both and the confirm key reads them.
     */
    boolean canBuy = false;
    boolean cannotBuy = false;
    /**
     * 0 for a plain game, 1 for a scenario game; also indexes optionNames and typeList.
     */
    byte optionIndex = 0;
    Image[] menuImages;
    String[] optionNames;
    StringList typeList;
    StringList optionText;

    public ShopCanvas(final Settings settings) {
        final int[] panelColors = { 7829445, 6381986 };
        pendingMode = -1;
        final StringList extProfileLines = TextUtil.readLines("/y/extGameProfile.txt", this);
        labels = new String[extProfileLines.length()];
        for (int i = 0; i < labels.length; ++i) {
            labels[i] = extProfileLines.get(i);
        }
        optionNames = new String[] { labels[18], labels[19] };
        this.layout = settings;
        this.game = new GameRecord();
        this.state = new SenMenu();
        ImageLoader.loadImage("/x/stars.");
        this.hudImage = ImageLoader.loadImage("/x/smallHUD.");
        this.menuImages = new Image[3];
        for (int index = 0; index < 3; ++index) {
            this.menuImages[index] = ImageLoader.loadImage("/x/mainMenuButton" + index + ".");
        }
        this.view = new PlayerListView(this.layout, this.game, null, arrowImages[this.rightArrow], null);
        // Both fonts are the same settings.font object, so their measurements and line heights
        // agree.
        this.smallFont = settings.font;
        BitmapFont.runGc();
        this.menuFont = settings.font;
        BitmapFont.runGc();
        final StringList profileLines = TextUtil.readLines("/y/gameProfile.txt", this);
        this.titleText2 = profileLines.get(0);
        this.subtitleText = profileLines.get(1);
        profileLines.get(2);
        profileLines.get(3);
        profileLines.get(4);
        profileLines.get(5);
        this.hintText = profileLines.get(6);
        profileLines.get(7);
        this.leftSoftText = profileLines.get(8);
        profileLines.get(9);
        profileLines.get(10);
        profileLines.get(11);
        profileLines.get(12);
        this.centerText = profileLines.get(13);
        profileLines.get(14);
        this.buyButtonText = profileLines.get(15);
        this.noCashText = profileLines.get(16);
        profileLines.get(17);
        this.costText = profileLines.get(18);
        profileLines.get(19);
        profileLines.get(20);
        this.cashText = profileLines.get(21);
        this.defaultName = profileLines.get(22);
        this.balanceText = profileLines.get(23);
        this.balanceAfterText = profileLines.get(24);
        this.profile = new Profile(null);
        // screenMode is set to 1 only so computeLabelWidth measures menuLabels[1], the four
        // profile strings, and then goes back to 7, the first page shown.
        this.screenMode = 1;
        this.menuLabels = new String[][] { new String[0], { this.titleText2, this.subtitleText, this.hintText, this.leftSoftText } };
        this.computeLabelWidth();
        this.screenMode = 7;
        this.scenarioList = TextUtil.readLines("/y/senarios.txt", this);
        this.scenarioDescriptions = new StringList();
        // the second half of the scenario file is moved into its own list
        for (int half = this.scenarioList.length() / 2, moved = 0; moved < half; ++moved) {
            this.scenarioDescriptions.add(this.scenarioList.get(half));
            this.scenarioList.removeAt(half);
        }
        // rowHeight is two small-font lines; buttonY puts that row directly above the HUD image at
        // the bottom of the screen.
        this.rowHeight = this.smallFont.lineHeight * 2;
        this.buttonY = this.layout.screenHeight - this.hudImage.getHeight() - this.rowHeight;
        final String[] array = {
            this.labels[1],
            this.labels[2],
            this.labels[3],
            this.labels[4],
            this.labels[5],
            this.labels[6],
            this.labels[7],
            this.labels[8],
            this.labels[9],
            this.labels[20]
        };
        this.profile.clubData[4] = 30;
        this.profile.clubData[9] = 5;
        // listRows counts menu-font lines between buttonY and five small-font lines, minus 6 in
        // total. columnWidth is a twentieth of the screen width plus 1, and panels drawn later
        // span 18 columns; width 240 gives columns of 13 and panels 234 wide.
        this.listRows = (this.buttonY - this.smallFont.lineHeight * 5) / this.menuFont.lineHeight;
        --this.listRows;
        this.columnWidth = this.layout.screenWidth / 20;
        this.listRows -= 5;
        ++this.columnWidth;
        settings.busy = 0;
        this.lastUnlocked = this.state.lastUnlocked;
        // Descriptions after the last unlocked scenario are replaced by labels[10] followed by the
        // previous scenario's title. Unlocked ones keep their own description text.
        for (int scenarioIndex = this.lastUnlocked + 1; scenarioIndex < this.scenarioDescriptions.length(); ++scenarioIndex) {
            // Example: lastUnlocked 2 with 5 descriptions rewrites indices 3 and 4, pairing them
            // with the titles of scenarios 2 and 3.
            this.scenarioDescriptions.setAt(scenarioIndex, this.labels[10] + this.scenarioList.get(scenarioIndex - 1));
        }
        // One description line per game type, looked up by optionIndex on page 7.
        this.typeList = TextUtil.readLines("/y/gameType.txt", this);
        this.divisionButtons = new Image[2];
        // divisionButtons[0] marks the selected division on page 3 and [1] the others; their
        // height also sets that page's spacing.
        for (int buttonIndex = 0; buttonIndex < this.divisionButtons.length; ++buttonIndex) {
            this.divisionButtons[buttonIndex] = ImageLoader.loadImage("/x/button" + buttonIndex + ".");
        }
        settings.busy = 0;
    }
      
    /**
     * Widens labelWidth to the widest label of the current mode plus a 6-pixel margin. It only
     * ever grows, because the old value is kept as the starting maximum. layout.loopA is
     * used as the loop counter, so that shared field changes as a side effect.
     */
    private void computeLabelWidth() {
        this.layout.loopA = 0;
        while (this.layout.loopA < this.menuLabels[this.screenMode].length) {
            if (this.menuFont.measure(this.menuLabels[this.screenMode][this.layout.loopA]) > this.labelWidth) {
                this.labelWidth = this.menuFont.measure(this.menuLabels[this.screenMode][this.layout.loopA]);
            }
            ++this.layout.loopA;
        }
        this.labelWidth += 6;
    }
    
    /**
     * Handles one key press for the current page. The back key backs out one page: 5 goes to 3 (or
     * to 6 for scenarios 1 and 4, which jump straight to the shop), 3 goes to 7 or 6, 6 goes to 7,
     * and 7 leaves for screen 2. Key 6 steps forward and key 1 steps back, both wrapping. Key 8
     * confirms.
     */
    public final void handlePendingKey() {
        // The back key is checked first and the method returns, so no other key logic runs on the
        // same press; page changes are only queued in pendingMode and take effect on the next
        // tick.
        if (this.layout.pendingKey == this.layout.backCode) {
            switch (this.screenMode) {
            case 3: {
                // optionIndex 0 is a plain game, reached from page 7; a scenario game was reached
                // from page 6.
                if (this.optionIndex == 0) {
                    this.pendingMode = 7;
                }
                else {
                    this.pendingMode = 6;
                }
                // Clearing infoText makes paint rewrap the description and restart its scroll when
                // page 6 is shown again.
                this.infoText = null;
                this.teamIndex = 0;
                this.teamIndex = 0;
                break;
            }
            case 5: {
                this.pendingMode = 3;
                if (this.optionIndex == 1) {
                    switch (this.selectedIndex) {
                    case 1:
                    case 4: {
                        this.pendingMode = 6;
                        break;
                    }
                }
                }
                // A later visit to page 5 then looks the club up afresh and starts without a
                // blink.
                this.selectedItem = null;
                this.flashTimer = 0;
                break;
            }
            case 6: {
                this.pendingMode = 7;
                this.teamIndex = 0;
                break;
            }
            case 7: {
                ScreenManager.requestScreen((byte)2);
                break;
            }
            }
            return;
        }
        if (this.screenMode == 3) {
            if (this.layout.pendingKey == 6) {
                this.teamIndex = 0;
                // clubData[7] holds the chosen division index, which wraps at both ends.
                // clubData[8] holds the chosen team's id, taken from stats[10].
                ++this.profile.clubData[7];
                // Example: 3 divisions with index 2 give 3 % 3 = 0; stepping back from 0 gives -1,
                // which the branch below turns into 2.
                this.profile.clubData[7] %= this.game.league.list.length;
            }
            else if (this.layout.pendingKey == 1) {
                --this.profile.clubData[7];
                if (this.profile.clubData[7] == -1) {
                    this.profile.clubData[7] += this.game.league.list.length;
                }
                this.teamIndex = 0;
            }
            else if (this.layout.pendingKey == 8) {
                // Page 5 opens on the first club of the chosen division: its id goes into
                // clubData[8], from which paint finds and rates the club, and flashTimer 200
                // starts the refusal text blinking.
                this.pendingMode = 5;
                this.flashTimer = 200;
                this.selectedItem = null;
                this.teamIndex = 0;
                this.profile.clubData[8] = this.game.league.list[this.profile.clubData[7]].items[this.teamIndex].stats[10];
            }
        }
        else if (this.screenMode == 5) {
            if (this.layout.pendingKey == 6) {
                ++this.teamIndex;
                // Example: 20 clubs with teamIndex 19 wrap to 0. Each step stores the new club's
                // id and clears selectedItem so paint rates it again and redoes the buy checks.
                this.teamIndex %= this.game.league.list[this.profile.clubData[7]].size;
                this.profile.clubData[8] = this.game.league.list[this.profile.clubData[7]].items[this.teamIndex].stats[10];
                this.selectedItem = null;
            }
            else if (this.layout.pendingKey == 1) {
                --this.teamIndex;
                if (this.teamIndex == -1) {
                    this.teamIndex += this.game.league.list[this.profile.clubData[7]].size;
                }
                this.profile.clubData[8] = this.game.league.list[this.profile.clubData[7]].items[this.teamIndex].stats[10];
                this.selectedItem = null;
            }
            else if (this.layout.pendingKey == 8) {
                // A purchase needs canBuy true and cannotBuy false, both set by paint for the
                // shown club; otherwise the key does nothing.
                if (!this.canBuy) {
                    return;
                }
                if (this.cannotBuy) {
                    return;
                }
                this.layout.busy = 1;
                if (this.profile.managerName.length() == 0) {
                    this.profile.managerName = this.defaultName;
                }
                // Buying subtracts the club's price from the cash.
                this.profile.cash -= this.selectedItem.score;
                // -1 marks a plain game; otherwise the chosen scenario's index is recorded.
                if (this.optionIndex == 0) {
                    this.profile.senarioId = -1;
                }
                else {
                    this.profile.senarioId = this.selectedIndex;
                }
                // The view and images are dropped and disposed is set so tick and paint return at
                // once from now on; selectedItem is still read below for the record.
                this.view = null;
                this.hudImage = null;
                this.menuImages = null;
                System.gc();
                this.disposed = true;
                this.labels = null;
                arrowImages = null;
                this.divisionButtons = null;
                System.gc();
                this.profile.save();
                // The chosen club's id becomes the CubeState seed before a new CubeState is saved
                // below.
                CubeState.seed = this.profile.clubData[8];
                final ContinueRecord continueRecord = new ContinueRecord();
                // A name wider than half the canvas in pixels keeps only its first half of
                // characters. Example: a 12-character name measuring 150 pixels on a 240-wide
                // canvas keeps 6.
                if (this.layout.font.measure(this.profile.managerName) > this.canvasWidth / 2) {
                    continueRecord.name = this.profile.managerName.substring(0, this.profile.managerName.length() / 2);
                }
                else {
                    continueRecord.name = this.profile.managerName;
                }
                continueRecord.cash = this.profile.cash;
                continueRecord.team = this.selectedItem.getName();
                // The place is 1-based from the club's position in its division, and the record
                // starts at day 1, week 1, season 1.
                continueRecord.leaguePlace = this.teamIndex + 1;
                continueRecord.day = 1;
                continueRecord.week = 1;
                continueRecord.season = 1;
                continueRecord.divisionName = this.game.league.list[this.profile.clubData[7]].title;
                continueRecord.save();
                // Every value the records need has been read from profile by now; nothing after
                // this line may use it.
                this.profile = null;
                this.game.league.save();
                this.game.league = null;
                new Calendar().save();
                new CubeState().save();
                this.game.league = null;
                CanvasView.newClubStart = 1;
                new TutorialScreen().reset();
                ScreenManager.requestScreen((byte)5);
            }
        }
        else if (this.screenMode == 6) {
            if (this.layout.pendingKey == 1) {
                --this.selectedIndex;
                if (this.selectedIndex < 0) {
                    // Stepping back from the first scenario wraps to the last; clearing infoText
                    // makes paint wrap the newly selected description.
                    this.selectedIndex = this.scenarioList.length() - 1;
                }
                this.infoText = null;
            }
            else if (this.layout.pendingKey == 6) {
                ++this.selectedIndex;
                this.selectedIndex %= this.scenarioList.length();
                this.infoText = null;
            }
            else if (this.layout.pendingKey == 8) {
                // Scenarios past lastUnlocked ignore confirm; paint likewise offers no select
                // button for them.
                if (this.selectedIndex > this.lastUnlocked) {
                    return;
                }
                this.resetProfile();
            }
        }
        else if (this.screenMode == 7) {
            if (this.layout.pendingKey == 6 || this.layout.pendingKey == 1) {
                // With two game types, both direction keys just toggle optionIndex; clearing
                // optionText makes paint wrap the other description.
                ++this.optionIndex;
                this.optionIndex %= 2;
                this.optionText = null;
            }
            else if (this.layout.pendingKey == 8) {
                // A plain game starts with a fixed 40,000,000 balance, set before resetProfile so
                // the divisions are rated against it.
                if (this.optionIndex == 0) {
                    this.profile.cash = 40000000;
                    this.resetProfile();
                }
                else {
                    // A scenario game shows the scenario list first; resetProfile runs only once a
                    // scenario is confirmed there.
                    this.pendingMode = 6;
                    this.infoText = null;
                }
            }
        }
    }
    
    /**
     * Creates the league on first use and queues page 3. Each team is rated with computeRating
     * before its score is compared with cash, and the first team cheaper than the cash puts its
     * division into clubData[7]. This scan runs before applyDifficulty sets a scenario's cash, so
     * it compares against the cash held at that moment.
     */
    private void resetProfile() {
        if (this.game.league == null) {
            this.game.league = new League(true, true, super.layout);
        }
        this.pendingMode = 3;
        this.profile.clubData[7] = 0;
        for (int division = 0; division < this.game.league.list.length; ++division) {
            for (int row = 0; row < this.game.league.list[division].items.length; ++row) {
                this.game.league.list[division].items[row].computeRating(division, row, 0);
                if (this.profile.cash > this.game.league.list[division].items[row].score) {
                    this.profile.clubData[7] = (byte)division;
                    break;
                }
            }
            if (this.profile.clubData[7] != -1) {
                break;
            }
        }
        // applyDifficulty may replace the queued page 3 with page 5 and fix the division itself.
        if (this.optionIndex == 1) {
            this.applyDifficulty();
        }
        else {
            this.applyDefaults();
        }
        this.teamIndex = 0;
    }
    
    /**
     * Nothing runs after disposal, not even super.tick. A queued page becomes current here, one
     * tick after its key, and flashTimer only counts down on ticks without a page change.
     */
    public final void tick() {
        if (this.disposed) {
            return;
        }
        super.tick();
        if (this.pendingMode != -1) {
            this.screenMode = (byte)this.pendingMode;
            this.pendingMode = -1;
            this.selectedItem = null;
        }
        else if (this.flashTimer > 0) {
            this.flashTimer -= 3;
        }
        // The description waits out infoPause, then scrolls one pixel per tick, but only when it
        // has more than 6 lines. Once the offset reaches a full line, for example -120 with a
        // 12-pixel font, it resets and the top line moves to the end, so the text loops with the
        // appended separator marking the join.
        if (this.infoPause != 0) {
            this.infoPause -= 10;
        }
        else if (this.screenMode == 6 && this.infoText != null && this.infoText.length() > 6) {
            this.infoScroll -= 10;
            if (-this.infoScroll / 10 == super.layout.font.lineHeight) {
                this.infoScroll = 0;
                this.infoText.add(this.infoText.get(0));
                this.infoText.removeAt(0);
            }
        }
    }
    
    /**
     * Every flag starts at -11 and each scenario sets some to -33, along with its cash and
     * satisfaction, confidence and support values. Scenarios 1 and 4 fix division 2 and a
     * particular club and queue page 5 directly, which is why back on page 5 returns to page 6 for
     * them; scenario 1 uses club id 50 and scenario 4 the id of the 19th club in division 2.
     * Scenarios 0, 2 and 3 set highlightFirst, which paint uses to forbid clubs with id below 5 in
     * division 0.
     */
    private void applyDifficulty() {
        for (int i = 0; i < this.profile.senarioFlags.length; ++i) {
            this.profile.senarioFlags[i] = -11;
        }
        switch (this.selectedIndex) {
        case 0: {
            this.profile.cash = 1000000000;
            this.view.highlightFirst = true;
            this.profile.fanSatisfaction = 10;
            this.profile.boardConfidence = 10;
            this.profile.support = 2;
            this.profile.senarioFlags[0] = -33;
            this.profile.senarioFlags[1] = -33;
            this.profile.senarioFlags[2] = -33;
            break;
        }
        case 1: {
            this.profile.fanSatisfaction = -5;
            this.profile.boardConfidence = 1;
            this.profile.support = 2;
            this.profile.cash = 85000000;
            this.profile.senarioFlags[1] = -33;
            this.profile.senarioFlags[2] = -33;
            this.profile.senarioFlags[4] = -33;
            this.profile.clubData[7] = 2;
            this.profile.clubData[8] = 50;
            this.pendingMode = 5;
            break;
        }
        case 2: {
            this.profile.cash = 180000000;
            this.view.highlightFirst = true;
            this.profile.fanSatisfaction = -15;
            this.profile.boardConfidence = -10;
            this.profile.support = 2;
            this.profile.senarioFlags[4] = -33;
            break;
        }
        case 3: {
            this.profile.cash = 500000000;
            this.view.highlightFirst = true;
            this.profile.fanSatisfaction = 10;
            this.profile.boardConfidence = 10;
            this.profile.support = -5;
            this.profile.senarioFlags[5] = -33;
            break;
        }
        case 4: {
            this.profile.cash = 70000000;
            this.profile.fanSatisfaction = -10;
            this.profile.boardConfidence = 10;
            this.profile.support = 1;
            this.profile.senarioFlags[0] = -33;
            this.profile.senarioFlags[4] = -33;
            this.profile.senarioFlags[6] = -33;
            this.profile.clubData[7] = 2;
            this.profile.clubData[8] = this.game.league.list[2].items[18].stats[10];
            this.pendingMode = 5;
            break;
        }
        }
    }
    
    /**
     * Plain-game values: all three ratings 1, and highlightFirst cleared so no club is forbidden
     * on page 5.
     */
    private void applyDefaults() {
        this.view.highlightFirst = false;
        this.profile.fanSatisfaction = 1;
        this.profile.boardConfidence = 1;
        this.profile.support = 1;
    }
    
    public final void paint(final Graphics graphics) {
        if (this.disposed) {
            return;
        }
        graphics.setClip(0, 0, this.canvasWidth, this.canvasHeight);
        if (this.labelWidth == -1) {
            this.computeLabelWidth();
        }
        // Anchor 36 is BOTTOM|LEFT, so the HUD's bottom edge sits on the screen's bottom.
        graphics.drawImage(this.hudImage, 0, this.layout.screenHeight, 36);
        this.drawY = this.layout.contentTop;
        if (this.screenMode == 3) {
            this.view.threshold = this.profile.cash;
            this.drawY += 5;
            PlayerListView.drawPanel(graphics, this.layout.screenWidth / 5 - this.labelWidth / 2, this.drawY, this.columnWidth * 18, this.divisionButtons[0].getHeight() * 4);
            this.drawY += this.divisionButtons[0].getHeight() / 2;
            // Only the first three divisions are drawn as buttons. The selected one uses
            // divisionButtons[0].
            for (int division = 0; division < 3; ++division) {
                if (division == this.profile.clubData[7]) {
                    // Anchor 17 is TOP|HCENTER, centring each button across the canvas.
                    graphics.drawImage(this.divisionButtons[0], this.canvasWidth / 2, this.drawY, 17);
                }
                else {
                    graphics.drawImage(this.divisionButtons[1], this.canvasWidth / 2, this.drawY, 17);
                }
                // Align 1 with valign 3 centres each division title on its button's midline.
                super.layout.font.drawString(graphics, this.canvasWidth / 2, this.drawY + this.divisionButtons[0].getHeight() / 2, this.game.league.list[division].title, 1, 3);
                this.drawY += this.divisionButtons[0].getHeight();
            }
            // The translation is reset to the origin so buttons and arrows land at absolute
            // positions.
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            this.drawButtons(graphics, super.backButton, super.selectButton, noButton);
            this.drawArrows(graphics, super.upArrow, super.downArrow);
        }
        else if (this.screenMode == 5) {
            this.drawY = this.layout.contentTop;
            // Example: cash 40,000,000 against a club scored 45,000,000 leaves canBuy false, so
            // the no-cash text shows. cannotBuy applies only with highlightFirst, division 0 and a
            // club id below 5.
            if (this.selectedItem == null) {
                this.selectedItem = this.game.league.findTeamById(this.profile.clubData[8]);
                // The club is rated with its division and its position in the league before its
                // score is used as the price.
                this.selectedItem.computeRating(this.profile.clubData[7], this.game.league.getTeamIndex(this.profile.clubData[8]), 0);
                this.canBuy = true;
                if (this.profile.cash < this.selectedItem.score) {
                    this.canBuy = false;
                }
                this.cannotBuy = false;
                if (this.view.highlightFirst && this.profile.clubData[8] < 5 && this.profile.clubData[7] == 0) {
                    this.cannotBuy = true;
                }
            }
            graphics.setColor(16777215);
            PlayerListView.drawPanel(graphics, this.columnWidth, this.drawY, this.columnWidth * 18, super.layout.font.lineHeight * 4 - this.menuFont.lineHeight / 2);
            this.drawY -= this.menuFont.lineHeight / 2;
            this.drawY += this.menuFont.drawLine(graphics, this.layout.screenWidth / 2, this.drawY, this.centerText, 1, 0);
            this.drawY += this.menuFont.drawString(graphics, this.canvasWidth / 2, this.drawY, this.selectedItem.getName(), 1, 0);
            this.menuFont.drawString(graphics, 1, this.drawY, this.costText, 0, 0);
            this.drawY += this.menuFont.drawString(graphics, this.canvasWidth - 1, this.drawY, "$" + TextUtil.formatNumber(this.selectedItem.score), 2, 0);
            this.menuFont.drawString(graphics, 1, this.drawY, this.labels[11], 0, 0);
            this.drawY += this.smallFont.lineHeight * 2;
            this.drawY += 7;
            this.drawY += 5;
            PlayerListView.drawPanel(graphics, this.columnWidth, this.drawY, this.columnWidth * 18, super.layout.font.lineHeight * 3 - this.menuFont.lineHeight / 2);
            this.drawY -= this.menuFont.lineHeight / 2;
            this.drawY += this.menuFont.drawLine(graphics, this.columnWidth * 10, this.drawY, this.labels[17] + this.cashText, 1, 0);
            this.menuFont.drawString(graphics, 1, this.drawY, this.balanceText, 0, 0);
            this.drawY += this.menuFont.drawString(graphics, this.canvasWidth - 1, this.drawY, "$" + TextUtil.formatNumber(this.profile.cash), 2, 0);
            this.menuFont.drawString(graphics, 1, this.drawY, this.balanceAfterText, 0, 0);
            // The balance after purchase is cash minus price and goes negative when the club is
            // unaffordable.
            this.drawY += this.menuFont.drawString(graphics, this.canvasWidth - 1, this.drawY, "$" + TextUtil.formatNumber(this.profile.cash - this.selectedItem.score), 2, 0);
            if (this.canBuy && !this.cannotBuy) {
                graphics.drawImage(this.menuImages[1], this.canvasWidth / 2, this.layout.screenHeight - 12 - 5 - super.layout.font.lineHeight / 2, 3);
                this.menuFont.drawLine(graphics, this.layout.screenWidth / 2, this.layout.screenHeight - 12 - 5 - super.layout.font.lineHeight / 2, this.buyButtonText, 1, 3);
            }
            else {
                graphics.drawImage(this.menuImages[0], this.canvasWidth / 2, this.layout.screenHeight - 12 - 2 - super.layout.font.lineHeight / 2, 3);
                // The refusal text shows when flashTimer is 0 or flashTimer/10 is even: 185 shows
                // and 175 hides, so it blinks every few ticks after the page opens.
                if (this.flashTimer == 0 || this.flashTimer / 10 % 2 == 0) {
                    if (!this.canBuy) {
                        this.menuFont.drawLine(graphics, this.layout.screenWidth / 2, this.layout.screenHeight - 12 - 2 - super.layout.font.lineHeight / 2, this.noCashText, 1, 3);
                    }
                    else if (this.cannotBuy) {
                        this.menuFont.drawLine(graphics, this.layout.screenWidth / 2, this.layout.screenHeight - 12 - 2 - super.layout.font.lineHeight / 2, "Cannot purchase", 1, 3);
                    }
                }
            }
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            // The select button depends only on canBuy.
            if (this.canBuy) {
                this.drawButtons(graphics, super.backButton, super.selectButton, noButton);
            }
            else {
                this.drawButtons(graphics, super.backButton, noButton, noButton);
            }
            this.drawArrows(graphics, super.upArrow, super.downArrow);
        }
        else if (this.screenMode == 6) {
            this.drawY = this.layout.contentTop;
            graphics.setColor(16777215);
            // The description is wrapped once per selection with a separator appended, which marks
            // the loop point while it scrolls; pause and offset restart with it.
            if (this.infoText == null) {
                this.infoPause = 150;
                this.infoScroll = 0;
                this.infoText = TextUtil.wrapText(this.menuFont, this.scenarioDescriptions.get(this.selectedIndex) + "++ ------------------------ +", this.canvasWidth + 10);
            }
            PlayerListView.drawPanel(graphics, this.columnWidth, this.drawY, this.columnWidth * 18, this.menuFont.lineHeight);
            this.drawY += 2;
            this.drawY += super.layout.font.drawLine(graphics, this.canvasWidth / 2, this.drawY, this.scenarioList.get(this.selectedIndex), 1, 3);
            this.drawY += this.menuFont.lineHeight * 3;
            PlayerListView.drawPanel(graphics, 0, this.drawY, this.canvasWidth, this.menuFont.lineHeight * 7);
            // The clip keeps drawing inside the seven-line box, so lines moved out by the scroll
            // offset stay hidden; the full clip is restored after the loop.
            graphics.setClip(0, this.drawY - 2, this.canvasWidth, this.menuFont.lineHeight * 7);
            for (int i = 0; i < this.infoText.length(); ++i) {
                this.menuFont.drawLine(graphics, this.canvasWidth / 2, this.drawY + this.infoScroll / 10, this.infoText.get(i), 1, 0);
                this.drawY += this.menuFont.lineHeight;
            }
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            graphics.setClip(0, 0, this.layout.screenWidth, this.layout.screenHeight);
            // Select is offered only for unlocked scenarios, matching the confirm check in
            // handlePendingKey.
            if (this.selectedIndex <= this.lastUnlocked) {
                this.drawButtons(graphics, super.backButton, super.selectButton, noButton);
            }
            else {
                this.drawButtons(graphics, super.backButton, noButton, noButton);
            }
            this.drawArrows(graphics, super.upArrow, super.downArrow);
        }
        else if (this.screenMode == 7) {
            // Wrapped to the 18-column panel width and rebuilt only after optionIndex changes.
            if (this.optionText == null) {
                this.optionText = TextUtil.wrapText(super.layout.font, this.typeList.get(this.optionIndex), this.columnWidth * 18);
            }
            this.drawY = this.layout.contentTop;
            PlayerListView.drawPanel(graphics, this.columnWidth + 5, this.drawY, this.columnWidth * 18, super.layout.font.lineHeight - 5);
            this.drawY += super.layout.font.drawLine(graphics, this.canvasWidth / 2, this.drawY, this.optionNames[this.optionIndex], 1, 3);
            this.drawY += 20;
            PlayerListView.drawPanel(graphics, this.columnWidth, this.drawY, this.columnWidth * 18, super.layout.font.lineHeight * 8);
            for (int i = 0; i < this.optionText.length(); ++i) {
                this.drawY += super.layout.font.drawString(graphics, this.canvasWidth / 2, this.drawY, this.optionText.get(i), 1, 0);
            }
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            this.drawButtons(graphics, super.backButton, super.selectButton, noButton);
            this.drawArrows(graphics, super.upArrow, super.downArrow);
        }
    }
}
