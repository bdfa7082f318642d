import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// A button screen that draws the summary, stats, unit panel and tactics views.
public final class CanvasView extends ButtonScreen
{
    byte lineHeight;
    Image backgroundImage;
    public byte phase = 0;
    byte marker = 0;
    public String[] textTable;
    String title;
    int maxRows = 120;
    int selectedIndex = -1;
    BitmapFont layout2;
    int topMargin;
    int bottomMargin;
    String[][] menuRows;
    public int[] rowHeights;
    public int[] rowScroll;
    public int limit;
    public byte[] rowCounts;
    public int scrollOffset2 = 0;
    public int emblemIndex;
    int firstSlot;
    public int detailMode = 0;
    byte cursorRow = 0;
    byte opponentIndex = 0;
    String[] inventoryNames;
    public int lastScore;
    public String statusText;
    int[] barColors = { 3559031, 1118532 };
    public int availableHeight = 0;
    public int cursorY2 = 0;
    PlayerListView infoPanel;
    public Team[] selectedUnits;
    public int cursorY;
    public int cellSize;
    public StringList dialog;
    public MatchStatsPanel cursor;
    public StringList tacticsText;
    public String[] choiceTexts;
    public String[] sliderHints;
    public int chosenTier;
    public int sliderWidth;
    public byte sliderX;
    public int stepWidth;
    public int[] sliderPos;
    /**
     * There is one row per tier and one string per slider hint, so a tier's hint line may list at
     * most three hints.
     */
    public String[][] skillCodes = { { "01234", "01124", "11223" }, { "01234", "01124", "11223" }, { "01234", "01124", "11223" },
            { "01234", "01124", "11223" } };
    public int lastScore2;
    Image sliderThumb;
    byte confirmState = 0;
    StringList summaryLines;
    int lineCount;

    /**
     * This draws the offer amount, the signing fee, wrapped help text and the current summary
     * line, advancing cursorY2 as it goes.
     */
    private void drawSummary(final Graphics g) {
        this.beginPanel(g, this.textTable[292]);
        // Anchor 17 is HCENTER|TOP. The arrows bob by arrowPhase, moving in opposite directions at
        // the top and bottom.
        g.drawImage(CanvasView.arrowImages[ButtonScreen.upArrow], super.layout.width / 2, this.cursorY2 + CanvasView.arrowPhase, 17);
        g.drawImage(CanvasView.arrowImages[ButtonScreen.downArrow], super.layout.width / 2, this.cursorY2 + this.availableHeight - 8 - CanvasView.arrowPhase, 17);
        this.cursorY2 += 10;
        super.layout.font.drawString(g, CanvasView.offsetX / 2, this.cursorY2, this.textTable[293], 1, 0);
        this.drawStepperBox(g, "", String.valueOf(this.textTable[173]) + TextUtil.formatNumber(SavedGame.career.offerAmount), this.confirmState == 0);
        this.cursorY2 += CanvasView.this.lineHeight + 1;
        super.layout.font.drawString(g, CanvasView.offsetX / 2, this.cursorY2, String.valueOf(this.textTable[173]) + TextUtil.formatNumber(SavedGame.activeTeam.signingFee) + this.textTable[294], 1, 0);
        this.cursorY2 += super.layout.font.height;
        final StringList wrapText = TextUtil.wrapText(super.layout.font, this.textTable[295], CanvasView.offsetX - 5);
        for (int i = 0; i < wrapText.length(); ++i) {
            this.cursorY2 += super.layout.font.drawString(g, CanvasView.offsetX / 2, this.cursorY2, wrapText.get(i), 1, 0);
        }
        this.cursorY2 += 15;
        // confirmState picks the focused row: 0 highlights the stepper box, and 1 puts the gold
        // bar behind the summary line.
        if (this.confirmState != 1) {
            g.drawRect(0, this.cursorY2, super.layout.width, super.layout.font.height + 2);
        }
        else {
            g.drawImage(this.cursor.goldBar, 0, this.cursorY2, 0);
        }
        ++this.cursorY2;
        super.layout.font.drawString(g, CanvasView.offsetX / 2, this.cursorY2, this.summaryLines.get(SavedGame.career.summaryIndex), 1, 0);
        // The clip is reset to the full screen so later drawing is not cut off.
        g.setClip(0, 0, super.layout.width, super.layout.height);
    }
    
    // The outcome messages are built but never shown; only the ratings change.
    private void resolveDuel() {
        final String playerName = String.valueOf(SavedGame.firstNames.get(SavedGame.activeTeam.attributes[11])) + " " + SavedGame.lastNames.get(SavedGame.activeTeam.attributes[12]);
        final String opponentName = String.valueOf(SavedGame.firstNames.get(this.selectedUnits[this.opponentIndex].attributes[11])) + " " + SavedGame.lastNames.get(this.selectedUnits[this.opponentIndex].attributes[12]);
        // Only the first matching branch applies, because each one returns. The later branches can
        // assume the earlier conditions failed.
        if (SavedGame.activeTeam.computeMorale() < this.selectedUnits[this.opponentIndex].computeMorale() && (SavedGame.career.confidence < 0 || SavedGame.career.satisfaction < 0)) {
            new StringBuffer().append(SavedGame.activeTeam.getFirstName()).append(this.textTable[296]).append(opponentName).append(this.textTable[297]);
            SavedGame.career.confidence += 10;
            SavedGame.career.satisfaction = 5;
            return;
        }
        if (SavedGame.career.satisfaction < 0 && SavedGame.career.confidence < 0) {
            new StringBuffer().append(this.textTable[298]).append(SavedGame.activeTeam.getFirstName()).append(this.textTable[299]);
            SavedGame.career.confidence -= 10;
            SavedGame.career.satisfaction = 2;
            return;
        }
        if (SavedGame.activeTeam.computeMorale() > this.selectedUnits[this.opponentIndex].computeMorale() && SavedGame.career.confidence < 10) {
            new StringBuffer().append(this.textTable[300]).append(SavedGame.career.clubName).append(this.textTable[301]).append(playerName).append(this.textTable[302]);
            SavedGame.career.confidence -= 5;
            SavedGame.career.satisfaction = -5;
            return;
        }
        // When morale is higher and confidence is at least 10, the result matches the final
        // branch, which covers morale equal to or below the opponent's.
        if (SavedGame.activeTeam.computeMorale() > this.selectedUnits[this.opponentIndex].computeMorale()) {
            new StringBuffer().append(this.textTable[303]).append(opponentName).append(this.textTable[304]).append(SavedGame.activeTeam.getFirstName()).append(this.textTable[305]);
            SavedGame.career.confidence += 5;
            SavedGame.career.satisfaction = 10;
            return;
        }
        new StringBuffer().append(SavedGame.activeTeam.getFirstName()).append(this.textTable[306]).append(opponentName).append(this.textTable[307]);
        SavedGame.career.confidence += 5;
        SavedGame.career.satisfaction = 10;
    }
    
    private String formatPercent(final int value) {
        final String[] labels = { this.textTable[308], this.textTable[309], this.textTable[310], this.textTable[311], this.textTable[312], this.textTable[313], this.textTable[314], this.textTable[315] };
        // This maps -100..100 onto 0..100%, for example -100 to 0%, 0 to 50% and 100 to 100%.
        // Integer division rounds toward zero, so -1 gives 49%, and inputs outside that range fall
        // outside 0..100%.
        return String.valueOf((value + 100) / 2) + "%";
    }
    
    private void drawUnitPanel(final Graphics g) {
        this.beginPanel(g, this.textTable[316]);
        // On first use, the active team becomes the only selected unit. It is refreshed once, and
        // the wrapped dialog text is built once.
        if (this.selectedUnits == null) {
            (this.selectedUnits = new Team[1])[0] = SavedGame.activeTeam;
            this.selectedUnits[0].refresh();
            this.dialog = TextUtil.wrapText(super.layout.font, this.textTable[317], this.cellSize * 16);
        }
        if (this.detailMode == 1) {
            PlayerListView.tileBackground(g, 2, this.cursorY2, CanvasView.offsetX - 4, 3 * CanvasView.this.lineHeight);
            g.setColor(0);
            g.drawRect(2, this.cursorY2, CanvasView.offsetX - 4, 3 * CanvasView.this.lineHeight - 1);
            this.cursorY2 = this.cursorY2 + 0 + super.layout.font.drawString(g, CanvasView.offsetX / 2, this.cursorY2, String.valueOf(SavedGame.firstNames.get(this.selectedUnits[0].attributes[11])) + " " + SavedGame.lastNames.get(this.selectedUnits[0].attributes[12]) + "", 1, 0);
            this.cursorY2 = this.infoPanel.drawTwoColumnRow(g, 2, this.textTable[319], "$" + TextUtil.formatNumber(SavedGame.activeTeam.computeValue() / 48), this.cursorY2 - 2);
            this.cursorY2 = this.infoPanel.drawTwoColumnRow(g, 2, this.textTable[320], this.formatPercent(SavedGame.career.satisfaction), this.cursorY2 - 1);
            this.cursorY2 += CanvasView.this.lineHeight;
            g.setClip(0, 0, CanvasView.offsetX, CanvasView.offsetY);
        }
        else if (this.detailMode == 0) {
            this.cursorY2 += CanvasView.this.lineHeight;
            // The highlight strip is drawn before the row's text so the text stays on top of it.
            for (int i = 0; i < this.inventoryNames.length; ++i) {
                if (this.cursorRow == i) {
                    this.drawTiledStrip(g, 0, CanvasView.offsetX);
                }
                this.cursorY2 += super.layout.font.drawString(g, CanvasView.offsetX / 2, this.cursorY2, this.inventoryNames[i], 1, 0);
            }
        }
        this.cursorY2 += this.layout2.height;
    }
    
    private void drawStats(final Graphics g) {
        this.cursorY2 = this.topMargin + 8;
        this.availableHeight = super.layout.height - this.bottomMargin - this.cursorY2 - 10;
        g.setColor(16777215);
        // The short club name is used when the full title would be wider than a column.
        if (super.layout.font.stringWidth(String.valueOf(SavedGame.career.clubName) + this.textTable[372]) > PlayerListView.colWidth) {
            this.beginPanel(g, String.valueOf(SavedGame.career.clubShortName) + this.textTable[372]);
        }
        else {
            this.beginPanel(g, String.valueOf(SavedGame.career.clubName) + this.textTable[372]);
        }
        this.cursorY2 += super.layout.font.drawString(g, CanvasView.offsetX / 2, this.cursorY2, this.textTable[373], 1, 0);
        this.cursorY2 += super.layout.font.drawString(g, CanvasView.offsetX / 2, this.cursorY2, String.valueOf(this.textTable[173]) + TextUtil.formatNumber(SavedGame.career.balance), 1, 0);
        // A negative bonus is shown as "$0" rather than a negative amount.
        if (this.getPositiveBonus() >= 0) {
            this.cursorY2 = this.infoPanel.drawTwoColumnRow(g, 2, this.textTable[330], String.valueOf(this.textTable[173]) + TextUtil.formatNumber(this.getPositiveBonus()), this.cursorY2);
        }
        else {
            this.cursorY2 = this.infoPanel.drawTwoColumnRow(g, 2, this.textTable[330], "$0", this.cursorY2);
        }
        this.cursorY2 += CanvasView.this.lineHeight / 2;
        this.cursorY2 += super.layout.font.drawString(g, CanvasView.offsetX / 2, this.cursorY2, SavedGame.activeTeam.getFirstName(), 1, 0);
        this.cursorY2 = this.infoPanel.drawTwoColumnRow(g, 2, this.textTable[333], String.valueOf(this.textTable[173]) + TextUtil.formatNumber(SavedGame.activeTeam.wage), this.cursorY2);
        this.cursorY2 = this.infoPanel.drawTwoColumnRow(g, 2, this.textTable[334], String.valueOf(this.textTable[173]) + TextUtil.formatNumber(SavedGame.activeTeam.signingFee), this.cursorY2);
        this.cursorY2 = this.infoPanel.drawTwoColumnRow(g, 2, this.textTable[335], String.valueOf(this.textTable[173]) + TextUtil.formatNumber(this.getWealth()), this.cursorY2);
        this.cursorY2 += CanvasView.this.lineHeight;
        g.setClip(0, 0, super.layout.width, super.layout.height);
    }
    
    private void drawMenuGroup(final Graphics graphics, final int group, final int x, final int y) {
        // A nonzero rowHeights entry links this group to another group, which is drawn in its
        // place; the loop index is not used. Each chain of links must end at a zero entry, or the
        // recursion never stops.
        for (int i = 0; i < this.rowHeights.length; ++i) {
            if (this.rowHeights[group] != 0) {
                this.drawMenuGroup(graphics, this.rowHeights[group], x, y);
                return;
            }
        }
        this.cursorY2 = this.topMargin + 5;
        graphics.setColor(16777215);
        PlayerListView.drawPanel(graphics, 0, this.cursorY2, this.limit, this.rowCounts[group] * CanvasView.this.lineHeight + 5);
        super.layout.loopIndex = 0;
        while (super.layout.loopIndex < this.menuRows[group].length) {
            // Row 0 of group 3 is never drawn, and the selection is moved from 0 to 1 so the
            // hidden row cannot stay selected.
            if (group == 3 && super.layout.loopIndex == 0) {
                if (this.rowScroll[group] == 0) {
                    this.rowScroll[group] = 1;
                }
            }
            else {
                // Rows starting with '|' are section headers drawn below a divider line.
                if (this.menuRows[group][super.layout.loopIndex].charAt(0) == '|') {
                    this.cursorY2 += CanvasView.this.lineHeight / 2;
                    graphics.setColor(16777215);
                    graphics.drawLine(5, this.cursorY2, CanvasView.offsetX - 5, this.cursorY2);
                    this.cursorY2 += CanvasView.this.lineHeight / 2;
                }
                if (this.rowScroll[group] == super.layout.loopIndex) {
                    if (this.rowHeights[group] != 0) {
                        final int savedIndex = super.layout.loopIndex;
                        final int savedY = this.cursorY2;
                        this.drawMenuGroup(graphics, this.rowHeights[group], x + this.limit - 10, this.cursorY2 - CanvasView.this.lineHeight);
                        super.layout.loopIndex = savedIndex;
                        this.cursorY2 = savedY;
                    }
                    else {
                        graphics.drawImage(this.cursor.goldBar, 0, this.cursorY2, 0);
                    }
                }
                // Every row must be non-empty because charAt(0) is read. Header rows are drawn
                // without their leading '|'; other rows get a ">>" prefix.
                if (this.menuRows[group][super.layout.loopIndex].charAt(0) == '|') {
                    super.layout.font.drawMenuString(graphics, CanvasView.offsetX / 2, this.cursorY2, this.menuRows[group][super.layout.loopIndex].substring(1), 1, 0);
                }
                else {
                    super.layout.font.drawMenuString(graphics, CanvasView.offsetX / 2, this.cursorY2, ">>" + this.menuRows[group][super.layout.loopIndex], 1, 0);
                }
                this.cursorY2 += CanvasView.this.lineHeight;
            }
            // loopIndex lives on the shared layout object, so any nested draw that uses it changes
            // this loop's position.
            final CommandPanel layout = super.layout;
            ++layout.loopIndex;
        }
        graphics.setClip(0, 0, super.layout.width, super.layout.height);
    }
    
    private void drawTactics(final Graphics graphics) {
        // The tactics text, slider image and first-time tutorial are set up once, on the first
        // draw.
        if (this.tacticsText == null) {
            this.tacticsText = TextUtil.readLines("/y/tacticsText.txt", this);
            this.sliderThumb = ImageLoader.loadImage("/x/tacticsSlider.");
            if (TutorialScreen.isUnseen(TutorialScreen.flagNine)) {
                this.screenManager = new TutorialScreen(this, 104, true, 0);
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
            this.sliderX = (byte)(super.layout.width / 2 - this.sliderWidth / 2);
            this.sliderPos = createIntArray(3);
            // The main thumb's offset is the step width times the tier's current tactic level.
            this.sliderPos[0] = this.stepWidth * SavedGame.career.tacticLevels[this.chosenTier];
        }
        this.beginPanel(graphics, this.menuRows[2][this.chosenTier]);
        this.cursorY2 -= 2;
        graphics.setColor(0);
        graphics.drawRect(this.sliderX - super.layout.font.stringWidth(" - "), this.cursorY2, super.layout.font.stringWidth(" - "), CanvasView.this.lineHeight);
        graphics.drawRect(this.sliderX + this.sliderWidth, this.cursorY2, super.layout.font.stringWidth(" + "), CanvasView.this.lineHeight);
        super.layout.font.drawString(graphics, this.sliderX - super.layout.font.stringWidth(" "), this.cursorY2, "-", 2, 0);
        super.layout.font.drawString(graphics, this.sliderX + this.sliderWidth + super.layout.font.stringWidth(" "), this.cursorY2, "+", 0, 0);
        graphics.setColor(this.barColors[0]);
        graphics.setClip(this.sliderX, this.cursorY2, this.sliderWidth, CanvasView.this.lineHeight);
        graphics.setClip(0, 0, super.layout.width, super.layout.height);
        graphics.setColor(0);
        graphics.drawRect(this.sliderX, this.cursorY2, this.sliderWidth, super.layout.font.height);
        graphics.setColor(0);
        graphics.drawImage(this.sliderThumb, 1 + this.sliderX + this.sliderPos[0], this.cursorY2 + 1, 17);
        this.cursorY2 += CanvasView.this.lineHeight;
        int hintIndex = 0;
        for (int i = 0; i < this.sliderHints.length; ++i) {
            super.layout.font.drawString(graphics, this.cellSize * 3, this.cursorY2, this.sliderHints[i], 0, 1);
            this.cursorY2 += CanvasView.this.lineHeight;
            graphics.setColor(this.barColors[0]);
            graphics.setClip(this.sliderX, this.cursorY2, this.sliderWidth, CanvasView.this.lineHeight);
            graphics.setClip(0, 0, super.layout.width, super.layout.height);
            graphics.setColor(0);
            graphics.drawRect(this.sliderX, this.cursorY2, this.sliderWidth, CanvasView.this.lineHeight);
            // Each skill code string holds one digit per tactic level, so tacticLevels must stay
            // within 0..4. For example, tier 0, hint 1 ("01124") at level 3 gives '2', so that
            // thumb sits two steps in.
            final int level = this.skillCodes[this.chosenTier][i].charAt(SavedGame.career.tacticLevels[this.chosenTier]) - '0';
            graphics.setColor(0);
            graphics.drawImage(this.sliderThumb, 1 + this.sliderX + this.stepWidth * level + 1, this.cursorY2 + 1, 17);
            this.cursorY2 += CanvasView.this.lineHeight + 2;
        }
        // The bottom block is drawn from the bottom up, because each drawSliderRow call moves the
        // cursor upward before drawing.
        this.cursorY2 = super.layout.height - this.bottomMargin - this.topMargin - CanvasView.this.lineHeight;
        this.cursorY2 -= 2;
        // The net shift is 12 pixels down from one line above the bottom margin.
        this.cursorY2 += 14;
        if (SavedGame.career.supportChange != 0) {
            super.layout.font.drawString(graphics, CanvasView.offsetX / 2, this.cursorY2, String.valueOf(this.textTable[374]) + " $" + this.getWealth(), 1, 0);
        }
        else {
            super.layout.font.drawString(graphics, CanvasView.offsetX / 2, this.cursorY2, String.valueOf(this.textTable[374]) + " $" + this.getWealth(), 1, 0);
        }
        // Call order sets the stacking: support sits lowest, then confidence, then satisfaction on
        // top.
        this.drawSliderRow(graphics, 2, Profile.clamp(SavedGame.career.support), SavedGame.career.supportChange);
        this.drawSliderRow(graphics, 1, Profile.clamp(SavedGame.career.confidence), SavedGame.career.confidenceChange);
        this.drawSliderRow(graphics, 0, Profile.clamp(SavedGame.career.satisfaction), SavedGame.career.satisfactionChange);
        graphics.setClip(0, 0, super.layout.width, super.layout.height);
    }
    
    private void drawSliderRow(final Graphics graphics, final int labelIndex, int value, final int change) {
        this.cursorY2 -= CanvasView.this.lineHeight + 3;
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
        graphics.setClip(this.sliderX, this.cursorY2, this.sliderWidth, CanvasView.this.lineHeight);
        graphics.setClip(0, 0, super.layout.width, super.layout.height);
        graphics.setColor(0);
        graphics.drawRect(this.sliderX, this.cursorY2, this.sliderWidth, CanvasView.this.lineHeight);
        graphics.setColor(0);
        graphics.drawRect(this.sliderX, this.cursorY2, this.sliderWidth / 2, CanvasView.this.lineHeight);
        // Only the slider's horizontal span is clipped, so long bars and change marks cannot spill
        // past its edges.
        graphics.setClip(this.sliderX, 0, this.sliderWidth, CanvasView.offsetY);
        int offset = 0;
        int x;
        // Bars start at the screen's horizontal centre and grow right for positive values and left
        // for negative ones.
        if (value > 0) {
            graphics.setColor(color);
            graphics.fillRect(CanvasView.offsetX / 2, this.cursorY2 + 2, value, super.layout.font.height - 3);
            x = CanvasView.offsetX / 2 + value;
        }
        else {
            graphics.setColor(color);
            final int width = value * -1;
            graphics.fillRect(CanvasView.offsetX / 2 - width, this.cursorY2 + 2, width, CanvasView.this.lineHeight - 3);
            x = CanvasView.offsetX / 2 - width;
        }
        graphics.setColor(0);
        // The change is a thinner bar starting at the value bar's end, extending right for a gain
        // and left for a loss.
        if (change > 0) {
            graphics.setColor(2276130);
            graphics.fillRect(x, this.cursorY2 + 4, change, CanvasView.this.lineHeight - 7);
        }
        else if (change < 0) {
            graphics.setColor(12263970);
            graphics.fillRect(x + change, this.cursorY2 + 4, -change, CanvasView.this.lineHeight - 7);
        }
        graphics.setClip(0, 0, CanvasView.offsetX, CanvasView.offsetY);
        // The label is drawn one line above its bar. Each row therefore takes two line heights
        // plus 3 pixels.
        this.cursorY2 -= CanvasView.this.lineHeight;
        super.layout.font.drawString(graphics, this.cellSize * 3, this.cursorY2, this.choiceTexts[labelIndex], 0, 1);
    }
}
