import java.util.Stack;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CanvasView extends ButtonScreen {
    byte lineHeight;
    Image background;
    PlayerListView infoPanel;

    public byte phase = 0;
    public byte optionB = 0;
    byte marker = 0;
    public String[] labels;
    public String[] textTable;

    int max2;
    int maxRows = 120;
    int selectedIndex = -1;
    BitmapFont layout2;
    int highlightColor = -1;
    int topMargin;
    int bottomMargin;
    int overlayEnabled = 1;
    public int scrollOffset;
    public byte focusState2;
    public int detailMode;
    public int detailCount;
    byte opponentIndex;
    byte flagBits;
    byte itemCount;
    public byte confirmChoice;
    /**
     * Indexed by flagBits. Entry 1 is filled in by drawPlayerStats.
     */
    int[] budgets = {0, 0, 250000};
    public Image footerImage;
    public int coinsSpent;
    public String budgetLabel;
    public String valueLabel;
    public String selectedName;
    public String hintText;
    int[] barColors = {3559031, 1118532};
    int[] listColors = {3559031, 5051923};
    public int availableHeight;
    public int cursorY2;
    public int columnX;
    public int cursorY;
    public int cellSize;
    public StringList dialog;
    public MatchStatsPanel cursor;
    public Team[] selectedUnits;
    public byte showTip = 1;
    int hintTimer;
    byte lockFlag;
    public String[] statLines;
    public String[] detailLabels;
    public int animCounter = 0;
    public int lastScore2;

    int animA;
    int animB;
    byte focusState = 2;
    byte focusA = 1;
    byte focusB = 2;
    byte focusSub;
    byte category;
    byte gridY;
    byte listIdx;
    Stack sortedEvents;
    Stack playerStack;
    String[] positionNames;
    Image progressImage;

    int lineCount;

    private void drawSummary2(Graphics graphics) {
        this.beginPanel(graphics, this.textTable[216]);

        this.cursorY2 += super.layout.font.drawText(graphics, this.viewWidth / 2, this.cursorY2, game.gameData.summaryTitle, 1, 3);
        // One row appears per 50 ticks of animCounter; at 120 ticks, two rows are shown.
        // detailLabels and statLines need at least animCounter / 50 entries.
        for (int i = 0; i < this.animCounter / 50; ++i) {
            int rowBottom = this.infoPanel.drawTwoColumnRow(graphics, 2, this.detailLabels[i], "" + this.statLines[i], this.cursorY2);
            this.cursorY2 = rowBottom;
        }

        this.cursorY2 += this.lineHeight;
    }

    private void drawScenario(Graphics graphics) {
        // The wrapped text is built lazily and kept; setting dialog back to null forces a rebuild
        // on the next draw.
        if (this.dialog == null) {
            super.layout.loading = 1;
            StringList scenarios = TextUtil.readLines("/y/senarios.txt", this);
            this.dialog = TextUtil.wrapText(super.layout.font, this.textTable[219] + scenarios.get(game.gameData.senarioId) + this.textTable[220], this.viewWidth - 4);
            // Runs only when the scenario text is first built, so the flag 4 clamp is applied once
            // per fresh dialog rather than every frame.
            this.clampStatus();
            super.layout.loading = 1;
        }

        this.beginPanel(graphics, this.textTable[221]);
        this.cursorY2 += this.lineHeight;
        this.drawProgressBars(graphics);
        // Keeps the y reached after drawing, measured without the animB shift.
        this.animA = this.cursorY2;
    }

    private void drawProgressBars(Graphics graphics) {
        if (this.progressImage == null) {
            this.progressImage = ImageLoader.loadImage("/x/progress1.");
        }

        // The clip stops rows from spilling over the footer. For example, viewHeight 320, cursorY2
        // 60, footer height 20 and lineHeight 12 give 320 - 60 - 20 - 15 - 12 = 213 visible
        // pixels.
        graphics.setClip(0, this.cursorY2, this.viewWidth, this.viewHeight - this.cursorY2 - this.footerImage.getHeight() - 15 - this.lineHeight);

        // The loop stops one short of the last flag because index 6 is drawn separately by
        // drawTeamBar below. The two only agree while senarioFlags has exactly seven entries.
        for (int i = 0; i < game.gameData.senarioFlags.length - 1; ++i) {
            // A flag of -11 hides the row entirely and advances nothing. -22 draws the banded
            // two-line block. -33 swaps the value line for fixed text. Any other value is passed
            // to drawRow.
            if (game.gameData.senarioFlags[i] != -11) {
                if (game.gameData.senarioFlags[i] == -22) {
                    graphics.setColor(39168);
                    // Drawing adds animB to y but cursorY2 advances without it, so animB scrolls
                    // the whole list while cursorY2 keeps measuring content height.
                    graphics.fillRect(this.cellSize, this.cursorY2 + this.animB, this.cellSize * 18, this.lineHeight * 2);
                    PlayerListView.tileBackground(graphics, 0, this.cursorY2 + this.animB, this.viewWidth, this.lineHeight * 2);
                } else {
                    graphics.setColor(10066329);
                    graphics.fillRect(0, this.cursorY2 + this.animB, this.viewWidth, this.lineHeight * 3);
                }

                graphics.setColor(268435455);
                // drawUnderlinedTitle subtracts its offset from y, so passing -animB shifts the
                // title down by animB, the same amount every other row in this list is shifted.
                this.drawUnderlinedTitle(graphics, game.gameData.senarioNames[i], -this.animB);
                if (game.gameData.senarioFlags[i] == -22) {
                    this.cursorY2 += super.layout.font.drawText(graphics, this.viewWidth / 2, this.cursorY2 + this.animB, this.textTable[222], 1, 0);
                } else {
                    this.cursorY2 += super.layout.font.drawText(graphics, 20, this.cursorY2 + this.animB, this.textTable[191], 0, 0);
                    if (game.gameData.senarioFlags[i] == -33) {
                        this.cursorY2 += super.layout.font.drawText(graphics, 20, this.cursorY2 + this.animB, this.textTable[223], 0, 0);
                    } else {
                        this.drawRow(graphics, i);
                    }
                }

                this.cursorY2 += this.lineHeight;
            }
        }

        if (game.gameData.senarioFlags[6] != -11) {
            this.drawTeamBar(graphics);
        }

        // The clip is reset to the full view so later drawing in the frame is not cut off.
        graphics.setClip(0, 0, this.viewWidth, this.viewHeight);
    }

    private void drawTeamBar(Graphics graphics) {
        graphics.setColor(268435455);
        if (game.gameData.senarioFlags[6] == -22) {
            graphics.setColor(39168);
            graphics.fillRect(this.cellSize, this.cursorY2 + this.animB, this.cellSize * 18, this.lineHeight * 2);
        } else {
            graphics.setColor(10027008);
            graphics.fillRect(this.cellSize, this.cursorY2 + this.animB, this.cellSize * 18, this.lineHeight * 5);
        }

        this.drawUnderlinedTitle(graphics, game.gameData.senarioNames[6], -this.animB);
        if (game.gameData.senarioFlags[6] == -22) {
            // In MIDP, anchor 10 is RIGHT | VCENTER, so the image's right edge sits at cellSize *
            // 18 and its centre on the row's y.
            graphics.drawImage(this.progressImage, this.cellSize * 18, this.cursorY2 + this.animB, 10);
            this.cursorY2 += super.layout.font.drawText(graphics, this.viewWidth / 2, this.cursorY2 + this.animB, this.textTable[224], 1, 0);
        } else {
            // senarioDescs is read with the same index, so it needs at least senarioBuf.length
            // entries.
            for (int i = 0; i < game.gameData.senarioBuf.length; ++i) {
                if (game.gameData.senarioBuf[i] == -22) {
                    this.cursorY2 += super.layout.font.drawText(graphics, this.cellSize * 2, this.cursorY2 + this.animB, game.gameData.senarioDescs[i] + this.textTable[225], 0, 0);
                } else {
                    this.cursorY2 += super.layout.font.drawText(graphics, this.cellSize * 2, this.cursorY2 + this.animB, game.gameData.senarioDescs[i] + this.textTable[226], 0, 0);
                }
            }
        }
    }

    /**
     * Rows 0 to 2 append the flag value and its position name, and row 4 shows the value as a
     * percentage. Rows 3 and 5 are fixed text, and any other row draws nothing. The height
     * returned by drawText is ignored; one lineHeight is always added.
     */
    private void drawRow(Graphics graphics, int row) {
        switch (row) {
            case 0:
                super.layout.font.drawText(graphics, 2, this.cursorY2 + this.animB, this.textTable[227] + game.gameData.senarioFlags[row] + this.getPositionName(game.gameData.senarioFlags[row]), 0, 0);
                break;
            case 1:
                super.layout.font.drawText(graphics, 2, this.cursorY2 + this.animB, this.textTable[228] + game.gameData.senarioFlags[row] + this.getPositionName(game.gameData.senarioFlags[row]), 0, 0);
                break;
            case 2:
                super.layout.font.drawText(graphics, 2, this.cursorY2 + this.animB, this.textTable[229] + game.gameData.senarioFlags[row] + this.getPositionName(game.gameData.senarioFlags[row]), 0, 0);
                break;
            case 3:
                super.layout.font.drawText(graphics, 2, this.cursorY2 + this.animB, this.textTable[230], 0, 0);
                break;
            case 4:
                super.layout.font.drawText(graphics, 2, this.cursorY2 + this.animB, this.textTable[231] + game.gameData.senarioFlags[row] + "%", 0, 0);
                break;
            case 5:
                super.layout.font.drawText(graphics, 2, this.cursorY2 + this.animB, this.textTable[232], 0, 0);
        }

        this.cursorY2 += this.lineHeight;
    }

    private void clampStatus() {
        this.buildRoster();
        // The -11 and -22 markers are excluded because they lie below any floor and would
        // otherwise be overwritten by the clamp.
        if (game.gameData.senarioFlags[4] != -11 && game.gameData.senarioFlags[4] != -22) {
            // The floor is (difficulty + 100) / 2 in integer division. Difficulty 20 gives 60;
            // difficulty 39 gives 69.
            if (game.gameData.senarioFlags[4] < (game.gameData.difficulty + 100) / 2) {
                game.gameData.senarioFlags[4] = (byte) ((game.gameData.difficulty + 100) / 2);
            }

            // Any difficulty of 40 or more gives a floor of at least 70, so flag 4 turns into -22
            // straight away.
            if (game.gameData.senarioFlags[4] >= 70) {
                game.gameData.senarioFlags[4] = -22;
            }
        }

    }

    private void drawTeamInfo(Graphics graphics) {
        this.beginPanel(graphics, this.selectedUnits[0].getFirstName());
        if (this.detailMode == 0) {
            this.cursorY2 += super.layout.font.drawText(graphics, this.viewWidth / 2, this.cursorY2, this.selectedUnits[0].getSlogan(), 1, 0);
        } else if (this.detailMode == 1) {
            this.cursorY2 += super.layout.font.drawText(graphics, this.viewWidth / 2, this.cursorY2, "Star Rating:", 1, 0);
            this.infoPanel.drawStars(graphics, this.viewWidth / 2 - this.infoPanel.starFilled.getWidth() / 2, this.cursorY2 + this.lineHeight / 2, this.selectedUnits[0].moraleTier());
            this.cursorY2 += this.infoPanel.starFilled.getHeight() + 1;
            if (game.currentTeam == this.selectedUnits[0]) {
                // The team is reloaded on every draw. Only the current team gets gameData.losses;
                // any other team gets 0.
                this.selectedUnits[0].loadFrom(game.catalog.getName(this.selectedUnits[0].stats[10]), game.catalog.getValue(this.selectedUnits[0].stats[10]), game.gameData.losses);
            } else {
                this.selectedUnits[0].loadFrom(game.catalog.getName(this.selectedUnits[0].stats[10]), game.catalog.getValue(this.selectedUnits[0].stats[10]), 0);
            }

            this.cursorY2 = this.infoPanel.drawTwoColumnRow(graphics, this.cellSize + 1, this.textTable[238], this.textTable[173] + TextUtil.formatNumber(this.selectedUnits[0].score), this.cursorY2);
            // The catalog value is shown plus one; a stored 0 is displayed as 1.
            this.cursorY2 = this.infoPanel.drawTwoColumnRow(graphics, this.cellSize + 1, this.textTable[239], "" + (game.catalog.getValue(this.selectedUnits[0].stats[10]) + 1), this.cursorY2);
            // The owner's name is only listed for a team other than the current one.
            if (game.currentTeam != this.selectedUnits[0]) {
                this.cursorY2 = this.infoPanel.drawTwoColumnRow(graphics, this.cellSize + 1, this.textTable[242], game.firstNames.get(this.selectedUnits[0].stats[11]) + " " + game.lastNames.get(this.selectedUnits[0].stats[12]), this.cursorY2);
            }
        }
    }

    /**
     * Always overwrites cursorY2 and availableHeight, whatever the caller set before. With
     * topMargin 20, screenHeight 320 and bottomMargin 30, cursorY2 starts at 27 and
     * availableHeight at 320 - 30 - 27 - 7 = 256.
     */
    public final void beginPanel(Graphics graphics, String title) {
        this.cursorY2 = this.topMargin + 2 + 5;
        this.availableHeight = super.layout.screenHeight - this.bottomMargin - this.cursorY2 - 2 - 5;
        graphics.setColor(16777215);
        PlayerListView.drawPanel(graphics, 0, this.cursorY2, this.viewWidth + 10, this.availableHeight + 10);
        // Moves up half a line so the title starts above the panel's top edge.
        this.cursorY2 -= this.lineHeight / 2;
        this.drawTitle2(graphics, title);
        this.cursorY2 += 10;
        // The title's line is taken off the room left for content.
        this.availableHeight -= this.layout2.lineHeight;
    }

    private void drawPlayerList(Graphics graphics) {
        this.beginPanel(graphics, this.textTable[245]);
        // focusSub 0 lists catalog entries with category highlighted; 1 lists labels with gridY
        // highlighted. Any other value just prints the number.
        if (this.focusState == this.focusB) {
            if (this.focusSub == 0) {
                for (int i = 0; i < game.catalog.entries.length; ++i) {
                    if (this.category == i) {
                        // The strip is drawn before the text so the label stays on top of the
                        // highlight.
                        this.drawTiledStrip(graphics, -2, super.layout.screenWidth + 10);
                    }

                    this.cursorY2 += super.layout.font.drawText(graphics, this.viewWidth / 2, this.cursorY2, game.catalog.entries[i].title, 1, 0);
                }
            } else if (this.focusSub == 1) {
                for (int i = 0; i < this.labels.length; ++i) {
                    if (this.gridY == i) {
                        this.drawTiledStrip(graphics, -2, super.layout.screenWidth + 10);
                    }

                    this.cursorY2 += super.layout.font.drawText(graphics, this.viewWidth / 2, this.cursorY2, this.labels[i], 1, 0);
                }
            } else {
                this.cursorY2 += super.layout.font.drawText(graphics, this.viewWidth / 2, this.cursorY2, this.focusSub + "", 1, 0);
            }
        } else if (this.focusState == this.focusA) {
            byte[] names = null;
            // listIdx indexes sortedEvents and playerStack in parallel, so both stacks must hold
            // the same number of elements in matching order.
            names = (byte[]) ((byte[]) this.sortedEvents.elementAt(this.listIdx));
            this.cursorY2 += super.layout.font.drawText(graphics, this.viewWidth / 2, this.cursorY2, game.firstNames.get(names[0]) + " " + game.lastNames.get(names[1]), 1, 0);
            this.cursorY2 += this.lineHeight;
            fillFramedRect(graphics, 2, this.cursorY2, this.viewWidth - 4, 5 * this.lineHeight, 16777215, this.barColors[0]);
            Team team = (Team) this.playerStack.elementAt(this.listIdx);
            byte[] entry = (byte[]) ((byte[]) this.sortedEvents.elementAt(this.listIdx));
            this.cursorY2 += this.lineHeight / 2;
            this.cursorY2 += super.layout.font.drawText(graphics, this.viewWidth / 2, this.cursorY2, team.getFirstName(), 1, 0);
            this.infoPanel.drawStars(graphics, this.cellSize * 18 - this.infoPanel.starFilled.getWidth(), this.cursorY2 + this.lineHeight / 2, Team.ratingTier(entry));
            this.cursorY2 = this.infoPanel.drawTwoColumnRow(graphics, this.cellSize * 2, this.textTable[255], "", this.cursorY2);
            // An entry[2] of 1 or less selects the first label for entry[5]; anything larger
            // selects the second.
            if (entry[2] <= 1) {
                this.cursorY2 = this.infoPanel.drawTwoColumnRow(graphics, this.cellSize * 2, this.textTable[256], "" + entry[5], this.cursorY2);
            } else {
                this.cursorY2 = this.infoPanel.drawTwoColumnRow(graphics, this.cellSize * 2, this.textTable[257], "" + entry[5], this.cursorY2);
            }

            this.cursorY2 = this.infoPanel.drawTwoColumnRow(graphics, this.cellSize * 2, this.textTable[375], "$" + TextUtil.formatNumber(team.valueOf(entry), false), this.cursorY2);
        }

    }

    private void drawTeamDetails(Graphics graphics) {
        // lockFlag 1 shows the wrapped dialog lines; any other value shows the budget rows and the
        // stepper.
        if (this.lockFlag == 1) {
            this.cursorY2 = this.topMargin;
            this.availableHeight = super.layout.screenHeight - this.bottomMargin - this.cursorY2 - 10;
            graphics.setColor(16777215);
            this.beginPanel(graphics, this.textTable[369]);

            for (int i = 0; i < this.dialog.length(); ++i) {
                this.cursorY2 += super.layout.font.drawText(graphics, this.viewWidth / 2, this.cursorY2 + this.lineHeight / 2, this.dialog.get(i), 1, 0);
            }
        } else {
            this.cursorY2 = this.topMargin;
            this.availableHeight = super.layout.screenHeight - this.bottomMargin - this.cursorY2 - 10;
            graphics.setColor(16777215);
            this.beginPanel(graphics, this.textTable[261]);
            this.cursorY2 += this.lineHeight;
            this.cursorY2 = this.infoPanel.drawTwoColumnRow(graphics, 2, this.budgetLabel, this.textTable[173] + TextUtil.formatNumber(game.gameData.version), this.cursorY2);
            this.cursorY2 = this.infoPanel.drawTwoColumnRow(graphics, 2, this.valueLabel, this.textTable[173] + TextUtil.formatNumber(game.currentTeam.bonus), this.cursorY2);
            this.cursorY2 += this.layout2.lineHeight;
            this.drawStepper(graphics, this.textTable[262], this.textTable[173] + TextUtil.formatNumber(this.hintTimer));
            this.cursorY2 += this.layout2.lineHeight / 2;
            this.cursorY2 += this.lineHeight;
            graphics.setClip(0, 0, this.viewWidth, this.viewHeight);
        }
    }

    private void drawTitle2(Graphics graphics, String title) {
        this.drawUnderlinedTitle(graphics, title, 0);
    }

    private void drawUnderlinedTitle(Graphics graphics, String title, int offset) {
        // The value setText returns for the title is used as its drawn width, so the underline is
        // centred under the text.
        int drawnHeight = super.layout.font.drawLine(graphics, this.viewWidth / 2, this.cursorY2 - offset, title, 1, 0);
        this.cursorY2 += drawnHeight;
        graphics.setColor(0);
        graphics.drawLine(this.viewWidth / 2 - super.layout.font.setText(title) / 2, this.cursorY2 - offset, this.viewWidth / 2 + super.layout.font.setText(title) / 2, this.cursorY2 - offset);
    }

    /**
     * Exceptions are swallowed, and the full-screen clip below is reset either way, so a failed
     * draw does not leave a narrowed clip.
     */
    private void drawSquad(Graphics graphics) {
        try {
            this.cursorY2 = this.topMargin + 10;
            this.availableHeight = super.layout.screenHeight - this.bottomMargin - this.cursorY2 - 10;
            graphics.setColor(16777215);
            this.beginPanel(graphics, this.textTable[370]);
            fillFramedRect(graphics, 0, this.cursorY2, this.viewWidth - 1, this.lineHeight * this.dialog.length() + 4, 16777215, this.listColors[0], this.dialog);
        } catch (Exception ignored) {
        }

        graphics.setClip(0, 0, super.layout.screenWidth, super.layout.screenHeight);
    }

    private void drawFinances(Graphics graphics) {
        this.cursorY2 = this.topMargin + 10;
        this.availableHeight = super.layout.screenHeight - this.bottomMargin - this.cursorY2 - 10;
        graphics.setColor(16777215);
        this.beginPanel(graphics, this.textTable[371]);
        this.cursorY2 += super.layout.font.drawText(graphics, this.viewWidth / 2, this.cursorY2, this.selectedUnits[1].getFirstName(), 1, 0);
        this.cursorY2 = this.infoPanel.drawTwoColumnRow(graphics, this.cellSize, this.textTable[268], this.textTable[173] + TextUtil.formatNumber(this.selectedUnits[1].score), this.cursorY2);
        this.cursorY2 = this.infoPanel.drawTwoColumnRow(graphics, this.cellSize, this.textTable[269], this.textTable[173] + TextUtil.formatNumber(this.selectedUnits[1].bonus), this.cursorY2);
        // The opponent total is score plus bonus. Your own total below also adds gameData.version;
        // for example, 1000 + 500 + 200 = 1700.
        long opponentTotal = this.selectedUnits[1].score + this.selectedUnits[1].bonus;
        this.cursorY2 = this.infoPanel.drawTwoColumnRow(graphics, this.cellSize, "", "= $" + TextUtil.formatNumber(opponentTotal), this.cursorY2);
        this.cursorY2 += this.lineHeight;
        this.cursorY2 += super.layout.font.drawText(graphics, this.viewWidth / 2, this.cursorY2, this.selectedUnits[0].getFirstName(), 1, 0);
        this.cursorY2 = this.infoPanel.drawTwoColumnRow(graphics, this.cellSize, this.textTable[270], this.textTable[173] + TextUtil.formatNumber(this.selectedUnits[0].score), this.cursorY2);
        this.cursorY2 = this.infoPanel.drawTwoColumnRow(graphics, this.cellSize, this.textTable[271], this.textTable[173] + TextUtil.formatNumber(this.selectedUnits[0].bonus), this.cursorY2);
        this.cursorY2 = this.infoPanel.drawTwoColumnRow(graphics, this.cellSize, this.textTable[272], this.textTable[173] + TextUtil.formatNumber(game.gameData.version), this.cursorY2);
        long ownTotal = this.selectedUnits[0].score + this.selectedUnits[0].bonus + game.gameData.version;
        this.cursorY2 = this.infoPanel.drawTwoColumnRow(graphics, this.cellSize, "", "= $" + TextUtil.formatNumber(ownTotal), this.cursorY2);
        this.cursorY2 += this.lineHeight;
        // When both slots hold the same team, a fixed message replaces the dialog box.
        if (this.selectedUnits[0] == this.selectedUnits[1]) {
            super.layout.font.drawText(graphics, this.viewWidth / 2, this.cursorY2, "This is your team!", 1, 0);
            graphics.setClip(0, 0, this.viewWidth, this.viewHeight);
        } else {
            fillFramedRect(graphics, this.cellSize * 2, this.cursorY2, this.cellSize * 16, this.lineHeight * this.dialog.length() + 4, 16777215, this.listColors[0], this.dialog);
            if (this.showTip == 1) {
                this.cursorY2 += this.lineHeight / 2;
                this.drawTitle(graphics, this.textTable[273]);
                super.layout.font.drawText(graphics, this.viewWidth / 2, this.cursorY2, this.textTable[273], 1, 0);
            }

            graphics.setClip(0, 0, this.viewWidth, this.viewHeight);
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
        this.cursorY2 += this.lineHeight / 2;

        for (int i = 0; i < lines.length(); ++i) {
            this.cursorY2 += super.layout.font.drawText(graphics, this.viewWidth / 2, this.cursorY2, lines.get(i), 1, 0);
        }

        this.cursorY2 += this.lineHeight / 2;
    }

    /**
     * Any exception while drawing the stepper is swallowed, leaving cursorY2 wherever drawing
     * stopped.
     */
    private void drawStepper(Graphics graphics, String label, String value) {
        try {
            this.drawStepperBox(graphics, label, value, true);
        } catch (Exception ignored) {
        }

    }

    /**
     * Moves cursorY2 down by 2 * lineHeight + 5 in total: the label line, a 3 pixel gap, 1 pixel
     * inset, and the box line plus 1.
     */
    private void drawStepperBox(Graphics graphics, String label, String value, boolean highlighted) {
        super.layout.font.drawText(graphics, this.viewWidth / 2, this.cursorY2, label, 1, 0);
        this.cursorY2 += this.lineHeight;
        this.cursorY2 += 3;
        graphics.setColor(this.barColors[0]);
        if (highlighted) {
            // The widths of " - " and " + " set the two side buttons; the middle box spans the gap
            // between them, and the gold bar is clipped to that box.
            graphics.setClip(super.layout.font.setText(" - ") + 1, this.cursorY2, this.viewWidth - super.layout.font.setText(" - ") - super.layout.font.setText(" + "), this.lineHeight + 2);
            graphics.drawImage(this.cursor.goldBar, 0, this.cursorY2, 0);
            // Restored before the outlines are drawn, so they are not clipped to the middle box.
            graphics.setClip(0, 0, this.viewWidth, this.viewHeight);
            graphics.setColor(8546564);
        } else {
            graphics.setColor(16777215);
        }

        graphics.drawRect(super.layout.font.setText(" - ") + 1, this.cursorY2, this.viewWidth - super.layout.font.setText(" - ") - super.layout.font.setText(" + "), this.lineHeight + 2);
        graphics.drawRect(1, this.cursorY2, super.layout.font.setText(" - "), this.lineHeight + 2);
        graphics.drawRect(this.viewWidth - super.layout.font.setText(" + "), this.cursorY2, super.layout.font.setText(" + "), this.lineHeight + 2);
        this.cursorY2 += 1;
        super.layout.font.drawText(graphics, 4, this.cursorY2, "- ", 0, 0);
        super.layout.font.drawText(graphics, this.viewWidth - 5 + 1, this.cursorY2, " +", 2, 0);
        super.layout.font.drawLine(graphics, this.viewWidth / 2, this.cursorY2, value, 1, 0);
        this.cursorY2 += this.lineHeight + 1;
    }

    private void drawInfoLines(Graphics graphics) {
        this.beginPanel(graphics, this.textTable[274]);

        for (int i = 0; i < this.dialog.length(); ++i) {
            this.cursorY2 += super.layout.font.drawText(graphics, this.viewWidth / 2, this.cursorY2, this.dialog.get(i), 1, 0);
        }

    }

    private void drawPlayerStats(Graphics graphics) {
        if (this.dialog == null) {
            this.dialog = TextUtil.wrapText(super.layout.font, this.textTable[275] + game.currentTeam.getFirstName() + this.textTable[276], this.cellSize * 18);
            // Set only when the dialog is first built, so budgets[1] holds a tenth of the
            // opponent's value from that moment. A value of 800000 gives 80000.
            this.budgets[1] = this.selectedUnits[this.opponentIndex].computeValue() / 10;
        }

        this.beginPanel(graphics, this.textTable[277]);
        this.cursorY2 += super.layout.font.drawText(graphics, this.viewWidth / 2, this.cursorY2, game.firstNames.get(this.selectedUnits[this.opponentIndex].stats[11]) + " " + game.lastNames.get(this.selectedUnits[this.opponentIndex].stats[12]), 1, 1);
        this.cursorY2 += super.layout.font.drawText(graphics, this.viewWidth / 2, this.cursorY2, this.selectedUnits[this.opponentIndex].getFirstName(), 1, 1);
        this.cursorY2 += this.lineHeight;
        this.cursorY2 = this.infoPanel.drawTwoColumnRow(graphics, this.cellSize, this.textTable[279], this.textTable[173] + TextUtil.formatNumber(this.selectedUnits[this.opponentIndex].computeValue()), this.cursorY2);
        this.cursorY2 += this.lineHeight;
        this.cursorY2 = this.infoPanel.drawTwoColumnRow(graphics, this.cellSize, this.textTable[280], this.textTable[173] + TextUtil.formatNumber(game.currentTeam.bonus), this.cursorY2);
        // flagBits picks the budgets entry and must stay within 0 to 2. With a value of 800000 and
        // flagBits 1, the total shown is 880000.
        this.cursorY2 = this.infoPanel.drawTwoColumnRow(graphics, this.cellSize, this.textTable[281], this.textTable[173] + TextUtil.formatNumber(this.selectedUnits[this.opponentIndex].computeValue() + this.budgets[this.flagBits]), this.cursorY2);
    }

    /**
     * Any exception stops the table partway for this frame without being reported.
     */
    private void drawTeamTable(Graphics graphics) {
        try {
            if (this.dialog == null) {
                // The message is chosen on the first draw only; if selectedUnits[0] changes later,
                // the old text stays until dialog is cleared.
                if (this.selectedUnits[0] == null) {
                    this.dialog = TextUtil.wrapText(super.layout.font, this.textTable[282] + TextUtil.formatNumber(game.currentTeam.bonus), this.cellSize * 19);
                } else {
                    this.dialog = TextUtil.wrapText(super.layout.font, this.textTable[283], this.cellSize * 19);
                }
            }

            this.beginPanel(graphics, this.textTable[285]);
            if (this.selectedUnits[0] == null) {
                for (int i = 0; i < this.dialog.length(); ++i) {
                    this.cursorY2 += super.layout.font.drawText(graphics, this.viewWidth / 2, this.cursorY2, this.dialog.get(i), 1, 0);
                }

                this.cursorY2 += this.lineHeight;
            }

            // One header line plus one line per slot. With 8 slots and lineHeight 12, that is 108
            // pixels for the column dividers.
            this.availableHeight = this.lineHeight * (this.selectedUnits.length + 1);
            if (this.selectedUnits[0] != null) {
                this.columnX = this.viewWidth / 2 + super.layout.font.setText(this.textTable[290]);
                this.columnX += 10;
                graphics.drawLine(this.columnX, this.cursorY2, this.columnX, this.cursorY2 + this.availableHeight);
                super.layout.font.drawText(graphics, this.columnX, this.cursorY2, this.textTable[286], 0, 0);
                this.columnX += super.layout.font.setText(this.textTable[287]);
                graphics.drawLine(this.columnX, this.cursorY2, this.columnX, this.cursorY2 + this.availableHeight);
                super.layout.font.drawText(graphics, this.columnX, this.cursorY2, this.textTable[288], 0, 0);
                this.columnX += super.layout.font.setText(this.textTable[289]);
                this.cursorY2 += this.lineHeight;

                for (int i = 0; i < this.selectedUnits.length; ++i) {
                    // An empty slot still takes a blank line, so each row stays at the position of
                    // its index and the opponentIndex highlight lands on the right row.
                    if (this.selectedUnits[i] == null) {
                        this.cursorY2 += this.lineHeight;
                    } else {
                        if (i == this.opponentIndex) {
                            this.drawTiledStrip(graphics, -10, super.layout.screenWidth + 15);
                        }

                        super.layout.font.drawText(graphics, 2, this.cursorY2, game.firstNames.get(this.selectedUnits[i].stats[11]) + " " + game.lastNames.get(this.selectedUnits[i].stats[12]), 0, 0);
                        this.columnX = this.viewWidth / 2 + super.layout.font.setText(this.textTable[291]) / 2 + super.layout.font.setText(this.textTable[290]);
                        this.columnX += 10;
                        super.layout.font.drawText(graphics, this.columnX, this.cursorY2, this.selectedUnits[i].counters[5] + "", 1, 0);
                        this.columnX += super.layout.font.setText(this.textTable[291]);
                        super.layout.font.drawText(graphics, this.columnX, this.cursorY2, this.selectedUnits[i].counters[6] + "", 1, 0);
                        this.columnX += super.layout.font.setText(this.textTable[291]);
                        this.cursorY2 += this.lineHeight;
                    }
                }
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Levels 1 to 3 map to entries 0 to 2; every other level, including 0 and negatives, maps to
     * entry 3. positionNames needs four entries.
     */
    private String getPositionName(int level) {
        switch (level) {
            case 1:
                return this.positionNames[0];
            case 2:
                return this.positionNames[1];
            case 3:
                return this.positionNames[2];
            default:
                return this.positionNames[3];
        }
    }
}
