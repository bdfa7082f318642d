import java.util.Stack;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Graphics;

/**
 * The in-game screen of a career: the club hub (a sliding building backdrop) and every panel
 * opened from it - options and pause menus, league tables, squads, staff, bank, manager
 * market, tactics, inbox, special events, board challenges, cup, season and scenario
 * summaries and the live match. focusState picks the panel paint draws and the key handling
 * handlePendingKey runs; tick advances the days and runs each day's turn. After the panel,
 * paintControls draws the status header and then the footer of soft keys and scroll arrows.
 * A negative matchMode covers the screen with a message while a live match starts or ends.
 */
public final class CanvasView extends ButtonScreen {
    public String[] statusLabels;
    byte lineHeight;
    Image arrowImage;
    PlayerListView infoPanel;
    static byte newClubStart = 0;
    static byte takeoverStart = 0;
    public byte introHintPending = 0;
    public byte shopHintPending = 0;
    public byte fundsHintPending = 0;
    byte tutorialMode = 0;
    TutorialScreen overlay;
    public Image scrollBg;
    public String[] labels;
    public String[] textTable;
    public String[] menuTexts;
    String title;
    int endReason = -1;
    String scrollText;
    int scrollX;
    int scrollTicks = 0;
    public boolean cheatEnabled = false;
    int sliderKeyTimer = 0;
    int[] buildingSequence = null;
    int sequenceTimer = 0;
    int sequenceStepTicks = 120;
    /**
     * Index of the building-sequence entry on show (see startSequence); -1 when no sequence
     * runs. Keys are ignored while it is not -1.
     */
    int sequenceIndex = -1;
    boolean targetMet = false;
    int eventTextScroll;
    BitmapFont font;
    int highlightColor = -1;
    int messageAreaBottom;
    int topMargin;
    int bottomMargin;
    int drawFooter = 1;
    int menuCursor = 0;
    StringList labelTable;
    StringList pauseMenuItems;
    StringList matchPauseLabels;
    StringList matchPauseItems;
    String[][] menuRows;
    String[] savedMenuRow;
    public int optionsRow = 0;
    public int[] rowLinks;
    public int[] rowCursors;
    public int optionsPanelWidth;
    public byte[] rowCounts;
    public int tableFirstRow = 0;
    public int visibleRows;
    public byte focusState = 0;
    int noSlotReturnState;
    public int detailMode = 0;
    public byte actionState = 0;
    public StringList descriptionText;
    public StringList popupDetail;
    public String[] optionLabels;
    public String[] subOptionLabels;
    public int optionIndex = 0;
    public int subOptionIndex = 0;
    public byte panelState = 0;
    byte cursorRow = 0;
    byte managerIndex = 0;
    byte bidFeeOption = 0;
    byte itemCount = 0;
    String[] marketRows;
    public byte takeoverMode = 0;
    /**
     * Indexed by bidFeeOption. Entry 1 is filled in by drawManagerOffer.
     */
    int[] bidFees = {0, 0, 250000};
    public Image speedImage;
    public Image footerImage;
    public Image headerImage;
    public Image bottomHudImage;
    public Image panelImage;
    public int[] warmPalette = {15330284, 16766421, 16760767, 16754599, 16748431, 16742263, 16748431, 16754599, 16760767,
            16766421};
    public int[] coolPalette = {15330284, 14024661, 12582847, 11009959, 9437071, 7864183, 9437071, 11009959, 12582847,
            14024661};
    public int[] activePalette;
    public int paletteTimer;
    public int lastScore;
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
    int[] barColors = {3559031, 1118532};
    int[] listColors = {3559031, 5051923};
    int shade = 0;
    int shadeStep = 1;
    public byte choiceState = 0;
    public int availableHeight = 0;
    public int drawY = 0;
    public int itemIndex;
    public int staffIndex;
    public int reportIndex;
    public int cellSize;
    String gauge;
    public StringList dialog;
    public MatchStatsPanel matchPanel;
    public Image buttonImage;
    public Image quickButtonImage;
    /**
     * Time the match-day countdown started; 0 when no match is pending.
     */
    public long matchCountdownStart;
    /**
     * Match-day countdown in milliseconds for each speed level (game.speedLevel); the '#'
     * up+down cheat sets [3] to 500. Cup days also use [0] as an offset for the countdown start.
     */
    public int[] matchCountdownMillis = {4500, 3500, 2500, 1500};
    public int matchMode = 0;
    public int savedSpeed = -1;
    public Team[] selectedUnits;
    public byte[] unitStats;
    public StringList tacticsText;
    public String[] choiceTexts;
    public String[] sliderHints;
    public int chosenTier;
    public int sliderWidth;
    public byte sliderX;
    public int stepWidth;
    public int[] sliderPos;
    public byte statIdxA = 0;
    public byte statIdxB = 1;
    public byte statIdxC = 2;
    /**
     * Rows are indexed by chosenTier (0 to 3), columns by statIdxA/B/C as fan satisfaction, support
     * and board confidence deltas. Raising tier 2 one level adds 8, −12 and 10 to their changes.
     * Lowering it subtracts the same amounts, so a round trip is neutral.
     */
    public byte[][] statTable = {{-10, 5, 0}, {2, 2, -5}, {8, -12, 10}, {4, -8, -8}};
    /**
     * There is one row per tier and one string per slider hint, so a tier's hint line may list at
     * most three hints.
     */
    public String[][] skillCodes = {{"01234", "01124", "11223"}, {"01234", "01124", "11223"},
            {"01234", "01124", "11223"}, {"01234", "01124", "11223"}};
    public String[] dayNames;
    public String[] buildingNames;
    public byte buildingCount = 10;
    public int[] wipeAnimation;
    public int menuWidth;
    public byte takeoverAllowed = 1;
    CreditsScreen2 pageView;
    int stepAmount;
    /**
     * Net amount moved from cash to bonus during a funds transfer.
     */
    int fundsMoved = 0;
    byte loanStep = 0;
    byte lockFlag = 0;
    int resourceC = 0;
    int returnToList = 0;
    public String[] statLines;
    public String[] detailLabels;
    public int animCounter = 0;
    public int seasonReward;
    public int maxLabelWidth;
    public int scrollPixels;
    public int watchingStaffIndex = -1;
    public int returnStateIdx = -1;
    public byte selectedSlot = -1;
    Image crossIcon;
    Image sliderThumb;
    int contentBottom;
    int pageScrollY;
    int scrollDir;
    int scrollAtEnd;
    byte loanActive = 0;
    /**
     * Team ids in descending scoreWithBonus; -1 marks an empty slot.
     */
    byte[] rankedTeamIds;
    byte rankingCursor = 0;
    byte rankingTop = 0;
    byte searchStage = 2;
    byte resultsStage = 1;
    byte filterStage = 2;
    byte filterField = 0;
    byte divisionFilter = 0;
    byte positionFilter = 0;
    byte resultCursor = 0;
    Stack resultRows;
    Stack resultTeams;
    String[] ordinalSuffixes;
    byte offerField = 0;
    StringList attitudeLines;
    int eventFailed = 0;
    byte eventProgressed = 0;
    byte flashTimer;
    Image goldIcon;
    Image silverIcon;
    Image progressImage;
    int scenarioPercent = 0;
    int lineCount;
    int divisionIndex;
    int teamIndex;
    Image[] coinImages;
    int balanceTimer = 0;
    int balancePeriod = 500;
    int buildingIndex;
    /**
     * Indexed by buildingIndex and by the column of options row 3.
     */
    int[] buildingIds = {0, 4, 5};
    Image buildingImage;
    Image backdropImage;
    int buildingX;
    int buildingTargetX = 120;
    public int columnX;

    public static boolean hasFlag(int value, int mask) {
        if ((value & mask) != 0) {
            return true;
        }
        return false;
    }

    private void setScrollText(String text) {
        this.scrollText = new StringBuffer().append(text).append("  |  ").toString();
        this.scrollTicks = 400;
        this.scrollX = 0;
    }

    // Clears the busy flag the screen switch raised, so the loading screen stops
    private void setReady(boolean ready) {
        super.layout.busy = ready ? 0 : 1;
    }

    public CanvasView(Settings layout) {
        int i;

        PlayerListView.marginX = 5;
        PlayerListView.colWidth = 168;
        PlayerListView.spacingX = 10;
        PlayerListView.spacingY = 10;

        StringList tutorialLines = TextUtil.readLines("/y/extTutorial.txt", this);
        tutorialLines.setAt(11, TextUtil.readLines("/y/extLowMemory.txt", this).get(0));
        this.menuTexts = new String[tutorialLines.length()];

        for (i = 0; i < this.menuTexts.length; ++i) {
            this.menuTexts[i] = tutorialLines.get(i);
        }

        StringList enGameRunning = TextUtil.readLines("/y/extGameRunning.txt", this);
        this.textTable = new String[enGameRunning.length()];

        for (i = 0; i < this.textTable.length; ++i) {
            this.textTable[i] = enGameRunning.get(i);
        }

        statusLabels = new String[]{this.textTable[0], this.textTable[1], this.textTable[2], this.textTable[3],
                this.textTable[4], this.textTable[5], this.textTable[6], this.textTable[7], this.textTable[8],
                this.textTable[9], this.textTable[10], this.textTable[11], this.textTable[12], this.textTable[13],
                this.textTable[13], this.textTable[14], this.textTable[15], this.textTable[15], this.textTable[15],
                this.textTable[16], this.textTable[16], this.textTable[16], this.textTable[17], this.textTable[18],
                this.textTable[19]};

        this.labels = new String[]{this.textTable[20], this.textTable[21], this.textTable[22], this.textTable[23]};
        this.ordinalSuffixes = new String[]{this.textTable[24], this.textTable[25], this.textTable[26], this.textTable[27]};
        this.detailLabels = new String[]{this.textTable[28], this.textTable[29], this.textTable[30], this.textTable[31],
                this.textTable[32], this.textTable[33], "Cup Progress"};
        this.dayNames = new String[]{this.textTable[34], this.textTable[35], this.textTable[36], this.textTable[37],
                this.textTable[38], this.textTable[39], this.textTable[40]};

        game = new GameRecord();
        game.load();

        super.layout = layout;
        lineHeight = (byte) layout.font.lineHeight;

        super.layout.record = game;
        this.arrowImage = arrowImages[rightArrow];
        infoPanel = new PlayerListView(layout, game, barColors, this.arrowImage, this);

        this.arrowImage = ImageLoader.loadImage("/x/arrow2.");
        scrollBg = ImageLoader.loadImage("/x/redBar.");
        System.gc();

        coinImages = new Image[2];
        for (i = 0; i < coinImages.length; ++i) {
            coinImages[i] = ImageLoader.loadImage(new StringBuffer().append("/x/balance").append(i).append(".").toString());
        }

        layout.font.setGlyph('\n', coinImages[0]);
        layout.font.setGlyph('\u000b', coinImages[1]);
        font = layout.font;
        BitmapFont.runGc();
        BitmapFont.runGc();
        this.reloadLevel(true);
        this.setReady(true);

        game.profile = new Profile(game.league);
        game.profile.load();
        game.team = game.league.findTeamById(game.profile.clubData[8]);
        game.league.userTeamId = game.team.stats[10];

        buildingIndex = 0;

        headerImage = ImageLoader.loadImage("/x/topHUD.");
        bottomHudImage = ImageLoader.loadImage("/x/bottomHUD.");
        topMargin = headerImage.getHeight();
        messageAreaBottom = layout.screenHeight - layout.screenHeight / 15 * 3;
        bottomMargin = lineHeight + 10;

        ImageLoader.loadImage("/x/stars.");

        game.surnames = TextUtil.readLines("/y/surnames.txt", this);

        while (game.surnames.length() > 128) {
            game.surnames.removeAt(128);
        }

        // One initial letter per surname
        game.initials = new StringList();

        for (i = 0; i < game.surnames.length(); ++i) {
            game.initials.add(new StringBuffer().append((char) (65 + i % 22)).append(".").toString());
        }

        // Names longer than 7 characters are replaced by a random other entry
        for (i = 0; i < game.initials.length(); ++i) {
            if (game.initials.get(i).length() > 7) {
                game.initials.removeAt(i);
                game.initials.add(game.initials.get(Math.abs(game.rnd.nextInt() % game.initials.length())));
                --i;
            }
        }

        for (i = 0; i < game.surnames.length(); ++i) {
            if (game.surnames.get(i).length() > 7) {
                game.surnames.removeAt(i);
                game.surnames.add(game.surnames.get(Math.abs(game.rnd.nextInt() % game.surnames.length())));
                --i;
            }
        }

        speedImage = ImageLoader.loadImage("/x/speed.");
        footerImage = ImageLoader.loadImage("/x/smallHUD.");
        panelImage = ImageLoader.loadImage("/x/speedbox.");

        StringList gameTextLines = TextUtil.readLines("/y/gameRunning.txt", this);
        gameText0 = gameTextLines.get(0);
        gameText1 = gameTextLines.get(1);
        gameText2 = gameTextLines.get(2);
        gameText3 = gameTextLines.get(3);
        gameText4 = gameTextLines.get(4);
        gameText5 = gameTextLines.get(5);
        gameTextLines.get(6);
        gameTextLines.get(7);
        gameText8 = gameTextLines.get(8);
        gameText9 = gameTextLines.get(9);
        gameText10 = gameTextLines.get(10);
        gameTextLines.get(11);
        gameTextLines.get(12);
        gameText13 = gameTextLines.get(13);
        gameText14 = gameTextLines.get(14);
        gameText15 = gameTextLines.get(15);
        gameText16 = gameTextLines.get(16);
        gameText17 = gameTextLines.get(17);
        gameText18 = gameTextLines.get(18);
        gameText19 = gameTextLines.get(19);
        gameText20 = gameTextLines.get(20);
        gameText21 = gameTextLines.get(21);
        gameTextLines.get(22);
        gameTextLines.get(23);
        gameTextLines.get(24);
        gameTextLines.get(25);
        gameTextLines.get(26);
        gameTextLines.get(27);
        gameTextLines.get(28);
        gameText29 = gameTextLines.get(29);
        gameText30 = gameTextLines.get(30);
        gameText31 = gameTextLines.get(31);
        gameText32 = gameTextLines.get(32);
        gameText33 = gameTextLines.get(33);
        gameText34 = gameTextLines.get(34);
        gameText35 = gameTextLines.get(35);
        gameText36 = gameTextLines.get(36);
        gameText37 = gameTextLines.get(37);
        gameTextLines.get(38);

        activePalette = warmPalette;

        StringList buildingTexts = TextUtil.readLines("/y/buildings.txt", this);
        buildingNames = new String[buildingCount];
        layout.loopA = 0;

        while (layout.loopA < buildingCount) {
            buildingNames[layout.loopA] = buildingTexts.get(layout.loopA);
            layout.loopA++;
        }

        String[] selected = new String[buildingIds.length];

        for (i = 0; i < selected.length; ++i) {
            selected[i] = buildingNames[buildingIds[i]];
        }

        buildingNames = selected;

        menuRows = new String[][]{
                {
                        this.textTable[42],
                        new StringBuffer().append("|").append(game.profile.shortName).toString(),
                        gameText14,
                        gameText15,
                        gameText16,
                        this.textTable[41]},
                {
                        this.textTable[43],
                        this.textTable[44]},
                {
                        this.textTable[46],
                        this.textTable[47],
                        this.textTable[48],
                        this.textTable[49],
                        new StringBuffer().append("|").append(this.textTable[51]).toString(),
                        this.textTable[52]},
                buildingNames,
                {
                        " ",
                        " ",
                        " "}, {
                " ",
                " ",
                " "}
        };

        if (game.profile.senarioId != -1) {
            String[] extendedRow = new String[menuRows[1].length + 1];

            for (i = 0; i < extendedRow.length - 1; ++i) {
                extendedRow[i] = menuRows[1][i];
            }

            extendedRow[extendedRow.length - 1] = this.textTable[53];
            menuRows[1] = extendedRow;
        }

        optionLabels = new String[]{gameText29, gameText20, gameText21, gameText35, gameText36};
        marketRows = new String[]{this.textTable[316], gameText37, gameText30};
        subOptionLabels = new String[]{this.textTable[54]};

        // A row starting with '|' takes two lines
        rowCounts = new byte[menuRows.length];

        for (i = 0; i < menuRows.length; ++i) {
            for (int column = 0; column < menuRows[i].length; ++column) {
                String entry = menuRows[i][column];
                ++rowCounts[i];
                if (entry.charAt(0) == '|') {
                    ++rowCounts[i];
                }

                if (layout.font.measure(menuRows[i][column]) + 5 > optionsPanelWidth) {
                    optionsPanelWidth = layout.font.measure(menuRows[i][column]) + 5;
                }
            }
        }

        optionsPanelWidth += 20;

        labelTable = new StringList();
        labelTable.add(gameText0);
        labelTable.add(gameText18);
        labelTable.add(gameText34);
        labelTable.add(gameText1);
        labelTable.add(gameText2);
        labelTable.add(gameText19);
        labelTable.add(gameText4);
        labelTable.add(gameText3);

        pauseMenuItems = new StringList();

        for (i = 0; i < labelTable.length(); ++i) {
            pauseMenuItems.add(labelTable.get(i));
        }

        matchPauseLabels = new StringList();
        matchPauseLabels.add(gameText0);
        matchPauseLabels.add(gameText18);
        matchPauseLabels.add(gameText34);
        matchPauseLabels.add(gameText1);
        matchPauseLabels.add(gameText2);
        matchPauseLabels.add(gameText19);

        matchPauseItems = new StringList();

        for (i = 0; i < matchPauseLabels.length(); ++i) {
            matchPauseItems.add(matchPauseLabels.get(i));
        }

        cellSize = layout.screenWidth / 20;
        cellSize++;

        game.inbox = new MessageDialog(this, topMargin + 5, cellSize, cellSize * 18, messageAreaBottom - bottomMargin);
        matchPanel = new MatchStatsPanel(game.league, layout, this, Image.createImage(1, 1));

        buttonImage = ImageLoader.loadImage("/x/menubutton.");
        quickButtonImage = ImageLoader.loadImage("/x/quickbutton.");
        goldIcon = ImageLoader.loadImage("/x/specialEvent.");
        silverIcon = ImageLoader.loadImage("/x/critical.");

        availableHeight = layout.screenHeight - bottomMargin - drawY - 10;

        System.gc();
        paint(Image.createImage(10, 10).getGraphics());

        if (newClubStart == 1) {
            game.team.bonus = 0;
            resourceC = 1;
            tutorialMode = 1;
            if (takeoverStart == 0) {
                overlay = new TutorialScreen(this);
                introHintPending = 3;
                shopHintPending = 6;
                fundsHintPending = 1;
            }
        } else {
            new TutorialScreen();
        }

        newClubStart = 0;
        takeoverStart = 0;
        layout.menuOpen = 0;

        statusLabels[3] = new StringBuffer().append(game.team.getGroundName()).append(" ").append(statusLabels[3]).toString();

        if (game.profile.challenge != 0) {
            setChoiceGoals(game.profile.challenge);
            appendLine(new StringBuffer().append("|").append(this.textTable[401]).append('~').toString());
        }

    }

    // Marks the league days (flag 1, every 7 days from day 26) and cup days (flag 8, every 21
    // days from day 30) on the calendar, counting from the season start.
    private void markMatchDays() {
        for (int i = 26; i < 292; i += 7) {
            byte savedDay = game.calendar.day;
            byte savedWeek = game.calendar.week;
            game.calendar.day = 0;
            game.calendar.week = 0;
            game.calendar.markDay(1, i);
            game.calendar.day = savedDay;
            game.calendar.week = savedWeek;
        }

        for (int i = 30; i < 135; i += 21) {
            byte savedDay = game.calendar.day;
            byte savedWeek = game.calendar.week;
            game.calendar.day = 0;
            game.calendar.week = 0;
            game.calendar.markDay(8, i);
            game.calendar.day = savedDay;
            game.calendar.week = savedWeek;
        }

    }

    private void setLevel(int index) {
        if (matchMode == 1) {
            return;
        }

        if (index == -1) {
            ++game.speedLevel;
            game.speedLevel %= GameRecord.dayLengths.length;
        } else {
            game.speedLevel = index;
        }

        game.dayLength = GameRecord.dayLengths[game.speedLevel];

        if (game.dayTicksLeft > game.dayLength || index != -1) {
            game.dayTicksLeft = game.dayLength;
        }

    }

    private boolean chooseEvent() {
        if (game.profile.eventKind != 0) {
            return false;
        }

        if (game.rnd.nextInt() % 3 == 2) {
            if (game.profile.resultStreak > -2) {
                return true;
            }

            game.profile.eventKind = 4;
            game.profile.eventDaysLeft = 7;
        } else {
            switch (1 + Math.abs(game.rnd.nextInt() % 9)) {
                case 1:
                    game.profile.eventKind = 1;
                    game.profile.eventDaysLeft = 8;
                    break;
                case 2:
                    game.profile.eventKind = 2;
                    game.profile.eventDaysLeft = 22;
                    break;
                case 3:
                    if (game.profile.clubData[7] == 0) {
                        return true;
                    }

                    game.profile.eventKind = 3;
                    game.profile.eventDaysLeft = 14;
                    break;
                case 5:
                    if (game.rnd.nextInt() % 3 != 0) {
                        return true;
                    }

                    game.profile.eventKind = 5;
                    game.profile.eventDaysLeft = 7;
                    break;
                case 6: {
                    if (game.team.findByPosition(0)[5] > game.team.counters[3] / 2) {
                        return true;
                    }

                    game.profile.eventKind = 6;
                    game.profile.eventDaysLeft = 21;
                    break;
                }
                case 7: {
                    if (game.team.findByPosition(3)[5] < game.team.counters[3] / 2) {
                        return true;
                    }

                    game.profile.eventKind = 7;
                    game.profile.eventDaysLeft = 21;
                    break;
                }
                case 8:
                    if (game.team.countActive() < 15 || game.team.bonus > 50000) {
                        return true;
                    }

                    game.profile.eventProgress = 0;
                    game.profile.eventKind = 8;
                    game.profile.eventDaysLeft = 5;
                    break;
                case 9:
                    pickTopUnits();
                    if (lineCount == -1) {
                        return true;
                    }

                    game.profile.eventProgress = 0;
                    game.profile.eventKind = 9;
                    game.profile.eventDaysLeft = 7;
                    break;
                default:
                    return true;
            }
        }

        game.profile.eventProgress = 0;
        eventProgressed = 0;
        flashTimer = 0;
        appendLine(new StringBuffer().append("|").append(this.textTable[58]).append('~').toString());
        buildEventPanel();
        focusState = 35;

        return false;
    }

    private void appendLine(String text) {
        savedMenuRow = menuRows[0];
        String[] extendedRow = new String[savedMenuRow.length + 1];

        for (int i = 0; i < savedMenuRow.length; ++i) {
            extendedRow[i] = savedMenuRow[i];
        }

        extendedRow[extendedRow.length - 1] = text;
        menuRows[0] = extendedRow;
        // The appended row starts with '|', so it takes two lines.
        rowCounts[0] += 2;
    }

    private void buildEventPanel() {
        if (game.profile.eventKind == 0) {
            focusState = 0;
            game.profile.eventKind = -1;
        } else {
            Image faces = ImageLoader.loadImage("/x/faces.");

            switch (game.profile.eventKind) {
                case 1:
                    game.profile.eventPanel = new MessagePanel(new StringBuffer().append('~').append(this.textTable[58]).append('~').append(
                            this.textTable[59]).toString(), this.textTable[60], this, faces, false);
                    break;
                case 2:
                    game.profile.eventPanel = new MessagePanel(new StringBuffer().append('~').append(this.textTable[58]).append('~').append(
                            this.textTable[61]).toString(), this.textTable[60], this, faces, false);
                    break;
                case 3:
                    String description = StringUtil.replace(this.textTable[62], "LEAGUE",
                            game.league.list[game.profile.clubData[7] - 1].title);
                    game.profile.eventPanel = new MessagePanel(new StringBuffer().append('~').append(this.textTable[58]).append('~').append(description).toString(),
                            this.textTable[60], this, faces, false);
                    break;
                case 4:
                    game.profile.eventPanel = new MessagePanel(new StringBuffer().append('~').append(this.textTable[58]).append('~').append(
                            this.textTable[63]).toString(), this.textTable[60], this, faces, false);
                    break;
                case 5:
                    description = StringUtil.replace(this.textTable[64], "TEAM",
                            game.league.findTeamById(game.team.stats[6]).getName());
                    game.profile.eventPanel = new MessagePanel(new StringBuffer().append('~').append(this.textTable[58]).append('~').append(description).toString(),
                            this.textTable[60], this, faces, false);
                    break;
                case 6:
                    game.profile.eventPanel = new MessagePanel(new StringBuffer().append('~').append(this.textTable[58]).append('~').append(
                            this.textTable[65]).toString(), this.textTable[60], this, faces, false);
                    break;
                case 7:
                    game.profile.eventPanel = new MessagePanel(new StringBuffer().append('~').append(this.textTable[58]).append('~').append(
                            this.textTable[66]).toString(), this.textTable[60], this, faces, false);
                    break;
                case 8:
                    game.profile.eventPanel = new MessagePanel(new StringBuffer().append('~').append(this.textTable[58]).append('~').append(
                            this.textTable[67]).toString(), this.textTable[60], this, faces, false);
                    break;
                case 9:
                    game.profile.eventPanel = new MessagePanel(new StringBuffer().append('~').append(this.textTable[58]).append('~').append(
                            this.textTable[68]).toString(), this.textTable[60], this, faces, false);
            }

        }
    }

    private void failChallenge() {
        switch (game.profile.challenge) {
            case 1:
                title = game.team.getName();
                endReason = 3;
                break;
            case 2:
                endReason = 5;
                break;
            case 3:
                endReason = 7;
                break;
            case 4:
                endReason = 6;
        }

        GameCanvas.screenManager.showScreen((byte) 7, this);
    }

    private void clearEvent(boolean announce) {
        if (announce && game.profile.challenge == 0 && game.profile.eventKind != 5) {
            game.inbox.showMessage(15, "", this.textTable[60]);
        }

        game.profile.eventPanel = null;
        game.profile.eventKind = 0;
        game.profile.eventProgress = 0;
        game.profile.eventDaysLeft = 0;
        menuRows[0] = savedMenuRow;
        rowCounts[0] -= 2;
    }

    private void scoutPlayer() {
        returnStateIdx = focusState;
        if (game.profile.firstFreeIndex() == game.profile.entries.length) {
            noSlotReturnState = focusState;
            focusState = 31;
            dialog = TextUtil.wrapText(super.layout.font, this.textTable[69], super.layout.screenWidth);
        } else {
            if (watchingStaffIndex != -1) {
                focusState = 15;
                dialog = TextUtil.wrapText(super.layout.font,
                        new StringBuffer().append(
                                game.initials.get(game.profile.entries[watchingStaffIndex][0])).append(" ").append(game.surnames.get(
                                game.profile.entries[watchingStaffIndex][1])).append(this.textTable[70]).toString(),
                        cellSize * 16);
            } else {
                byte level = (byte) (4 - game.league.getDivisionOf(selectedUnits[0]));
                int entryIndex = game.profile.addEntry(level);
                game.profile.setEntryValues(entryIndex, selectedUnits[0].stats[10], itemIndex);
                game.profile.fillSlots(1, entryIndex);
                focusState = 15;
                game.initials.get(game.profile.entries[entryIndex][0]);
                dialog = TextUtil.wrapText(super.layout.font, this.textTable[339], 125);
            }
        }
    }

    private void enterBuilding() {
        switch (super.layout.lastChoice) {
            case 0:
                if (matchMode == 0) {
                    focusState = 10;
                    selectedUnits = new Team[]{game.team};
                    dialog = TextUtil.wrapText(super.layout.font, this.textTable[73], cellSize * 16);
                    detailMode = 0;
                    return;
                }
                break;
            case 4:
                searchStage = filterStage;
                dialog = null;
                divisionFilter = 0;
                positionFilter = 0;
                searchStage = filterStage;
                dialog = null;
                focusState = 24;
                return;
            case 5:
                focusState = 17;
                actionState = 0;
                optionIndex = 0;
                descriptionText = null;
                popupDetail = null;
                break;
            default:
                break;
        }

    }

    // Returns a motion array for TextUtil.animate ([0] position, [1] velocity, [2] speed, [3] speed
    // limit, [4] braking) with the given speed limit.
    private static int[] createIntArray(int speedLimit) {
        int[] motion = new int[5];
        motion[3] = speedLimit;
        return motion;
    }

    /**
     * Handles one key for the current focusState. Keys (layout.pendingKey) 6 and 1 step forward
     * and back, 5 and 2 step sideways, 8 commits, and layout.backCode leaves.
     */
    public final void handlePendingKey()
    {
        // While sequenceIndex is not -1 all input is ignored.
        if (sequenceIndex != -1)
        {
            return;
        }
        // An open overlay, except message 80, takes all input. Only key 8 advances or closes it.
        if (overlay != null && overlay.phase != 80 && sequenceIndex == -1)
        {
            if (layout.pendingKey == 8)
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
            // Replaced by tutorial 50 at most once, because tutorialMode is cleared.
            if (overlay != null && overlay.done == 1 && tutorialMode == 1)
            {
                overlay = new TutorialScreen(this, 50, true, 0);
                tutorialMode = 0;
            }
            // matchCountdownStart 0 means no match-day countdown is running, so the timer is only
            // restarted from now when one is.
            if (matchCountdownStart != 0L)
            {
                matchCountdownStart = System.currentTimeMillis();
            }
            return;
        }
        // wipeAnimation[1] is set when a choice is resolved below, and blocks input from then
        // on.
        if (wipeAnimation != null && wipeAnimation[1] != 0)
        {
            return;
        }

        // key combinations that unlock cheats
        if (layout.rawKey == 35)
        {
            if (layout.keyLeft == 1 && layout.keyRight == 1)
            {
                // 999,999,999 fits in an int.
                game.profile.cash = 999999999;
            }
            else if (layout.upKey == 1 && layout.downKey == 1)
            {
                cheatEnabled = true;
                GameRecord.dayLengths = new int[]{3000, 170, 100, 10};
                matchCountdownMillis[3] = 500;
            }
        }

        if (focusState == 0 && matchMode == 1)
        {
            // Key 8 only acts once the live match (matchPanel) has finished. Day flag 1 (league)
            // runs processRound and day flag 8 (cup) runs settleCupStage.
            if (layout.pendingKey == 8 && matchPanel.finished)
            {
                if (hasFlag(game.calendar.getToday(), 1))
                {
                    processRound();
                }
                else if (hasFlag(game.calendar.getToday(), 8))
                {
                    settleCupStage();
                }
                matchMode = -10;
                // wipeAnimation must be non-null in this mode. savedSpeed is passed to setLevel
                // before being reset to -1.
                wipeAnimation[1] = 1;
                setLevel(savedSpeed);
                savedSpeed = -1;
                return;
            }
            if (layout.pendingKey == layout.backCode)
            {
                focusState = 2;
                return;
            }
        }
        else if (focusState == 0)
        {
            // There is no return here, so the same key press is also handled below.
            if (layout.rawKey == 42)
            {
                setLevel(-1);
            }
            // While the match-day countdown runs, only key 8 does anything: startLiveMatch starts
            // the live match and the countdown is cleared.
            if (matchCountdownStart != 0L)
            {
                if (layout.pendingKey == 8)
                {
                    startLiveMatch();
                    matchCountdownStart = 0L;
                }
                return;
            }
            if (layout.pendingKey == 8)
            {
                // buildingIndex must be 0 to 2 for buildingIds.
                layout.lastChoice = buildingIds[buildingIndex];
                enterBuilding();
            }
            if (layout.pendingKey == layout.backCode)
            {
                layout.menuOpen = 1;
                focusState = 2;
                return;
            }
            if (layout.pendingKey == layout.leftSoftCode)
            {
                if (matchMode != 0)
                {
                    return;
                }
                if (game.inbox.repeatCount == 0)
                {
                    menuRows[0][0] = textTable[74];
                }
                else
                {
                    // Example: 3 new inbox messages show textTable[74] followed by " (3)".
                    menuRows[0][0] = textTable[74] + " (" + game.inbox.repeatCount + ")";
                }
                focusState = 6;
                // Fresh arrays each time the options open, so every row starts at column 0 with no
                // link.
                rowCursors = new int[menuRows.length];
                rowLinks = new int[menuRows.length];
                return;
            }
        }
        else if (focusState == 10)
        {
            // Keys 1 and 6 toggle detailMode between 0 and 1.
            if (layout.pendingKey == 8 && detailMode == 2)
            {
                return;
            }
            if (layout.pendingKey == 1)
            {
                detailMode++;
                detailMode %= 2;
                return;
            }
            if (layout.pendingKey == 6)
            {
                detailMode++;
                detailMode %= 2;
                return;
            }
            if (layout.pendingKey == layout.backCode)
            {
                focusState = 0;
                resourceC = 0;
                return;
            }
        }
        else if (focusState == 2) // menu
        {
            if (layout.pendingKey == 6)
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
                if (matchMode == 0)
                {
                    menuCursor %= labelTable.length();
                    return;
                }
                menuCursor %= matchPauseLabels.length();
                return;
            }
            if (layout.pendingKey == 1)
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
                // Only -1 wraps, to the last entry of whichever list is active for matchMode.
                if (menuCursor == -1)
                {
                    if (matchMode == 0)
                    {
                        menuCursor += labelTable.length();
                        return;
                    }
                    menuCursor += matchPauseLabels.length();
                    return;
                }
            }
            else if (layout.pendingKey == 8)
            {
                switch (menuCursor)
                {
                    case 0:
                        layout.menuOpen = 0;
                        focusState = 0;
                        layout.save();
                        return;

                    case 1:
                        if (matchMode == 1)
                        {
                            // savedSpeed (the speed restored after the live match) cycles 0 to 3.
                            savedSpeed++;
                            savedSpeed %= 4;
                            return;
                        }
                        setLevel(-1);
                        return;

                    case 2:
                        layout.soundFlag++;
                        layout.soundFlag %= 2;
                        return;

                    case 5: // help
                        // busy stays 1 while the help page is built.
                        layout.busy = 1;
                        CreditsScreen2.creditsPath = "/y/helpLow.txt";
                        pageView = new CreditsScreen2(layout, topMargin + 15);
                        focusState = 19;
                        layout.busy = 0;
                        return;

                    case 6:
                        if (matchMode == 0)
                        {
                            // busy is raised before the images are dropped; saveContinue clears it.
                            // State 30 returns to the menu on key 8.
                            layout.busy = 1;
                            buildingImage = null;
                            backdropImage = null;
                            TextUtil.images = null;
                            dialog = null;
                            selectedUnits = null;
                            saveContinue();
                            focusState = 30;
                            return;
                        }
                        break;

                    case 7: // quit
                        if (matchMode == 0)
                        {
                            // A failure in saveContinue is ignored so the save below still
                            // runs.
                            try
                            {
                                saveContinue();
                            }
                            catch (Exception ex)
                            {
                            }
                            // Saved before the game references are dropped and the title screen
                            // (2) is requested.
                            layout.save();
                            layout.record = game;
                            infoPanel = null;
                            buildingImage = null;
                            game.league = null;
                            game.profile = null;
                            game.team = null;
                            game.calendar = null;
                            layout.record = null;
                            game = null;
                            backdropImage = null;
                            bottomHudImage = null;
                            headerImage = null;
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
        else if (focusState == 1)
        {
            if (layout.pendingKey == 6)
            {
                teamIndex++;
                // Changing division resets the team cursor to 0.
                teamIndex %= game.league.list[divisionIndex].size;
            }
            else if (layout.pendingKey == 1)
            {
                teamIndex--;
                if (teamIndex == -1)
                {
                    teamIndex += game.league.list[divisionIndex].size;
                }
            }
            else if (layout.pendingKey == 5)
            {
                teamIndex = 0;
                divisionIndex++;
                divisionIndex %= game.league.list.length;
            }
            else if (layout.pendingKey == 2)
            {
                divisionIndex--;
                if (divisionIndex == -1)
                {
                    divisionIndex += game.league.list.length;
                }
                teamIndex = 0;
            }
            else if (layout.pendingKey == layout.backCode)
            {
                // With a takeover pending, back shows the takeover texts and goes to state 17.
                if (takeoverMode == 0)
                {
                    focusState = 0;
                }
                else
                {
                    descriptionText = TextUtil.wrapText(layout.font, textTable[89], cellSize * 15);
                    popupDetail = TextUtil.wrapText(layout.font, textTable[90], cellSize * 15);
                    takeoverAllowed = 1;
                    focusState = 17;
                }
            }
            else if (layout.pendingKey == 8)
            {
                if (takeoverMode == 0)
                {
                    returnToList = 0;
                    focusState = 14;
                    menuWidth = 0;
                    byte teamId = game.league.list[divisionIndex].items[teamIndex].stats[10];
                    // Only our own team's rating includes the loan.
                    if (game.team == game.league.list[divisionIndex].items[teamIndex])
                    {
                        game.league.list[divisionIndex].items[teamIndex].computeRating(divisionIndex, teamId, game.profile.loan);
                    }
                    else
                    {
                        game.league.list[divisionIndex].items[teamIndex].computeRating(divisionIndex, teamId, 0);
                    }
                    selectedUnits = new Team[]{game.league.list[divisionIndex].items[teamIndex]};
                    infoPanel.team = null;
                    // Both states are written, and 5 is the one that takes effect.
                    focusState = 5;
                }
                else
                {
                    focusState = 13;
                    menuWidth = 0;
                    selectedUnits = new Team[2];
                    selectedUnits[0] = game.league.findTeamById(game.profile.clubData[8]);
                    byte teamId = selectedUnits[0].stats[10];
                    selectedUnits[0].computeRating(game.league.findDivisionOf(teamId), game.league.getTeamIndex(teamId), game.profile.loan);
                    selectedUnits[1] = game.league.list[divisionIndex].items[teamIndex];
                    selectedUnits[1].computeRating(divisionIndex, game.league.getTeamIndex(teamIndex), 0);
                    // Affordable when cash plus our team's balance and bonus exceed the target's
                    // balance and bonus. Example: 1,000,000 + 2,000,000 + 500,000 = 3,500,000
                    // against 3,000,000 sets takeoverAllowed to 1.
                    if (game.profile.cash + game.team.score + game.team.bonus > selectedUnits[1].score + selectedUnits[1].bonus)
                    {
                        dialog = TextUtil.wrapText(layout.font, textTable[75], cellSize * 15);
                        takeoverAllowed = 1;
                    }
                    else
                    {
                        dialog = TextUtil.wrapText(layout.font, textTable[76], cellSize * 15);
                        takeoverAllowed = 0;
                    }
                }
            }

            // keep the selected team inside the visible window
            if (teamIndex < visibleRows / 2)
            {
                tableFirstRow = 0;
            }
            else if (teamIndex > game.league.list[divisionIndex].size - visibleRows / 2)
            {
                tableFirstRow = game.league.list[divisionIndex].size - visibleRows;
            }
            else
            {
                tableFirstRow = teamIndex - visibleRows / 2;
            }
            clampScroll();
            return;
        }
        else if (focusState == 14)
        {
            if (layout.pendingKey == 1 || layout.pendingKey == 6)
            {
                menuWidth++;
                menuWidth %= 2;
                return;
            }
            if (layout.pendingKey == layout.backCode)
            {
                focusState = 1;
                return;
            }
            if (layout.pendingKey == 8)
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
        else if (focusState == 5 || focusState == 20)
        {
            if (layout.pendingKey == layout.backCode)
            {
                selectedUnits[0].clearFlags();
                // Back returns to where the view was opened from: state 10 if resourceC is 1, the
                // team list if returnToList is 1, otherwise the main screen.
                if (resourceC == 1)
                {
                    focusState = 10;
                    return;
                }
                if (returnToList == 1)
                {
                    focusState = 1;
                    return;
                }
                focusState = 0;
                return;
            }
            if (layout.pendingKey == 6)
            {
                itemIndex++;
                itemIndex %= infoPanel.rankCount;
            }
            else if (layout.pendingKey == 1)
            {
                itemIndex--;
                if (itemIndex == -1)
                {
                    itemIndex += infoPanel.rankCount;
                }
            }
            else if (layout.pendingKey == 8)
            {
                if (selectedUnits[0] == game.team)
                {
                    focusState = 34;
                    dialog = TextUtil.wrapText(layout.font,
                            textTable[77] + TextUtil.formatNumber(game.team.tierAt(itemIndex) / 10) + textTable[78],
                            cellSize * 18);
                }
                else
                {
                    scoutPlayer();
                }
            }
            // Recomputed after each key in this state except back. infoPanel.team must be non-null
            // here.
            watchingStaffIndex = game.profile.findEntry(infoPanel.team.stats[10], itemIndex);
            return;
        }
        else if (focusState == 34)
        {
            if (layout.pendingKey == 8) // selling a player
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
                if (game.profile.eventKind == 5 && infoPanel.bestIndex == itemIndex)
                {
                    game.profile.eventProgress = 999;
                    eventProgressed = 1;
                }
                if (game.profile.eventKind == 8)
                {
                    if (game.profile.eventProgress != 999)
                    {
                        game.profile.eventProgress++;
                        if (game.profile.eventProgress == 3)
                        {
                            game.profile.eventProgress = 999;
                        }
                    }
                    eventProgressed = 1;
                }
                if (game.profile.challenge == 1 && game.profile.challengeGoals[1] != -999)
                {
                    game.profile.challengeGoals[1] = 999;
                }
                // The bonus is reduced by a tenth of playerValue for this player.
                game.team.bonus -= game.team.playerValue(itemIndex) / 10;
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
                focusState = 5;
                return;
            }
            if (layout.pendingKey == layout.backCode)
            {
                // Back returns to state 20 from our own roster, or to state 14 from the list.
                if (returnToList == 0)
                {
                    focusState = 20;
                    return;
                }
                focusState = 14;
                return;
            }
        }
        else if (focusState == 31)
        {
            if (layout.pendingKey == 8)
            {
                focusState = (byte) noSlotReturnState;
                return;
            }
        }
        else if (focusState == 3) // staff
        {
            // An empty first staff row (-1) blocks navigation, selection and firing.
            if (choiceState == 0)
            {
                if (layout.pendingKey == 1 && game.profile.entries[0][0] != -1)
                {
                    staffIndex--;
                    // The staff cursor wraps over game.profile.firstFreeIndex().
                    if (staffIndex == -1)
                    {
                        staffIndex += game.profile.firstFreeIndex();
                        return;
                    }
                }
                else
                {
                    if (layout.pendingKey == 6 && game.profile.entries[0][0] != -1)
                    {
                        staffIndex++;
                        staffIndex %= game.profile.firstFreeIndex();
                        return;
                    }
                    if (layout.pendingKey == 8)
                    {
                        if (game.profile.entries[0][0] == -1)
                        {
                            return;
                        }
                        choiceState = 2;
                        // Staff with field 3 set only show a message. A failure building it is
                        // ignored and choiceState stays 2.
                        if (game.profile.entries[staffIndex][3] != 0)
                        {
                            try
                            {
                                dialog = TextUtil.wrapText(layout.font, gameText13 + dayNames[3] + ".", canvasWidth);
                                return;
                            }
                            catch (Exception ex)
                            {
                                return;
                            }
                        }
                        selectedUnits = null;
                        reportIndex = 0;
                        return;
                    }
                    if (layout.pendingKey == layout.backCode)
                    {
                        crossIcon = null;
                        focusState = 0;
                        gauge = null;
                        return;
                    }
                    if (layout.pendingKey == layout.leftSoftCode)
                    {
                        if (game.profile.entries[0][0] == -1)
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
                if (layout.pendingKey == layout.backCode)
                {
                    choiceState = 0;
                    return;
                }
                if (layout.pendingKey == 8)
                {
                    game.profile.removeEntry(staffIndex);
                    // The cursor resets to 0 so it cannot point past the shortened list.
                    staffIndex = 0;
                    choiceState = 0;
                    return;
                }
            }
            else
            {
                // In choiceState 2 every key goes to handleKeys.
                if (choiceState == 2)
                {
                    handleKeys();
                    return;
                }
                if (choiceState == 3 && layout.pendingKey == layout.backCode)
                {
                    choiceState = 2;
                    return;
                }
            }
        }
        else if (focusState == 7)
        {
            if (layout.pendingKey == layout.backCode)
            {
                focusState = 0;
                return;
            }
            if (layout.pendingKey == 8)
            {
                return;
            }
        }
        else if (focusState == 22) // transferring funds
        {
            // fundsMoved is the net amount moved from cash to bonus in this visit. It stays a
            // non-negative multiple of stepAmount, and cash plus bonus never changes. Example:
            // stepAmount 10,000 and three moves leave fundsMoved at 30,000, and the back key
            // returns all 30,000 to cash.
            if (lockFlag == 0)
            {
                if (layout.pendingKey == 5)
                {
                    if (game.profile.cash >= stepAmount)
                    {
                        game.profile.cash -= stepAmount;
                        game.team.bonus += stepAmount;
                        fundsMoved += stepAmount;
                        return;
                    }
                }
                else if (layout.pendingKey == 2)
                {
                    if (fundsMoved != 0)
                    {
                        game.team.bonus -= stepAmount;
                        game.profile.cash += stepAmount;
                        fundsMoved -= stepAmount;
                        return;
                    }
                }
                else
                {
                    if (layout.pendingKey == 8)
                    {
                        lockFlag = 1;
                        dialog = null;
                        dialog = TextUtil.wrapText(layout.font, textTable[340], cellSize * 16);
                        return;
                    }
                    if (layout.pendingKey == layout.backCode)
                    {
                        // give back what was moved
                        game.team.bonus -= fundsMoved;
                        game.profile.cash += fundsMoved;
                        fundsMoved = 0;
                        if (resourceC == 1)
                        {
                            if (fundsHintPending == 1)
                            {
                                overlay = new TutorialScreen(this, 15, true, 0);
                                fundsHintPending = 0;
                            }
                            focusState = 0;
                        }
                        else
                        {
                            focusState = 17;
                        }
                        dialog = null;
                        return;
                    }
                }
            }
            else
            {
                // After the lock, confirming clears fundsMoved so the moved money stays in the
                // bonus. The back key still refunds it.
                if (layout.pendingKey == 8)
                {
                    if (game.profile.challenge == 2 && game.profile.challengeGoals[1] != -999)
                    {
                        game.profile.challengeGoals[1] = 999;
                    }
                    fundsMoved = 0;
                    if (resourceC == 1)
                    {
                        if (fundsHintPending == 1)
                        {
                            overlay = new TutorialScreen(this, 15, true, 0);
                            fundsHintPending = 0;
                        }
                        focusState = 0;
                    }
                    else
                    {
                        // The fan-satisfaction boost is only granted when the transfer was opened
                        // from the action list (resourceC not 1).
                        focusState = 17;
                        game.profile.fanSatisfactionChange += 5;
                    }
                    dialog = null;
                    return;
                }
                if (layout.pendingKey == layout.backCode)
                {
                    game.team.bonus -= fundsMoved;
                    game.profile.cash += fundsMoved;
                    fundsMoved = 0;
                    if (resourceC == 1)
                    {
                        if (fundsHintPending == 1)
                        {
                            overlay = new TutorialScreen(this, 15, true, 0);
                            fundsHintPending = 0;
                        }
                        focusState = 0;
                    }
                    else
                    {
                        focusState = 17;
                    }
                    dialog = null;
                    return;
                }
            }
        }
        else if (focusState == 6) // options menu
        {
            if (layout.pendingKey == 1)
            {
                // In row 3, column 0 is stepped over. The wrap check comes after the skip, so from
                // column 1 the cursor lands on the last column.
                rowCursors[optionsRow]--;
                if (optionsRow == 3 && rowCursors[optionsRow] == 0)
                {
                    rowCursors[optionsRow]--;
                }
                if (rowCursors[optionsRow] == -1)
                {
                    rowCursors[optionsRow] += menuRows[optionsRow].length;
                    return;
                }
            }
            else if (layout.pendingKey == 6)
            {
                // The modulo runs before the row 3 skip, so wrapping from the last column lands on
                // column 1.
                rowCursors[optionsRow]++;
                rowCursors[optionsRow] %= menuRows[optionsRow].length;
                if (optionsRow == 3 && rowCursors[optionsRow] == 0)
                {
                    rowCursors[optionsRow]++;
                    return;
                }
            }
            else
            {
                if (layout.pendingKey == 8)
                {
                    // row number times 100 plus the column
                    int selection = optionsRow * 100 + rowCursors[optionsRow];
                    switch (selection)
                    {
                        case 0:
                            focusState = 9;
                            game.inbox.repeatCount = 0;
                            break;
                        case 1:
                            rowLinks[optionsRow] = 1;
                            break;
                        case 2:
                            rowLinks[optionsRow] = 2;
                            break;
                        case 3:
                            rowLinks[optionsRow] = 3;
                            break;
                        case 4:
                            resourceC = 0;
                            openLeagueTable((byte) 0);
                            break;
                        case 5:
                            focusState = 27;
                            selectedUnits = null;
                            if (TutorialScreen.isUnseen(TutorialScreen.flagTen))
                            {
                                overlay = new TutorialScreen(this, 112, true, 0);
                            }
                            break;
                        case 6:
                            if (game.profile.eventKind != 0)
                            {
                                focusState = 36;
                                eventProgressed = 0;
                                break;
                            }
                            focusState = 42;
                            break;
                        case 100:
                            focusState = 3;
                            staffIndex = 0;
                            if (TutorialScreen.isUnseen(TutorialScreen.flagTwelve))
                            {
                                overlay = new TutorialScreen(this, 116, true, 0);
                            }
                            break;
                        case 101:
                        {
                            focusState = 7;
                            byte teamId = game.profile.clubData[8];
                            game.team.computeRating(game.league.findDivisionOf(teamId), game.league.getTeamIndex(teamId), game.profile.loan);
                            dialog = null;
                            break;
                        }
                        case 102:
                            pageScrollY = 0;
                            focusState = 39;
                            // simulate one step forward and one step back
                            layout.pendingKey = 6;
                            handlePendingKey();
                            advanceScroll();
                            layout.pendingKey = 1;
                            handlePendingKey();
                            advanceScroll();
                            scrollAtEnd = 0;
                            dialog = null;
                            break;
                        case 200:
                        case 201:
                        case 202:
                        case 203:
                            choiceTexts = null;
                            // The column becomes the tier, 0 to 3, which indexes
                            // game.profile.tacticLevels, statTable and the tacticsText line read
                            // into sliderHints.
                            chosenTier = rowCursors[optionsRow];
                            focusState = 8;
                            detailMode = 0;
                            resourceC = 0;
                            break;
                        case 204:
                            focusState = 12;
                            panelState = 0;
                            detailMode = 0;
                            selectedUnits = null;
                            break;
                        case 205:
                            infoPanel.team = null;
                            selectedUnits = new Team[]{game.team};
                            itemIndex = 0;
                            focusState = 20;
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
                            layout.lastChoice = buildingIds[selection - 300];
                            enterBuilding();
                            break;
                        default:
                            break;
                    }
                    // The next row is whatever rowLinks holds for the current row. Cases 1 to 3
                    // set it to open rows 1 to 3. Rows that never set it hold 0, so they return to
                    // row 0.
                    optionsRow = rowLinks[optionsRow];
                    return;
                }
                if (layout.pendingKey == layout.backCode)
                {
                    rowLinks[optionsRow] = 0;
                    rowCursors[optionsRow] = 0;
                    if (optionsRow == 0)
                    {
                        focusState = 0;
                    }
                    else
                    {
                        switch (optionsRow)
                        {
                            case 1:
                            case 2:
                            case 3:
                                optionsRow = 0;
                                break;
                            case 4:
                                optionsRow = 1;
                                break;
                            default:
                                break;
                        }
                    }
                    // Clears the parent row's link so a later confirm there on a plain entry goes
                    // to row 0 instead of reopening the closed row.
                    rowLinks[optionsRow] = 0;
                    return;
                }
            }
        }
        else if (focusState == 8)
        {
            if (layout.pendingKey == layout.backCode)
            {
                tacticsText = null;
                if (resourceC == 0)
                {
                    focusState = 6;
                    optionsRow = 2;
                    return;
                }
                resourceC = 0;
                focusState = 0;
                return;
            }
            // A press only acts when sliderKeyTimer has reached 15, and resetting it to 0 throttles
            // repeated presses. Tactic levels stay within 0 to 4.
            if (layout.pendingKey == 5)
            {
                if (sliderKeyTimer == 15)
                {
                    sliderKeyTimer = 0;
                    if (game.profile.tacticLevels[chosenTier] != 4)
                    {
                        game.profile.tacticLevels[chosenTier]++;
                        sliderPos[1] = 1;
                        game.profile.fanSatisfactionChange += statTable[chosenTier][statIdxA];
                        game.profile.supportChange += statTable[chosenTier][statIdxB];
                        game.profile.boardConfidenceChange += statTable[chosenTier][statIdxC];
                        return;
                    }
                }
            }
            else if (layout.pendingKey == 2 && sliderKeyTimer == 15)
            {
                sliderKeyTimer = 0;
                if (game.profile.tacticLevels[chosenTier] != 0)
                {
                    game.profile.tacticLevels[chosenTier]--;
                    sliderPos[1] = -1;
                    game.profile.fanSatisfactionChange -= statTable[chosenTier][statIdxA];
                    game.profile.supportChange -= statTable[chosenTier][statIdxB];
                    game.profile.boardConfidenceChange -= statTable[chosenTier][statIdxC];
                    return;
                }
            }
        }
        else if (focusState == 13) // taking over another team
        {
            if (layout.pendingKey == 8)
            {
                // takeoverAllowed was set to 1 when the takeover was found affordable. Taking over
                // the current team is refused.
                if (takeoverAllowed == 1 && selectedUnits[1] != game.team)
                {
                    Profile profile = game.profile;
                    profile.turnCount = 0;
                    // Every schedule entry carrying flag 2 is cleared before switching teams.
                    for (int v = 0; v < game.calendar.dates.length; v++)
                    {
                        if (hasFlag(game.calendar.dates[v], 2))
                        {
                            game.calendar.dates[v] = 0;
                        }
                    }
                    // clubData[8] holds the team code and clubData[7] its division. The code also
                    // seeds CubeState.
                    profile.clubData[8] = selectedUnits[1].stats[10];
                    profile.clubData[7] = (byte) game.league.findDivisionOf(selectedUnits[1].stats[10]);
                    long amount = selectedUnits[1].score + selectedUnits[1].bonus;
                    CubeState.seed = profile.clubData[8];
                    game.profile.fanSatisfactionChange = 1;
                    game.profile.supportChange = 1;
                    game.profile.boardConfidenceChange = 1;
                    game.profile.resultStreak = 0;
                    game.profile.resultStreak = 0;
                    game.profile.resultStreak = 0;
                    // Integer halving rounds toward zero, e.g. 7 becomes 3.
                    game.profile.support /= 2;
                    game.profile.fanSatisfaction /= 2;
                    game.profile.boardConfidence /= 2;
                    // The sum is done in long so that cash plus both balances cannot overflow int
                    // on the way. The result is cast back to int. Example: 1,000,000 cash +
                    // 2,000,000 balance + 500,000 bonus − 3,000,000 for the new team = 500,000
                    // cash.
                    profile.cash = (int) ((long) profile.cash + game.team.score + game.team.bonus - amount);
                    infoPanel = null;
                    buildingImage = null;
                    backdropImage = null;
                    bottomHudImage = null;
                    headerImage = null;
                    matchPanel = null;
                    System.gc();
                    // All four stores are saved while the game references still exist. The statics
                    // newClubStart and takeoverStart survive the screen switch that follows.
                    layout.busy = 1;
                    game.league.save();
                    game.profile.save();
                    game.calendar.save();
                    game.cube.save();
                    newClubStart = 1;
                    takeoverStart = 1;
                    game.league = null;
                    game.profile = null;
                    game.team = null;
                    game.calendar = null;
                    layout.record = null;
                    game = null;
                    System.gc();
                    ScreenManager.requestScreen((byte) 5);
                    layout.busy = 0;
                    return;
                }
            }
            else if (layout.pendingKey == layout.backCode)
            {
                focusState = 1;
                return;
            }
        }
        else if (focusState == 9)
        {
            if (layout.pendingKey == layout.backCode)
            {
                focusState = 0;
                drawFooter = 1;
                return;
            }
            // Every key other than back goes to the inbox (game.inbox.changePage pages on keys 6
            // and 1).
            game.inbox.changePage();
            return;
        }
        else if (focusState == 12) // transfer market
        {
            if (panelState == 0)
            {
                if (detailMode == 0)
                {
                    if (layout.pendingKey == layout.backCode)
                    {
                        selectedUnits = null;
                        dialog = null;
                        focusState = 0;
                        return;
                    }
                    if (layout.pendingKey == 1)
                    {
                        cursorRow--;
                        if (cursorRow == -1)
                        {
                            // The cursor wraps over the summary rows. Rows 0, 1 and 2 open the
                            // overview, the budget panel and the manager list.
                            cursorRow += marketRows.length;
                            return;
                        }
                    }
                    else
                    {
                        if (layout.pendingKey == 6)
                        {
                            cursorRow++;
                            cursorRow %= marketRows.length;
                            return;
                        }
                        if (layout.pendingKey == 8)
                        {
                            if (cursorRow == 0)
                            {
                                detailMode = 1;
                                return;
                            }
                            if (cursorRow == 1)
                            {
                                offerField = 0;
                                attitudeLines = TextUtil.readLines("/y/managerTransferAttitude.txt", this);
                                panelState = 1;
                                return;
                            }
                            if (cursorRow == 2)
                            {
                                pickTopUnits();
                                dialog = null;
                                panelState = 2;
                                managerIndex = 0;
                                return;
                            }
                        }
                    }
                }
                else if (detailMode == 1 && layout.pendingKey == layout.backCode)
                {
                    detailMode = 0;
                    return;
                }
            }
            else if (panelState == 1) // transfer budget and attitude
            {
                if (layout.pendingKey == 8)
                {
                    // The toggle and the steps below still run after confirm, but none of them
                    // match key 8.
                    panelState = 0;
                    attitudeLines = null;
                }
                if (layout.pendingKey == 6 || layout.pendingKey == 1)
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
                if (layout.pendingKey == 5 && offerField == 0)
                {
                    if (game.profile.bidBudget >= 1000000 && selectedUnits[0].bonus >= 1000000)
                    {
                        game.profile.bidBudget += 1000000;
                        selectedUnits[0].bonus -= 1000000;
                        return;
                    }
                    if (game.profile.bidBudget >= 100000 && selectedUnits[0].bonus >= 100000)
                    {
                        game.profile.bidBudget += 100000;
                        selectedUnits[0].bonus -= 100000;
                        return;
                    }
                    if (selectedUnits[0].bonus >= 10000)
                    {
                        game.profile.bidBudget += 10000;
                        selectedUnits[0].bonus -= 10000;
                        return;
                    }
                }
                else if (layout.pendingKey == 2 && offerField == 0)
                {
                    // Takes back the largest step the budget exceeds. The last branch always takes
                    // 10,000 once the budget is above zero.
                    if (game.profile.bidBudget > 1000000)
                    {
                        game.profile.bidBudget -= 1000000;
                        selectedUnits[0].bonus += 1000000;
                        return;
                    }
                    if (game.profile.bidBudget > 100000)
                    {
                        game.profile.bidBudget -= 100000;
                        selectedUnits[0].bonus += 100000;
                        return;
                    }
                    if (game.profile.bidBudget > 0)
                    {
                        game.profile.bidBudget -= 10000;
                        selectedUnits[0].bonus += 10000;
                        return;
                    }
                }
                else if (layout.pendingKey == 5 && offerField == 1)
                {
                    // The attitude stays within 0 to the number of attitude lines minus one.
                    if (game.profile.transferAttitude != attitudeLines.length() - 1)
                    {
                        game.profile.transferAttitude++;
                        return;
                    }
                }
                else if (layout.pendingKey == 2 && offerField == 1 && game.profile.transferAttitude != 0)
                {
                    game.profile.transferAttitude--;
                    return;
                }
            }
            else if (panelState == 2)
            {
                if (layout.pendingKey == layout.backCode)
                {
                    panelState = 0;
                    selectedUnits = null;
                    return;
                }
                if (layout.pendingKey == 1 && itemCount != 0)
                {
                    managerIndex--;
                    if (managerIndex == -1)
                    {
                        managerIndex += itemCount;
                        return;
                    }
                }
                else
                {
                    if (layout.pendingKey == 6 && itemCount != 0)
                    {
                        managerIndex++;
                        managerIndex %= itemCount;
                        return;
                    }
                    if (layout.pendingKey == 8 && itemCount != 0 && selectedUnits[0] != null)
                    {
                        dialog = null;
                        panelState = 3;
                        return;
                    }
                }
            }
            else if (panelState == 3) // bidding for a manager
            {
                if (layout.pendingKey == layout.backCode)
                {
                    dialog = null;
                    panelState = 2;
                    return;
                }
                if (layout.pendingKey == 8)
                {
                    // The name is read before the other team's name bytes are regenerated below,
                    // so the message names the manager who was hired.
                    String str = game.initials.get(selectedUnits[managerIndex].stats[11]) + " "
                            + game.surnames.get(selectedUnits[managerIndex].stats[12]);
                    boolean rejected = false;
                    // bidFeeOption picks the extra fee. State 1 costs a tenth of the target's
                    // value and needs that much left after paying the value. State 2 costs a flat
                    // 250,000 on the same terms. Any other state pays no extra.
                    switch (bidFeeOption)
                    {
                        case 1:
                            if (game.team.bonus - selectedUnits[managerIndex].computeValue() >= selectedUnits[managerIndex].computeValue() / 10)
                            {
                                game.team.bonus -= selectedUnits[managerIndex].computeValue() / 10;
                                break;
                            }
                            rejected = true;
                            break;
                        case 2:
                            if (game.team.bonus - selectedUnits[managerIndex].computeValue() >= 250000)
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
                    // bidFeeOption is at least the target's division. Example: ours 2, theirs 3,
                    // bidFeeOption 1 gives 3 ≥ 3, accepted. The fee taken in the switch above
                    // stays deducted even when this test fails.
                    if (!rejected && game.league.findDivisionOf(game.team.stats[10]) + bidFeeOption >=
                            game.league.findDivisionOf(selectedUnits[managerIndex].stats[10]))
                    {
                        // resolveDuel runs before the value is deducted and the name bytes
                        // are copied.
                        resolveDuel();
                        game.team.bonus -= selectedUnits[managerIndex].computeValue();
                        game.team.stats[11] = selectedUnits[managerIndex].stats[11];
                        game.team.stats[12] = selectedUnits[managerIndex].stats[12];
                        game.team.stats[6] = 0;
                        game.team.stats[7] = 0;
                        game.team.stats[5] = 0;
                        game.profile.listedCount = 0;
                        // the other team gets a newly generated name
                        selectedUnits[managerIndex].stats[11] = (byte) Math.abs(game.rnd.nextInt() % game.initials.length());
                        selectedUnits[managerIndex].stats[12] = (byte) Math.abs(game.rnd.nextInt() % game.surnames.length());
                        selectedUnits[managerIndex].stats[6] = 0;
                        selectedUnits[managerIndex].stats[7] = 0;
                        selectedUnits[managerIndex].stats[5] = 0;
                        dialog = TextUtil.wrapText(layout.font, str + textTable[81], cellSize * 18);
                        if (game.profile.challenge == 3 && game.profile.challengeGoals[2] != -999)
                        {
                            game.profile.challengeGoals[2] = 999;
                        }
                        if (game.profile.eventKind == 9 && selectedUnits[managerIndex] == game.league.findTeamById(game.team.stats[6]))
                        {
                            game.profile.eventProgress = 999;
                        }
                        if (game.profile.challenge == 4 && game.profile.challengeGoals[1] != -999)
                        {
                            game.profile.challengeGoals[1] = 999;
                        }
                    }
                    else
                    {
                        dialog = TextUtil.wrapText(layout.font, str + textTable[83] + game.team.getName(), cellSize * 18);
                    }
                    panelState = 4;
                    return;
                }
            }
            else if (panelState == 4 && layout.pendingKey == 8)
            {
                panelState = 0;
                selectedUnits = null;
                return;
            }
        }
        else if (focusState == 15)
        {
            if (layout.pendingKey == 8)
            {
                infoPanel.team = null;
                resourceC = 0;
                dialog = null;
                // returnStateIdx is narrowed to byte.
                focusState = (byte) returnStateIdx;
                return;
            }
        }
        else if (focusState == 39)
        {
            if (layout.pendingKey == 1)
            {
                scrollDir = 1;
                return;
            }
            if (layout.pendingKey == 6)
            {
                scrollDir = -1;
                return;
            }
            if (layout.pendingKey == layout.backCode)
            {
                focusState = 0;
                scrollDir = 0;
                scrollAtEnd = 0;
                return;
            }
        }
        else if (focusState == 40)
        {
            if (layout.pendingKey == 8)
            {
                // scenarioPercent 100 means the scenario is complete. The next scenario number is
                // saved before screen 7 shows this one's title.
                if (scenarioPercent == 100)
                {
                    SenMenu scenarioRecord = new SenMenu();
                    scenarioRecord.lastUnlocked = game.profile.senarioId + 1;
                    scenarioRecord.save();
                    endReason = 4;
                    title = TextUtil.readLines("/y/senarios.txt", this).get(game.profile.senarioId);
                    GameCanvas.screenManager.showScreen((byte) 7, this);
                    return;
                }
                if (game.profile.senarioId != -1)
                {
                    // Scenarios 0 and 4 end at round 10, and 1 to 3 at round 7. startNewSeason
                    // runs after the switch even when screen 7 was requested.
                    switch (game.profile.senarioId)
                    {
                        case 0:
                        case 4:
                            if (game.calendar.season == 10)
                            {
                                endReason = 1;
                                title = "10";
                                GameCanvas.screenManager.showScreen((byte) 7, this);
                            }
                            break;
                        case 1:
                        case 2:
                        case 3:
                            if (game.calendar.season == 7)
                            {
                                endReason = 1;
                                title = "7";
                                GameCanvas.screenManager.showScreen((byte) 7, this);
                            }
                            break;
                        default:
                            break;
                    }
                    startNewSeason();
                    return;
                }
            }
            else
            {
                if (layout.pendingKey == 1)
                {
                    scrollDir = 1;
                    return;
                }
                if (layout.pendingKey == 6)
                {
                    scrollDir = -1;
                    return;
                }
            }
        }
        else if (focusState == 17)
        {
            if (actionState == 0)
            {
                if (layout.pendingKey == 6)
                {
                    optionIndex++;
                    // the third option is skipped while a scenario runs
                    if (game.profile.senarioId != -1 && optionIndex == 2)
                    {
                        optionIndex++;
                    }
                    optionIndex %= optionLabels.length;
                    return;
                }
                if (layout.pendingKey == 1)
                {
                    optionIndex--;
                    if (game.profile.senarioId != -1 && optionIndex == 2)
                    {
                        optionIndex--;
                    }
                    if (optionIndex == -1)
                    {
                        optionIndex += optionLabels.length;
                        return;
                    }
                }
                else if (layout.pendingKey == 8)
                {
                    // Options are identified by comparing label text, so each entry in
                    // optionLabels must equal one of these label fields to act.
                    if (optionLabels[optionIndex].equals(gameText20))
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
                    if (optionLabels[optionIndex].equals(gameText21))
                    {
                        actionState = 3;
                        // 84 days is 12 weeks, and the text shows the weeks left. Example: 30 days
                        // gives 12 − 4 = 8.
                        if (game.profile.turnCount < 84)
                        {
                            takeoverAllowed = 0;
                            descriptionText = TextUtil.wrapText(layout.font,
                                    textTable[87] + (12 - game.profile.turnCount / 7) + textTable[88],
                                    layout.screenWidth - 5);
                            return;
                        }
                        takeoverAllowed = 1;
                        descriptionText = TextUtil.wrapText(layout.font, textTable[89], layout.screenWidth);
                        popupDetail = TextUtil.wrapText(layout.font, textTable[90], layout.screenWidth);
                        return;
                    }
                    if (optionLabels[optionIndex].equals(gameText36))
                    {
                        selectedUnits = null;
                        // 60 slots, all marked -1. rankingCursor is a byte and wraps within them.
                        rankedTeamIds = new byte[60];
                        for (int slot = 0; slot < rankedTeamIds.length; slot++)
                        {
                            rankedTeamIds[slot] = -1;
                        }
                        descriptionText = TextUtil.wrapText(layout.font, textTable[91], cellSize * 15);
                        actionState = 4;
                        return;
                    }
                    if (optionLabels[optionIndex].equals(gameText35))
                    {
                        descriptionText = TextUtil.wrapText(layout.font, textTable[92], cellSize * 15);
                        actionState = 5;
                        detailMode = 0;
                        return;
                    }
                    if (optionLabels[optionIndex].equals(gameText29))
                    {
                        prepareFundsTransfer();
                        focusState = 22;
                        lockFlag = 0;
                        return;
                    }
                }
                else if (layout.pendingKey == layout.backCode)
                {
                    focusState = 0;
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
                        // 3,000,000. loanPaymentsLeft is 10 whenever a loan is outstanding.
                        if (layout.pendingKey == 5 && game.profile.loan < 3000000)
                        {
                            game.profile.loan += 100000;
                            game.team.bonus += 100000;
                            game.profile.loanPaymentsLeft = 10;
                        }
                        else if (layout.pendingKey == 2)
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
                                game.profile.loanPaymentsLeft = 0;
                            }
                            else
                            {
                                game.profile.loanPaymentsLeft = 10;
                            }
                        }
                        else if (layout.pendingKey == 8)
                        {
                            descriptionText = null;
                            descriptionText = TextUtil.wrapText(layout.font, textTable[93], cellSize * 15);
                            loanStep = 1;
                        }
                        // Interest is recomputed on every key as a tenth of the loan, e.g. a
                        // 500,000 loan gives 50,000.
                        game.profile.loanPayment = game.profile.loan / 10;
                        // The back key cancels the whole loan and removes all of it from the
                        // bonus, not just the last step.
                        if (layout.pendingKey == layout.backCode)
                        {
                            game.profile.loanPayment = 0;
                            game.profile.loanPaymentsLeft = 0;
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
                    if (layout.pendingKey == 8)
                    {
                        if (game.profile.loan != 0)
                        {
                            loanActive = 1;
                        }
                        actionState = 0;
                        descriptionText = null;
                        popupDetail = null;
                    }
                    if (layout.pendingKey == layout.backCode)
                    {
                        game.profile.loanPayment = 0;
                        game.profile.loanPaymentsLeft = 0;
                        game.team.bonus -= game.profile.loan;
                        game.profile.loan = 0;
                        actionState = 0;
                        descriptionText = null;
                        popupDetail = null;
                        return;
                    }
                }
                else if (layout.pendingKey == 8 || layout.pendingKey == layout.backCode)
                {
                    actionState = 0;
                    descriptionText = null;
                    popupDetail = null;
                    return;
                }
            }
            else if (actionState == 3)
            {
                if (layout.pendingKey == 8)
                {
                    if (takeoverAllowed == 1)
                    {
                        openLeagueTable((byte) 1);
                        return;
                    }
                    actionState = 0;
                    descriptionText = null;
                    popupDetail = null;
                    return;
                }
                if (layout.pendingKey == layout.backCode)
                {
                    actionState = 0;
                    descriptionText = null;
                    popupDetail = null;
                    return;
                }
            }
            else if (actionState == 5)
            {
                if (layout.pendingKey == 8)
                {
                    actionState = 0;
                    descriptionText = null;
                    popupDetail = null;
                    return;
                }
                if (layout.pendingKey == layout.backCode)
                {
                    actionState = 0;
                    descriptionText = null;
                    popupDetail = null;
                    detailMode = 0;
                    return;
                }
                if (layout.pendingKey == 5 || layout.pendingKey == 2)
                {
                    detailMode++;
                    detailMode %= 2;
                    return;
                }
            }
            else if (actionState == 4)
            {
                if (layout.pendingKey == 8)
                {
                    actionState = 0;
                    descriptionText = null;
                    popupDetail = null;
                    return;
                }
                if (layout.pendingKey == layout.backCode)
                {
                    actionState = 0;
                    descriptionText = null;
                    popupDetail = null;
                    return;
                }
                if (layout.pendingKey == 1)
                {
                    rankingCursor--;
                    if (rankingCursor == -1)
                    {
                        rankingCursor += rankedTeamIds.length;
                        return;
                    }
                }
                else if (layout.pendingKey == 6)
                {
                    rankingCursor++;
                    rankingCursor %= rankedTeamIds.length;
                    return;
                }
            }
        }
        else if (focusState == 19)
        {
            if (layout.pendingKey == layout.backCode)
            {
                focusState = 2;
                return;
            }
        }
        else if (focusState == 24) // searching players
        {
            // searchStage starts equal to filterStage (both 2). resultsStage (1) is the list of
            // found players.
            if (searchStage == filterStage)
            {
                if (layout.pendingKey == 1)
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
                else if (layout.pendingKey == 6)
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
                else if (layout.pendingKey == 8)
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
                else if (layout.pendingKey == layout.backCode)
                {
                    if (filterField == 1)
                    {
                        filterField--;
                        return;
                    }
                    if (filterField == 0)
                    {
                        focusState = 0;
                        dialog = null;
                        return;
                    }
                }
            }
            else if (searchStage == resultsStage)
            {
                if (layout.pendingKey == layout.backCode)
                {
                    searchStage = filterStage;
                    return;
                }
                if (layout.pendingKey == 1)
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
                    if (layout.pendingKey == 6)
                    {
                        resultCursor++;
                        resultCursor %= 10;
                        return;
                    }
                    if (layout.pendingKey == 8)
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
                        watchingStaffIndex = game.profile.findEntry(infoPanel.team.stats[10], itemIndex);
                        scoutPlayer();
                        return;
                    }
                }
            }
        }
        else if (focusState == 37) // season results
        {
            // Input waits until every result line has been revealed. Example: 6 lines need
            // animCounter 300.
            if (animCounter != statLines.length * 50)
            {
                return;
            }
            if (layout.pendingKey == 8)
            {
                // Finishing in the last place, using division 0's team count, in tier 2 ends the
                // game on screen 7 with endReason 2.
                if (game.league.getTeamPosition(game.team) == game.league.list[0].items.length - 1
                        && game.league.getDivisionOf(game.team) == 2)
                {
                    title = game.team.getName();
                    endReason = 2;
                    GameCanvas.screenManager.showScreen((byte) 7, this);
                    return;
                }
                // Outside a scenario the season run ends at round 30. Otherwise the scenario end
                // panel (state 40) follows.
                if (game.profile.senarioId == -1)
                {
                    if (game.calendar.season == 30)
                    {
                        endReason = 1;
                        GameCanvas.screenManager.showScreen((byte) 7, this);
                        return;
                    }
                    startNewSeason();
                    return;
                }
                clampStatus();
                contentBottom = 0;
                pageScrollY = 0;
                scrollAtEnd = 0;
                focusState = 40;
                return;
            }
        }
        else if (focusState == 27)
        {
            if (layout.pendingKey == layout.backCode)
            {
                focusState = 0;
                scrollDir = 0;
                scrollAtEnd = 0;
                return;
            }
        }
        else if (focusState == 28)
        {
            if (layout.pendingKey == 8)
            {
                overlay = null;
                return;
            }
            if (layout.pendingKey == layout.backCode)
            {
                focusState = 0;
                overlay = null;
                return;
            }
        }
        else if (focusState == 30)
        {
            if (layout.pendingKey == 8)
            {
                focusState = 2;
                return;
            }
        }
        else if (focusState == 41)
        {
            if (layout.pendingKey == 8)
            {
                game.profile.eventPanel = null;
                focusState = 0;
                return;
            }
        }
        else if (focusState == 35)
        {
            if (layout.pendingKey == 8)
            {
                game.profile.eventPanel = null;
                focusState = 0;
                return;
            }
        }
        else if (focusState == 42)
        {
            if (layout.pendingKey == 8 && targetMet)
            {
                if (targetMet)
                {
                    // The finished quest is remembered before game.profile.challenge is cleared.
                    game.profile.lastChallenge = game.profile.challenge;
                    game.profile.challenge = 0;
                    game.profile.eventPanel = null;
                    clearEvent(false);
                }
                progressImage = null;
                focusState = 0;
            }
            // Back only leaves while no confirmation is pending.
            if (layout.pendingKey == layout.backCode && !targetMet)
            {
                progressImage = null;
                focusState = 0;
                return;
            }
        }
        else if (focusState == 36) // event reward
        {
            if (layout.pendingKey == 8)
            {
                // The reward is granted once, after which the event is switched off.
                if (eventFailed == 0)
                {
                    switch (game.profile.eventKind)
                    {
                        case 1:
                            game.profile.support += 5;
                            break;
                        case 2:
                            game.profile.support += 20;
                            break;
                        case 3:
                            game.team.bonus += 50000;
                        // Case 3 has no break, so event 3 also receives event 4's fan-satisfaction
                        // and board-confidence changes on top of the 50,000.
                        case 4:
                            game.profile.fanSatisfactionChange += 4;
                            game.profile.boardConfidenceChange += 2;
                            break;
                        case 5:
                            game.profile.boardConfidenceChange--;
                            game.profile.fanSatisfactionChange += 2;
                            break;
                        case 6:
                            game.profile.support += 3;
                            break;
                        case 7:
                            game.profile.support += 4;
                            break;
                        case 8:
                            game.profile.support -= 5;
                            game.profile.cash += 1000000;
                            break;
                        case 9:
                            game.profile.support += 10;
                            break;
                        default:
                            break;
                    }
                    clearEvent(false);
                    focusState = 0;
                    return;
                }
            }
            else if (layout.pendingKey == layout.backCode && game.profile.eventProgress != 999)
            {
                focusState = 0;
                game.profile.eventPanel = null;
            }
        }
    }

    /**
     * savingFlag and busy stay raised for the whole save and drop only after the league is written.
     */
    private void saveContinue() {
        LoadingScreen.savingFlag = 1;
        this.layout.busy = 1;
        game.profile.save();
        game.calendar.save();
        game.cube.save();
        game.save();
        ContinueRecord continueRecord = new ContinueRecord();
        // the short name is stored when the full one does not fit half the screen
        if (this.layout.font.measure(game.profile.managerName) > this.canvasWidth / 2) {
            continueRecord.name = game.profile.shortName;
        } else {
            continueRecord.name = game.profile.managerName;
        }
        continueRecord.cash = game.profile.cash;
        continueRecord.bonus = game.team.bonus;
        continueRecord.team = game.team.getName();
        // Stored one-based.
        continueRecord.leaguePlace = game.league.getTeamIndex(game.team.stats[10]) + 1;
        continueRecord.day = game.calendar.day;
        continueRecord.week = game.calendar.week;
        continueRecord.season = game.calendar.season;
        continueRecord.divisionName = game.league.list[game.profile.clubData[7]].title;
        continueRecord.save();
        game.league.save();
        this.layout.busy = 0;
        LoadingScreen.savingFlag = 0;
    }

    /**
     * Collects at most six teams from divisions 0 to 2, leaving out the player and any team whose
     * computeValue exceeds the player's bonus. Free slots fill in order, so nulls only ever sit at
     * the tail. Once all six are taken, a candidate replaces the first slot with lower morale,
     * which is not necessarily the lowest.
     */
    private void pickTopUnits() {
        this.selectedUnits = new Team[6];
        Team rival = game.league.findTeamById(game.team.stats[6]);
        this.lineCount = -1;
        for (int i = 0; i < 3; ++i) {
            Team[] list = game.league.list[i].items;
            for (int j = 0; j < list.length; ++j) {
                if (list[j] == game.team || list[j].computeValue() > game.team.bonus) continue;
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
        // Bubble sort by descending morale; each pass stops comparing at the first null. lineCount
        // becomes 1 if the rival's team is seen in slot 0 at any point of the sort, otherwise it
        // stays -1.
        boolean sorted = true;
        while (sorted) {
            sorted = false;
            for (int j = 0; j < this.selectedUnits.length - 1; ++j) {
                if (this.selectedUnits[0] == rival) {
                    this.lineCount = 1;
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

    private void openLeagueTable(byte choice) {
        this.divisionIndex = game.profile.clubData[7];
        this.teamIndex = game.profile.clubData[8];
        // Number of list rows that fit below five reserved lines, plus one. With height 320,
        // margins of 40 and 40 and lineHeight 20: (320 - 80 - 100) / 20 + 1 = 8. lineHeight must
        // be non-zero.
        this.visibleRows = (this.layout.screenHeight - this.topMargin - this.bottomMargin - this.lineHeight * 5) / this.lineHeight;
        ++this.visibleRows;
        // Overrides the raw value read above with its index in the league. clampScroll needs both
        // this value and visibleRows, so it must come after.
        this.teamIndex = game.league.getTeamIndex(game.profile.clubData[8]);
        this.clampScroll();
        this.takeoverMode = choice;
        this.itemIndex = 0;
        this.focusState = 1;
    }

    private void startNewSeason() {
        game.profile.resetRecordA();
        game.profile.resetRecordB();
        game.profile.cash += this.seasonReward;
        this.reloadLevel(false);
        this.focusState = 0;
    }

    private void reloadLevel(boolean noSavePath) {
        // Read before the calendar is replaced, so the new calendar resumes in the same month.
        byte tempMonth = game.calendar.season;
        if (!noSavePath) {
            this.layout.busy = 1;
        }
        // true rebuilds the league from storage. false closes the season in memory, recomputes the
        // player's division and writes an empty CubeState.
        if (noSavePath) {
            game.league = new League(false, false, this.layout);
            game.league.sett = this.layout;
            game.league.load();
            game.calendar.loadCalendar();
        } else if (!noSavePath) {
            game.league.sortStandings(game.team);
            game.league.swapDivisionEdges();
            game.league.resetLeague();
            System.gc();
            game.profile.clubData[7] = (byte)game.league.findDivisionOf(game.team.stats[10]);
            game.calendar = new Calendar();
            game.calendar.season = tempMonth;
            System.gc();
            CubeState.seed = game.profile.clubData[8];
            new CubeState().save();
        }
        // Built after the league branch, so ByteBits (game.bits) wraps the league now in use.
        game.cube = new CubeState();
        game.bits = new ByteBits(game.league);
        game.league.round = 0;
        // The stored tournament is loaded unless newClubStart is 1 and takeoverStart is not set.
        if (newClubStart != 1 || takeoverStart == 1) {
            game.cube.load();
        }
        this.markMatchDays();
        // Only the save path raised busy, so only it lowers it, after the HUD images are reloaded.
        if (!noSavePath) {
            System.gc();
            this.headerImage = ImageLoader.loadImage("/x/topHUD.");
            this.bottomHudImage = ImageLoader.loadImage("/x/bottomHUD.");
            this.layout.busy = 0;
        }
    }

    private void handleKeys() {
        // Key 8 commits. It is ignored when the entry's fourth field is non-zero or the slot
        // already holds clubData[8].
        if (this.layout.pendingKey == 8) {
            if (game.profile.entries[this.staffIndex][3] != 0) {
                return;
            }
            if (game.profile.getSlotTeamId(this.staffIndex, this.reportIndex) == game.profile.clubData[8]) {
                return;
            }
            this.choiceState = 3;
            this.dialog = null;
            this.placeBid();
            return;
        }
        // Keys 6 and 1 cycle reportIndex through 0 to 2 with wrap-around. Clearing selectedUnits
        // makes drawScoutReport rebuild its three teams.
        if (this.layout.pendingKey == 6) {
            ++this.reportIndex;
            this.reportIndex %= 3;
            this.selectedUnits = null;
            return;
        }
        if (this.layout.pendingKey == 1) {
            --this.reportIndex;
            if (this.reportIndex == -1) {
                this.reportIndex += 3;
            }
            this.selectedUnits = null;
            return;
        }
        if (this.layout.pendingKey == this.layout.backCode) {
            this.choiceState = 0;
        }
    }

    public final void prepareFundsTransfer() {
        // Rounds down to a multiple of 20, divides by 20, then rounds down to a multiple of 1000.
        // Cash 45,678 gives 45,660, then 2,283, then 2,000.
        this.stepAmount = game.profile.cash - game.profile.cash % 20;
        this.stepAmount /= 20;
        this.stepAmount -= this.stepAmount % 1000;
        this.dialog = TextUtil.wrapText(this.layout.font, this.textTable[94], this.cellSize * 16);
        this.resourceC = 0;
    }

    private void placeBid() {
        // challengeGoals[1] counts up only when challenge is 3 and it holds neither -999 nor 999.
        if (game.profile.challenge == 3 && game.profile.challengeGoals[1] != -999 && game.profile.challengeGoals[1] != 999) {
            ++game.profile.challengeGoals[1];
        }
        boolean queued = game.profile.enqueue(game.profile.getSlotTeamId(this.staffIndex, this.reportIndex), game.profile.getSlotPlayerIndex(this.staffIndex, this.reportIndex), this.staffIndex, this.reportIndex);
        if (queued) {
            // find the first free day from day 10 on, in steps of five
            int i = 10;
            while (hasFlag(game.calendar.getDay(i), 2)) {
                i += 5;
            }
            game.calendar.markDay(2, i);
        }
    }

    /**
     * Keeps the team's row centred in a window of visibleRows rows. With 20 teams and 8 rows, rank
     * 2 gives 0, rank 17 gives 12 and rank 10 gives 6.
     */
    private void clampScroll() {
        if (this.teamIndex < this.visibleRows / 2) {
            this.tableFirstRow = 0;
            return;
        }
        if (this.teamIndex > game.league.list[this.divisionIndex].size - this.visibleRows / 2) {
            this.tableFirstRow = game.league.list[this.divisionIndex].size - this.visibleRows;
            return;
        }
        this.tableFirstRow = this.teamIndex - this.visibleRows / 2;
    }

    /**
     * Only the pairing that holds the player's team is touched. If that side is level or ahead,
     * its score grows by one ([2] for home, [3] for away). If it is behind, cupProgress records
     * this stage and the message is shown.
     */
    private void settleCupStage() {
        CubeState currentCube = game.cube;
        game.league.finishRound(true);
        for (int i = 0; i < currentCube.currentStage().length; ++i) {
            if (currentCube.currentStage()[i][0] == game.league.userTeamId) {
                if (currentCube.currentStage()[i][2] >= currentCube.currentStage()[i][3]) {
                    currentCube.currentStage()[i][2]++;
                    continue;
                }
                game.profile.cupProgress = currentCube.stage;
                this.setScrollText(game.team.getName() + this.textTable[96]);
                continue;
            }
            if (currentCube.currentStage()[i][1] != game.league.userTeamId) continue;
            if (currentCube.currentStage()[i][3] >= currentCube.currentStage()[i][2]) {
                currentCube.currentStage()[i][3]++;
                continue;
            }
            game.profile.cupProgress = currentCube.stage;
            this.setScrollText(game.team.getName() + this.textTable[96]);
        }
        // A single pairing is the final. A strict lead for index 0 makes it the winner; a tie goes
        // to the team at index 1.
        if (currentCube.currentStage().length == 1) {
            if (currentCube.currentStage()[0][2] > currentCube.currentStage()[0][3]) {
                game.cube.winnerName = game.league.findTeamById(currentCube.currentStage()[0][0]).getName();
            } else {
                game.cube.winnerName = game.league.findTeamById(currentCube.currentStage()[0][1]).getName();
            }
            // Winning the final adds 10,000,000 to the bonus and sets cupProgress one past the
            // current stage.
            if (game.team.getName().equals(game.cube.winnerName)) {
                game.team.bonus += 10000000;
                game.profile.fanSatisfactionChange = 10;
                game.profile.cupProgress = currentCube.stage + 1;
            }
            if (game.profile.senarioFlags[2] != -11 && game.profile.senarioFlags[2] != -22 && game.team.getName().equals(game.cube.winnerName)) {
                game.profile.senarioFlags[2] = -22;
            }
        }
        // Must run last, because every lookup above reads currentStage(), which this advances.
        currentCube.nextStage();
    }

    /**
     * The morale boost is boardConfidence / 10 in integer division, so values 1 to 9 give none. The
     * same amount is taken back after the match, so it only holds while playMatch runs.
     */
    private void applyEffects() {
        if (game.profile.boardConfidence > 0) {
            game.team.adjustMorale(game.profile.boardConfidence / 10);
        }
        game.league.setupRound(this.layout, game.profile, game.bits.cfg.leagueSchedules);
        if (game.profile.boardConfidence > 0) {
            game.team.adjustMorale(-(game.profile.boardConfidence / 10));
        }
    }

    /**
     * resultStreak is a signed streak. Positive values count consecutive result 0, negative values
     * count consecutive result 1, and result 2 clears it. Three 0s give 3; a following 1 first
     * zeroes it, then makes it -1.
     */
    private void processRound() {
        byte result;
        if ((result = game.league.finishRound(false)) == 0) {
            ++game.profile.fanSatisfaction;
            game.profile.recordA[Profile.MODE_NONE]++;
            game.profile.wins++;
            if (game.profile.resultStreak < 0) {
                game.profile.resultStreak = 0;
            }
            game.profile.resultStreak++;
        } else if (result == 1) {
            game.profile.fanSatisfaction -= 2;
            game.profile.recordA[Profile.MODE_NONE]--;
            if (game.profile.resultStreak > 0) {
                game.profile.resultStreak = 0;
            }
            game.profile.resultStreak--;
        } else if (result == 2) {
            game.profile.resultStreak = 0;
        }
        if (game.profile.challenge == 2 && game.profile.challengeGoals[2] != -999 && result == 0) {
            game.profile.challengeGoals[2] = 999;
        }
        if (game.profile.challenge == 3 && game.profile.challengeGoals[0] != -999 && result == 0) {
            game.profile.challengeGoals[0] = 999;
        }
        // eventKind 1 reaches the eventProgress 999 end state after a single result 0, eventKind 2
        // after three in a row. Any other result sets eventProgress back to 0. tick() turns
        // eventProgress 999 into focus state 36.
        if (game.profile.eventKind == 1) {
            switch (result) {
                case 0: {
                    game.profile.eventProgress = 999;
                    this.eventProgressed = 1;
                    break;
                }
                default: {
                    game.profile.eventProgress = 0;
                    this.clearEvent(true);
                }
            }
        } else if (game.profile.eventKind == 2) {
            switch (result) {
                case 0: {
                    game.profile.eventProgress++;
                    if (game.profile.eventProgress == 3) {
                        game.profile.eventProgress = 999;
                    }
                    this.eventProgressed = 1;
                    break;
                }
                default: {
                    game.profile.eventProgress = 0;
                    this.clearEvent(true);
                }
            }
        }
        this.selectedUnits = new Team[2];
        this.selectedUnits[0] = game.league.findTeamById(game.league.userResult[League.HOME_SLOT]);
        this.selectedUnits[1] = game.league.findTeamById(game.league.userResult[League.AWAY_SLOT]);
        // A streak of exactly five swaps HOME_SCORE_SLOT and AWAY_SCORE_SLOT unless the player's
        // team holds the home slot, then restarts the streak.
        if (game.profile.resultStreak == 5) {
            if (this.selectedUnits[0] != game.team) {
                byte temp = game.league.userResult[League.AWAY_SCORE_SLOT];
                game.league.userResult[League.AWAY_SCORE_SLOT] = game.league.userResult[League.HOME_SCORE_SLOT];
                game.league.userResult[League.HOME_SCORE_SLOT] = temp;
            }
            game.profile.resultStreak = 0;
        }
        // roundsPlayed moves on exactly once per round played.
        game.calendar.roundsPlayed++;
    }

    /**
     * Day type 1 plays a league round and type 8 a tournament stage, each after five simulation
     * passes; at most one of them runs per call.
     */
    private void processTurn() {
        if (hasFlag(game.calendar.getToday(), 1)) {
            game.league.round = game.calendar.roundsPlayed;
            this.applyEffects();
            for (int i = 0; i < 5; ++i) {
                game.league.playRound(this.layout, game.bits.cfg.leagueSchedules[game.profile.clubData[7]], true);
            }
            this.processRound();
            return;
        }
        if (hasFlag(game.calendar.getToday(), 8)) {
            for (int i = 0; i < 5; ++i) {
                game.league.playMatches(game.cube.currentStage());
            }
            this.settleCupStage();
        }
    }

    public final void tick() {
        super.tick();
        // With cheatEnabled set, any overlay (TutorialScreen) is dropped on every tick.
        if (this.cheatEnabled && this.overlay != null) {
            this.overlay = null;
        }
        if (this.sliderKeyTimer < 15) {
            ++this.sliderKeyTimer;
        }
        // Checked before anything else in the tick: a finished event (eventProgress 999) takes over
        // the screen unless a match is still pending.
        if (game.profile.eventProgress == 999 && this.matchMode == 0) {
            this.focusState = 36;
            this.eventProgressed = 0;
            return;
        }
        // Runs only when idle on day value 0. With challenge 0 the first matching choice wins in
        // the fixed order 4, 2, 1, 3, and a choice already equal to lastChallenge is never offered
        // again.
        if (this.focusState == 0 && game.calendar.getToday() == 0) {
            if (game.profile.challenge == 0) {
                if (game.profile.lastChallenge != 4 && game.league.getTeamPosition(game.team) == 19 && game.calendar.week > 35) {
                    this.beginChoice(4);
                } else if (game.profile.lastChallenge != 2 && game.profile.fanTrend < -60) {
                    this.beginChoice(2);
                } else if (game.profile.lastChallenge != 1 && game.profile.wealthTrend < -40 && game.team.bonus < 100000) {
                    this.beginChoice(1);
                } else if (game.profile.lastChallenge != 3 && game.profile.resultStreak < -3 && game.league.getTeamPosition(game.team) > 12) {
                    this.beginChoice(3);
                }
            } else {
                this.targetMet = true;
                // targetMet stays true only if every slot not marked -999 passes checkCondition.
                // After the first failure the remaining slots are not evaluated.
                for (int i = 0; i < game.profile.challengeGoals.length; ++i) {
                    if (game.profile.challengeGoals[i] == -999 || !this.targetMet) continue;
                    this.targetMet = this.checkCondition(i);
                }
                if (this.targetMet) {
                    this.focusState = 42;
                }
            }
        }
        ++this.balanceTimer;
        this.balanceTimer %= this.balancePeriod;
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
        if (this.sequenceIndex != -1) {
            System.out.println("aaaaaaaaaaaaaaaaaaaaaaaa");
            this.stepSequence();
        } else if (this.overlay != null) {
            if (this.overlay.done == 1) {
                this.overlay = null;
            }
            if (game.inbox.repeatCount != 0) {
                ++game.inbox.hold;
                game.inbox.hold %= game.inbox.holdLimit;
            }
            return;
        }
        if (this.matchCountdownStart != 0L) {
            System.out.println("bbbbbbbbbbbbb");
            // matchCountdownMillis holds the delay in milliseconds for each game.speedLevel, so
            // game.speedLevel must be 0 to 3; index 0 waits 4.5 s. Clearing matchCountdownStart
            // afterwards makes the turn run once per arming.
            if (System.currentTimeMillis() - this.matchCountdownStart > this.matchCountdownMillis[game.speedLevel]) {
                this.layout.busy = 1;
                this.processTurn();
                this.matchCountdownStart = 0L;
                this.layout.busy = 0;
            }
        }
        // While idle, game.inbox.hold climbs to game.inbox.holdLimit and stops there. With no audio
        // playing it is pinned to holdLimit.
        if (game.inbox.repeatCount != 0 && this.focusState == 0 && this.overlay == null) {
            System.out.println("qqqqqqqqqqqqqq");
            if (game.inbox.hold != game.inbox.holdLimit) {
                ++game.inbox.hold;
            }
        } else if (game.inbox.repeatCount == 0) {
            game.inbox.hold = game.inbox.holdLimit;
        }
        // A zero paletteTimer means stopped. With a 4-entry palette it runs from 1 to 19, then
        // wraps to 0 and stays there until something sets it non-zero again.
        if (this.paletteTimer != 0) {
            ++this.paletteTimer;
            this.paletteTimer %= this.activePalette.length * 5;
        }
        if (this.eventProgressed != 0) {
            // Wraps at 80, so the byte never overflows.
            ++this.flashTimer;
            this.flashTimer = (byte)(this.flashTimer % 80);
        }
        if (this.focusState != 2 && this.matchCountdownStart == 0L) {
            if (this.focusState == 0) {
                if ((this.wipeAnimation == null || this.wipeAnimation[1] == 0) && this.sequenceIndex == -1) {
                    this.advanceTime();
                }
                if (this.matchMode >= 0) return;
                // a negative matchMode counts up in steps of ten; reaching 1 plays the pending match
                if (this.wipeAnimation[1] == 0) {
                    this.matchMode += 10;
                    // Exact equality: a start of -29 passes -19 and -9 and triggers here at 1. Any
                    // other value reaches zero or above without hitting 1, and from then on the
                    // early return above stops the counting.
                    if (this.matchMode == 1) {
                        this.buildingImage = null;
                        this.buildingIndex = 0;
                        this.buildingX = this.layout.screenWidth / 2;
                        this.buildingTargetX = this.layout.screenWidth / 2;
                        game.league.round = game.calendar.roundsPlayed;
                        this.applyEffects();
                        this.matchPanel.reset();
                        if (hasFlag(game.calendar.getToday(), 8)) {
                            this.matchPanel.resultShown = true;
                        }
                        game.matchClock[0] = game.kickOffTime[0];
                        game.matchClock[1] = game.kickOffTime[1];
                    }
                }
                // Slides wipeAnimation to 10 pixels past the right screen edge.
                this.animateTo(this.wipeAnimation, this.layout.screenWidth + 10);
                return;
            }
            if (this.focusState == 3) return;
            if (this.focusState == 6) return;
            if (this.focusState == 8) {
                this.animateTo(this.sliderPos, this.stepWidth);
                return;
            }
            if (this.focusState == 13) return;
            if (this.focusState == 9) return;
            if (this.focusState == 12) return;
            if (this.focusState == 19) {
                this.pageView.tick();
                if (this.pageView.scroller.canScrollDown == 1) {
                    this.scrollAtEnd = 0;
                } else {
                    this.scrollAtEnd = 1;
                }
                this.pageScrollY = this.pageView.scroller.scrollOffset;
                return;
            }
            if (this.focusState == 27) {
                if (game.cube.isFinished()) return;
                this.pageScrollY = this.scrollPixels;
                if (this.layout.keyRight == 1) {
                    // Content is six lines per pair of units. With lineHeight 20, six units and
                    // availableHeight 200, scrolling stops at -160 in steps of 10 (20 / 4 + 5).
                    if (this.scrollPixels > -(this.lineHeight * 6 * (this.selectedUnits.length / 2) - this.availableHeight)) {
                        this.scrollPixels -= this.lineHeight / 4 + 5;
                        return;
                    }
                    this.scrollAtEnd = 1;
                    return;
                }
                if (this.layout.keyLeft == 1) {
                    this.scrollAtEnd = 0;
                    if (this.scrollPixels < 0) {
                        this.scrollPixels += this.lineHeight / 4 + 5;
                        return;
                    }
                }
            } else {
                if (this.focusState == 40) {
                    // Keys 1 and 6 are consumed here (releasedKey -999) and stop any running
                    // scroll.
                    if (this.layout.releasedKey == 1 || this.layout.releasedKey == 6) {
                        this.layout.releasedKey = -999;
                        this.scrollDir = 0;
                    }
                    this.advanceScroll();
                    return;
                }
                if (this.focusState == 39) {
                    this.layout.busy = 0;
                    if (this.layout.releasedKey == 1 || this.layout.releasedKey == 6) {
                        this.layout.releasedKey = -999;
                        this.scrollDir = 0;
                    }
                    if (this.scrollDir == 0) return;
                    this.scrollAtEnd = 0;
                    this.pageScrollY += this.scrollDir;
                    // A step that would lift the bottom edge above the footer plus 15 pixels is
                    // undone and marks the end (scrollAtEnd 1). The top is clamped at 0.
                    if (this.contentBottom + this.pageScrollY < this.layout.screenHeight - this.footerImage.getHeight() - 15) {
                        this.pageScrollY -= this.scrollDir;
                        this.scrollDir = 0;
                        this.scrollAtEnd = 1;
                    }
                    if (this.pageScrollY > 0) {
                        this.pageScrollY = 0;
                        this.scrollDir = 0;
                    }
                    if (this.contentBottom < this.canvasHeight - this.drawY - this.footerImage.getHeight() - 15) {
                        this.scrollAtEnd = 1;
                        return;
                    }
                } else if (this.focusState == 37 && this.animCounter != this.statLines.length * 50) {
                    ++this.animCounter;
                }
            }
            return;
        }
    }

    private void advanceScroll() {
        if (this.scrollDir == 0) return;
        this.scrollAtEnd = 0;
        this.pageScrollY += this.scrollDir;
        // Same limits as focus state 39, but with a 20-pixel margin.
        if (this.contentBottom + this.pageScrollY < this.layout.screenHeight - this.footerImage.getHeight() - 20) {
            this.pageScrollY -= this.scrollDir;
            this.scrollDir = 0;
            this.scrollAtEnd = 1;
        }
        if (this.pageScrollY > 0) {
            this.pageScrollY = 0;
            this.scrollDir = 0;
        }
    }

    /**
     * sequenceTimer is set to 1 so that the stepSequence call below counts it down to 0 and shows
     * entry 0 at once. sequenceIndex starts at -1 for the same reason. An empty array ends the
     * sequence immediately.
     */
    public final void startSequence(int[] screens) {
        this.buildingSequence = screens;
        this.sequenceTimer = this.sequenceStepTicks;
        this.sequenceIndex = 0;
        --this.sequenceIndex;
        this.sequenceTimer = 1;
        this.stepSequence();
    }

    // moves to the next entry of the sequence once the countdown runs out
    private void stepSequence() {
        // Each entry stays for sequenceStepTicks ticks (120). An entry not found in buildingIds
        // keeps the previous buildingIndex, and buildingImage is cleared so the new one gets
        // loaded.
        --this.sequenceTimer;
        if (this.sequenceTimer == 0) {
            ++this.sequenceIndex;
            if (this.sequenceIndex == this.buildingSequence.length) {
                this.sequenceIndex = -1;
                return;
            }
            this.buildingImage = null;
            for (int i = 0; i < this.buildingIds.length; ++i) {
                if (this.buildingIds[i] != this.buildingSequence[this.sequenceIndex]) continue;
                this.buildingIndex = i;
                break;
            }
            this.sequenceTimer = this.sequenceStepTicks;
        }
    }

    private void animateTo(int[] values, int target) {
        TextUtil.animate(this.layout, values, target);
    }

    private void drawScoutReport(Graphics g, byte[] staffEntry) {
        this.drawY = this.topMargin + 10;
        g.setColor(0xFFFFFF);
        this.beginPanel(g, this.game.initials.get(staffEntry[0]) + " " + this.game.surnames.get(staffEntry[1]));
        this.drawY += this.lineHeight;
        this.gauge = "";
        // In staffEntry, [0] and [1] index the name tables. A non-zero [3] shows the wrapped
        // dialog; otherwise [9], [11] and [13] are team ids and [10], [12] and [14] the matching
        // player indices.
        if (staffEntry[3] != 0) {
            this.drawY += this.lineHeight / 2;
            this.layout.loopA = 0;
            while (this.layout.loopA < this.dialog.length()) {
                this.drawY += this.layout.font.drawLine(g, this.canvasWidth / 2, this.drawY, this.dialog.get(this.layout.loopA), 1, 0);
                this.layout.loopA++;
            }
        } else {
            // Built once per entry and reused until handleKeys clears it. reportIndex (0 to 2)
            // picks the row.
            if (this.selectedUnits == null) {
                this.selectedUnits = new Team[3];
                for (int i = 0; i < this.selectedUnits.length; ++i) {
                    this.selectedUnits[i] = this.game.league.findTeamById(staffEntry[9 + i * 2]);
                }
            }
            this.layout.font.drawLine(g, this.layout.screenWidth / 2, this.drawY, this.textTable[343], 1, 0);
            this.drawY += this.lineHeight + 1;
            g.setColor(this.barColors[1]);
            g.fillRect(1, this.drawY, this.canvasWidth - 2, this.lineHeight * 3);
            g.setColor(0xFFFFFF);
            g.drawRect(1, this.drawY, this.canvasWidth - 2, this.lineHeight * 3);
            this.drawY += this.lineHeight / 2;
            this.layout.loopB = this.reportIndex;
            this.layout.loopC = this.drawY + this.lineHeight / 2;
            this.gauge = this.game.initials.get(this.selectedUnits[this.layout.loopB].players[staffEntry[10 + this.layout.loopB * 2]][0]) + " " + this.game.surnames.get(this.selectedUnits[this.layout.loopB].players[staffEntry[10 + this.layout.loopB * 2]][1]) + " (" + this.infoPanel.ratingLetters.charAt(this.selectedUnits[this.layout.loopB].players[staffEntry[10 + this.layout.loopB * 2]][2]) + ")";
            this.drawY += this.layout.font.drawLine(g, this.canvasWidth / 2, this.drawY, this.gauge, 1, 0);
            byte player = staffEntry[10 + this.layout.loopB * 2];
            this.infoPanel.drawStars(g, this.canvasWidth / 2 - 1 - this.infoPanel.starFilled.getWidth() / 2, this.drawY + this.lineHeight / 2, this.selectedUnits[this.layout.loopB].tierAt(player));
            this.drawY += this.lineHeight;
            this.drawY += this.lineHeight;
            g.setColor(this.barColors[1]);
            g.fillRect(1, this.drawY, this.canvasWidth - 2, this.lineHeight * 3 + 2);
            g.setColor(0xFFFFFF);
            g.drawRect(1, this.drawY, this.canvasWidth - 2, this.lineHeight * 3 + 2);
            g.setColor(this.barColors[1]);
            this.infoPanel.rowParity = 0;
            ++this.drawY;
            this.layout.font.drawLine(g, this.canvasWidth / 2, this.drawY, this.selectedUnits[this.reportIndex].getName(), 1, 0);
            this.drawY += this.lineHeight;
            this.layout.font.drawLine(g, 2, this.drawY, this.textTable[103], 0, 0);
            this.layout.font.drawLine(g, this.canvasWidth - 2, this.drawY, this.selectedUnits[this.reportIndex].moraleTier() + "", 2, 0);
            this.drawY += this.lineHeight;
            this.layout.font.drawLine(g, 2, this.drawY, this.textTable[104], 0, 0);
            this.layout.font.drawLine(g, this.canvasWidth - 2, this.drawY, this.textTable[173] + TextUtil.formatNumber(this.selectedUnits[this.reportIndex].playerValue(0)) + "", 2, 0);
        }
        // Restores a full-screen clip for later drawing.
        g.setClip(0, 0, this.layout.screenWidth, this.layout.screenHeight);
    }

    private void drawOverview(Graphics g) {
        this.drawY = this.topMargin + 10;
        g.setColor(0xFFFFFF);
        this.beginPanel(g, this.textTable[344]);
        for (int i = 0; i < this.dialog.length(); ++i) {
            this.drawY += this.layout.font.drawLine(g, this.layout.screenWidth / 2, this.drawY, this.dialog.get(i), 1, 0);
        }
    }

    private void drawDetails(Graphics g) {
        // Wrapped lazily; handleKeys clears dialog on confirm, so the text is wrapped again on the
        // next draw.
        if (this.dialog == null) {
            this.dialog = TextUtil.wrapText(this.layout.font, this.gameText10, this.canvasWidth);
        }
        this.drawY = this.topMargin + 10;
        g.setColor(0xFFFFFF);
        this.beginPanel(g, this.textTable[345]);
        this.drawY += this.font.lineHeight + this.lineHeight;
        for (int i = 0; i < this.dialog.length(); ++i) {
            this.layout.font.drawLine(g, this.canvasWidth / 2, this.drawY, this.dialog.get(i), 1, 0);
            this.drawY += this.lineHeight;
        }
        g.setClip(0, 0, this.canvasWidth, this.canvasHeight);
    }

	private void drawStaffList(Graphics graphics) {
		this.drawY = this.topMargin + 8;
		this.availableHeight = (this.layout.screenHeight - this.bottomMargin) - this.drawY - 10;

		this.beginPanel(graphics, this.textTable[346]);

		// -1 in the first entry means there are no entries; only the message is drawn.
		if (game.profile.entries[0][0] == -1) {
			this.layout.font.drawText(graphics, this.layout.screenWidth / 2, this.layout.screenHeight / 2, this.gameText10, 1, 2);
			graphics.setClip(0, 0, canvasWidth, canvasHeight);
			return;
		}

		this.layout.loopC = game.profile.firstFreeIndex();

		this.drawY += this.lineHeight;
		this.drawY += this.layout.font.drawText(graphics, canvasWidth / 2, this.drawY,
				(game.initials.get(game.profile.entries[staffIndex][0]) + " " + game.surnames.get(game.profile.entries[staffIndex][1])), 1, 2);

		this.gauge = "";
		// One star per point of entries[staffIndex][4]; zero gives an empty string.
		for (this.layout.loopA = 0; this.layout.loopA < game.profile.entries[staffIndex][4]; this.layout.loopA++) {
			this.gauge += "*";
		}
		// This line does not advance drawY; two line heights are added after it instead.
		this.layout.font.drawText(graphics, canvasWidth / 2, this.drawY,
				this.gauge, 1, 0);
		this.drawY += this.lineHeight * 2;

		// The frame is sized for at most three rows.
		if (this.layout.loopC < 3)
			this.fillFramedRect(graphics, this.cellSize * 2, this.drawY, this.cellSize * 16, this.lineHeight * this.layout.loopC, 0, barColors[1]);
		else
			this.fillFramedRect(graphics, this.cellSize * 2, this.drawY, this.cellSize * 16, this.lineHeight * 3, 0, barColors[1]);

		graphics.setClip(0, this.drawY, this.layout.screenWidth, this.lineHeight * 3);
		// Only three rows fit in the clip, so the list shifts up to keep the selected row in the
		// third visible row; staffIndex 5 moves it up three line heights.
		if (staffIndex > 2)
			graphics.translate(0, -(staffIndex - 2) * this.lineHeight);

		for (this.layout.loopB = 0; this.layout.loopB < this.layout.loopC; this.layout.loopB++) {
			if (this.layout.loopB == staffIndex) {
				graphics.setColor(barColors[0]);
				graphics.fillRect(this.cellSize * 2 + 1, this.drawY + 1, this.cellSize * 16 - 1, this.lineHeight - 1);
			}
			this.drawY += this.layout.font.drawText(graphics, this.layout.screenWidth / 2,
					this.drawY, (game.initials.get(game.profile.entries[this.layout.loopB][0]) + " " + game.surnames.get(game.profile.entries[this.layout.loopB][1])), 1, 0);
		}
		// Undoes whatever translation is active, bringing the origin back to zero.
		graphics.translate(0, -graphics.getTranslateY());
		graphics.setClip(0, 0, this.layout.screenWidth, this.layout.screenHeight);
	}

	private void advanceTime() {
		// menuOpen 1 only switches focusState to 2; no time passes.
		if (this.layout.menuOpen == 1) {
			this.focusState = 2;
			return;
		}
		// In matchMode 1 a finished matchPanel freezes both the tick counter and the clock.
		if (matchMode == 1) {
			if (this.matchPanel.finished) {
				return;
			}
		}
		game.dayTicksLeft--;
		// 25 steps of matchClock[2] make one matchClock[1] and 60 of those make one matchClock[0];
		// the clock stops at 4:45, and halfTime is true from 3:45 until 4:00.
		if ((matchMode == 1) && (game.matchClock[0] != 4 || game.matchClock[1] != 45)) {
			game.matchClock[2]++;
			if (game.matchClock[2] == 25) {
				game.matchClock[1]++;
				game.matchClock[2] = 0;
			}
			if (game.matchClock[1] >= 60) {
				game.matchClock[1] = 0;
				game.matchClock[0]++;
			}
			if (game.matchClock[0] == 3 && game.matchClock[1] == 45) {
				game.halfTime = true;
			}
			if (game.matchClock[0] == 4 && game.matchClock[1] == 0) {
				game.halfTime = false;
			}
			this.matchPanel.tick();
		}
		if (game.dayTicksLeft <= 0) {
			game.dayTicksLeft = game.dayLength;
			this.advanceDay();
		} else if (game.dayTicksLeft != game.dayLength
				&& matchMode == 0
				&& game.dayTicksLeft % (game.dayLength / 4) == 0) {
			this.triggerEvent(0);
		} else if (game.dayTicksLeft != game.dayLength
				&& matchMode == 1
				&& game.dayTicksLeft % (game.dayLength / 10) == 0) {
			if (game.dayTicksLeft == game.dayLength / 10) {
				this.matchPanel.showResult();
			} else {
				byte info[] = null;
				if (hasFlag(game.calendar.getToday(), 1)
						&& !game.halfTime) {
					info = game.league.playRound(this.layout,
							game.bits.cfg.leagueSchedules[game.profile.clubData[7]], true);
					this.matchPanel.stats = game.league.findUserResult();
				} else if (hasFlag(game.calendar.getToday(), 8)
						&& !game.halfTime) {
	
					CubeState cube = game.cube;
					game.league.userTeamId = game.team.stats[10];
					// Only on the second-last tenth of the period, ties between columns 2 and 3 of
					// the stage view are broken by adding one to either column at random.
					if (game.dayTicksLeft == (game.dayLength / 10) * 2) {
						byte[][] grid = cube.currentStage();
						for (int i = 0; i < grid.length; i++)
							if (grid[i][2] == grid[i][3])
								grid[i][2 + Math.abs((game.rnd.nextInt() % 2))]++;
					}
					info = game.league.playMatches(cube.currentStage());
					this.matchPanel.stats = game.league.findUserResult();
				}
				if (info != null) {
					this.matchPanel.showMatchup(info[League.HOME_SLOT], info[League.AWAY_SLOT], info[League.HOME_SCORE_SLOT], info[League.AWAY_SCORE_SLOT],
							info[League.RESULT_SLOT]);
				} else if ((game.rnd.nextInt() % 5 == 0)) {
					this.matchPanel.showPlayerLine(game,
							game.league.list[game.profile.clubData[7]].items);
				}
			}
		}
	}

	private void buildSearchResults() {
		Stack playerData = new Stack();
		this.resultTeams = new Stack();

		for (int i = 0; i < game.league.list[this.divisionFilter].items.length; i++) {
			for (int j = 0; j < game.league.list[this.divisionFilter].items[i].players.length; j++) {
				byte[] playerInfo;
				if ((playerInfo = game.league.list[this.divisionFilter].items[i].players[j])[0] != -1) {
					if (playerInfo[2] == this.positionFilter) {
						insertSorted(playerData, playerInfo,
								game.league.list[this.divisionFilter].items[i]);
						// Keeps only the ten best players; the eleventh is dropped from both
						// stacks so resultTeams[i] stays the club of playerData[i].
						if (playerData.size() == 11) {
							this.resultTeams.removeElementAt(10);
							playerData.removeElementAt(10);
						}
					}
				}
			}
		}
		this.resultRows = playerData;
	}

	private void insertSorted(Stack playerData, byte[] playerInfo, Team club) {
		int i = 0;
		// Inserts before the first entry with a strictly lower score, so the list stays in
		// descending order and equal scores keep arrival order; a null element ends the scan and
		// the entry is appended.
		while (i < playerData.size() && playerData.elementAt(i) != null) {
			if (game.team.scoreOf((byte[]) playerData.elementAt(i)) < game.team.scoreOf(playerInfo)) {
				this.resultTeams.insertElementAt(club, i);
				playerData.insertElementAt(playerInfo, i);
				return;
			}
			i++;
		}
		this.resultTeams.addElement(club);
		playerData.addElement(playerInfo);
	}

	private void triggerEvent(int game_event) {
		// Events are raised only while introHintPending is 0.
		if (this.introHintPending != 0) {
			return;
		}
		String message = null;
		switch (game_event) {
		case 0:
			if (game.rnd.nextInt() % 500 == 0) {
				if (game.profile.fanSatisfaction > 0) {
					message = textTable[347]
							+ game.team.getGroundName() + textTable[107];
				} else {
					message = textTable[348]
							+ game.team.getGroundName() + textTable[108];
				}
				if (game.profile.fanSatisfactionChange > 0) {
					message += textTable[109];
				} else if (game.profile.fanSatisfactionChange < 0) {
					message += textTable[110];
				}
				break;
			}
			if (game.rnd.nextInt() % 500 != 0) {
				// Drawing one more value makes this no-event path consume three random values, the
				// same number as the path that reaches the switch below.
				game.rnd.nextInt();
				break;
			}
			// clubData[6] selects a group of three cases and the random term picks one of
			// them; only cases 0, 3, 7, 9, 12 and 15 build a message.
			switch (3 * game.profile.clubData[6]
					+ Math.abs((game.rnd.nextInt() % 3))) {
			case 0:
				message = textTable[111]
						+ game.profile.managerName + textTable[112];
				break;
			case 1:
			case 2:
			case 4:
			case 5:
			case 6:
			case 8:
			case 10:
			case 11:
			case 13:
			case 14:
			default:
				break;
			case 3:
				message = textTable[115]
						+ game.profile.managerName + textTable[116];
				break;
			case 7:
				message = textTable[120] + game.team.getName() + textTable[121];
				break;
			case 9:
				message = textTable[123]
						+ game.profile.managerName + textTable[124];
				break;
			case 12:
				message = textTable[127]
						+ game.profile.managerName + textTable[128];
				break;
			case 15:
				message = textTable[131] + game.profile.shortName
						+ textTable[132] + game.profile.managerName
						+ textTable[133];
				break;
			}
		}
		if (message != null) {
			this.setScrollText(message);
		}
	}

	private void applyTurnEffects() {
		byte teamId = game.profile.clubData[8];

		// Becomes -22 the first time the share is positive, unless it is already -11 or -22.
		if (game.profile.senarioFlags[5] != -11 && game.profile.senarioFlags[5] != -22 && getSalaryShare() > 0)
			game.profile.senarioFlags[5] = -22;

		game.team.bonus += getSalaryShare();
		game.profile.cash += getPositiveBonus();

		// green palette while the bonus is positive, red otherwise
		if (getPositiveBonus() > 0) {
			this.activePalette = this.coolPalette;
			this.paletteTimer = 1;
		} else {
			this.activePalette = this.warmPalette;
			this.paletteTimer = 1;
		}

		if (game.calendar.day == 6) {
			if (game.profile.loanPaymentsLeft != 0) {
				// The penalty is loanPayment plus a tenth of it: 50 costs 55.
				game.team.bonus = game.team.bonus - (game.profile.loanPayment / 10 + game.profile.loanPayment);
				game.profile.loan -= game.profile.loanPayment;
				game.profile.loanPaymentsLeft--;
			}

			Profile.shiftIn(getSalaryShare(), game.profile.fundsIncomeHistory);
			Profile.shiftIn(getPositiveBonus(), game.profile.cashIncomeHistory);

			game.team.computeRating(game.league.findDivisionOf(teamId), game.league.getTeamIndex(teamId), game.profile.loan);

			// scoreChangeHistory receives the score change since the last stage 6, so lastScore is
			// updated only after this shift.
			Profile.shiftIn(game.team.score - this.lastScore, game.profile.scoreChangeHistory);
			this.lastScore = game.team.score;
			game.profile.shiftHistory();
		}
	}

	private int getSalaryShare() {
		// Integer division comes first: 68000 gives 61200 and -5000 gives -4500, so negative
		// wealth gives a negative share.
		return getWealth() / 10 * 9;
	}

	private int getPositiveBonus() {
		if (getWealth() <= 0)
			return 0;

		// example: 68000 -> 6800
		return getWealth() / 10;
	}

	private int computeWealth(int offset) {
		// Support 5, a clamped fanSatisfaction of 30 and offset 0 give (5 + 3) * 1000 = 8000.
		return (game.profile.support + offset + Profile.clamp(game.profile.fanSatisfaction) / 10) * 1000;
	}

	private int getWealth() {
		return this.computeWealth(0);
	}

	private void applyStatChange() {
		// A change whose sign opposes boardConfidence is halved, truncating toward zero:
		// tacticLevels[2] 7 gives 5, halved to 2 when boardConfidence is negative.
		int ratingChange = game.profile.tacticLevels[2] - 2;
		if (ratingChange > 0 && game.profile.boardConfidence < 0)
			ratingChange /= 2;
		if (ratingChange < 0 && game.profile.boardConfidence > 0)
			ratingChange /= 2;
		game.team.adjustRatings(ratingChange);

		if (game.profile.boardConfidence > 0)
			game.team.adjustMorale(1);
	}

	/**
	 * Updates the mood counters of the profile and posts the matching log messages.
	 */
	private void updateMoodCounters() {
		if (getWealth() < 0) {
			// wealthTrend stays within -50 to 50; the message fires when it steps down to -30.
			if (game.profile.wealthTrend > -50)
				game.profile.wealthTrend--;
			if (game.profile.wealthTrend == -30)
				game.inbox.showMessage(5,
						getWealth() + "", textTable[349]);
		} else {
			if (game.profile.wealthTrend < 50)
				game.profile.wealthTrend++;
		}

		if (game.profile.boardConfidence < 0) {
			// boardTrend falls without bound while boardConfidence is negative and resets to 0
			// otherwise; the message fires only at -15.
			game.profile.boardTrend--;
			if (game.profile.boardTrend == -15)
				game.inbox.showMessage(12, game.profile.boardConfidence + "",
						textTable[136]);
		} else {
			game.profile.boardTrend = 0;
		}

		if (game.profile.fanSatisfaction < 0) {
			// fanTrend only falls while fanSatisfaction is above -620; at -25 a choice starts only
			// if none is active.
			if (game.profile.fanSatisfaction > -620)
				game.profile.fanTrend--;
			if (game.profile.fanTrend == -20) {
				game.inbox.showMessage(1, game.profile.fanSatisfaction + "",
						textTable[137]);
				if (TutorialScreen.isUnseen(TutorialScreen.flagTwo))
					this.overlay = new TutorialScreen(this, 56, true, 0);
			} else if (game.profile.fanTrend == -25 && game.profile.challenge == 0) {
				beginChoice(2);
			}
		} else if (game.profile.fanSatisfaction > -50) {
			game.profile.fanTrend++;
		}

		if (game.team.bonus < 0) {
			if (game.rnd.nextInt() % 10 == 0) {
				if (getWealth() < 0)
					game.inbox.showMessage(3, game.profile.fanSatisfaction
							+ "", textTable[140]);
			}
		}

		if (game.team.bonus < 0) {
			// debtTrend falls by one per call while bonus is negative and recovers by ten per call,
			// capped at 0.
			game.profile.debtTrend--;
			if (game.profile.debtTrend == -30)
				game.inbox.showMessage(8, "",
						textTable[142]);
			else if (game.profile.debtTrend == -60)
				game.inbox.showMessage(8, "",
						textTable[142]);
			else if (game.profile.debtTrend == -90) {
			}
		} else {
			game.profile.debtTrend += 10;
			if (game.profile.debtTrend > 0)
				game.profile.debtTrend = 0;
		}

		if (game.league.getTeamPosition(game.team) > 10) {
			if (game.rnd.nextInt() % 30 == 0)
				game.inbox.showMessage(14, game.profile.boardConfidence
						+ "", textTable[136]);
		}

		if (game.profile.eventKind != 0) {
			game.profile.eventDaysLeft--;
			if (game.profile.eventDaysLeft == 0)
				clearEvent(true);
		}

		if (game.profile.challenge != 0) {
			game.profile.challengeDaysLeft--;
			if (game.profile.challengeDaysLeft == 0)
				failChallenge();
		}
	}

	private void setChoiceGoals(int choice) {
		switch (choice) {
		case 1:
			game.profile.challengeGoalTexts = new String[2];
			game.profile.challengeGoalTexts[0] = textTable[389];
			game.profile.challengeGoalTexts[1] =  textTable[390];
			break;
		case 2:
			game.profile.challengeGoalTexts = new String[5];
			game.profile.challengeGoalTexts[0] = textTable[384];
			game.profile.challengeGoalTexts[1] = textTable[385];
			game.profile.challengeGoalTexts[2] = textTable[386];
			game.profile.challengeGoalTexts[3] = textTable[387];
			game.profile.challengeGoalTexts[4] = textTable[388];
			break;
		case 3:
			game.profile.challengeGoalTexts = new String[4];
			game.profile.challengeGoalTexts[0] = textTable[386];
			game.profile.challengeGoalTexts[1] = textTable[391];
			game.profile.challengeGoalTexts[2] = textTable[392];
			game.profile.challengeGoalTexts[3] = textTable[393];
			break;
		case 4:
			game.profile.challengeGoalTexts = new String[3];
			game.profile.challengeGoalTexts[0] = textTable[394];
			game.profile.challengeGoalTexts[1] = textTable[392];
			game.profile.challengeGoalTexts[2] = textTable[395];
			break;
		}
	}

	private void beginChoice(int choice) {
		// With cheatEnabled no choice starts, and challenge, challengeGoals and focusState stay
		// unchanged.
		if (this.cheatEnabled)
			return;

		this.focusState = 41;

		game.profile.challenge = choice;
		// The choice lasts 28 calls of updateMoodCounters, which counts challengeDaysLeft down and
		// calls failChallenge at zero.
		game.profile.challengeDaysLeft = 28;
		this.setChoiceGoals(choice);

		// -999 marks a slot that is not part of the choice
		game.profile.challengeGoals = new int[game.profile.challengeGoalTexts.length];
		for (int i = 0; i < game.profile.challengeGoals.length; i++)
			game.profile.challengeGoals[i] = -999;

		switch (choice) {
		case 1:
			game.profile.challengeGoals[0] = 0;
			// Slot 1 is added on about half the calls.
			if (Math.abs(game.rnd.nextInt() % 2) == 0)
				game.profile.challengeGoals[1] = 0;
			break;
		case 2:
			// Picks two distinct slots other than index 3; a rejected draw repeats the iteration
			// through i--, and four eligible slots leave room for two.
			for (int i = 0; i < 2; i++) {
				int slot;
				if ((slot = Math.abs(game.rnd.nextInt()
						% game.profile.challengeGoals.length)) != 3 && game.profile.challengeGoals[slot] == -999)
					game.profile.challengeGoals[slot] = 0;
				else
					i--;
			}
			break;
		case 3:
			// Two distinct slots; index 3 is not offered while tacticLevels[2] is above 2, since
			// checkCondition would report it met at once.
			for (int i = 0; i < 2; i++) {
				int slot;
				slot = Math.abs(game.rnd.nextInt()
						% game.profile.challengeGoals.length);

				if (game.profile.tacticLevels[2] > 2 && slot == 3 || game.profile.challengeGoals[slot] != -999) {
					i--;
				} else {
					game.profile.challengeGoals[slot] = 0;
				}
			}
			break;
		case 4:
			game.profile.challengeGoals[0] = 0;
			// Slot 0 is always active; the loop adds one more distinct slot from the remaining
			// two.
			for (int i = 0; i < 1; i++) {
				int slot;
				slot = Math.abs(game.rnd.nextInt()
						% game.profile.challengeGoals.length);

				if (game.profile.challengeGoals[slot] == -999)
					game.profile.challengeGoals[slot] = 0;
				else
					i--;
			}
			break;
		}
		applyInitialValues();

		if (game.profile.eventKind != 0) {
			this.clearEvent(true);
		}

		this.appendLine("|"
				+ textTable[401] + '~');
	}

	private void applyInitialValues() {
		switch (game.profile.challenge) {
		case 2:
			for (int idx = 0; idx < game.profile.challengeGoals.length; idx++) {
				if (game.profile.challengeGoals[idx] == -999)
					continue;
				switch (idx) {
				case 0:
					// Slot 0 is met when fanSatisfaction rises more than 10 above its start, slot 4
					// when wins exceed twice the starting wins: 3 wins give a baseline of 6, met
					// at 7.
					game.profile.challengeGoals[idx] = game.profile.fanSatisfaction + 10;
					break;
				case 1:
					game.profile.challengeGoals[idx] = 0;
					break;
				case 2:
					game.profile.challengeGoals[idx] = 0;
					break;
				case 3:
					game.profile.challengeGoals[idx] = 0;
					break;
				case 4:
					game.profile.challengeGoals[idx] = game.profile.wins * 2;
					break;
				}
			}
			break;
		}
	}

	private boolean checkCondition(int idx) {
		if (game.profile.challengeGoals[idx] == -999) {
			return false;
		}
		// A met slot stays 999 and keeps reporting true without rechecking.
		if (game.profile.challengeGoals[idx] == 999) {
			return true;
		}

		switch (game.profile.challenge) {
		case 1:
			switch (idx) {
			case 0:
				if (game.profile.support > 0) {
					game.profile.challengeGoals[idx] = 999;
					return true;
				}
				break;
			}
			break;
		case 2:
			switch (idx) {
			case 0:
				if (game.profile.challengeGoals[idx] < game.profile.fanSatisfaction) {
					game.profile.challengeGoals[idx] = 999;
					return true;
				}
				break;
			case 4:
				if (game.profile.challengeGoals[idx] < game.profile.wins) {
					game.profile.challengeGoals[idx] = 999;
					return true;
				}
				break;
			}
			break;
		case 3:
			switch (idx) {
			case 1:
				// Met once challengeGoals[1] reaches 2; nothing here raises it.
				if (game.profile.challengeGoals[idx] >= 2) {
					game.profile.challengeGoals[idx] = 999;
					return true;
				}
				break;
			case 3:
				if (game.profile.tacticLevels[2] > 2 && game.profile.challengeGoals[idx] != -999) {
					game.profile.challengeGoals[idx] = 999;
					return true;
				}
				break;
			}
			break;
		case 4:
			switch (idx) {
			case 0:
				if (game.league.getTeamPosition(game.team) != 19) {
					game.profile.challengeGoals[idx] = 999;
					return true;
				}
				break;
			}
			break;
		}
		return false;
	}

	private void showDialog(boolean startOngoingChoice) {
		Image faces = ImageLoader.loadImage("/x/faces.");
		String msg = "";

		switch (game.profile.challenge) {
		case 1:
			msg = this.textTable[396];
			break;
		case 2:
			msg = this.textTable[397];
			break;
		case 3:
			msg = this.textTable[398];
			break;
		case 4:
			msg = this.textTable[399];
			break;
		}
		if (startOngoingChoice) {
			msg += this.textTable[400];

			for (int idx = 0; idx < game.profile.challengeGoals.length; idx++) {
				// Met slots (999) are listed too; only -999 is left out.
				if (game.profile.challengeGoals[idx] != -999) {
					msg += "+" + '~' + game.profile.challengeGoalTexts[idx];
				}
			}
		}
		game.profile.eventPanel = new MessagePanel(msg, '~' + this.textTable[401] + '~',
				this, faces, false, true);
	}

	private void checkEndConditions() {
		Team opponent = game.league.findTeamById(game.team.stats[6]);
		// -22 marks a fulfilled condition
		if (game.profile.senarioBuf[0] != -22) {
			// Rank 1 at level 7 gives 67; rank 2 at level 15 gives 55.
			int ourScore = (4 - game.league.findDivisionOf(game.team.stats[10])) * 20
					+ game.league.getTeamIndex(game.team.stats[10]);
			int oppScore = (4 - game.league.findDivisionOf(game.team.stats[6])) * 20
					+ game.league.getTeamIndex(game.team.stats[6]);
			if (ourScore >= oppScore) {
				game.profile.senarioBuf[0] = -22;
			}
		}
		if (game.profile.senarioBuf[1] != -22) {
			game.profile.senarioBuf[1] = -22;
		}
		if (game.profile.senarioBuf[2] != -22) {
			// The rating is recomputed before score is read; scoreWithBonus is score plus bonus
			// plus cash.
			game.team.computeRating(game.league.getDivisionOf(game.team),
					game.league.getTeamPosition(game.team), game.profile.loan);
			game.team.scoreWithBonus = game.team.score;
			game.team.scoreWithBonus += game.team.bonus;
			game.team.scoreWithBonus += game.profile.cash;
			if (game.team.scoreWithBonus >= opponent.updateScore()) {
				game.profile.senarioBuf[2] = -22;
			}
		}
		if (game.profile.senarioBuf[3] != -22) {
			// Recomputed here too, because the previous block is skipped once its condition is
			// met.
			game.team.computeRating(game.league.getDivisionOf(game.team),
					game.league.getTeamPosition(game.team), game.profile.loan);
			opponent.computeRating(game.league.getDivisionOf(opponent),
					game.league.getTeamPosition(opponent), game.profile.loan);
			if (game.team.score >= opponent.score) {
				game.profile.senarioBuf[3] = -22;
			}
		}
		int metCount = 0;
		for (int i = 0; i < game.profile.senarioBuf.length; i++) {
			if (game.profile.senarioBuf[i] == -22) {
				metCount++;
			}
		}
		// Set only when every entry of senarioBuf is -22; met entries are not checked again.
		if (metCount == game.profile.senarioBuf.length) {
			game.profile.senarioFlags[6] = -22;
		}
	}

   // Advances the game by one day: tutorials, sales, bids, season end and mood drift.
   private void advanceDay() {
      this.game.calendar.advanceDay();
      this.game.profile.turnCount++;
      this.applyTurnEffects();
      this.updateMoodCounters();
      // introHintPending and shopHintPending are day countdowns, and each shows its tutorial on the
      // day it reaches zero. shopHintPending counts only while senarioId is not -1.
      if(this.introHintPending != 0) {
         --this.introHintPending;
         if(this.introHintPending == 0) {
            this.game.inbox.showMessage(4, this.game.team.getName(), this.textTable[55]);
            this.overlay = new TutorialScreen(this, 106, true, 0);
         }
      }

      if(this.shopHintPending != 0 && this.game.profile.senarioId != -1) {
         --this.shopHintPending;
         if(this.shopHintPending == 0) {
            this.overlay = new TutorialScreen(this, 114, true, 0);
         }
      }

      // End conditions are checked only while senarioFlags[6] is not in a final state (-11 or
      // -22).
      if(this.game.profile.senarioFlags[6] != -11 && this.game.profile.senarioFlags[6] != -22) {
         this.checkEndConditions();
      }

      if(hasFlag(this.game.calendar.getToday(), 1)) {
         if(TutorialScreen.isUnseen(TutorialScreen.flagZero)) {
            this.overlay = new TutorialScreen(this, 52, true, 0);
         }

         this.matchCountdownStart = System.currentTimeMillis();
      }

      if(hasFlag(this.game.calendar.getToday(), 8)) {
         // matchCountdownStart is set matchCountdownMillis[0] (4500) ms in the past. It is moved
         // back to now only when the team appears in one of the day's fixtures.
         this.matchCountdownStart = System.currentTimeMillis() - this.matchCountdownMillis[0];
         byte[][] fixtures = this.game.cube.currentStage();

         for(int index = 0; index < fixtures.length; ++index) {
            if(fixtures[index][0] == this.game.team.stats[10] || fixtures[index][1] == this.game.team.stats[10]) {
               if(TutorialScreen.isUnseen(TutorialScreen.flagOne)) {
                  this.overlay = new TutorialScreen(this, 54, true, 0);
               }

               this.matchCountdownStart += this.matchCountdownMillis[0];
               break;
            }
         }
      }

      // Takes one draw from the shared generator before the sale roll, which shifts every later
      // roll this day.
      this.game.rnd.nextInt();
      // A sale is tried on roughly one day in seven and never when transferAttitude is 0. That test
      // comes before the modulus, so the later draws happen only when it passes. The draw must then
      // be under 15 out of (7 - transferAttitude) * 12: transferAttitude 1 gives 15 in 72, and
      // transferAttitude 5 gives 15 in 24.
      if(Math.abs(this.game.rnd.nextInt() % 7) == 0 && this.game.profile.transferAttitude != 0 && Math.abs(this.game.rnd.nextInt() % ((7 - this.game.profile.transferAttitude) * 12)) < 15) {
         int tries = 0;
         byte[][] slots = this.game.team.sortedPlayers();

         // Walks from the second-to-last slot down to index 1, so the first and last slots are
         // never sold.
         for(int slot = slots.length - 2; slot > 0; --slot) {
            if(slots[slot][0] != -1) {
               int soldSlot = slot;
               if(this.game.team.isSurplusPlayer(slots[slot])) {
                  ++this.game.team.stats[8];
                  // The value must be read here, before the slot row is overwritten with -1 below.
                  this.game.profile.salesTotal += this.game.team.valueOf(slots[soldSlot]);
                  this.game.team.bonus += this.game.team.valueOf(slots[soldSlot]);
                  int offer = this.game.profile.findEntry(this.game.team.stats[10], soldSlot);
                  if(offer != -1) {
                     this.game.profile.fillSlots(0, offer);
                  }

                  for(int k = 0; k < slots[soldSlot].length; ++k) {
                     slots[soldSlot][k] = -1;
                  }

                  this.game.team.sortRoster();
                  // Shows the message at every even item count below 18.
                  if(this.game.team.countActive() < 18 && this.game.team.countActive() % 2 == 0) {
                     this.setScrollText((new StringBuffer()).append(this.game.team.getName()).append(this.textTable[152]).toString());
                  }

                  if(this.game.team.countActive() == 11) {
                     this.overlay = new TutorialScreen(this, 102, true, 0);
                  }
                  break;
               }

               // Failures are checked before tries grows, so up to 3 + transferAttitude / 2 sales
               // are attempted, e.g. 4 at transferAttitude 2.
               if(tries == 2 + this.game.profile.transferAttitude / 2) {
                  break;
               }

               ++tries;
            }
         }
      }

      if(hasFlag(this.game.calendar.getToday(), 2)) {
         byte[] bid = this.game.profile.dequeue();
         if(bid == null) {
            // Returning here skips the rest of the day, including bid-budget scouting, the season
            // summary, mood drift and updateTeamStatus.
            return;
         }

         if(bid != null && this.game.profile.eventKind == 3) {
            this.game.profile.eventProgress = this.game.league.findDivisionOf(bid[0]);
         }

         byte[] signed;
         String text;
         // A -33 in bid[2] charges the bid to bidBudget instead of team funds. Such bids show no
         // message on success or failure.
         if(bid[2] == -33) {
            signed = this.game.league.buyPlayer(bid, this.game.profile.clubData[8], this.game.profile.bidBudget);
         } else {
            signed = this.game.league.buyPlayer(bid, this.game.profile.clubData[8], this.game.team.bonus);
         }

         if(signed != null) {
            if(this.game.profile.eventKind == 3 && this.game.profile.eventProgress < this.game.league.getDivisionOf(this.game.team)) {
               this.game.profile.eventProgress = 999;
            }

            if(this.game.profile.challenge == 4 && this.game.profile.challengeGoals[2] != -999) {
               this.game.profile.challengeGoals[2] = 999;
            }

            if(bid[2] == -33) {
               this.game.profile.bidBudget -= this.game.league.lastValue;
               this.game.profile.bidSpent += this.game.league.lastValue;
            } else {
               text = (new StringBuffer()).append(this.game.initials.get(signed[0])).append(" ").append(this.game.surnames.get(signed[1])).toString();
               if(this.game.league.slotIndex > 11) {
                  this.game.inbox.showMessage(6, text, this.textTable[136]);
               } else {
                  this.game.inbox.showMessage(17, text, this.textTable[136]);
               }

               this.game.team.bonus -= this.game.league.lastValue;
            }

            // The signed player's slot on the selling team is reused with freshly drawn names.
            Team seller = this.game.league.findTeamById(bid[0]);
            seller.players[bid[1]][0] = (byte)Math.abs(this.game.rnd.nextInt() % this.game.initials.length());
            seller.players[bid[1]][1] = (byte)Math.abs(this.game.rnd.nextInt() % this.game.surnames.length());
            if(this.game.profile.eventKind == 6 && seller.players[bid[1]][2] == 0) {
               this.game.profile.eventProgress = 999;
            }

            if(this.game.profile.eventKind == 7 && seller.players[bid[1]][2] == 3) {
               this.game.profile.eventProgress = 999;
            }

            ++this.game.team.stats[9];
            this.game.profile.setSlot(bid[2], bid[3], this.game.profile.clubData[8], this.game.league.slotIndex);
            this.game.team.sortRoster();
         } else if(bid[2] != -33) {
            Team owner = this.game.league.findTeamById(bid[0]);
            text = (new StringBuffer()).append(this.textTable[154]).append(this.game.initials.get(owner.players[bid[1]][0])).append(" ").append(this.game.surnames.get(owner.players[bid[1]][1])).append(this.textTable[155]).toString();
            // The first two characters of the composed text are dropped before display.
            this.game.inbox.showMessage(18, text.substring(2), this.textTable[136]);
         }
      }

      if(this.game.profile.bidBudget > 0) {
         if(this.game.rnd.nextInt() % 15 == 0) {
            // Makes up to 100 random picks. Setting attempt to 999 stops at the first player
            // priced above 0 and below bidBudget, whether or not enqueue accepted it.
            for(int attempt = 0; attempt < 100; ++attempt) {
               byte division = this.game.profile.clubData[7];
               int teamIndex = Math.abs(this.game.rnd.nextInt() % this.game.league.list[division].items.length);
               int playerIndex = Math.abs(this.game.rnd.nextInt() % this.game.league.list[division].items[teamIndex].players.length);
               if(this.game.league.list[division].items[teamIndex].playerValue(playerIndex) < this.game.profile.bidBudget && this.game.league.list[division].items[teamIndex].playerValue(playerIndex) > 0) {
                  boolean queued = this.game.profile.enqueue(this.game.league.list[division].items[teamIndex].stats[10], playerIndex, -33, -1);
                  if(queued) {
                     this.game.calendar.markDay(2, 2);
                  }

                  attempt = 999;
               }
            }
         }

         this.game.profile.idleDays = 0;
      } else {
         // idleDays counts down only while bidBudget is empty. The board-confidence penalty fires
         // once, on the 33rd consecutive such day, and the count returns to 0 whenever a budget
         // exists.
         --this.game.profile.idleDays;
         if(this.game.profile.idleDays == -33) {
            this.game.profile.boardConfidence -= 10;
            this.game.inbox.showMessage(7, "", this.textTable[136]);
         }
      }

      if(this.game.calendar.day == 0 && this.game.calendar.week % 2 == 0) {
         this.applyStatChange();
      }

      if(this.game.calendar.day == 0) {
         this.game.mode = 1;
         if(this.game.calendar.week == 0) {
            this.buildRanking();
            // statLines needs at least 7 entries, because indices 0 to 6 are filled here.
            this.statLines = new String[this.detailLabels.length];
            this.animCounter = 1;
            this.statLines[0] = (new StringBuffer()).append("").append(1 + this.game.league.getTeamIndex(this.game.team.stats[10])).append(" / 20").toString();
            this.statLines[4] = this.formatPercent(this.game.profile.boardConfidence);
            // Maps fanSatisfaction in -100..100 to 0..100 percent, e.g. a clamped fanSatisfaction
            // of 40 shows 70%.
            this.statLines[5] = (new StringBuffer()).append((Profile.clamp(this.game.profile.fanSatisfaction) + 100) / 2).append("%").toString();
            this.statLines[1] = (new StringBuffer()).append("").append(this.getRankingPlace()).append(" / 60").toString();
            this.statLines[3] = (new StringBuffer()).append("").append(this.game.team.coachLevel()).append(" / 10").toString();
            this.statLines[2] = (new StringBuffer()).append("").append(this.game.team.groundLevel()).append(" / 10").toString();
            this.statLines[6] = (new StringBuffer()).append("").append(1 + this.game.profile.cupProgress).append(" / 6").toString();
            this.seasonReward = this.game.profile.boardConfidence;
            this.seasonReward += this.game.profile.fanSatisfaction;
            this.seasonReward += 120 - this.getRankingPlace() * 2;
            this.seasonReward += this.game.team.coachLevel() * 20;
            this.seasonReward += this.game.team.groundLevel() * 20;
            this.seasonReward += this.game.profile.cupProgress * 20;
            // The score is boardConfidence + fanSatisfaction + (120 - 2 * rank) + 20 * (coach +
            // ground level + cupProgress), multiplied by (4 - tier), floored at 0, then multiplied
            // by 100. E.g. 50 + 10 + 100 + 20 * 6 = 280; tier 1 gives 840, stored as 84000.
            this.seasonReward *= 4 - this.game.league.getDivisionOf(this.game.team);
            if(this.seasonReward < 0) {
               this.seasonReward = 0;
            }

            this.seasonReward *= 100;
            // Tier 0 is the top division. Row 0 outside the top tier earns promotion, and the last
            // row outside tier 2 means relegation. The last row is taken from
            // divisions[0].teams.length for every division.
            if(this.game.league.getTeamPosition(this.game.team) != 0 || this.game.league.getDivisionOf(this.game.team) == 0) {
               if(this.game.league.getTeamPosition(this.game.team) == this.game.league.list[0].items.length - 1 && this.game.league.getDivisionOf(this.game.team) != 2) {
                  this.game.profile.fanSatisfactionChange -= 10;
                  this.setScrollText((new StringBuffer()).append(this.game.team.getName()).append(this.textTable[378]).append(this.game.league.list[this.game.league.getDivisionOf(this.game.team) + 1].title).toString());
               }
            } else {
               this.game.profile.fanSatisfactionChange += 10;
               this.setScrollText((new StringBuffer()).append(this.game.team.getName()).append(this.textTable[376]).append(this.game.league.list[this.game.league.getDivisionOf(this.game.team) - 1].title).toString());
            }

            // -33 means nothing recorded, and -11 or -22 are final states. This keeps the best
            // top-division finish, and a first place ends tracking as -22.
            if(this.game.profile.senarioFlags[1] != -11 && this.game.profile.senarioFlags[1] != -22 && this.game.league.getDivisionOf(this.game.team) == 0) {
               if(this.game.profile.senarioFlags[1] == -33 || this.game.league.getTeamPosition(this.game.team) < this.game.profile.senarioFlags[1]) {
                  this.game.profile.senarioFlags[1] = (byte)this.game.league.getTeamPosition(this.game.team);
               }

               if(this.game.profile.senarioFlags[1] == 0) {
                  this.game.profile.senarioFlags[1] = -22;
               }
            }

            this.dialog = TextUtil.wrapText(super.layout.font, this.textTable[156], this.cellSize * 17);
            super.layout.pendingKey = 1;
            this.focusState = 37;
         }
      }

      // Happens on roughly one day in twenty, only in weeks 4 to 44, on days with no calendar
      // flags and at stage 0.
      if(this.game.rnd.nextInt() % 20 == 0 && this.game.calendar.week > 3 && this.game.calendar.week < 45 && this.game.calendar.getToday() == 0 && this.game.profile.challenge == 0) {
         // The empty loop repeats chooseEvent until it returns false, so it ends only if that
         // call eventually does.
         while(this.chooseEvent()) {
         }
      }

      if(this.game.rnd.nextInt() % 2 == 0) {
         int step = 0;
         if(this.game.profile.fanSatisfactionChange > 0) {
            step = 1;
         } else if(this.game.profile.fanSatisfactionChange < 0) {
            step = -1;
         }

         if(this.game.profile.fanSatisfaction > 0) {
            this.game.profile.fanSatisfaction += step;
            this.game.profile.fanSatisfactionChange -= step;
         } else {
            // At or below zero, fanSatisfaction moves |fanSatisfaction| / 20 + 1 steps per drift
            // day, e.g. 3 steps at -45. Above zero it moves one step.
            for(int k = 0; k < Math.abs(this.game.profile.fanSatisfaction) / 20 + 1; ++k) {
               this.game.profile.fanSatisfaction += step;
               this.game.profile.fanSatisfactionChange -= step;
            }
         }

         if(this.game.profile.boardConfidenceChange > 0) {
            step = 1;
         } else if(this.game.profile.boardConfidenceChange < 0) {
            // boardConfidence falls faster with a longer moodStreak, e.g. moodStreak 25 gives a
            // step of -3.
            step = -1 * (1 + this.game.profile.moodStreak / 10);
         }

         this.game.profile.boardConfidence += step;
         this.game.profile.boardConfidenceChange -= step;
         if(this.game.profile.supportChange > 0) {
            step = 1;
         } else if(this.game.profile.supportChange < 0) {
            step = -1;
         }

         this.game.profile.support += step;
         this.game.profile.supportChange -= step;
         // Funds below 100000 add one point of downward fanSatisfaction pressure on every drift day.
         if(this.game.team.bonus < 100000) {
            --this.game.profile.fanSatisfactionChange;
         }
      } else if(this.game.profile.fanSatisfactionChange < 0) {
         --this.game.profile.moodStreak;
      } else if(this.game.profile.moodStreak != 0) {
         ++this.game.profile.moodStreak;
      }

      this.updateTeamStatus();
   }

   private void updateTeamStatus() {
      // Looks for the team's fixture in the current round of its division's schedule when
      // getDay(8) has bit 1 set.
      if(hasFlag(this.game.calendar.getDay(8), 1)) {
         TextureDecoder fixtures = this.game.bits.cfg.leagueSchedules[this.game.profile.clubData[7]];

         for(int index = 0; index < fixtures.rounds[this.game.league.round].length; ++index) {
            if(fixtures.rounds[this.game.league.round][index][0] == this.game.team.stats[10] || fixtures.rounds[this.game.league.round][index][1] == this.game.team.stats[10]) {
               String message = this.textTable[382];
               message = StringUtil.replace(message, "PLAYER_TEAM", this.game.team.getName());
               message = StringUtil.replace(message, "OPP_TEAM", this.game.league.findTeamById(this.game.team.stats[6]).getName());
            }
         }
      }

   }

   private void startLiveMatch() {
      this.matchMode = -9;
      this.wipeAnimation = createIntArray(3);
      this.wipeAnimation[1] = 1;
      // The current speedLevel is kept in savedSpeed before setLevel(0) is applied.
      this.savedSpeed = this.game.speedLevel;
      this.setLevel(0);
      this.game.profile.recordB[Profile.MODE_X]++;
   }

   // Moves the ranking entries from position start onwards one slot down.
   private void shiftRanking(int start) {
      // Copies from the end backwards so no entry is overwritten before it moves. The last entry
      // is dropped, and slot start keeps its old value for the caller to overwrite.
      for(int index = 0; index < this.rankedTeamIds.length - start; ++index) {
         if(this.rankedTeamIds.length - index < this.rankedTeamIds.length) {
            this.rankedTeamIds[this.rankedTeamIds.length - index] = this.rankedTeamIds[this.rankedTeamIds.length - index - 1];
         }
      }

   }

   // Inserts the team into the ranking, ordered by descending total value.
   private void insertRankingEntry(int teamId) {
      // The player's team is rated with the current debt and valued as score + bonus +
      // profile.cash. Other teams use updateScore().
      if(this.selectedUnits[0] == this.game.team) {
         this.selectedUnits[0].computeRating(this.game.league.findDivisionOf(teamId), this.game.league.getTeamIndex(teamId), this.game.profile.loan);
         this.game.team.scoreWithBonus = this.game.team.score;
         this.game.team.scoreWithBonus += this.game.team.bonus;
         this.game.team.scoreWithBonus += this.game.profile.cash;
      } else {
         this.selectedUnits[0].computeRating(this.game.league.findDivisionOf(teamId), this.game.league.getTeamIndex(teamId), 0);
         this.selectedUnits[0].updateScore();
      }

      // The first empty slot (-1) ends the ranking, so a team below every ranked one is appended
      // there.
      for(int index = 0; index < this.rankedTeamIds.length; ++index) {
         if(this.rankedTeamIds[index] == -1) {
            this.rankedTeamIds[index] = (byte)teamId;
            return;
         }

         // Every compared team is re-rated on each insertion, so building the full ranking rates
         // teams many times.
         this.selectedUnits[1] = this.game.league.findTeamById(this.rankedTeamIds[index]);
         if(this.selectedUnits[1] == this.game.team) {
            this.selectedUnits[1].computeRating(this.game.league.findDivisionOf(this.rankedTeamIds[index]), this.game.league.getTeamIndex(this.rankedTeamIds[index]), this.game.profile.loan);
            this.game.team.scoreWithBonus = this.game.team.score + this.game.team.bonus + this.game.profile.cash;
         } else {
            this.selectedUnits[1].computeRating(this.game.league.findDivisionOf(this.rankedTeamIds[index]), this.game.league.getTeamIndex(this.rankedTeamIds[index]), 0);
            this.selectedUnits[1].updateScore();
         }

         // Uses strictly greater, so a team with equal value goes behind those already ranked.
         if(this.selectedUnits[0].scoreWithBonus > this.selectedUnits[1].scoreWithBonus) {
            this.shiftRanking(index);
            this.rankedTeamIds[index] = (byte)teamId;
            return;
         }
      }

   }

   private void paintMenu(Graphics graphics) {
      this.drawY = this.topMargin;
      this.availableHeight = super.layout.screenHeight - this.bottomMargin - this.drawY - 10;
      graphics.setColor(0);
      this.beginPanel(graphics, this.textTable[351]);
      if(this.actionState == 0) {
         this.drawTitle(graphics, this.textTable[403]);
         this.drawY += 5;

         for(int index = 0; index < this.optionLabels.length; ++index) {
            // Option 2 is hidden while a scenario runs.
            if(this.game.profile.senarioId == -1 || index != 2) {
               if(this.optionIndex == index) {
                  this.drawTiledStrip(graphics, 0, super.layout.screenWidth);
               }

               this.drawY += super.layout.font.drawLine(graphics, this.canvasWidth / 2, this.drawY, this.optionLabels[index], 1, 0);
            }
         }
      } else if(this.actionState == 1) {
         if(this.loanStep == 1) {
            for(int index = 0; index < this.descriptionText.length(); ++index) {
               this.drawY += super.layout.font.drawText(graphics, this.canvasWidth / 2, this.drawY + this.lineHeight / 2, this.descriptionText.get(index), 1, 0);
            }
         } else if(this.loanActive == 0) {
            this.drawStepper(graphics, this.textTable[158], (new StringBuffer()).append(this.textTable[173]).append(TextUtil.formatNumber(this.game.profile.loan)).toString());
            this.drawY += this.lineHeight;
            this.drawY += this.lineHeight;
            if(this.game.profile.loanPaymentsLeft != 0) {
               // Installments are shown with a 10% surcharge: 2000 shows 2200, and the wrapped
               // line shows ten times that, 22000.
               this.drawY += super.layout.font.drawText(graphics, this.canvasWidth / 2, this.drawY, (new StringBuffer()).append(this.game.profile.loanPaymentsLeft).append(this.textTable[161]).append(TextUtil.formatNumber(this.game.profile.loanPayment + this.game.profile.loanPayment / 10)).append(".").toString(), 1, 0);
               StringList wrapped = TextUtil.wrapText(super.layout.font, (new StringBuffer()).append(this.textTable[162]).append(TextUtil.formatNumber((this.game.profile.loanPayment + this.game.profile.loanPayment / 10) * 10)).append(".").toString(), super.layout.screenWidth);

               for(int index = 0; index < wrapped.length(); ++index) {
                  this.drawY += super.layout.font.drawText(graphics, this.canvasWidth / 2, this.drawY, wrapped.get(index), 1, 0);
               }
            } else {
               this.drawY += super.layout.font.drawText(graphics, this.canvasWidth / 2, this.drawY, this.textTable[163], 1, 0) * 2;
            }
         }
      } else if(this.actionState == 3) {
         this.drawY -= this.lineHeight;

         for(int index = 0; index < this.descriptionText.length(); ++index) {
            this.drawY += super.layout.font.drawText(graphics, this.canvasWidth / 2, this.drawY + this.lineHeight / 2, this.descriptionText.get(index), 1, 0);
         }

         if(this.takeoverAllowed == 1) {
            for(int index = 0; index < this.popupDetail.length(); ++index) {
               this.drawY += super.layout.font.drawText(graphics, super.layout.screenWidth / 2, this.drawY + this.lineHeight / 2, this.popupDetail.get(index), 1, 0);
            }

            this.drawY += this.lineHeight;
            for(int index = 0; index < this.subOptionLabels.length; ++index) {
               if(this.subOptionIndex == index) {
                  this.drawHighlight(graphics, this.subOptionLabels[index]);
               }

               this.drawY += super.layout.font.drawText(graphics, this.canvasWidth / 2, this.drawY, this.subOptionLabels[index], 1, 0);
            }
         }
      } else {
         int shown;
         if(this.actionState == 4) {
            this.drawTitle(graphics, this.textTable[164]);
            this.drawY += this.lineHeight;
            // The ranking is built on the first paint of this state and kept in selectedUnits.
            // busy is raised while it runs.
            if(this.selectedUnits == null) {
               super.layout.busy = 1;
               if(this.highlightColor == -1) {
                  this.highlightColor = super.layout.font.measure(-469738);
               }

               this.rankingCursor = 0;
               this.buildRanking();

               // rankingCursor ends as the player's 0-based ranking place.
               for(int index = 0; index < 60; ++index) {
                  this.selectedUnits[0] = this.game.league.findTeamById(this.rankedTeamIds[index]);
                  if(this.selectedUnits[0] == this.game.team) {
                     break;
                  }

                  ++this.rankingCursor;
               }

               super.layout.busy = 0;
            }

            // Shows six ranking rows, starting at the player's own team where possible.
            this.rankingTop = this.rankingCursor;
            // Clamped so six rows always fit: place 57 starts at 54 and shows rows 55 to 60.
            if(this.rankingTop + 6 > this.rankedTeamIds.length) {
               this.rankingTop = (byte)(this.rankedTeamIds.length - 6);
            }

            shown = 0;

            for(int row = this.rankingTop; row < this.rankedTeamIds.length; ++row) {
               this.selectedUnits[0] = this.game.league.findTeamById(this.rankedTeamIds[row]);
               ++shown;
               if(shown > 6) {
                  break;
               }

               if(row == this.rankingCursor) {
                  this.drawTiledStrip(graphics, -10, 20 + super.layout.screenWidth);
               }

               String line;
               if(this.selectedUnits[0] == this.game.team) {
                  line = (new StringBuffer()).append(1 + row).append(". ").append(this.game.profile.managerName).toString();
               } else {
                  line = (new StringBuffer()).append(1 + row).append(". ").append(this.game.initials.get(this.selectedUnits[0].stats[4])).append(" ").append(this.game.surnames.get(this.selectedUnits[0].stats[5])).toString();
               }

               this.infoPanel.drawTwoColumnRow(graphics, 2, "", (new StringBuffer()).append(this.textTable[173]).append(TextUtil.formatNumber(this.selectedUnits[0].scoreWithBonus)).toString(), this.drawY);
               if(row == this.rankingCursor) {
                  this.drawY += super.layout.font.drawLine(graphics, this.cellSize, this.drawY, line, 0, 0);
               } else {
                  this.drawY += super.layout.font.drawText(graphics, this.cellSize, this.drawY, line, 0, 0);
               }
            }
         }

         if(this.actionState == 5) {
            this.drawY -= 5;
            if(this.detailMode == 0) {
               this.drawTitle(graphics, this.textTable[165]);
               this.drawY += this.lineHeight;
               this.drawY += super.layout.font.drawText(graphics, this.canvasWidth / 2, this.drawY, this.textTable[166], 1, 0);
               this.drawY += super.layout.font.drawText(graphics, this.canvasWidth / 2, this.drawY, (new StringBuffer()).append(this.textTable[173]).append(TextUtil.formatNumber(this.game.profile.cash)).toString(), 1, 0);
               // A negative bonus is shown as $0 under a different label.
               if(this.getPositiveBonus() >= 0) {
                  this.drawY = this.infoPanel.drawTwoColumnRow(graphics, 2, this.textTable[167], (new StringBuffer()).append(this.textTable[173]).append(TextUtil.formatNumber(this.getPositiveBonus())).toString(), this.drawY);
               } else {
                  this.drawY = this.infoPanel.drawTwoColumnRow(graphics, 2, this.textTable[168], "$0", this.drawY);
               }

               this.drawY += this.lineHeight;
            } else if(this.detailMode == 1) {
               this.drawTitle(graphics, this.textTable[352]);
               this.drawY += this.lineHeight;
               this.game.team.computeRating(this.game.league.getDivisionOf(this.game.team), this.game.league.getTeamPosition(this.game.team), this.game.profile.loan);
               this.drawY += super.layout.font.drawText(graphics, this.canvasWidth / 2, this.drawY, this.textTable[169], 1, 0);
               this.drawY += super.layout.font.drawText(graphics, this.canvasWidth / 2, this.drawY, (new StringBuffer()).append(this.textTable[173]).append(TextUtil.formatNumber(this.game.team.score)).toString(), 1, 0);
               this.drawY += super.layout.font.drawText(graphics, this.canvasWidth / 2, this.drawY, this.textTable[170], 1, 0);
               this.drawY += super.layout.font.drawText(graphics, this.canvasWidth / 2, this.drawY, (new StringBuffer()).append(this.textTable[173]).append(TextUtil.formatNumber(this.game.team.bonus)).toString(), 1, 0);
               this.drawY = this.infoPanel.drawTwoColumnRow(graphics, 2, this.textTable[171], (new StringBuffer()).append(this.textTable[173]).append(TextUtil.formatNumber(this.getWealth())).toString(), this.drawY);
               // Debt is shown with 10% added.
               this.drawY = this.infoPanel.drawTwoColumnRow(graphics, 2, this.textTable[172], (new StringBuffer()).append(this.textTable[173]).append(TextUtil.formatNumber(this.game.profile.loan + this.game.profile.loan / 10)).toString(), this.drawY);
            }
         }
      }

      // Restores the full clip after drawing.
      graphics.setClip(0, 0, this.canvasWidth, this.canvasHeight);
   }

   public final void buildRanking() {
      // selectedUnits[0] holds the team being placed, and [1] holds the one it is compared with.
      this.selectedUnits = null;
      this.rankedTeamIds = new byte[60];

      int index;
      for(index = 0; index < this.rankedTeamIds.length; ++index) {
         this.rankedTeamIds[index] = -1;
      }

      this.selectedUnits = new Team[2];

      for(index = 0; index < 60; ++index) {
         this.selectedUnits[0] = this.game.league.findTeamById(index);
         this.insertRankingEntry(index);
      }

      // Starts at 100 when unset, then keeps the best ranking place. Reaching first becomes -22.
      if(this.game.profile.senarioFlags[0] != -11) {
         if(this.game.profile.senarioFlags[0] == -33) {
            this.game.profile.senarioFlags[0] = 100;
         }

         if(this.game.profile.senarioFlags[0] > this.getRankingPlace()) {
            this.game.profile.senarioFlags[0] = (byte)this.getRankingPlace();
         }

         if(this.game.profile.senarioFlags[0] == 1) {
            this.game.profile.senarioFlags[0] = -22;
         }
      }

   }

   /**
    * Returns the team's 1-based place in the value ranking, or -1 when it is absent. It overwrites
    * selectedUnits[0] as scratch.
    */
   public final int getRankingPlace() {
      for(int index = 0; index < 60; ++index) {
         this.selectedUnits[0] = this.game.league.findTeamById(this.rankedTeamIds[index]);
         if(this.selectedUnits[0] == this.game.team) {
            return index + 1;
         }
      }

      return -1;
   }

   private void drawHighlight(Graphics graphics, String text) {
      this.drawHighlightAt(graphics, text, PlayerListView.marginX, PlayerListView.colWidth);
   }

   private void drawHighlightAt(Graphics graphics, String text, int x, int width) {
      // The text must be set before the strip is drawn.
      super.layout.font.measure(text);
      this.drawTiledStrip(graphics, x, width);
   }

    public final void drawTiledStrip(Graphics g, int x, int width) {
        x += 2;
        width -= 3;
        // x and width are shifted inward by 2 and 3 pixels, and the strip is clipped to start at x
        // with width width - 1. Widths of 0 or less draw nothing.
        g.setClip(x, 0, width - 1, super.layout.screenHeight);
        for(int k = 0; k < super.layout.screenWidth; k++)
            g.drawImage(matchPanel.goldBar, k, drawY - 1, 0);

        // Restores the full-screen clip that later drawing in this frame relies on.
        g.setClip(0, 0, super.layout.screenWidth, super.layout.screenHeight);
    }

    public final void paintHeader(Graphics g) {
        // Draw the message alert icon at 0, topMargin
        if(game.inbox.repeatCount != 0 && focusState == 0 && overlay == null || overlay != null && (overlay.phase == 110 || overlay.phase == 108)) {
            if(game.inbox.icon != null)
                g.drawImage(game.inbox.icon, 0, topMargin, 20);
            g.setColor(0xFBF000);
            if(game.inbox.hold != game.inbox.holdLimit && game.inbox.icon != null) {
                // Draws three growing outlines whose phase follows game.inbox.hold, e.g. hold 27
                // gives k = 7, 27, 47 and rectangles 2, 9 and 15 pixels larger. They stop once
                // hold reaches holdLimit.
                for(int k = game.inbox.hold % 20; k < 50; k += 20)
                    g.drawRect(-1, topMargin - 1, game.inbox.icon.getWidth() + k / 3, game.inbox.icon.getHeight() + k / 3);

            }
        }
        // Fill the top header bar with its background color
        g.setColor(0x4444AA);
        g.fillRect(0, 0, canvasWidth, headerImage.getHeight());
        // Header image, then the bottom HUD when no screen is open
        g.drawImage(headerImage, 0, 0, 0);
        if(overlay == null) {
            g.drawImage(bottomHudImage, 0, canvasHeight, 36);
            // draw the month & week information
            super.layout.font.drawLine(g, 95, canvasHeight - 2, new StringBuffer().append(dayNames[game.calendar.day]).append(textTable[185]).append(game.calendar.week + 1).toString(), 2, 2);
            super.layout.font.drawLine(g, 101, canvasHeight - 2, new StringBuffer().append(textTable[186]).append(game.calendar.season + 1).toString(), 0, 2);
        }
        // Alternate between the two coin icons and amounts, half of the period each
        if(balanceTimer < balancePeriod / 2)
            g.drawImage(coinImages[0], 0, topMargin / 2, 6);
        else
            g.drawImage(coinImages[1], 0, topMargin / 2, 6);

        // Uses the same test as the icon above, so the icon and the amount switch together: cash
        // for the first half of balancePeriod (250 of 500 frames), bonus for the second half.
        if(balanceTimer < balancePeriod / 2)
            super.layout.font.drawLine(g, canvasWidth / 2, topMargin / 2, new StringBuffer().append(textTable[173]).append(TextUtil.formatNumber(game.profile.cash)).toString(), 1, 3);
        else
            super.layout.font.drawLine(g, canvasWidth / 2, topMargin / 2, new StringBuffer().append(textTable[173]).append(TextUtil.formatNumber(game.team.bonus)).toString(), 1, 3);
        // Draw the panel with stars and the two bonus slots, if enabled.
        if(focusState == 0 && matchMode == 0) {
            g.drawImage(panelImage, super.layout.screenWidth, topMargin, 24);
            // Stars are steady with no screen open. On screen 2 they blink, shown in alternate 500
            // ms windows. game.speedLevel + 1 stars are drawn, the first two star widths left of
            // the panel centre.
            if(overlay == null || overlay.phase == 2 && System.currentTimeMillis() / 500L % 2L == 0L) {
                for(int k = 0; k <= game.speedLevel; k++)
                    g.drawImage(speedImage, canvasWidth - panelImage.getWidth() / 2 + speedImage.getWidth() * (k - 2), topMargin + 1, 20);

            }
            // Bonus slots: silver (eventKind), gold (challenge)
            goldIcon.getWidth();
            int y = topMargin + panelImage.getHeight();
            if(game.profile.eventKind != 0) {
                g.drawImage(silverIcon, canvasWidth - silverIcon.getWidth(), y, 0);
                // Counts of 3 or less blink at the same 500 ms rate to draw attention; larger
                // counts stay steady.
                if(game.profile.eventDaysLeft > 3 || System.currentTimeMillis() / 500L % 2L == 0L)
                    super.layout.font.drawText(g, canvasWidth - silverIcon.getWidth() / 2, (y + 6) - 4, new StringBuffer().append(game.profile.eventDaysLeft).append("").toString(), 1, 1);
            }
            if(game.profile.challenge != 0) {
                // Positioned by silverIcon's width, so both slots share one place. With both flags
                // set, the gold icon and count are painted over the silver ones.
                g.drawImage(goldIcon, canvasWidth - silverIcon.getWidth(), y, 0);
                super.layout.font.drawText(g, canvasWidth - goldIcon.getWidth() / 2, (y + 6) - 4, new StringBuffer().append(game.profile.challengeDaysLeft).append("").toString(), 1, 1);
            }
            // Scroll ticker: text message scrolling above the bottom HUD
            if(overlay == null && scrollTicks != 0) {
                // The ticker moves one pixel and uses one tick per paint, so its speed and
                // lifetime follow the repaint rate; it disappears when scrollTicks reaches 0.
                scrollX--;
                scrollTicks--;
                g.drawImage(scrollBg, 0, canvasHeight - bottomHudImage.getHeight(), 36);
                // The step is the value measure returns for the ticker string, so the text repeats
                // from scrollX to canvasWidth. If that value is zero or negative, this loop never
                // ends.
                for(int l = scrollX; l < canvasWidth; l += super.layout.font.measure(scrollText))
                    super.layout.font.drawText(g, l, (canvasHeight - bottomHudImage.getHeight()) - 1, scrollText, 0, 2);

            }
            // The map view stops here, so the matchMode 1 panel below is never drawn with it.
            return;
        }
        if(matchMode == 1 && focusState != 2 && focusState != 19) {
            g.drawImage(panelImage, super.layout.screenWidth, topMargin, 24);
            // Minutes are padded to two digits, e.g. matchClock 3 and 5 show "3.05", and 3 and 12
            // show "3.12".
            super.layout.font.drawLine(g, super.layout.screenWidth - panelImage.getWidth() / 2, topMargin + panelImage.getHeight() / 2, new StringBuffer().append(game.matchClock[0]).append(game.matchClock[1] >= 10 ? "." : ".0").append(game.matchClock[1]).append(textTable[381]).toString(), 1, 3);
            // While game.halfTime is false, the two texts alternate at the midpoint of dayLength.
            if(!game.halfTime)
                super.layout.font.drawText(g, super.layout.screenWidth - 2, topMargin + panelImage.getHeight() + 10, game.dayTicksLeft > game.dayLength / 2 ? textTable[379] : textTable[380], 2, 3);
        }
    }

    private void paintControls(Graphics g) {
        paintHeader(g);
        // States 0 and 6 use the else branch below instead of this footer.
        if(focusState != 0 && focusState != 6) {
            // No colour is set here. The fill uses whatever colour paintHeader and the font calls
            // left current, so colour changes there alter this strip.
            g.fillRect(0, canvasHeight - footerImage.getHeight(), canvasWidth, footerImage.getHeight());
            g.drawImage(footerImage, 0, super.layout.screenHeight, 36);
            // Soft key buttons
            buttons:
            switch(focusState) {
            case 0:
                drawArrows(g, leftArrow, rightArrow);
                break;

            case 1:
                drawButtons(g, super.backButton, super.selectButton, noButton);
                break;

            case 2:
                drawButtons(g, noButton, super.selectButton, noButton);
                break;

            case 3:
                if(choiceState == 0) {
                    // Loaded on first use and kept for later paints.
                    if(crossIcon == null)
                        crossIcon = ImageLoader.loadImage("/x/crossButton.");
                    // With no items there is nothing to pick, so only back is offered.
                    if(game.profile.firstFreeIndex() == 0) {
                        drawButtons(g, super.backButton, noButton, noButton);
                        break;
                    }
                    g.drawImage(crossIcon, 2, super.layout.screenHeight, 36);
                    drawButtons(g, super.backButton, super.selectButton, noButton);
                    break;
                }
                if(choiceState == 2) {
                    // Select is withheld when the column's fourth cell is set or the cell equals
                    // game.profile.clubData[8].
                    if(game.profile.entries[staffIndex][3] != 0) {
                        drawButtons(g, super.backButton, noButton, noButton);
                        break;
                    }
                    if(game.profile.getSlotTeamId(staffIndex, reportIndex) == game.profile.clubData[8]) {
                        drawButtons(g, super.backButton, noButton, noButton);
                        break;
                    }
                    drawButtons(g, super.backButton, super.selectButton, noButton);
                    break;
                }
                if(choiceState == 4) {
                    drawButtons(g, super.backButton, super.selectButton, noButton);
                    break;
                }
                drawButtons(g, super.backButton, noButton, noButton);
                break;

            case 5:
                if(super.layout.hasPendingAction == 0) {
                    drawButtons(g, super.backButton, noButton, noButton);
                    break;
                }
                drawButtons(g, super.backButton, super.selectButton, noButton);
                break;

            case 7:
            case 8:
            case 19:
            case 27:
            case 39:
                drawButtons(g, super.backButton, noButton, noButton);
                break;

            case 9:
                drawButtons(g, super.backButton, noButton, noButton);
                break;

            case 10:
                drawButtons(g, super.backButton, noButton, noButton);
                break;

            case 12:
                // panelState 0 with detailMode not 1, and panelState 3, leave this inner switch
                // and get back plus select below. Unknown states draw no keys.
                switch(panelState) {
                case 0:
                    if(detailMode == 1) {
                        drawButtons(g, super.backButton, noButton, noButton);
                        break buttons;
                    }
                    // fall through

                case 2:
                    if(panelState == 2) {
                        if(selectedUnits[0] == null) {
                            drawButtons(g, super.backButton, noButton, noButton);
                            break buttons;
                        }
                        drawButtons(g, super.backButton, super.selectButton, noButton);
                        break buttons;
                    }
                    break;

                case 1:
                case 4:
                    drawButtons(g, noButton, super.selectButton, noButton);
                    break buttons;

                case 3:
                    break;

                default:
                    break buttons;
                }
                drawButtons(g, super.backButton, super.selectButton, noButton);
                break;

            case 13:
                if(takeoverAllowed == 1) {
                    drawButtons(g, super.backButton, super.selectButton, noButton);
                    break;
                }
                drawButtons(g, super.backButton, noButton, noButton);
                break;

            case 14:
            case 20:
            case 34:
                drawButtons(g, super.backButton, super.selectButton, noButton);
                break;

            case 15:
                drawButtons(g, noButton, super.selectButton, noButton);
                break;

            case 17:
                // Every listed actionState ends with back plus select, whether directly or by
                // breaking to the line below. Only other values draw no keys.
                switch(actionState) {
                case 0:
                    drawButtons(g, super.backButton, super.selectButton, noButton);
                    break buttons;

                case 1:
                    if(loanStep == 0)
                        break;
                    drawButtons(g, super.backButton, super.selectButton, noButton);
                    break buttons;

                case 3:
                    if(takeoverAllowed == 1)
                        break;
                    drawButtons(g, super.backButton, super.selectButton, noButton);
                    break buttons;

                case 4:
                    break;

                case 5:
                    drawButtons(g, super.backButton, super.selectButton, noButton);
                    break buttons;

                default:
                    break buttons;
                }
                drawButtons(g, super.backButton, super.selectButton, noButton);
                break;

            case 22:
                if(resourceC == 1) {
                    // crossButton replaces back while resourceC is 1.
                    drawButtons(g, crossButton, super.selectButton, noButton);
                    break;
                }
                if(lockFlag == 0) {
                    drawButtons(g, super.backButton, super.selectButton, noButton);
                    break;
                }
                drawButtons(g, super.backButton, super.selectButton, noButton);
                break;

            case 24:
                // Keys and arrows appear only while searchStage matches filterStage or
                // resultsStage. Any other value leaves the footer bare.
                if(searchStage == filterStage) {
                    drawButtons(g, super.backButton, super.selectButton, noButton);
                    drawArrows(g, upArrow, downArrow);
                    break;
                }
                if(searchStage == resultsStage) {
                    drawButtons(g, super.backButton, super.selectButton, noButton);
                    drawArrows(g, upArrow, downArrow);
                }
                break;

            case 37:
                // Returns before the arrow switch as well, so nothing more is drawn until the
                // animation completes at detailLabels.length * 50, e.g. 200 for four labels. Only
                // then does it fall through to the select-only keys.
                if(animCounter != detailLabels.length * 50)
                    return;
                // fall through

            case 30:
            case 31:
            case 35:
            case 40:
            case 41:
                drawButtons(g, noButton, super.selectButton, noButton);
                break;

            case 36:
                if(targetMet) {
                    drawButtons(g, noButton, super.selectButton, noButton);
                    break;
                }
                drawButtons(g, super.backButton, noButton, noButton);
                break;

            case 42:
                if(targetMet) {
                    drawButtons(g, noButton, super.selectButton, noButton);
                    break;
                }
                drawButtons(g, super.backButton, noButton, noButton);
                break;

            default:
                break;
            }
            // Scroll arrows
            arrows:
            switch(focusState) {
            case 1:
            case 2:
                drawArrows(g, upArrow, downArrow);
                return;

            case 3:
                if(choiceState == 0) {
                    if(game.profile.firstFreeIndex() < 2)
                        return;
                    drawArrows(g, upArrow, downArrow);
                    return;
                }
                if(choiceState == 2 && game.profile.entries[staffIndex][3] == 0) {
                    drawArrows(g, upArrow, downArrow);
                    return;
                }
                break;

            case 5:
            case 6:
            case 10:
            case 20:
                drawArrows(g, upArrow, downArrow);
                return;

            case 8:
                drawArrows(g, leftArrow, rightArrow);
                return;

            case 9:
                if(game.inbox != null && game.inbox.messages != null && game.inbox.messages.length() != 0) {
                    // The up arrow is hidden at the first caret position and the down arrow at the
                    // last character. Empty or null text shows neither.
                    if(game.inbox.pageIndex != 0)
                        drawArrows(g, upArrow, noButton);
                    if(game.inbox.pageIndex + 1 != game.inbox.messages.length())
                        drawArrows(g, noButton, downArrow);
                }
                break;

            case 12:
                switch(panelState) {
                case 2:
                    // panelState 2 shows arrows only once a first unit is chosen, and then only
                    // like panelState 0, when detailMode is 0.
                    if(selectedUnits[0] == null)
                        break arrows;
                    // fall through

                case 0:
                    if(detailMode == 0) {
                        drawArrows(g, upArrow, downArrow);
                        break arrows;
                    }
                    break;

                case 1:
                    drawArrows(g, leftArrow, rightArrow);
                    break;

                default:
                    break;
                }
                return;

            case 17:
                switch(actionState) {
                case 0:
                case 4:
                    drawArrows(g, upArrow, downArrow);
                    break arrows;

                case 1:
                    if(loanActive == 0 && loanStep == 0) {
                        // The limit arrows drop at either end of the 0 to 3000000 range, and all
                        // arrows are hidden once paid or blocked.
                        if(game.profile.loan == 0) {
                            drawArrows(g, noButton, rightArrow);
                            break arrows;
                        }
                        if(game.profile.loan == 3000000) {
                            drawArrows(g, leftArrow, noButton);
                            break arrows;
                        }
                        drawArrows(g, leftArrow, rightArrow);
                    }
                    break;

                case 5:
                    drawArrows(g, leftArrow, rightArrow);
                    break arrows;

                default:
                    break;
                }
                return;

            case 19:
                if(scrollAtEnd == 0)
                    drawArrows(g, noButton, downArrow);
                if(pageScrollY != 0) {
                    drawArrows(g, upArrow, noButton);
                    return;
                }
                break;

            case 22:
                if(lockFlag == 0) {
                    // The left arrow is hidden while fundsMoved is 0, and the right arrow once the
                    // cash (game.profile.cash) is no more than stepAmount.
                    if(fundsMoved == 0) {
                        drawArrows(g, noButton, rightArrow);
                        return;
                    }
                    if(game.profile.cash <= stepAmount) {
                        drawArrows(g, leftArrow, noButton);
                        return;
                    }
                    drawArrows(g, leftArrow, rightArrow);
                    return;
                }
                break;

            case 27:
                // Scroll arrows need at least three league members. Otherwise the method returns
                // with none.
                if(!game.cube.isFinished() && game.cube.currentStage().length >= 3) {
                    if(scrollAtEnd == 0)
                        drawArrows(g, noButton, downArrow);
                    if(pageScrollY != 0) {
                        drawArrows(g, upArrow, noButton);
                        return;
                    }
                    break;
                }
                return;

            case 39:
            case 40:
                if(scrollAtEnd == 0)
                    drawArrows(g, noButton, noButton);
                if(pageScrollY != 0) {
                    drawArrows(g, upArrow, noButton);
                    return;
                }
                break;

            default:
                break;
            }
        } else {
            if(matchCountdownStart != 0L) {
                g.setColor(barColors[0]);
                // drawY is also the row drawTiledStrip paints on, so the overlay's final text
                // row decides where later strips land.
                drawY = canvasHeight / 2 - lineHeight;
                PlayerListView.drawPanel(g, 0, drawY, canvasWidth, font.lineHeight * 2);
                drawY -= lineHeight / 2;
                // Seconds left = whole seconds of matchCountdownMillis[game.speedLevel] minus
                // elapsed whole seconds, e.g. speedLevel 1 gives 3500/1000 = 3, and after 1.2 s it
                // shows 2. Nothing clamps it, so it goes negative once time runs out. speedLevel
                // must be 0 to 3.
                StringList lines = TextUtil.wrapText(super.layout.font, new StringBuffer().append(textTable[188]).append((matchCountdownMillis[game.speedLevel] / 1000 - (System.currentTimeMillis() - matchCountdownStart) / 1000L)).toString(), canvasWidth);
                for(int k = 0; k < lines.length(); k++)
                    drawY += super.layout.font.drawText(g, canvasWidth / 2, drawY, lines.get(k), 1, 0);

                if(hasFlag(game.calendar.getToday(), 1))
                    super.layout.font.drawText(g, canvasWidth / 2, drawY, new StringBuffer().append(gameText13).append(" - ").append(textTable[383]).append(" ").append(game.league.round + 1).toString(), 1, 0);
                else
                if(hasFlag(game.calendar.getToday(), 8))
                    super.layout.font.drawText(g, canvasWidth / 2, drawY, new StringBuffer().append(textTable[360]).append(game.cube.stage + 1).toString(), 1, 0);
            }
            // This reduces to matchMode == 1. Select appears only after the stats panel reports
            // finished.
            if((matchMode == 1 || overlay != null) && matchMode == 1) {
                g.drawImage(footerImage, 0, super.layout.screenHeight, 36);
                matchPanel.paint(g);
                if(matchPanel.finished)
                    drawButtons(g, noButton, super.selectButton, noButton);
            }
            // Both views get the bottom bar. The corner image is added only on the map view,
            // matchMode 0.
            if(focusState == 0) {
                g.drawImage(buttonImage, super.layout.screenWidth, super.layout.screenHeight, 40);
                if(matchMode == 0) {
                    g.drawImage(quickButtonImage, 0, super.layout.screenHeight, 36);
                    return;
                }
            } else
            if(focusState == 6) {
                g.drawImage(footerImage, 0, super.layout.screenHeight, 36);
                drawButtons(g, super.backButton, super.selectButton, noButton);
                drawArrows(g, upArrow, downArrow);
                return;
            }
        }
    }

	public final void paint(Graphics g) {
		System.out.println("current_state========================================" + this.focusState);
		// The building image loads on the first paint after buildingImage is cleared. The
		// building is then moved just off-screen, on the side opposite where it stood, so it can
		// slide to buildingTargetX at the centre. If it already sits exactly at the centre, it is
		// not moved.
		if (buildingImage == null) {
			if (buildingIndex == 0) {
				buildingImage = ImageLoader.loadImage("/x/building0b.");
				if (buildingX > canvasWidth / 2) {
					buildingX = -buildingImage.getWidth() / 2;
				} else if (buildingX < canvasWidth / 2) {
					buildingX = canvasWidth + buildingImage.getWidth() / 2;
				}
				buildingTargetX = canvasWidth / 2;
			} else {
				buildingImage = ImageLoader.loadImage("/x/building" + buildingIds[buildingIndex] + ".");
				if (buildingX > canvasWidth / 2) {
					buildingX = -buildingImage.getWidth() / 2;
				} else if (buildingX < canvasWidth / 2) {
					buildingX = canvasWidth + buildingImage.getWidth() / 2;
				}
				buildingTargetX = canvasWidth / 2;
			}
			// The backdrop tile loads only here, on the first paint, and that paint puts the
			// building straight at the centre with no slide-in. The tiling loop below needs
			// backdropImage, so this block must run before any frame draws.
			if (backdropImage == null) {
				buildingX = layout.screenWidth / 2;
				buildingTargetX = layout.screenWidth / 2;
				backdropImage = ImageLoader.loadImage("/x/building36.");
			}
		}

		for (int i = 0; i < canvasWidth; i += backdropImage.getWidth()) {
			for (int j = 0; j < canvasHeight; j += backdropImage.getHeight()) {
				g.drawImage(backdropImage, i, j, 0);
			}
		}

		// The name shows only once the building has come to rest at buildingTargetX.
		if (buildingX == buildingTargetX && matchMode != 1) {
			layout.font.drawText(g, buildingX, topMargin + 10, buildingNames[buildingIndex], 1, 0);
		}

		if (matchMode != 1) {
			// Anchor 33 is HCENTER|BOTTOM, so the building's base sits on top of the status bar.
			g.drawImage(buildingImage, buildingX, canvasHeight - footerImage.getHeight(), 33);
		} else {
			g.drawImage(buildingImage, buildingX, canvasHeight / 2 + 30, 33);
		}
		g.setColor(0);
		if (focusState == 10) {
			drawTeamInfo(g);
			g.setClip(0, 0, canvasWidth, canvasHeight);
		}
		if (matchMode < 0) {
			g.setColor(0);
		} else if (focusState == 2) {
			if (matchMode == 0) {
				pauseMenuItems.setAt(3, labelTable.get(3) + ": " + layout.difficulty + "%");
				if (layout.musicFlag == 0) {
					pauseMenuItems.setAt(4, labelTable.get(4) + ": " + gameText8);
				} else {
					pauseMenuItems.setAt(4, labelTable.get(4) + ": " + gameText9);
				}
				if (layout.soundFlag == 0) {
					pauseMenuItems.setAt(2, labelTable.get(2) + ": " + gameText8);
				} else {
					pauseMenuItems.setAt(2, labelTable.get(2) + ": " + gameText9);
				}
				if (matchMode == 0) {
					// Index 0..3 maps to 25..100 percent. For example, index 2 shows 75%.
					pauseMenuItems.setAt(1, labelTable.get(1) + ": " + (game.speedLevel + 1) * 25 + "%");
				} else {
					pauseMenuItems.setAt(1, labelTable.get(1) + ": " + (savedSpeed + 1) * 25 + "%");
				}
				g.setColor(0xffffff);
				g.setClip(0, 0, canvasWidth, canvasHeight);
				TextUtil.drawMenu(g, topMargin + 5, layout.font, pauseMenuItems, menuCursor, matchPanel.goldBar, layout, 1);
				// drawMenu can leave a narrower clip, so the full screen is restored for the
				// drawing that follows.
				g.setClip(0, 0, layout.screenWidth, layout.screenHeight);
			} else {
				matchPauseItems.setAt(3, labelTable.get(3) + ": " + layout.difficulty + "%");
				if (layout.musicFlag == 0) {
					matchPauseItems.setAt(4, labelTable.get(4) + ": " + gameText8);
				} else {
					matchPauseItems.setAt(4, labelTable.get(4) + ": " + gameText9);
				}
				if (layout.soundFlag == 0) {
					matchPauseItems.setAt(2, labelTable.get(2) + ": " + gameText8);
				} else {
					matchPauseItems.setAt(2, labelTable.get(2) + ": " + gameText9);
				}
				// Negative states were handled above and this branch excludes 0, so savedSpeed
				// is the one used here.
				if (matchMode == 0) {
					matchPauseItems.setAt(1, labelTable.get(1) + ": " + (game.speedLevel + 1) * 25 + "%");
				} else {
					matchPauseItems.setAt(1, labelTable.get(1) + ": " + (savedSpeed + 1) * 25 + "%");
				}
				g.setColor(0xffffff);
				TextUtil.drawMenu(g, topMargin + 20, layout.font, matchPauseItems, menuCursor, matchPanel.goldBar, layout, 1);
				g.setClip(0, 0, layout.screenWidth, layout.screenHeight);
			}
		} else if (focusState == 1) {
			if (takeoverMode == 1) {
				infoPanel.threshold = game.profile.cash + game.team.score + game.team.bonus;
			}
			infoPanel.selectedIndex = game.profile.clubData[7];
			infoPanel.drawPlayerRows(g, cellSize, topMargin + lineHeight + 5, font, layout.font, visibleRows, divisionIndex, teamIndex, tableFirstRow, barColors, true, game.league.getTeamIndex(game.profile.clubData[8]));
		} else if (focusState == 5) {
			infoPanel.drawRankDetail(g, cellSize, topMargin + 10, layout.font, selectedUnits[0], itemIndex, watchingStaffIndex);
			// This is computed after drawing, so the detail view always uses the hover index from
			// the previous frame.
			watchingStaffIndex = game.profile.findEntry(infoPanel.team.stats[10], itemIndex);
		} else if (focusState == 3) {
			if (choiceState == 0) {
				drawStaffList(g);
			}
			if (choiceState == 2) {
				// Any exception from drawing the title is discarded so that the rest of the frame
				// still paints.
				try {
					drawScoutReport(g, game.profile.entries[staffIndex]);
				} catch (Exception e) {
				}
			}
			if (choiceState == 3) {
				drawDetails(g);
			}
			if (choiceState == 4) {
				drawOverview(g);
			}
		} else if (focusState == 6) {
			drawMenuGroup(g, 0, 0, 0);
		} else if (focusState == 7) {
			drawStats(g);
		} else if (focusState == 39) {
			layout.busy = 0;
			drawScenario(g);
		} else if (focusState == 8) {
			drawTactics(g);
		} else if (focusState == 9) {
			game.inbox.paint(g);
		} else if (focusState == 12) {
			if (TutorialScreen.isUnseen(TutorialScreen.flagThirteen)) {
				// This is created from inside paint. It takes effect through overlay on this
				// same frame, in the overlay block below.
				overlay = new TutorialScreen(this, 125 - 7, true, 0);
			}
			switch (panelState) {
				case 0:
					drawManagerPanel(g);
					break;
				case 1:
					drawTransferBudget(g);
					break;
				case 2:
					drawManagerList(g);
					break;
				case 3:
					drawManagerOffer(g);
					break;
				case 4:
					drawInfoLines(g);
					break;
			}

		} else if (focusState == 13) {
			drawTakeover(g);
		} else if (focusState == 24) {
			drawPlayerList(g);
		} else if (focusState == 14) {
		} else if (focusState == 15) {
			drawStaffNotice(g);
		} else if (focusState == 17) {
			paintMenu(g);
		} else if (focusState == 19) {
			availableHeight = layout.screenHeight - bottomMargin - topMargin + 2;
			pageView.paint(g);
		} else if (focusState == 20) {
			infoPanel.drawRankDetail(g, cellSize, drawY, layout.font, selectedUnits[0], itemIndex, -1);
		} else if (focusState == 22) {
			drawFundsTransfer(g);
		} else if (focusState == 37) {
			drawSeasonSummary(g);
		} else if (focusState == 40) {
			drawPercentage(g);
		} else if (focusState == 27) {
			drawCupRound(g);
		} else if (focusState == 28) {
		} else if (focusState == 30) {
			drawSavedNotice(g);
		} else if (focusState == 31) {
			drawNotice(g);
		} else if (focusState == 34) {
			drawPlayerInfo(g);
		} else if (focusState == 35) {
			if (game.profile.eventPanel == null) {
				// On the first frame the event panel is only built, and it paints from the next
				// frame on.
				buildEventPanel();
			} else {
				game.profile.eventPanel.paint(g);
			}
		} else if (focusState == 41) {
			if (game.profile.eventPanel == null) {
				this.showDialog(true);
			} else {
				game.profile.eventPanel.paint(g);
			}
		} else if (focusState == 36) {
			drawResultPanel(g);
		} else if (focusState == 42) {
			drawProgress(g);
		}
		if (matchMode < 0) {
			g.setColor(0);
			// Covers wipeAnimation[0] in black, then clips to it so the centred message stays
			// inside that area.
			g.fillRect(0, 0, wipeAnimation[0], layout.screenHeight);
			g.setClip(0, 0, wipeAnimation[0], canvasHeight);
			if (matchMode == -9) {
				layout.font.drawText(g, canvasWidth / 2, canvasHeight / 2, textTable[354], 1, 3);
			} else {
				layout.font.drawText(g, canvasWidth / 2, canvasHeight / 2, textTable[355], 1, 3);
			}
			g.setClip(0, 0, canvasWidth, canvasHeight);
		} else if (matchMode == 1 && focusState == 0) {
			if (layout.keyLeft == 1 || layout.keyRight == 1 || layout.upKey == 1 || layout.downKey == 1) {
				g.setColor(0xff0000);
			}
		}
		if (drawFooter == 1) {
			paintControls(g);
		}
		if (overlay != null) {
			// Anchor 36 is LEFT|BOTTOM. The status bar is drawn with its bottom edge on the
			// screen's bottom edge.
			g.drawImage(footerImage, 0, layout.screenHeight, 36);
			if (overlay != null) {
				g.setClip(0, 0, canvasWidth, canvasHeight);
				drawButtons(g, noButton, selectButton, noButton);
			}
		}
		// While an overlay is active, the method returns early and the clip stays at canvasWidth by
		// canvasHeight instead of being reset to the full screen.
		if (overlay != null && sequenceIndex == -1) {
			overlay.paint(g);
			g.setClip(0, 0, canvasWidth, canvasHeight);
			if (overlay != null && overlay.phase == 5) {
				// blink every 200 ms
				if ((System.currentTimeMillis() / 200L) % 2 == 0) {
					drawButtons(g, noButton, noButton, quickButton);
				}
			}
			return;
		} else {
			g.setClip(0, 0, layout.screenWidth, layout.screenHeight);
		}
	}

	private void drawProgress(Graphics g) {
		if (progressImage == null) {
			progressImage = ImageLoader.loadImage("/x/progress1.");
		}
		beginPanel(g, textTable[401]);
		targetMet = true;
		// Slots holding -999 are skipped. targetMet ends true only if every other slot passes
		// checkCondition. Once one slot fails, the check is no longer run for targetMet.
		for (int i = 0; i < game.profile.challengeGoals.length; i++) {
			if (game.profile.challengeGoals[i] != -999) {
				if (targetMet) {
					targetMet = checkCondition(i);
				}
				StringList msg = TextUtil.wrapText(layout.font, game.profile.challengeGoalTexts[i], layout.screenWidth);
				if (checkCondition(i)) {
					g.setColor(0x009900);
					// The band covers the wrapped hint lines plus one status line. For example, 2
					// wrapped lines give a band 3 lines high.
					g.fillRect(0, drawY + pageScrollY, layout.screenWidth, lineHeight * (msg.length() + 1));
					PlayerListView.tileBackground(g, 0, drawY + pageScrollY, layout.screenWidth, lineHeight * (msg.length() + 1));
				} else {
					g.setColor(0x999999);
					g.fillRect(0, drawY + pageScrollY, layout.screenWidth, lineHeight * (msg.length() + 1));
				}
				for (int j = 0; j < msg.length(); j++) {
					drawY += layout.font.drawText(g, canvasWidth / 2, drawY, msg.get(j), 1, 0);
				}
				if (!checkCondition(i)) {
					drawY += layout.font.drawText(g, canvasWidth / 2, drawY, textTable[404], 1, 0);
				} else {
					drawY += layout.font.drawText(g, canvasWidth / 2, drawY, textTable[405], 1, 0);
				}
				drawY += lineHeight;
			}
		}
		drawY += lineHeight;
		if (targetMet) {
			// eventFailed is set by drawResultPanel. When it is 0, the tiled strip is drawn before
			// the final message.
			if (eventFailed == 0) {
				drawTiledStrip(g, 0, canvasWidth);
			}
			drawY += layout.font.drawText(g, canvasWidth / 2, drawY, textTable[357], 1, 0);
		}
	}

	private void drawResultPanel(Graphics g) {
		beginPanel(g, textTable[58]);
		drawScrollingText(g);
		targetMet = false;
		String result = "";
		// For every eventKind, eventProgress 999 means success. Any other eventProgress shows a
		// message for that kind, and kinds 2 and 8 prefix the eventProgress number. An unknown kind
		// leaves result empty and targetMet false.
		switch (game.profile.eventKind) {
			case 1:
				if (game.profile.eventProgress == 999) {
					targetMet = true;
					result = textTable[190];
				} else {
					result = textTable[191];
				}
				break;
			case 2:
				if (game.profile.eventProgress == 999) {
					targetMet = true;
					result = textTable[190];
				} else {
					result = game.profile.eventProgress + textTable[189];
				}
				break;
			case 3:
				if (game.profile.eventProgress == 999) {
					targetMet = true;
					result = textTable[190];
				} else {
					result = textTable[192];
				}
				break;
			case 4:
				if (game.profile.eventProgress == 999) {
					targetMet = true;
					result = textTable[190];
				} else {
					result = textTable[193];
				}
				break;
			case 5:
				if (game.profile.eventProgress == 999) {
					targetMet = true;
					result = textTable[190];
				} else {
					result = textTable[194];
				}
				break;
			case 6:
			case 7:
				if (game.profile.eventProgress == 999) {
					targetMet = true;
					result = textTable[190];
				} else {
					result = textTable[195];
				}
				break;
			case 8:
				if (game.profile.eventProgress == 999) {
					targetMet = true;
					result = textTable[190];
				} else {
					result = game.profile.eventProgress + textTable[196];
				}
				break;
			case 9:
				if (game.profile.eventProgress == 999) {
					targetMet = true;
					result = textTable[190];
				} else {
					result = textTable[197];
				}
				break;
		}
		// drawProgress also reads eventFailed, and draws its tiled strip only when this left it at 0.
		if (!targetMet) {
			eventFailed = 1;
		} else {
			eventFailed = 0;
		}
		drawY += layout.font.drawText(g, layout.screenWidth / 2, drawY, textTable[198], 1, 0);
		if (!targetMet) {
			g.setColor(0xff0000);
		} else {
			g.setColor(0x00ff00);
		}
		g.fillRect(0, drawY, layout.screenWidth, lineHeight);
		drawY += layout.font.drawText(g, layout.screenWidth / 2, drawY, result, 1, 0);
		drawY += lineHeight;
		if (targetMet) {
			if (eventFailed == 0) {
				drawTiledStrip(g, 0, layout.screenWidth);
			}
			drawY += layout.font.drawText(g, layout.screenWidth / 2, drawY, textTable[357], 1, 0);
		}
	}

	private void drawScrollingText(Graphics g) {
		if (game.profile.eventPanel == null) {
			buildEventPanel();
			// Starting at -20 holds the list still for 20 paints, because only positive offsets
			// shift the text.
			eventTextScroll = -20;
		}
		drawY -= 2;
		drawY += layout.font.drawText(g, canvasWidth / 2, drawY, textTable[356] + game.profile.eventPanel.title, 1, 0);
		drawY += lineHeight / 2;
		eventTextScroll++;
		// This advances one pixel per paint. After lineHeight pixels the top line has fully
		// scrolled out, so it is moved to the end and the ticker loops.
		// game.profile.eventPanel.textLines must not be empty.
		if (eventTextScroll == lineHeight) {// rotate the first line to the end
			String first = game.profile.eventPanel.textLines.get(0);
			game.profile.eventPanel.textLines.add(first);
			game.profile.eventPanel.textLines.removeAt(0);
			eventTextScroll = 0;
		}
		// Only three lines of the ticker are visible through this clip.
		g.setClip(0, drawY, canvasWidth, lineHeight * 3);
		for (int i = 0; i < game.profile.eventPanel.textLines.length(); i++) {
			layout.font.drawText(
				g,
				canvasWidth / 2,
				(drawY + (lineHeight * i)) - (eventTextScroll > 0 ? eventTextScroll : 0),
				game.profile.eventPanel.textLines.get(i),
				1,
				0);
		}
		g.setClip(0, 0, canvasWidth, canvasHeight);

		// After the title and the half-line gap, the ticker reserves four lines of height.
		drawY += lineHeight * 4;
		drawY -= lineHeight / 2;
	}

	private void drawNotice(Graphics g) {
		beginPanel(g, textTable[358]);
		fillFramedRect(
			g,
			5,
			drawY,
			layout.screenWidth - 10,
			lineHeight * dialog.length() + 4,
			0xffffff, listColors[0],
			dialog
		);
	}

	private void drawPlayerInfo(Graphics g) {
		beginPanel(g, textTable[359]);
		// Layout of unitStats as used here: [0] and [1] index the first and last name lists, [2]
		// picks between two labels, and [5] is shown as a number.
		unitStats = game.team.players[itemIndex];
		drawY += layout.font.drawText(g, canvasWidth / 2, drawY, game.initials.get(unitStats[0]) + " " + game.surnames.get(unitStats[1]), 1, 0);
		drawY += 5;
		layout.font.drawText(g, 2, drawY, textTable[199], 0, 0);
		infoPanel.drawStars(
			g,
			canvasWidth - 2 - infoPanel.starFilled.getWidth(),
			drawY + (lineHeight + 4) / 2 - infoPanel.starFilled.getHeight() / 2,
			game.team.tierAt(itemIndex));
		drawY += lineHeight;
		if (unitStats[2] < 2) {
			layout.font.drawText(g, 2, drawY, textTable[200], 0, 0);
		} else {
			layout.font.drawText(g, 2, drawY, textTable[201], 0, 0);
		}
		drawY += layout.font.drawText(g, canvasWidth - 2, drawY, "" + unitStats[5], 2, 0);
		layout.font.drawText(g, 2, drawY, textTable[202], 0, 0);
		if (itemIndex < 11) {
			drawY += layout.font.drawText(g, canvasWidth - 2, drawY, textTable[203], 2, 0);
		} else {
			drawY += layout.font.drawText(g, canvasWidth - 2, drawY, textTable[204], 2, 0);
		}
		layout.font.drawText(g, 2, drawY, textTable[375], 0, 0);
		layout.font.drawText(g, canvasWidth - 2, drawY, "$" + TextUtil.formatNumber(game.team.valueOf(unitStats)), 2, 0);

		drawY += lineHeight;
		// The strip extends 5 pixels past each screen edge.
		drawTiledStrip(g, -5, layout.screenWidth + 10);
		drawY += layout.font.drawLine(g, canvasWidth / 2, drawY, textTable[205], 1, 0);
	}

	private void drawSavedNotice(Graphics g) {
		StringList details = TextUtil.wrapText(layout.font, textTable[206] + "+" + textTable[207], layout.screenWidth);
		// The box starts two lines above the vertical centre. Its extra line of height gives half
		// a line of padding above and below the text.
		drawY = layout.screenHeight / 2 - lineHeight * 2;
		PlayerListView.drawPanel(g, cellSize, drawY, cellSize * 18, lineHeight * (details.length() + 1));
		drawY += lineHeight / 2;
		for (int i = 0; i < details.length(); i++) {
			drawY += layout.font.drawText(
				g,
				layout.screenWidth / 2,
				drawY,
				details.get(i),
				1,
				0);
		}
	}

	private void drawCupRound(Graphics g) {
		if (game.cube.isFinished()) {
			beginPanel(g, textTable[208]);
			drawY += 5;
			StringList msg = TextUtil.wrapText(layout.font, textTable[209] + "+" + game.cube.winnerName + textTable[210], layout.screenWidth);
			for (int i = 0; i < msg.length(); i++) {
				drawY += layout.font.drawText(g, layout.screenWidth / 2, drawY, msg.get(i), 1, 0);
			}
			g.setClip(0, 0, layout.screenWidth, layout.screenHeight);
		} else {

			beginPanel(g, textTable[360] + (game.cube.stage + 1));
			// Pairings are built once per selectedUnits, with two entries per match. maxLabelWidth
			// becomes the widest first name plus 5 pixels of padding.
			if (selectedUnits == null) {
				CubeState cup = game.cube;
				maxLabelWidth = 0;
				selectedUnits = new Team[cup.currentStage().length * 2];
				for (int i = 0; i < selectedUnits.length; i += 2) {
					selectedUnits[0 + i] = game.league.findTeamById(cup.currentStage()[i / 2][0]);
					selectedUnits[1 + i] = game.league.findTeamById(cup.currentStage()[i / 2][1]);
					if (layout.font.measure(selectedUnits[0 + i].getName()) > maxLabelWidth) {
						maxLabelWidth = layout.font.measure(selectedUnits[0 + i].getName());
					}
					if (layout.font.measure(selectedUnits[1 + i].getName()) > maxLabelWidth) {
						maxLabelWidth = layout.font.measure(selectedUnits[1 + i].getName());
					}
					scrollPixels = 0;
				}
				maxLabelWidth += 5;
			}
			g.setColor(0xffffff);
			g.setClip(PlayerListView.marginX, drawY, PlayerListView.colWidth, layout.screenHeight - drawY - bottomMargin - 10);

			drawY += 6;
			// scrollPixels scrolls the list. The matching translate below must undo it before the
			// clip is reset.
			g.translate(0, scrollPixels);

			for (int i = 0; i < selectedUnits.length; i += 2) {
				// Once an entry passes the bottom of the screen, drawY stops advancing, so
				// every later entry is skipped as well.
				if (drawY + scrollPixels <= layout.screenHeight) {
					if (game.cube.stage == 4) {
						drawY = drawCupTie(g, canvasWidth / 2 - maxLabelWidth / 2, drawY, selectedUnits[0 + i], selectedUnits[1 + i]);
					} else {
						drawY = drawCupTie(g, cellSize * 2, drawY, selectedUnits[0 + i], selectedUnits[1 + i]);
					}
				}
			}
			g.translate(0, -scrollPixels);
			g.setClip(0, 0, layout.screenWidth, layout.screenHeight);

		}
	}

	private int drawCupTie(Graphics g, int x, int y, Team homeTeam, Team awayTeam) {
		int boxX = layout.screenWidth / 2 - maxLabelWidth / 2;
		g.setColor(0xffffff);
		int bottom;
		// Entries more than three lines above the top are not drawn. They still advance 3.5 lines,
		// standing in for the half-line padding and three text rows, so the entries below keep
		// their positions.
		if (drawY + scrollPixels < -lineHeight * 3) {
			bottom = y + ((lineHeight * 3) + (lineHeight / 2));
		} else if (homeTeam != null) {
			g.setColor(0xffffff);
			g.drawRect(boxX, y, maxLabelWidth, lineHeight * 4);
			bottom = y + lineHeight / 2;
			bottom += layout.font.drawText(g, boxX + maxLabelWidth / 2, bottom, homeTeam.getName(), 1, 0);
			bottom += layout.font.drawText(g, boxX + maxLabelWidth / 2, bottom, textTable[211], 1, 0);
			bottom += layout.font.drawText(g, boxX + maxLabelWidth / 2, bottom, awayTeam.getName(), 1, 0);
		} else {
			// A pairing with no first team is shown as "????" boxed. Connector lines run from the
			// box's top and bottom centres one line outward, then left to 20 pixels before the
			// box.
			g.drawRect(boxX, y, maxLabelWidth, lineHeight * 4);
			g.drawLine(boxX + maxLabelWidth / 2, y, boxX + maxLabelWidth / 2, y - lineHeight);
			g.drawLine(boxX + maxLabelWidth / 2, y - lineHeight, boxX - 20, y - lineHeight);
			g.drawLine(boxX + maxLabelWidth / 2, y + lineHeight * 4, boxX + maxLabelWidth / 2, y + lineHeight * 5);
			g.drawLine(boxX + maxLabelWidth / 2, y + lineHeight * 5, boxX - 20, y + lineHeight * 5);
			bottom = y + lineHeight / 2;
			bottom += layout.font.drawText(g, boxX + maxLabelWidth / 2, bottom, "????", 1, 0);
			bottom += layout.font.drawText(g, boxX + maxLabelWidth / 2, bottom, textTable[211], 1, 0);
			bottom += layout.font.drawText(g, boxX + maxLabelWidth / 2, bottom, "????", 1, 0);
		}
		bottom += lineHeight / 2;
		bottom += lineHeight * 2;

		return bottom;
	}

	private void drawPercentage(Graphics g) {
		beginPanel(g, textTable[213]);
		int objectiveCount = 0;
		scenarioPercent = 0;
		drawProgressBars(g);
		contentBottom = drawY;
		// Flags of -11 are not counted. Among the rest, flags of -22 count toward the percentage.
		for (int i = 0; i < game.profile.senarioFlags.length; i++) {
			if (game.profile.senarioFlags[i] != -11) {
				objectiveCount++;
				if (game.profile.senarioFlags[i] == -22) {
					scenarioPercent++;
				}
			}
		}
		g.setClip(0, 0, canvasWidth, canvasHeight);
		drawY += lineHeight;
		// Integer division truncates, so 2 of 3 gives 66. At least one flag must differ from -11,
		// or this division throws ArithmeticException.
		scenarioPercent = scenarioPercent * 100 / objectiveCount;
		// This is placed 15 pixels above the status bar, not at drawY.
		drawY += layout.font.drawText(g, (canvasWidth / 2), canvasHeight - footerImage.getHeight() - 15, scenarioPercent + textTable[214], 1, 2);
	}

    private void drawSeasonSummary(Graphics graphics) {
        this.beginPanel(graphics, this.textTable[216]);

        this.drawY += super.layout.font.drawText(graphics, this.canvasWidth / 2, this.drawY, game.profile.managerName, 1, 3);
        // One row appears per 50 ticks of animCounter; at 120 ticks, two rows are shown.
        // detailLabels and statLines need at least animCounter / 50 entries.
        for (int i = 0; i < this.animCounter / 50; ++i) {
            this.drawY = this.infoPanel.drawTwoColumnRow(graphics, 2, this.detailLabels[i], "" + this.statLines[i], this.drawY);
        }

        this.drawY += this.lineHeight;
    }

    private void drawScenario(Graphics graphics) {
        // The wrapped text is built lazily and kept; setting dialog back to null forces a rebuild
        // on the next draw.
        if (this.dialog == null) {
            super.layout.busy = 1;
            StringList scenarios = TextUtil.readLines("/y/senarios.txt", this);
            this.dialog = TextUtil.wrapText(super.layout.font, this.textTable[219] + scenarios.get(game.profile.senarioId) + this.textTable[220], this.canvasWidth - 4);
            // Runs only when the scenario text is first built, so the flag 4 clamp is applied once
            // per fresh dialog rather than every frame.
            this.clampStatus();
            super.layout.busy = 1;
        }

        this.beginPanel(graphics, this.textTable[221]);
        this.drawY += this.lineHeight;
        this.drawProgressBars(graphics);
        // Keeps the y reached after drawing, measured without the pageScrollY shift.
        this.contentBottom = this.drawY;
    }

    private void drawProgressBars(Graphics graphics) {
        if (this.progressImage == null) {
            this.progressImage = ImageLoader.loadImage("/x/progress1.");
        }

        // The clip stops rows from spilling over the footer. For example, canvasHeight 320, drawY
        // 60, footer height 20 and lineHeight 12 give 320 - 60 - 20 - 15 - 12 = 213 visible
        // pixels.
        graphics.setClip(0, this.drawY, this.canvasWidth, this.canvasHeight - this.drawY - this.footerImage.getHeight() - 15 - this.lineHeight);

        // The loop stops one short of the last flag because index 6 is drawn separately by
        // drawTeamBar below. The two only agree while senarioFlags has exactly seven entries.
        for (int i = 0; i < game.profile.senarioFlags.length - 1; ++i) {
            // A flag of -11 hides the row entirely and advances nothing. -22 draws the banded
            // two-line block. -33 swaps the value line for fixed text. Any other value is passed
            // to drawRow.
            if (game.profile.senarioFlags[i] != -11) {
                if (game.profile.senarioFlags[i] == -22) {
                    graphics.setColor(39168);
                    // Drawing adds pageScrollY to y but drawY advances without it, so pageScrollY
                    // scrolls the whole list while drawY keeps measuring content height.
                    graphics.fillRect(this.cellSize, this.drawY + this.pageScrollY, this.cellSize * 18, this.lineHeight * 2);
                    PlayerListView.tileBackground(graphics, 0, this.drawY + this.pageScrollY, this.canvasWidth, this.lineHeight * 2);
                } else {
                    graphics.setColor(10066329);
                    graphics.fillRect(0, this.drawY + this.pageScrollY, this.canvasWidth, this.lineHeight * 3);
                }

                graphics.setColor(268435455);
                // drawUnderlinedTitle subtracts its offset from y, so passing -pageScrollY shifts
                // the title down by pageScrollY, the same amount every other row in this list is
                // shifted.
                this.drawUnderlinedTitle(graphics, game.profile.senarioNames[i], -this.pageScrollY);
                if (game.profile.senarioFlags[i] == -22) {
                    this.drawY += super.layout.font.drawText(graphics, this.canvasWidth / 2, this.drawY + this.pageScrollY, this.textTable[222], 1, 0);
                } else {
                    this.drawY += super.layout.font.drawText(graphics, 20, this.drawY + this.pageScrollY, this.textTable[191], 0, 0);
                    if (game.profile.senarioFlags[i] == -33) {
                        this.drawY += super.layout.font.drawText(graphics, 20, this.drawY + this.pageScrollY, this.textTable[223], 0, 0);
                    } else {
                        this.drawRow(graphics, i);
                    }
                }

                this.drawY += this.lineHeight;
            }
        }

        if (game.profile.senarioFlags[6] != -11) {
            this.drawTeamBar(graphics);
        }

        // The clip is reset to the full view so later drawing in the frame is not cut off.
        graphics.setClip(0, 0, this.canvasWidth, this.canvasHeight);
    }

    private void drawTeamBar(Graphics graphics) {
        graphics.setColor(268435455);
        if (game.profile.senarioFlags[6] == -22) {
            graphics.setColor(39168);
            graphics.fillRect(this.cellSize, this.drawY + this.pageScrollY, this.cellSize * 18, this.lineHeight * 2);
        } else {
            graphics.setColor(10027008);
            graphics.fillRect(this.cellSize, this.drawY + this.pageScrollY, this.cellSize * 18, this.lineHeight * 5);
        }

        this.drawUnderlinedTitle(graphics, game.profile.senarioNames[6], -this.pageScrollY);
        if (game.profile.senarioFlags[6] == -22) {
            // In MIDP, anchor 10 is RIGHT | VCENTER, so the image's right edge sits at cellSize *
            // 18 and its centre on the row's y.
            graphics.drawImage(this.progressImage, this.cellSize * 18, this.drawY + this.pageScrollY, 10);
            this.drawY += super.layout.font.drawText(graphics, this.canvasWidth / 2, this.drawY + this.pageScrollY, this.textTable[224], 1, 0);
        } else {
            // senarioDescs is read with the same index, so it needs at least senarioBuf.length
            // entries.
            for (int i = 0; i < game.profile.senarioBuf.length; ++i) {
                if (game.profile.senarioBuf[i] == -22) {
                    this.drawY += super.layout.font.drawText(graphics, this.cellSize * 2, this.drawY + this.pageScrollY, game.profile.senarioDescs[i] + this.textTable[225], 0, 0);
                } else {
                    this.drawY += super.layout.font.drawText(graphics, this.cellSize * 2, this.drawY + this.pageScrollY, game.profile.senarioDescs[i] + this.textTable[226], 0, 0);
                }
            }
        }
    }

    /**
     * Rows 0 to 2 append the flag value and its ordinal suffix, and row 4 shows the value as a
     * percentage. Rows 3 and 5 are fixed text, and any other row draws nothing. The height
     * returned by drawText is ignored; one lineHeight is always added.
     */
    private void drawRow(Graphics graphics, int row) {
        switch (row) {
            case 0:
                super.layout.font.drawText(graphics, 2, this.drawY + this.pageScrollY, this.textTable[227] + game.profile.senarioFlags[row] + this.getOrdinalSuffix(game.profile.senarioFlags[row]), 0, 0);
                break;
            case 1:
                super.layout.font.drawText(graphics, 2, this.drawY + this.pageScrollY, this.textTable[228] + game.profile.senarioFlags[row] + this.getOrdinalSuffix(game.profile.senarioFlags[row]), 0, 0);
                break;
            case 2:
                super.layout.font.drawText(graphics, 2, this.drawY + this.pageScrollY, this.textTable[229] + game.profile.senarioFlags[row] + this.getOrdinalSuffix(game.profile.senarioFlags[row]), 0, 0);
                break;
            case 3:
                super.layout.font.drawText(graphics, 2, this.drawY + this.pageScrollY, this.textTable[230], 0, 0);
                break;
            case 4:
                super.layout.font.drawText(graphics, 2, this.drawY + this.pageScrollY, this.textTable[231] + game.profile.senarioFlags[row] + "%", 0, 0);
                break;
            case 5:
                super.layout.font.drawText(graphics, 2, this.drawY + this.pageScrollY, this.textTable[232], 0, 0);
        }

        this.drawY += this.lineHeight;
    }

    private void clampStatus() {
        this.buildRanking();
        // The -11 and -22 markers are excluded because they lie below any floor and would
        // otherwise be overwritten by the clamp.
        if (game.profile.senarioFlags[4] != -11 && game.profile.senarioFlags[4] != -22) {
            // The floor is (fanSatisfaction + 100) / 2 in integer division. fanSatisfaction 20
            // gives 60; fanSatisfaction 39 gives 69.
            if (game.profile.senarioFlags[4] < (game.profile.fanSatisfaction + 100) / 2) {
                game.profile.senarioFlags[4] = (byte) ((game.profile.fanSatisfaction + 100) / 2);
            }

            // Any fanSatisfaction of 40 or more gives a floor of at least 70, so flag 4 turns into
            // -22 straight away.
            if (game.profile.senarioFlags[4] >= 70) {
                game.profile.senarioFlags[4] = -22;
            }
        }

    }

    private void drawTeamInfo(Graphics graphics) {
        this.beginPanel(graphics, this.selectedUnits[0].getName());
        if (this.detailMode == 0) {
            this.drawY += super.layout.font.drawText(graphics, this.canvasWidth / 2, this.drawY, this.selectedUnits[0].getSlogan(), 1, 0);
        } else if (this.detailMode == 1) {
            this.drawY += super.layout.font.drawText(graphics, this.canvasWidth / 2, this.drawY, "Star Rating:", 1, 0);
            this.infoPanel.drawStars(graphics, this.canvasWidth / 2 - this.infoPanel.starFilled.getWidth() / 2, this.drawY + this.lineHeight / 2, this.selectedUnits[0].moraleTier());
            this.drawY += this.infoPanel.starFilled.getHeight() + 1;
            if (game.team == this.selectedUnits[0]) {
                // The team is reloaded on every draw. Only the current team gets game.profile.loan;
                // any other team gets 0.
                this.selectedUnits[0].computeRating(game.league.findDivisionOf(this.selectedUnits[0].stats[10]), game.league.getTeamIndex(this.selectedUnits[0].stats[10]), game.profile.loan);
            } else {
                this.selectedUnits[0].computeRating(game.league.findDivisionOf(this.selectedUnits[0].stats[10]), game.league.getTeamIndex(this.selectedUnits[0].stats[10]), 0);
            }

            this.drawY = this.infoPanel.drawTwoColumnRow(graphics, this.cellSize + 1, this.textTable[238], this.textTable[173] + TextUtil.formatNumber(this.selectedUnits[0].score), this.drawY);
            // The catalog value is shown plus one; a stored 0 is displayed as 1.
            this.drawY = this.infoPanel.drawTwoColumnRow(graphics, this.cellSize + 1, this.textTable[239], "" + (game.league.getTeamIndex(this.selectedUnits[0].stats[10]) + 1), this.drawY);
            // The owner's name is only listed for a team other than the current one.
            if (game.team != this.selectedUnits[0]) {
                this.drawY = this.infoPanel.drawTwoColumnRow(graphics, this.cellSize + 1, this.textTable[242], game.initials.get(this.selectedUnits[0].stats[11]) + " " + game.surnames.get(this.selectedUnits[0].stats[12]), this.drawY);
            }
        }
    }

    /**
     * Always overwrites drawY and availableHeight, whatever the caller set before. With
     * topMargin 20, screenHeight 320 and bottomMargin 30, drawY starts at 27 and
     * availableHeight at 320 - 30 - 27 - 7 = 256.
     */
    public final void beginPanel(Graphics graphics, String title) {
        this.drawY = this.topMargin + 2 + 5;
        this.availableHeight = super.layout.screenHeight - this.bottomMargin - this.drawY - 2 - 5;
        graphics.setColor(16777215);
        PlayerListView.drawPanel(graphics, 0, this.drawY, this.canvasWidth + 10, this.availableHeight + 10);
        // Moves up half a line so the title starts above the panel's top edge.
        this.drawY -= this.lineHeight / 2;
        this.drawTitle(graphics, title);
        this.drawY += 10;
        // The title's line is taken off the room left for content.
        this.availableHeight -= this.font.lineHeight;
    }

    private void drawPlayerList(Graphics graphics) {
        this.beginPanel(graphics, this.textTable[245]);
        // filterField 0 lists divisions with divisionFilter highlighted; 1 lists labels with
        // positionFilter highlighted. Any other value just prints the number.
        if (this.searchStage == this.filterStage) {
            if (this.filterField == 0) {
                for (int i = 0; i < game.league.list.length; ++i) {
                    if (this.divisionFilter == i) {
                        // The strip is drawn before the text so the label stays on top of the
                        // highlight.
                        this.drawTiledStrip(graphics, -2, super.layout.screenWidth + 10);
                    }

                    this.drawY += super.layout.font.drawText(graphics, this.canvasWidth / 2, this.drawY, game.league.list[i].title, 1, 0);
                }
            } else if (this.filterField == 1) {
                for (int i = 0; i < this.labels.length; ++i) {
                    if (this.positionFilter == i) {
                        this.drawTiledStrip(graphics, -2, super.layout.screenWidth + 10);
                    }

                    this.drawY += super.layout.font.drawText(graphics, this.canvasWidth / 2, this.drawY, this.labels[i], 1, 0);
                }
            } else {
                this.drawY += super.layout.font.drawText(graphics, this.canvasWidth / 2, this.drawY, this.filterField + "", 1, 0);
            }
        } else if (this.searchStage == this.resultsStage) {
            // resultCursor indexes resultRows and resultTeams in parallel, so both stacks must hold
            // the same number of elements in matching order.
            byte[] names = (byte[]) this.resultRows.elementAt(this.resultCursor);
            this.drawY += super.layout.font.drawText(graphics, this.canvasWidth / 2, this.drawY, game.initials.get(names[0]) + " " + game.surnames.get(names[1]), 1, 0);
            this.drawY += this.lineHeight;
            fillFramedRect(graphics, 2, this.drawY, this.canvasWidth - 4, 5 * this.lineHeight, 16777215, this.barColors[0]);
            Team team = (Team) this.resultTeams.elementAt(this.resultCursor);
            byte[] entry = (byte[]) this.resultRows.elementAt(this.resultCursor);
            this.drawY += this.lineHeight / 2;
            this.drawY += super.layout.font.drawText(graphics, this.canvasWidth / 2, this.drawY, team.getName(), 1, 0);
            this.infoPanel.drawStars(graphics, this.cellSize * 18 - this.infoPanel.starFilled.getWidth(), this.drawY + this.lineHeight / 2, Team.ratingTier(entry));
            this.drawY = this.infoPanel.drawTwoColumnRow(graphics, this.cellSize * 2, this.textTable[255], "", this.drawY);
            // An entry[2] of 1 or less selects the first label for entry[5]; anything larger
            // selects the second.
            if (entry[2] <= 1) {
                this.drawY = this.infoPanel.drawTwoColumnRow(graphics, this.cellSize * 2, this.textTable[256], "" + entry[5], this.drawY);
            } else {
                this.drawY = this.infoPanel.drawTwoColumnRow(graphics, this.cellSize * 2, this.textTable[257], "" + entry[5], this.drawY);
            }

            this.drawY = this.infoPanel.drawTwoColumnRow(graphics, this.cellSize * 2, this.textTable[375], "$" + TextUtil.formatNumber(team.valueOf(entry), false), this.drawY);
        }

    }

    private void drawFundsTransfer(Graphics graphics) {
        // lockFlag 1 shows the wrapped dialog lines; any other value shows the budget rows and the
        // stepper.
        if (this.lockFlag == 1) {
            this.drawY = this.topMargin;
            this.availableHeight = super.layout.screenHeight - this.bottomMargin - this.drawY - 10;
            graphics.setColor(16777215);
            this.beginPanel(graphics, this.textTable[369]);

            for (int i = 0; i < this.dialog.length(); ++i) {
                this.drawY += super.layout.font.drawText(graphics, this.canvasWidth / 2, this.drawY + this.lineHeight / 2, this.dialog.get(i), 1, 0);
            }
        } else {
            this.drawY = this.topMargin;
            this.availableHeight = super.layout.screenHeight - this.bottomMargin - this.drawY - 10;
            graphics.setColor(16777215);
            this.beginPanel(graphics, this.textTable[261]);
            this.drawY += this.lineHeight;
            this.drawY = this.infoPanel.drawTwoColumnRow(graphics, 2, this.gameText5, this.textTable[173] + TextUtil.formatNumber(game.profile.cash), this.drawY);
            this.drawY = this.infoPanel.drawTwoColumnRow(graphics, 2, this.gameText17, this.textTable[173] + TextUtil.formatNumber(game.team.bonus), this.drawY);
            this.drawY += this.font.lineHeight;
            this.drawStepper(graphics, this.textTable[262], this.textTable[173] + TextUtil.formatNumber(this.fundsMoved));
            this.drawY += this.font.lineHeight / 2;
            this.drawY += this.lineHeight;
            graphics.setClip(0, 0, this.canvasWidth, this.canvasHeight);
        }
    }

    private void drawTitle(Graphics graphics, String title) {
        this.drawUnderlinedTitle(graphics, title, 0);
    }

    private void drawUnderlinedTitle(Graphics graphics, String title, int offset) {
        // drawLine returns the title's height; the underline goes under it, centred by the title's
        // measured width.
        this.drawY += super.layout.font.drawLine(graphics, this.canvasWidth / 2, this.drawY - offset, title, 1, 0);
        graphics.setColor(0);
        graphics.drawLine(this.canvasWidth / 2 - super.layout.font.measure(title) / 2, this.drawY - offset, this.canvasWidth / 2 + super.layout.font.measure(title) / 2, this.drawY - offset);
    }

    /**
     * Exceptions are swallowed, and the full-screen clip below is reset either way, so a failed
     * draw does not leave a narrowed clip.
     */
    private void drawStaffNotice(Graphics graphics) {
        try {
            this.drawY = this.topMargin + 10;
            this.availableHeight = super.layout.screenHeight - this.bottomMargin - this.drawY - 10;
            graphics.setColor(16777215);
            this.beginPanel(graphics, this.textTable[370]);
            fillFramedRect(graphics, 0, this.drawY, this.canvasWidth - 1, this.lineHeight * this.dialog.length() + 4, 16777215, this.listColors[0], this.dialog);
        } catch (Exception ignored) {
        }

        graphics.setClip(0, 0, super.layout.screenWidth, super.layout.screenHeight);
    }

    private void drawTakeover(Graphics graphics) {
        this.drawY = this.topMargin + 10;
        this.availableHeight = super.layout.screenHeight - this.bottomMargin - this.drawY - 10;
        graphics.setColor(16777215);
        this.beginPanel(graphics, this.textTable[371]);
        this.drawY += super.layout.font.drawText(graphics, this.canvasWidth / 2, this.drawY, this.selectedUnits[1].getName(), 1, 0);
        this.drawY = this.infoPanel.drawTwoColumnRow(graphics, this.cellSize, this.textTable[268], this.textTable[173] + TextUtil.formatNumber(this.selectedUnits[1].score), this.drawY);
        this.drawY = this.infoPanel.drawTwoColumnRow(graphics, this.cellSize, this.textTable[269], this.textTable[173] + TextUtil.formatNumber(this.selectedUnits[1].bonus), this.drawY);
        // The opponent total is score plus bonus. Your own total below also adds game.profile.cash;
        // for example, 1000 + 500 + 200 = 1700.
        long opponentTotal = this.selectedUnits[1].score + this.selectedUnits[1].bonus;
        this.drawY = this.infoPanel.drawTwoColumnRow(graphics, this.cellSize, "", "= $" + TextUtil.formatNumber(opponentTotal), this.drawY);
        this.drawY += this.lineHeight;
        this.drawY += super.layout.font.drawText(graphics, this.canvasWidth / 2, this.drawY, this.selectedUnits[0].getName(), 1, 0);
        this.drawY = this.infoPanel.drawTwoColumnRow(graphics, this.cellSize, this.textTable[270], this.textTable[173] + TextUtil.formatNumber(this.selectedUnits[0].score), this.drawY);
        this.drawY = this.infoPanel.drawTwoColumnRow(graphics, this.cellSize, this.textTable[271], this.textTable[173] + TextUtil.formatNumber(this.selectedUnits[0].bonus), this.drawY);
        this.drawY = this.infoPanel.drawTwoColumnRow(graphics, this.cellSize, this.textTable[272], this.textTable[173] + TextUtil.formatNumber(game.profile.cash), this.drawY);
        long ownTotal = this.selectedUnits[0].score + this.selectedUnits[0].bonus + game.profile.cash;
        this.drawY = this.infoPanel.drawTwoColumnRow(graphics, this.cellSize, "", "= $" + TextUtil.formatNumber(ownTotal), this.drawY);
        this.drawY += this.lineHeight;
        // When both slots hold the same team, a fixed message replaces the dialog box.
        if (this.selectedUnits[0] == this.selectedUnits[1]) {
            super.layout.font.drawText(graphics, this.canvasWidth / 2, this.drawY, "This is your team!", 1, 0);
            graphics.setClip(0, 0, this.canvasWidth, this.canvasHeight);
        } else {
            fillFramedRect(graphics, this.cellSize * 2, this.drawY, this.cellSize * 16, this.lineHeight * this.dialog.length() + 4, 16777215, this.listColors[0], this.dialog);
            if (this.takeoverAllowed == 1) {
                this.drawY += this.lineHeight / 2;
                this.drawHighlight(graphics, this.textTable[273]);
                super.layout.font.drawText(graphics, this.canvasWidth / 2, this.drawY, this.textTable[273], 1, 0);
            }

            graphics.setClip(0, 0, this.canvasWidth, this.canvasHeight);
        }
    }

    /**
     * drawRect covers width + 1 by height + 1 pixels, while the fill starts 2 in and spans width -
     * 3. With x 0 and width 100, the border covers 0 to 100 and the fill 2 to 98, leaving a
     * one-pixel gap at 1 and 99.
     */
    private static void fillFramedRect(Graphics graphics, int x, int y, int width, int height, int borderColor, int fillColor) {
        graphics.setColor(borderColor);
        graphics.drawRect(x, y, width, height);
        graphics.setColor(fillColor);
        graphics.fillRect(x + 2, y + 2, width - 3, height - 3);
    }

    /**
     * The box is half a line taller than asked, and the text starts half a line below its top.
     * Callers pass lineHeight * lines + 4 for the height.
     */
    private void fillFramedRect(Graphics graphics, int x, int y, int width, int height, int borderColor, int fillColor, StringList lines) {
        fillFramedRect(graphics, x, y, width, height + this.lineHeight / 2, borderColor, fillColor);
        this.drawY += this.lineHeight / 2;

        for (int i = 0; i < lines.length(); ++i) {
            this.drawY += super.layout.font.drawText(graphics, this.canvasWidth / 2, this.drawY, lines.get(i), 1, 0);
        }

        this.drawY += this.lineHeight / 2;
    }

    /**
     * Any exception while drawing the stepper is swallowed, leaving drawY wherever drawing
     * stopped.
     */
    private void drawStepper(Graphics graphics, String label, String value) {
        try {
            this.drawStepperBox(graphics, label, value, true);
        } catch (Exception ignored) {
        }

    }

    /**
     * Moves drawY down by 2 * lineHeight + 5 in total: the label line, a 3 pixel gap, 1 pixel
     * inset, and the box line plus 1.
     */
    private void drawStepperBox(Graphics graphics, String label, String value, boolean highlighted) {
        super.layout.font.drawText(graphics, this.canvasWidth / 2, this.drawY, label, 1, 0);
        this.drawY += this.lineHeight;
        this.drawY += 3;
        graphics.setColor(this.barColors[0]);
        if (highlighted) {
            // The widths of " - " and " + " set the two side buttons; the middle box spans the gap
            // between them, and the gold bar is clipped to that box.
            graphics.setClip(super.layout.font.measure(" - ") + 1, this.drawY, this.canvasWidth - super.layout.font.measure(" - ") - super.layout.font.measure(" + "), this.lineHeight + 2);
            graphics.drawImage(this.matchPanel.goldBar, 0, this.drawY, 0);
            // Restored before the outlines are drawn, so they are not clipped to the middle box.
            graphics.setClip(0, 0, this.canvasWidth, this.canvasHeight);
            graphics.setColor(8546564);
        } else {
            graphics.setColor(16777215);
        }

        graphics.drawRect(super.layout.font.measure(" - ") + 1, this.drawY, this.canvasWidth - super.layout.font.measure(" - ") - super.layout.font.measure(" + "), this.lineHeight + 2);
        graphics.drawRect(1, this.drawY, super.layout.font.measure(" - "), this.lineHeight + 2);
        graphics.drawRect(this.canvasWidth - super.layout.font.measure(" + "), this.drawY, super.layout.font.measure(" + "), this.lineHeight + 2);
        this.drawY += 1;
        super.layout.font.drawText(graphics, 4, this.drawY, "- ", 0, 0);
        super.layout.font.drawText(graphics, this.canvasWidth - 5 + 1, this.drawY, " +", 2, 0);
        super.layout.font.drawLine(graphics, this.canvasWidth / 2, this.drawY, value, 1, 0);
        this.drawY += this.lineHeight + 1;
    }

    private void drawInfoLines(Graphics graphics) {
        this.beginPanel(graphics, this.textTable[274]);

        for (int i = 0; i < this.dialog.length(); ++i) {
            this.drawY += super.layout.font.drawText(graphics, this.canvasWidth / 2, this.drawY, this.dialog.get(i), 1, 0);
        }

    }

    private void drawManagerOffer(Graphics graphics) {
        if (this.dialog == null) {
            this.dialog = TextUtil.wrapText(super.layout.font, this.textTable[275] + game.team.getName() + this.textTable[276], this.cellSize * 18);
            // Set only when the dialog is first built, so bidFees[1] holds a tenth of the
            // manager's value from that moment. A value of 800000 gives 80000.
            this.bidFees[1] = this.selectedUnits[this.managerIndex].computeValue() / 10;
        }

        this.beginPanel(graphics, this.textTable[277]);
        this.drawY += super.layout.font.drawText(graphics, this.canvasWidth / 2, this.drawY, game.initials.get(this.selectedUnits[this.managerIndex].stats[11]) + " " + game.surnames.get(this.selectedUnits[this.managerIndex].stats[12]), 1, 1);
        this.drawY += super.layout.font.drawText(graphics, this.canvasWidth / 2, this.drawY, this.selectedUnits[this.managerIndex].getName(), 1, 1);
        this.drawY += this.lineHeight;
        this.drawY = this.infoPanel.drawTwoColumnRow(graphics, this.cellSize, this.textTable[279], this.textTable[173] + TextUtil.formatNumber(this.selectedUnits[this.managerIndex].computeValue()), this.drawY);
        this.drawY += this.lineHeight;
        this.drawY = this.infoPanel.drawTwoColumnRow(graphics, this.cellSize, this.textTable[280], this.textTable[173] + TextUtil.formatNumber(game.team.bonus), this.drawY);
        // bidFeeOption picks the bidFees entry and must stay within 0 to 2. With a value of 800000
        // and bidFeeOption 1, the total shown is 880000.
        this.drawY = this.infoPanel.drawTwoColumnRow(graphics, this.cellSize, this.textTable[281], this.textTable[173] + TextUtil.formatNumber(this.selectedUnits[this.managerIndex].computeValue() + this.bidFees[this.bidFeeOption]), this.drawY);
    }

    /**
     * Any exception stops the table partway for this frame without being reported.
     */
    private void drawManagerList(Graphics graphics) {
        try {
            if (this.dialog == null) {
                // The message is chosen on the first draw only; if selectedUnits[0] changes later,
                // the old text stays until dialog is cleared.
                if (this.selectedUnits[0] == null) {
                    this.dialog = TextUtil.wrapText(super.layout.font, this.textTable[282] + TextUtil.formatNumber(game.team.bonus), this.cellSize * 19);
                } else {
                    this.dialog = TextUtil.wrapText(super.layout.font, this.textTable[283], this.cellSize * 19);
                }
            }

            this.beginPanel(graphics, this.textTable[285]);
            if (this.selectedUnits[0] == null) {
                for (int i = 0; i < this.dialog.length(); ++i) {
                    this.drawY += super.layout.font.drawText(graphics, this.canvasWidth / 2, this.drawY, this.dialog.get(i), 1, 0);
                }

                this.drawY += this.lineHeight;
            }

            // One header line plus one line per slot. With 8 slots and lineHeight 12, that is 108
            // pixels for the column dividers.
            this.availableHeight = this.lineHeight * (this.selectedUnits.length + 1);
            if (this.selectedUnits[0] != null) {
                this.columnX = this.canvasWidth / 2 + super.layout.font.measure(this.textTable[290]);
                this.columnX += 10;
                graphics.drawLine(this.columnX, this.drawY, this.columnX, this.drawY + this.availableHeight);
                super.layout.font.drawText(graphics, this.columnX, this.drawY, this.textTable[286], 0, 0);
                this.columnX += super.layout.font.measure(this.textTable[287]);
                graphics.drawLine(this.columnX, this.drawY, this.columnX, this.drawY + this.availableHeight);
                super.layout.font.drawText(graphics, this.columnX, this.drawY, this.textTable[288], 0, 0);
                this.columnX += super.layout.font.measure(this.textTable[289]);
                this.drawY += this.lineHeight;

                for (int i = 0; i < this.selectedUnits.length; ++i) {
                    // An empty slot still takes a blank line, so each row stays at the position of
                    // its index and the managerIndex highlight lands on the right row.
                    if (this.selectedUnits[i] == null) {
                        this.drawY += this.lineHeight;
                    } else {
                        if (i == this.managerIndex) {
                            this.drawTiledStrip(graphics, -10, super.layout.screenWidth + 15);
                        }

                        super.layout.font.drawText(graphics, 2, this.drawY, game.initials.get(this.selectedUnits[i].stats[11]) + " " + game.surnames.get(this.selectedUnits[i].stats[12]), 0, 0);
                        this.columnX = this.canvasWidth / 2 + super.layout.font.measure(this.textTable[291]) / 2 + super.layout.font.measure(this.textTable[290]);
                        this.columnX += 10;
                        super.layout.font.drawText(graphics, this.columnX, this.drawY, this.selectedUnits[i].counters[5] + "", 1, 0);
                        this.columnX += super.layout.font.measure(this.textTable[291]);
                        super.layout.font.drawText(graphics, this.columnX, this.drawY, this.selectedUnits[i].counters[6] + "", 1, 0);
                        this.columnX += super.layout.font.measure(this.textTable[291]);
                        this.drawY += this.lineHeight;
                    }
                }
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Levels 1 to 3 map to entries 0 to 2; every other level, including 0 and negatives, maps to
     * entry 3. ordinalSuffixes needs four entries.
     */
    private String getOrdinalSuffix(int level) {
        switch (level) {
            case 1:
                return this.ordinalSuffixes[0];
            case 2:
                return this.ordinalSuffixes[1];
            case 3:
                return this.ordinalSuffixes[2];
            default:
                return this.ordinalSuffixes[3];
        }
    }

    /**
     * This draws the offer amount, the signing fee, wrapped help text and the current summary
     * line, advancing drawY as it goes.
     */
    private void drawTransferBudget(final Graphics g) {
        this.beginPanel(g, this.textTable[292]);
        // Anchor 17 is HCENTER|TOP. The arrows bob by arrowPhase, moving in opposite directions at
        // the top and bottom.
        g.drawImage(CanvasView.arrowImages[ButtonScreen.upArrow], super.layout.screenWidth / 2, this.drawY + CanvasView.arrowPhase, 17);
        g.drawImage(CanvasView.arrowImages[ButtonScreen.downArrow], super.layout.screenWidth / 2, this.drawY + this.availableHeight - 8 - CanvasView.arrowPhase, 17);
        this.drawY += 10;
        super.layout.font.drawString(g, CanvasView.canvasWidth / 2, this.drawY, this.textTable[293], 1, 0);
        this.drawStepperBox(g, "", this.textTable[173] + TextUtil.formatNumber(game.profile.bidBudget), this.offerField == 0);
        this.drawY += this.lineHeight + 1;
        super.layout.font.drawString(g, CanvasView.canvasWidth / 2, this.drawY, this.textTable[173] + TextUtil.formatNumber(game.team.signingFee()) + this.textTable[294], 1, 0);
        this.drawY += super.layout.font.lineHeight;
        final StringList helpLines = TextUtil.wrapText(super.layout.font, this.textTable[295], CanvasView.canvasWidth - 5);
        for (int i = 0; i < helpLines.length(); ++i) {
            this.drawY += super.layout.font.drawString(g, CanvasView.canvasWidth / 2, this.drawY, helpLines.get(i), 1, 0);
        }
        this.drawY += 15;
        // offerField picks the focused row: 0 highlights the stepper box, and 1 puts the gold
        // bar behind the summary line.
        if (this.offerField != 1) {
            g.drawRect(0, this.drawY, super.layout.screenWidth, super.layout.font.lineHeight + 2);
        }
        else {
            g.drawImage(this.matchPanel.goldBar, 0, this.drawY, 0);
        }
        ++this.drawY;
        super.layout.font.drawString(g, CanvasView.canvasWidth / 2, this.drawY, this.attitudeLines.get(game.profile.transferAttitude), 1, 0);
        // The clip is reset to the full screen so later drawing is not cut off.
        g.setClip(0, 0, super.layout.screenWidth, super.layout.screenHeight);
    }

    // The outcome messages are built but never shown; only the ratings change.
    private void resolveDuel() {
        final String playerName = game.initials.get(game.team.stats[11]) + " " + game.surnames.get(game.team.stats[12]);
        final String opponentName = game.initials.get(this.selectedUnits[this.managerIndex].stats[11]) + " " + game.surnames.get(this.selectedUnits[this.managerIndex].stats[12]);
        // Only the first matching branch applies, because each one returns. The later branches can
        // assume the earlier conditions failed.
        if (game.team.computeMorale() < this.selectedUnits[this.managerIndex].computeMorale() && (game.profile.boardConfidence < 0 || game.profile.fanSatisfaction < 0)) {
            new StringBuffer().append(game.team.getName()).append(this.textTable[296]).append(opponentName).append(this.textTable[297]);
            game.profile.boardConfidence += 10;
            game.profile.fanSatisfaction = 5;
            return;
        }
        if (game.profile.fanSatisfaction < 0 && game.profile.boardConfidence < 0) {
            new StringBuffer().append(this.textTable[298]).append(game.team.getName()).append(this.textTable[299]);
            game.profile.boardConfidence -= 10;
            game.profile.fanSatisfaction = 2;
            return;
        }
        if (game.team.computeMorale() > this.selectedUnits[this.managerIndex].computeMorale() && game.profile.boardConfidence < 10) {
            new StringBuffer().append(this.textTable[300]).append(game.profile.managerName).append(this.textTable[301]).append(playerName).append(this.textTable[302]);
            game.profile.boardConfidence -= 5;
            game.profile.fanSatisfaction = -5;
            return;
        }
        // When morale is higher and confidence is at least 10, the result matches the final
        // branch, which covers morale equal to or below the opponent's.
        if (game.team.computeMorale() > this.selectedUnits[this.managerIndex].computeMorale()) {
            new StringBuffer().append(this.textTable[303]).append(opponentName).append(this.textTable[304]).append(game.team.getName()).append(this.textTable[305]);
            game.profile.boardConfidence += 5;
            game.profile.fanSatisfaction = 10;
            return;
        }
        new StringBuffer().append(game.team.getName()).append(this.textTable[306]).append(opponentName).append(this.textTable[307]);
        game.profile.boardConfidence += 5;
        game.profile.fanSatisfaction = 10;
    }

    private String formatPercent(final int value) {
        // This maps -100..100 onto 0..100%, for example -100 to 0%, 0 to 50% and 100 to 100%.
        // Integer division rounds toward zero, so -1 gives 49%, and inputs outside that range fall
        // outside 0..100%.
        return (value + 100) / 2 + "%";
    }

    private void drawManagerPanel(final Graphics g) {
        this.beginPanel(g, this.textTable[316]);
        // On first use, the active team becomes the only selected unit. It is refreshed once, and
        // the wrapped dialog text is built once.
        if (this.selectedUnits == null) {
            (this.selectedUnits = new Team[1])[0] = game.team;
            this.selectedUnits[0].sortRoster();
            this.dialog = TextUtil.wrapText(super.layout.font, this.textTable[317], this.cellSize * 16);
        }
        if (this.detailMode == 1) {
            PlayerListView.tileBackground(g, 2, this.drawY, CanvasView.canvasWidth - 4, 3 * this.lineHeight);
            g.setColor(0);
            g.drawRect(2, this.drawY, CanvasView.canvasWidth - 4, 3 * this.lineHeight - 1);
            this.drawY += super.layout.font.drawString(g, CanvasView.canvasWidth / 2, this.drawY, game.initials.get(this.selectedUnits[0].stats[11]) + " " + game.surnames.get(this.selectedUnits[0].stats[12]), 1, 0);
            this.drawY = this.infoPanel.drawTwoColumnRow(g, 2, this.textTable[319], "$" + TextUtil.formatNumber(game.team.computeValue() / 48), this.drawY - 2);
            this.drawY = this.infoPanel.drawTwoColumnRow(g, 2, this.textTable[320], this.formatPercent(game.profile.fanSatisfaction), this.drawY - 1);
            this.drawY += this.lineHeight;
            g.setClip(0, 0, CanvasView.canvasWidth, CanvasView.canvasHeight);
        }
        else if (this.detailMode == 0) {
            this.drawY += this.lineHeight;
            // The highlight strip is drawn before the row's text so the text stays on top of it.
            for (int i = 0; i < this.marketRows.length; ++i) {
                if (this.cursorRow == i) {
                    this.drawTiledStrip(g, 0, CanvasView.canvasWidth);
                }
                this.drawY += super.layout.font.drawString(g, CanvasView.canvasWidth / 2, this.drawY, this.marketRows[i], 1, 0);
            }
        }
        this.drawY += this.font.lineHeight;
    }

    private void drawStats(final Graphics g) {
        this.drawY = this.topMargin + 8;
        this.availableHeight = super.layout.screenHeight - this.bottomMargin - this.drawY - 10;
        g.setColor(16777215);
        // The short club name is used when the full title would be wider than a column.
        if (super.layout.font.measure(game.profile.managerName + this.textTable[372]) > PlayerListView.colWidth) {
            this.beginPanel(g, game.profile.shortName + this.textTable[372]);
        }
        else {
            this.beginPanel(g, game.profile.managerName + this.textTable[372]);
        }
        this.drawY += super.layout.font.drawString(g, CanvasView.canvasWidth / 2, this.drawY, this.textTable[373], 1, 0);
        this.drawY += super.layout.font.drawString(g, CanvasView.canvasWidth / 2, this.drawY, this.textTable[173] + TextUtil.formatNumber(game.profile.cash), 1, 0);
        // A negative bonus is shown as "$0" rather than a negative amount.
        if (this.getPositiveBonus() >= 0) {
            this.drawY = this.infoPanel.drawTwoColumnRow(g, 2, this.textTable[330], this.textTable[173] + TextUtil.formatNumber(this.getPositiveBonus()), this.drawY);
        }
        else {
            this.drawY = this.infoPanel.drawTwoColumnRow(g, 2, this.textTable[330], "$0", this.drawY);
        }
        this.drawY += this.lineHeight / 2;
        this.drawY += super.layout.font.drawString(g, CanvasView.canvasWidth / 2, this.drawY, game.team.getName(), 1, 0);
        this.drawY = this.infoPanel.drawTwoColumnRow(g, 2, this.textTable[333], this.textTable[173] + TextUtil.formatNumber(game.team.wage()), this.drawY);
        this.drawY = this.infoPanel.drawTwoColumnRow(g, 2, this.textTable[334], this.textTable[173] + TextUtil.formatNumber(game.team.signingFee()), this.drawY);
        this.drawY = this.infoPanel.drawTwoColumnRow(g, 2, this.textTable[335], this.textTable[173] + TextUtil.formatNumber(this.getWealth()), this.drawY);
        this.drawY += this.lineHeight;
        g.setClip(0, 0, super.layout.screenWidth, super.layout.screenHeight);
    }

    private void drawMenuGroup(final Graphics graphics, final int group, final int x, final int y) {
        // A nonzero rowLinks entry links this group to another group, which is drawn in its
        // place; the loop index is not used. Each chain of links must end at a zero entry, or the
        // recursion never stops.
        for (int i = 0; i < this.rowLinks.length; ++i) {
            if (this.rowLinks[group] != 0) {
                this.drawMenuGroup(graphics, this.rowLinks[group], x, y);
                return;
            }
        }
        this.drawY = this.topMargin + 5;
        graphics.setColor(16777215);
        PlayerListView.drawPanel(graphics, 0, this.drawY, this.optionsPanelWidth, this.rowCounts[group] * this.lineHeight + 5);
        super.layout.loopA = 0;
        while (super.layout.loopA < this.menuRows[group].length) {
            // Row 0 of group 3 is never drawn, and the selection is moved from 0 to 1 so the
            // hidden row cannot stay selected.
            if (group == 3 && super.layout.loopA == 0) {
                if (this.rowCursors[group] == 0) {
                    this.rowCursors[group] = 1;
                }
            }
            else {
                // Rows starting with '|' are section headers drawn below a divider line.
                if (this.menuRows[group][super.layout.loopA].charAt(0) == '|') {
                    this.drawY += this.lineHeight / 2;
                    graphics.setColor(16777215);
                    graphics.drawLine(5, this.drawY, CanvasView.canvasWidth - 5, this.drawY);
                    this.drawY += this.lineHeight / 2;
                }
                if (this.rowCursors[group] == super.layout.loopA) {
                    if (this.rowLinks[group] != 0) {
                        final int savedIndex = super.layout.loopA;
                        final int savedY = this.drawY;
                        this.drawMenuGroup(graphics, this.rowLinks[group], x + this.optionsPanelWidth - 10, this.drawY - this.lineHeight);
                        super.layout.loopA = savedIndex;
                        this.drawY = savedY;
                    }
                    else {
                        graphics.drawImage(this.matchPanel.goldBar, 0, this.drawY, 0);
                    }
                }
                // Every row must be non-empty because charAt(0) is read. Header rows are drawn
                // without their leading '|'; other rows get a ">>" prefix.
                if (this.menuRows[group][super.layout.loopA].charAt(0) == '|') {
                    super.layout.font.drawString(graphics, CanvasView.canvasWidth / 2, this.drawY, this.menuRows[group][super.layout.loopA].substring(1), 1, 0);
                }
                else {
                    super.layout.font.drawString(graphics, CanvasView.canvasWidth / 2, this.drawY, ">>" + this.menuRows[group][super.layout.loopA], 1, 0);
                }
                this.drawY += this.lineHeight;
            }
            // layout.loopA lives on the shared layout object, so any nested draw that uses it
            // changes this loop's position.
            ++super.layout.loopA;
        }
        graphics.setClip(0, 0, super.layout.screenWidth, super.layout.screenHeight);
    }

    private void drawTactics(final Graphics graphics) {
        // The tactics text, slider image and first-time tutorial are set up once, on the first
        // draw.
        if (this.tacticsText == null) {
            this.tacticsText = TextUtil.readLines("/y/tacticsText.txt", this);
            this.sliderThumb = ImageLoader.loadImage("/x/tacticsSlider.");
            if (TutorialScreen.isUnseen(TutorialScreen.flagNine)) {
                this.overlay = new TutorialScreen(this, 104, true, 0);
            }
        }
        // Choice labels come from text line 4, and the hints come from the line numbered by the
        // chosen tier.
        if (this.choiceTexts == null) {
            this.choiceTexts = StringUtil.split(this.tacticsText.get(4), '|', true);
            this.sliderHints = StringUtil.split(this.tacticsText.get(this.chosenTier), '|', true);
            // The slider is twelve cells wide with four steps and five thumb positions, plus 6
            // pixels of border. With cellSize 10 the step is 30 and the width is 126.
            this.sliderWidth = this.cellSize * 12;
            this.stepWidth = this.sliderWidth / 4;
            this.sliderWidth += 6;
            // The cast to byte wraps, so the centred left edge must fit in -128..127.
            this.sliderX = (byte)(super.layout.screenWidth / 2 - this.sliderWidth / 2);
            this.sliderPos = createIntArray(3);
            // The main thumb's offset is the step width times the tier's current tactic level.
            this.sliderPos[0] = this.stepWidth * game.profile.tacticLevels[this.chosenTier];
        }
        this.beginPanel(graphics, this.menuRows[2][this.chosenTier]);
        this.drawY -= 2;
        graphics.setColor(0);
        graphics.drawRect(this.sliderX - super.layout.font.measure(" - "), this.drawY, super.layout.font.measure(" - "), this.lineHeight);
        graphics.drawRect(this.sliderX + this.sliderWidth, this.drawY, super.layout.font.measure(" + "), this.lineHeight);
        super.layout.font.drawString(graphics, this.sliderX - super.layout.font.measure(" "), this.drawY, "-", 2, 0);
        super.layout.font.drawString(graphics, this.sliderX + this.sliderWidth + super.layout.font.measure(" "), this.drawY, "+", 0, 0);
        graphics.setColor(this.barColors[0]);
        graphics.setClip(this.sliderX, this.drawY, this.sliderWidth, this.lineHeight);
        graphics.setClip(0, 0, super.layout.screenWidth, super.layout.screenHeight);
        graphics.setColor(0);
        graphics.drawRect(this.sliderX, this.drawY, this.sliderWidth, super.layout.font.lineHeight);
        graphics.setColor(0);
        graphics.drawImage(this.sliderThumb, 1 + this.sliderX + this.sliderPos[0], this.drawY + 1, 17);
        this.drawY += this.lineHeight;
        for (int i = 0; i < this.sliderHints.length; ++i) {
            super.layout.font.drawString(graphics, this.cellSize * 3, this.drawY, this.sliderHints[i], 0, 1);
            this.drawY += this.lineHeight;
            graphics.setColor(this.barColors[0]);
            graphics.setClip(this.sliderX, this.drawY, this.sliderWidth, this.lineHeight);
            graphics.setClip(0, 0, super.layout.screenWidth, super.layout.screenHeight);
            graphics.setColor(0);
            graphics.drawRect(this.sliderX, this.drawY, this.sliderWidth, this.lineHeight);
            // Each skill code string holds one digit per tactic level, so tacticLevels must stay
            // within 0..4. For example, tier 0, hint 1 ("01124") at level 3 gives '2', so that
            // thumb sits two steps in.
            final int level = this.skillCodes[this.chosenTier][i].charAt(game.profile.tacticLevels[this.chosenTier]) - '0';
            graphics.setColor(0);
            graphics.drawImage(this.sliderThumb, 1 + this.sliderX + this.stepWidth * level + 1, this.drawY + 1, 17);
            this.drawY += this.lineHeight + 2;
        }
        // The bottom block is drawn from the bottom up, because each drawSliderRow call moves the
        // cursor upward before drawing.
        this.drawY = super.layout.screenHeight - this.bottomMargin - this.topMargin - this.lineHeight;
        this.drawY -= 2;
        // The net shift is 12 pixels down from one line above the bottom margin.
        this.drawY += 14;
        if (game.profile.supportChange != 0) {
            super.layout.font.drawString(graphics, CanvasView.canvasWidth / 2, this.drawY, this.textTable[374] + " $" + this.getWealth(), 1, 0);
        }
        else {
            super.layout.font.drawString(graphics, CanvasView.canvasWidth / 2, this.drawY, this.textTable[374] + " $" + this.getWealth(), 1, 0);
        }
        // Call order sets the stacking: support sits lowest, then confidence, then satisfaction on
        // top.
        this.drawSliderRow(graphics, 2, Profile.clamp(game.profile.support), game.profile.supportChange);
        this.drawSliderRow(graphics, 1, Profile.clamp(game.profile.boardConfidence), game.profile.boardConfidenceChange);
        this.drawSliderRow(graphics, 0, Profile.clamp(game.profile.fanSatisfaction), game.profile.fanSatisfactionChange);
        graphics.setClip(0, 0, super.layout.screenWidth, super.layout.screenHeight);
    }

    private void drawSliderRow(final Graphics graphics, final int labelIndex, int value, final int change) {
        this.drawY -= this.lineHeight + 3;
        // This scales the clamped value to half the slider width. For example, 50 on a 126-wide
        // slider gives 50*126/200 = 31 pixels. The result is then capped at 100 pixels either way.
        value = value * this.sliderWidth / 200;
        if (value < -100) {
            value = -100;
        }
        if (value > 100) {
            value = 100;
        }
        int color;
        // Zero counts as a loss colour, but its bar has zero width.
        if (value > 0) {
            color = 2276130;
        }
        else {
            color = 12263970;
        }
        graphics.setClip(this.sliderX, this.drawY, this.sliderWidth, this.lineHeight);
        graphics.setClip(0, 0, super.layout.screenWidth, super.layout.screenHeight);
        graphics.setColor(0);
        graphics.drawRect(this.sliderX, this.drawY, this.sliderWidth, this.lineHeight);
        graphics.setColor(0);
        graphics.drawRect(this.sliderX, this.drawY, this.sliderWidth / 2, this.lineHeight);
        // Only the slider's horizontal span is clipped, so long bars and change marks cannot spill
        // past its edges.
        graphics.setClip(this.sliderX, 0, this.sliderWidth, CanvasView.canvasHeight);
        int x;
        // Bars start at the screen's horizontal centre and grow right for positive values and left
        // for negative ones.
        if (value > 0) {
            graphics.setColor(color);
            graphics.fillRect(CanvasView.canvasWidth / 2, this.drawY + 2, value, super.layout.font.lineHeight - 3);
            x = CanvasView.canvasWidth / 2 + value;
        }
        else {
            graphics.setColor(color);
            final int width = value * -1;
            graphics.fillRect(CanvasView.canvasWidth / 2 - width, this.drawY + 2, width, this.lineHeight - 3);
            x = CanvasView.canvasWidth / 2 - width;
        }
        graphics.setColor(0);
        // The change is a thinner bar starting at the value bar's end, extending right for a gain
        // and left for a loss.
        if (change > 0) {
            graphics.setColor(2276130);
            graphics.fillRect(x, this.drawY + 4, change, this.lineHeight - 7);
        }
        else if (change < 0) {
            graphics.setColor(12263970);
            graphics.fillRect(x + change, this.drawY + 4, -change, this.lineHeight - 7);
        }
        graphics.setClip(0, 0, CanvasView.canvasWidth, CanvasView.canvasHeight);
        // The label is drawn one line above its bar. Each row therefore takes two line heights
        // plus 3 pixels.
        this.drawY -= this.lineHeight;
        super.layout.font.drawString(graphics, this.cellSize * 3, this.drawY, this.choiceTexts[labelIndex], 0, 1);
    }
}
