import java.util.Stack;
import javax.microedition.lcdui.Image;

public final class CanvasView extends ButtonScreen {
    public String[] statusLabels;
    byte mBORDER;
    Image arrowImage;
    ListView listView;
    static byte demoMode = 0;
    static byte levelSelectMenu = 0;
    public byte screentype = 0;
    public byte screenPage = 0;
    public byte screenStep = 0;
    byte tutorialMode = 0;
    public Image scrollBg;
    public String[] labels;
    public String[] softParams;
    public String[] menuTexts;
    String local_eventmsg;
    int local_matchstatus = -1;
    String local_scrolltext;
    int local_updatingmsg;
    int local_scrolltimer = 0;
    public boolean cheatsenabled = false;
    int scrollPosition = 0;
    int[] pointers = null;
    int pointerCount = 0;
    int panelWidth = 120;
    int selection = -1;
    boolean dirty = false;
    int frameCount;
    BitmapFont font;
    int focusIndex = -1;
    int eVENTMENU;
    int uDOWN;
    int eventMenuWidth;
    int stepSize = 1;
    int animFrame = 0;
    StringList labelTable;
    StringList labelTableCopy;
    StringList shortLabelTable;
    StringList reverseTable;
    String[][] menuRows;
    String[] savedMenuRow;
    public int menuCursor = 0;
    public int[] rowHeights;
    public int[] rowScroll;
    public int limit;
    public byte[] rowCounts;
    public int rowStart = 0;
    public int rowEnd;
    public byte screenState = 0;
    int previousScreenState;
    public int optionY = 0;
    public byte menuIndex = 0;
    public StringList popupList;
    public StringList popupDetail;
    public String[] summaryLabels;
    public String[] confirmLabels;
    public int screenY = 0;
    public int scrollY = 0;
    public byte option = 0;
    byte sortMode = 0;
    byte filterMode = 0;
    byte viewMode = 0;
    byte detailMode = 0;
    String[] optionLabels;
    public byte eventStep = 0;
    int[] moneyLimits = {0, 0, 250000};
    public Image speedImage;
    public Image smallHud;
    public Image topHud;
    public Image bottomHud;
    public Image speedBox;
    public int[] warmPalette = {15330284, 16766421, 16760767, 16754599, 16748431, 16742263, 16748431, 16754599, 16760767,
            16766421};
    public int[] coolPalette = {15330284, 14024661, 12582847, 11009959, 9437071, 7864183, 9437071, 11009959, 12582847,
            14024661};
    public int[] palette;
    public int paletteIndex;
    public int paletteStep;
    public String gameText0;
    public String gameText1;
    public String gameText2;
    public String gameText3;
    public String gameText4;
    public String gameText5;
    public String gameText8;
    public String gameText9;
    public String gameText10;
    public String gameText13;
    public String gameText14;
    public String gameText15;
    public String gameText16;
    public String gameText17;
    public String gameText18;
    public String gameText19;
    public String gameText20;
    public String gameText21;
    public String gameText29;
    public String gameText30;
    public String gameText31;
    public String gameText32;
    public String gameText33;
    public String gameText34;
    public String gameText36;
    public String gameText35;
    public String gameText37;
    int[] listColors = {3559031, 1118532};
    int[] altListColors = {3559031, 5051923};
    int colorIndex = 0;
    int colorStep = 1;
    public byte hudMode = 0;
    public int gameFrameHeight = 0;
    public int eBORDER = 0;
    public int menuMode = 0;
    public int entryValue;
    public int listTop;
    public int listBottom;
    public int cc_;
    String dateText;
    public StringList dialog;
    public BattlePage battlePage;
    public Image buttonImage;
    public Image quickButtonImage;
    public long lastTime;
    public int[] priceTable = {4500, 3500, 2500, 1500};
    public int levelLocked = 0;
    public int pendingIndex = -1;
    public Team[] selectedTeams;
    public byte[] teamFlags;
    public StringList teamList;
    public String[] teamNames;
    public String[] teamInfo;
    public int teamOffset;
    public int teamCount;
    public byte teamMode;
    public int transferValue;
    public int[] transferValues;
    public byte positionKeeper = 0;
    public byte positionDefence = 1;
    public byte positionMidfield = 2;
    public byte[][] positionModifiers = {{-10, 5, 0}, {2, 2, -5}, {8, -12, 10}, {4, -8, -8}};
    public String[][] formationPatterns = {{"01234", "01124", "11223"}, {"01234", "01124", "11223"},
            {"01234", "01124", "11223"}, {"01234", "01124", "11223"}};
    public String[] ranks;
    public String[] buildingNames;
    public byte buildingCount = 10;
    public int[] buildingCosts;
    public int buildingIndex;
    public byte buildingLevel = 1;
    PageView pageView;
    int pageIndex;
    int pageOffset = 0;
    byte pageMode = 0;
    byte pageSubMode = 0;
    int demoStep = 0;
    int demoTimer = 0;
    public String[] cupLabels;
    public String[] cupMenuLabels;
    public int cupIndex = 0;
    public int cupX;
    public int cupY;
    public int cupHeight;
    public int search = -1;
    public int selectedIndex = -1;
    public byte selectedSlot = -1;
    Image leftArrowImage;
    Image rightArrowImage;
    int arrowX;
    int arrowY;
    int arrowWidth;
    int arrowHeight;
    byte trainingMode = 0;
    byte[] trainingLevels;
    byte trainingIndex = 0;
    byte trainingFocus = 0;
    byte skillMode = 2;
    byte skillModeBasic = 1;
    byte skillModeFull = 2;
    byte skillIndex = 0;
    byte skillRow = 0;
    byte skillColumn = 0;
    byte skillChange = 0;
    Stack historyStack;
    Stack forwardStack;
    String[] optionTexts;
    byte newsIndex = 0;
    StringList newsList;
    int newsScroll = 0;
    byte eventChoice = 0;
    byte eventPage;
    Image specialEventImage;
    Image criticalImage;
    Image eventImage;
    int eventTimer = 0;
    int lineCount;
    int lineStart;
    int lineEnd;
    Image[] balanceImages;
    int balanceValue = 0;
    int balanceMax = 500;
    int balanceOffset;
    int[] buildingIndices = {0, 4, 5};
    Image badgeImage;
    Image crestImage;
    int crestX;
    int crestY = 120;

    public static boolean hasFlag(int value, int mask) {
        if ((value & mask) != 0) {
            return true;
        }
        return false;
    }

    private void setScrollText(String text) {
        this.local_scrolltext = new StringBuffer().append(text).append("  |  ").toString();
        this.local_scrolltimer = 400;
        this.local_updatingmsg = 0;
    }

    public CanvasView(Layout layout) {
        int i;

        ListView.marginX = 5;
        ListView.marginX = 5;
        ListView.colWidth = 168;
        ListView.spacingX = 10;
        ListView.spacingY = 10;

        StringList enTExt = TextUtil.loadLines("/y/extTutorial.txt", this);
        enTExt.setAt(11, TextUtil.loadLines("/y/extLowMemory.txt", this).get(0));
        this.menuTexts = new String[enTExt.length()];

        for (i = 0; i < this.menuTexts.length; ++i) {
            this.menuTexts[i] = enTExt.get(i);
        }

        StringList enGameRunning = TextUtil.loadLines("/y/extGameRunning.txt", this);
        this.softParams = new String[enGameRunning.length()];

        for (i = 0; i < this.softParams.length; ++i) {
            this.softParams[i] = enGameRunning.get(i);
        }

        statusLabels = new String[]{this.softParams[0], this.softParams[1], this.softParams[2], this.softParams[3],
                this.softParams[4], this.softParams[5], this.softParams[6], this.softParams[7], this.softParams[8],
                this.softParams[9], this.softParams[10], this.softParams[11], this.softParams[12], this.softParams[13],
                this.softParams[13], this.softParams[14], this.softParams[15], this.softParams[15], this.softParams[15],
                this.softParams[16], this.softParams[16], this.softParams[16], this.softParams[17], this.softParams[18],
                this.softParams[19]};

        this.labels = new String[]{this.softParams[20], this.softParams[21], this.softParams[22], this.softParams[23]};
        this.optionTexts = new String[]{this.softParams[24], this.softParams[25], this.softParams[26], this.softParams[27]};
        this.cupMenuLabels = new String[]{this.softParams[28], this.softParams[29], this.softParams[30], this.softParams[31],
                this.softParams[32], this.softParams[33], "Cup Progress"};
        this.ranks = new String[]{this.softParams[34], this.softParams[35], this.softParams[36], this.softParams[37],
                this.softParams[38], this.softParams[39], this.softParams[40]};

        game = new Game();
        game.init();

        super.layout = layout;
        mBORDER = (byte) layout.font.lineHeight;

        super.layout.game = game;
        this.arrowImage = images[imageIndex];
        listView = new ListView(layout, game, listColors, this.arrowImage, this);

        this.arrowImage = ImageLoader.loadImage("/x/arrow2.");
        scrollBg = ImageLoader.loadImage("/x/redBar.");
        System.gc();

        balanceImages = new Image[2];
        for (i = 0; i < balanceImages.length; ++i) {
            balanceImages[i] = ImageLoader.loadImage(new StringBuffer().append("/x/balance").append(i).append(".").toString());
        }

        layout.font.setGlyph('\n', balanceImages[0]);
        layout.font.setGlyph('\u000b', balanceImages[1]);
        font = layout.font;
        BitmapFont.prepare();
        BitmapFont.prepare();
        this.setReady(true);

        game.profile = new Profile(game.league);
        game.profile.init();
        game.playerTeam = game.league.findTeamById(game.profile.energyLevels[8]);
        game.league.activeTeamKey = game.playerTeam.ids[10];

        balanceOffset = 0;

        topHud = ImageLoader.loadImage("/x/topHUD.");
        bottomHud = ImageLoader.loadImage("/x/bottomHUD.");
        uDOWN = topHud.getHeight();
        eVENTMENU = layout.screenHeight - layout.screenHeight / 15 * 3;
        eventMenuWidth = mBORDER + 10;

        ImageLoader.loadImage("/x/stars.");

        game.surnames = TextUtil.loadLines("/y/surnames.txt", this);

        while (game.surnames.length() > 128) {
            game.surnames.removeAt(128);
        }

        // One initial letter per surname
        game.firstNames = new StringList();

        for (i = 0; i < game.surnames.length(); ++i) {
            game.firstNames.add(new StringBuffer().append((char) (65 + i % 22)).append(".").toString());
        }

        // Names longer than 7 characters are replaced by a random other entry
        for (i = 0; i < game.firstNames.length(); ++i) {
            if (game.firstNames.get(i).length() > 7) {
                game.firstNames.removeAt(i);
                game.firstNames.add(game.firstNames.get(Math.abs(game.random.nextInt() % game.firstNames.length())));
            }
        }

        for (i = 0; i < game.surnames.length(); ++i) {
            if (game.surnames.get(i).length() > 7) {
                game.surnames.removeAt(i);
                game.surnames.add(game.surnames.get(Math.abs(game.random.nextInt() % game.surnames.length())));
            }
        }

        speedImage = ImageLoader.loadImage("/x/speed.");
        smallHud = ImageLoader.loadImage("/x/smallHUD.");
        speedBox = ImageLoader.loadImage("/x/speedbox.");

        StringList enMatch = TextUtil.loadLines("/y/gameRunning.txt", this);
        gameText0 = enMatch.get(0);
        gameText1 = enMatch.get(1);
        gameText2 = enMatch.get(2);
        gameText3 = enMatch.get(3);
        gameText4 = enMatch.get(4);
        gameText5 = enMatch.get(5);
        enMatch.get(6);
        enMatch.get(7);
        gameText8 = enMatch.get(8);
        gameText9 = enMatch.get(9);
        gameText10 = enMatch.get(10);
        enMatch.get(11);
        enMatch.get(12);
        gameText13 = enMatch.get(13);
        gameText14 = enMatch.get(14);
        gameText15 = enMatch.get(15);
        gameText16 = enMatch.get(16);
        gameText17 = enMatch.get(17);
        gameText18 = enMatch.get(18);
        gameText19 = enMatch.get(19);
        gameText20 = enMatch.get(20);
        gameText21 = enMatch.get(21);
        enMatch.get(22);
        enMatch.get(23);
        enMatch.get(24);
        enMatch.get(25);
        enMatch.get(26);
        enMatch.get(27);
        enMatch.get(28);
        gameText29 = enMatch.get(29);
        gameText30 = enMatch.get(30);
        gameText31 = enMatch.get(31);
        gameText32 = enMatch.get(32);
        gameText33 = enMatch.get(33);
        gameText34 = enMatch.get(34);
        gameText35 = enMatch.get(35);
        gameText36 = enMatch.get(36);
        gameText37 = enMatch.get(37);
        enMatch.get(38);

        palette = warmPalette;

        StringList buildingTexts = TextUtil.loadLines("/y/buildings.txt", this);
        buildingNames = new String[buildingCount];
        layout.loopIndex = 0;

        while (layout.loopIndex < buildingCount) {
            buildingNames[layout.loopIndex] = buildingTexts.get(layout.loopIndex);
            layout.loopIndex++;
        }

        String[] selected = new String[buildingIndices.length];

        for (i = 0; i < selected.length; ++i) {
            selected[i] = buildingNames[buildingIndices[i]];
        }

        buildingNames = selected;

        menuRows = new String[][]{
                {
                        this.softParams[42],
                        new StringBuffer().append("|").append(game.profile.cleanName).toString(),
                        gameText14,
                        gameText15,
                        gameText16,
                        this.softParams[41]},
                {
                        this.softParams[43],
                        this.softParams[44]},
                {
                        this.softParams[46],
                        this.softParams[47],
                        this.softParams[48],
                        this.softParams[49],
                        new StringBuffer().append("|").append(this.softParams[51]).toString(),
                        this.softParams[52]},
                buildingNames,
                {
                        " ",
                        " ",
                        " "}, {
                " ",
                " ",
                " "}
        };

        if (game.profile.cupId != -1) {
            String[] selected_array = new String[menuRows[1].length + 1];

            for (i = 0; i < selected_array.length - 1; ++i) {
                selected_array[i] = menuRows[1][i];
            }

            selected_array[selected_array.length - 1] = this.softParams[53];
            menuRows[1] = selected_array;
        }

        summaryLabels = new String[]{gameText29, gameText20, gameText21, gameText35, gameText36};
        optionLabels = new String[]{this.softParams[316], gameText37, gameText30};
        String[] extraLabels = {gameText31, gameText32, gameText33};
        confirmLabels = new String[]{this.softParams[54]};

        // A row starting with '|' takes two lines
        rowCounts = new byte[menuRows.length];

        for (i = 0; i < menuRows.length; ++i) {
            for (int i_1 = 0; i_1 < menuRows[i].length; ++i_1) {
                String temp_string = menuRows[i][i_1];
                ++rowCounts[i];
                if (temp_string.charAt(0) == '|') {
                    ++rowCounts[i];
                }

                if (layout.font.stringWidth(menuRows[i][i_1]) + 5 > limit) {
                    limit = layout.font.stringWidth(menuRows[i][i_1]) + 5;
                }
            }
        }

        limit += 20;

        labelTable = new StringList();
        labelTable.add(gameText0);
        labelTable.add(gameText18);
        labelTable.add(gameText34);
        labelTable.add(gameText1);
        labelTable.add(gameText2);
        labelTable.add(gameText19);
        labelTable.add(gameText4);
        labelTable.add(gameText3);

        labelTableCopy = new StringList();

        for (i = 0; i < labelTable.length(); ++i) {
            labelTableCopy.add(labelTable.get(i));
        }

        shortLabelTable = new StringList();
        shortLabelTable.add(gameText0);
        shortLabelTable.add(gameText18);
        shortLabelTable.add(gameText34);
        shortLabelTable.add(gameText1);
        shortLabelTable.add(gameText2);
        shortLabelTable.add(gameText19);

        reverseTable = new StringList();

        for (i = 0; i < shortLabelTable.length(); ++i) {
            reverseTable.add(shortLabelTable.get(i));
        }

        String[] statusTexts = {gameText8, gameText9};

        cc_ = layout.screenWidth / 20;
        cc_++;

        game.messageDialog = new MessageDialog(this, uDOWN + 5, cc_, cc_ * 18, eVENTMENU - eventMenuWidth);
        battlePage = new BattlePage(game.league, layout, this, Image.createImage(1, 1));

        buttonImage = ImageLoader.loadImage("/x/menubutton.");
        quickButtonImage = ImageLoader.loadImage("/x/quickbutton.");
        specialEventImage = ImageLoader.loadImage("/x/specialEvent.");
        criticalImage = ImageLoader.loadImage("/x/critical.");

        gameFrameHeight = layout.screenHeight - eventMenuWidth - eBORDER - 10;

        System.gc();
        paint(Image.createImage(10, 10).getGraphics());

        if (demoMode == 1) {
            game.playerTeam.bonus = 0;
            demoStep = 1;
            tutorialMode = 1;
            if (levelSelectMenu == 0) {
                screenManager = new ScreenManager(this);
                screentype = 3;
                screenPage = 6;
                screenStep = 1;
            }
        } else {
            new ScreenManager();
        }

        demoMode = 0;
        levelSelectMenu = 0;
        layout.resumeState = 0;

        statusLabels[3] = new StringBuffer().append(game.playerTeam.getNickName()).append(" ").append(statusLabels[3]).toString();

        if (game.profile.counterB != 0) {
            showCounterEvent(game.profile.counterB);
            appendLine(new StringBuffer().append("|").append(this.softParams[401]).append('~').toString());
        }

    }

    // Draws board cells with the board scroll reset, restoring it afterwards
    private void drawBorders() {
        for (int i = 26; i < 292; i += 7) {
            byte temp_offsetX = game.board.scrollX;
            byte temp_offsetY = game.board.scrollY;
            game.board.scrollX = 0;
            game.board.scrollY = 0;
            game.board.drawCell(1, i);
            game.board.scrollX = temp_offsetX;
            game.board.scrollY = temp_offsetY;
        }

        for (int i = 30; i < 135; i += 21) {
            byte temp_offsetX = game.board.scrollX;
            byte temp_offsetY = game.board.scrollY;
            game.board.scrollX = 0;
            game.board.scrollY = 0;
            game.board.drawCell(8, i);
            game.board.scrollX = temp_offsetX;
            game.board.scrollY = temp_offsetY;
        }

    }

    private void setLevel(int index) {
        if (levelLocked == 1) {
            return;
        }

        if (index == -1) {
            ++game.levelIndex;
            game.levelIndex %= Game.tickPeriods.length;
        } else {
            game.levelIndex = index;
        }

        game.tickPeriod = Game.tickPeriods[game.levelIndex];

        if (game.tickCounter > game.tickPeriod || index != -1) {
            game.tickCounter = game.tickPeriod;
        }

    }

    private boolean chooseEvent() {
        if (game.profile.kind != 0) {
            return false;
        }

        if (game.random.nextInt() % 3 == 2) {
            if (game.profile.rating > -2) {
                return true;
            }

            game.profile.kind = 4;
            game.profile.cursor = 7;
        } else {
            switch (1 + Math.abs(game.random.nextInt() % 8)) {
                case 1:
                    game.profile.kind = 1;
                    game.profile.cursor = 8;
                    break;
                case 2:
                    game.profile.kind = 2;
                    game.profile.cursor = 22;
                    break;
                case 3:
                    if (game.profile.energyLevels[7] == 0) {
                        return true;
                    }

                    game.profile.kind = 3;
                    game.profile.cursor = 14;
                    break;
                case 5:
                    if (game.random.nextInt() % 3 != 0) {
                        return true;
                    }

                    game.profile.kind = 5;
                    game.profile.cursor = 7;
                    break;
                case 6: {
                    byte[] temp_byte;
                    if ((temp_byte = game.playerTeam.findBySlot(0))[5] > game.playerTeam.counters[3] / 2) {
                        return true;
                    }

                    game.profile.kind = 6;
                    game.profile.cursor = 21;
                    break;
                }
                case 7: {
                    byte[] temp_byte;
                    if ((temp_byte = game.playerTeam.findBySlot(3))[5] < game.playerTeam.counters[3] / 2) {
                        return true;
                    }

                    game.profile.kind = 7;
                    game.profile.cursor = 21;
                    break;
                }
                case 8:
                    if (game.playerTeam.countActive() < 15 || game.playerTeam.bonus > 50000) {
                        return true;
                    }

                    game.profile.group = 0;
                    game.profile.kind = 8;
                    game.profile.cursor = 5;
                    break;
                case 9:
                    updateLines();
                    if (lineCount == -1) {
                        return true;
                    }

                    game.profile.group = 0;
                    game.profile.kind = 9;
                    game.profile.cursor = 7;
                    break;
                default:
                    return true;
            }
        }

        game.profile.group = 0;
        eventChoice = 0;
        eventPage = 0;
        appendLine(new StringBuffer().append("|").append(this.softParams[58]).append('~').toString());
        buildEventPanel();
        screenState = 35;

        return false;
    }

    private void appendLine(String text) {
        savedMenuRow = menuRows[0];
        String[] temp_menuRows = new String[savedMenuRow.length + 1];

        for (int i = 0; i < savedMenuRow.length; ++i) {
            temp_menuRows[i] = savedMenuRow[i];
        }

        temp_menuRows[temp_menuRows.length - 1] = text;
        menuRows[0] = temp_menuRows;
        ++rowCounts[0];
    }

    private void buildEventPanel() {
        if (game.profile.kind == 0) {
            screenState = 0;
            game.profile.kind = -1;
        } else {
            Image temp_image = ImageLoader.loadImage("/x/faces.");

            switch (game.profile.kind) {
                case 1:
                    game.profile.team = new EventPanel(new StringBuffer().append('~').append(this.softParams[58]).append('~').append(
                            this.softParams[59]).toString(), this.softParams[60], this, temp_image, false);
                    break;
                case 2:
                    game.profile.team = new EventPanel(new StringBuffer().append('~').append(this.softParams[58]).append('~').append(
                            this.softParams[61]).toString(), this.softParams[60], this, temp_image, false);
                    break;
                case 3:
                    String temp_string = StringUtil.replace(this.softParams[62], "LEAGUE",
                            game.league.divisions[game.profile.energyLevels[7] - 1].name);
                    game.profile.team = new EventPanel(new StringBuffer().append('~').append(this.softParams[58]).append('~').append(temp_string).toString(),
                            this.softParams[60], this, temp_image, false);
                    break;
                case 4:
                    game.profile.team = new EventPanel(new StringBuffer().append('~').append(this.softParams[58]).append('~').append(
                            this.softParams[63]).toString(), this.softParams[60], this, temp_image, false);
                    break;
                case 5:
                    temp_string = StringUtil.replace(this.softParams[64], "TEAM",
                            game.league.findTeamById(game.playerTeam.ids[6]).getFirstName());
                    game.profile.team = new EventPanel(new StringBuffer().append('~').append(this.softParams[58]).append('~').append(temp_string).toString(),
                            this.softParams[60], this, temp_image, false);
                    break;
                case 6:
                    game.profile.team = new EventPanel(new StringBuffer().append('~').append(this.softParams[58]).append('~').append(
                            this.softParams[65]).toString(), this.softParams[60], this, temp_image, false);
                    break;
                case 7:
                    game.profile.team = new EventPanel(new StringBuffer().append('~').append(this.softParams[58]).append('~').append(
                            this.softParams[66]).toString(), this.softParams[60], this, temp_image, false);
                    break;
                case 8:
                    game.profile.team = new EventPanel(new StringBuffer().append('~').append(this.softParams[58]).append('~').append(
                            this.softParams[67]).toString(), this.softParams[60], this, temp_image, false);
                    break;
                case 9:
                    game.profile.team = new EventPanel(new StringBuffer().append('~').append(this.softParams[58]).append('~').append(
                            this.softParams[68]).toString(), this.softParams[60], this, temp_image, false);
            }

        }
    }

    private void setMatchStatus() {
        switch (game.profile.counterB) {
            case 1:
                local_eventmsg = game.playerTeam.getFirstName();
                local_matchstatus = 3;
                break;
            case 2:
                local_matchstatus = 5;
                break;
            case 3:
                local_matchstatus = 7;
                break;
            case 4:
                local_matchstatus = 6;
        }

        Controller.instance.changeState((byte) 7, this);
    }

    private void clearEvent(boolean yes) {
        if (yes && game.profile.counterB == 0 && game.profile.kind != 5) {
            game.messageDialog.showMessage(15, "", this.softParams[60]);
        }

        game.profile.team = null;
        game.profile.kind = 0;
        game.profile.group = 0;
        game.profile.cursor = 0;
        menuRows[0] = savedMenuRow;
        --rowCounts[0];
    }

    private void availableSlotsDialog() {
        selectedIndex = screenState;
        if (game.profile.firstFreeIndex() == game.profile.entries.length) {
            previousScreenState = screenState;
            screenState = 31;
            dialog = TextUtil.wrapText(super.layout.font, this.softParams[69], super.layout.screenWidth);
        } else {
            if (search != -1) {
                screenState = 15;
                dialog = TextUtil.wrapText(super.layout.font,
                        new StringBuffer().append(
                                game.firstNames.get(game.profile.entries[search][0])).append(" ").append(game.surnames.get(
                                game.profile.entries[search][1])).append(this.softParams[70]).toString(),
                        cc_ * 16);
            } else {
                byte value = (byte) (4 - game.league.getDivisionOf(selectedTeams[0]));
                int temp_int = game.profile.addEntry(value);
                game.profile.setEntryValues(temp_int, selectedTeams[0].ids[10], entryValue);
                game.profile.fillSlots(1, temp_int);
                screenState = 15;
                game.firstNames.get(game.profile.entries[temp_int][0]);
                dialog = TextUtil.wrapText(super.layout.font, this.softParams[339], 125);
            }
        }
    }

    private void handleInput() {
        switch (super.layout.lastChoice) {
            case 0:
                if (levelLocked == 0) {
                    screenState = 10;
                    selectedTeams = new Team[]{game.playerTeam};
                    dialog = TextUtil.wrapText(super.layout.font, this.softParams[73], cc_ * 16);
                    optionY = 0;
                    return;
                }
                break;
            case 4:
                skillMode = skillModeFull;
                dialog = null;
                skillRow = 0;
                skillColumn = 0;
                skillMode = skillModeFull;
                dialog = null;
                screenState = 24;
                return;
            case 5:
                screenState = 17;
                menuIndex = 0;
                screenY = 0;
                popupList = null;
                popupDetail = null;
                break;
            default:
                break;
        }

    }

    // Returns a five-element array holding the count at index 3
    private static int[] createIntArray(int count) {
        int[] pointers = new int[5];
        pointers[3] = count;
        return pointers;
    }
}
