/*
 * Draws a division's league table one page at a time, the squad detail panel for one team, and the
 * panel and tiled-background helpers they share. The constructor loads the label texts, the rating
 * letters and the star images once; the draw methods then read teams and players from gameData and
 * the Settings host, and draw highlight strips through canvas by setting canvas.drawY first.
 * drawPlayerRows uses host.loopA as its row counter and resets the static marginX and colWidth.
 * The blink fields keep their values between calls so the header arrows move from frame to frame.
 * drawRankDetail stores the team, its players, the active count and the best index in fields on
 * each call.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws a division's table with star ratings, the squad detail panel
 * and the shared panel and background helpers.
 */
public final class PlayerListView {
    /** Label texts, one per line of /y/extGameUtil.txt. */
    String[] labels;
    GameRecord gameData;
    Settings host;
    /**
     * In the full table, rows whose score is above this value get the grey highlight; with -1 that
     * is any score of 0 or more.
     */
    int threshold = -1;

    /** Entry 12 of /y/gameUtil.txt. */
    public String ratingLetters;

    /**
     * drawStars draws starEmpty whole and then starFilled clipped on top, so both images should be
     * the same size.
     */
    public Image starFilled;
    public Image starEmpty;

    Image badge;
    CanvasView canvas;
    StringList[] playerInfo;
    static Image background;
    /**
     * When true, the first five rows of division 0 are highlighted in both table modes.
     */
    boolean highlightFirst = false;
    /** Division in which the marked row is drawn. */
    int selectedIndex = -1;

    /**
     * drawPlayerRows sets marginX to 5 and colWidth to 176 on every call, so the starting 470 only
     * holds until the first table is drawn.
     */
    static int marginX = 5;
    static int colWidth = 470;
    static int spacingX = 10;
    static int spacingY = 10;
    /**
     * blinkCounter moves by blinkStep once per table draw, and the step changes sign at 0 and at
     * blinkPeriod: from 0 it climbs to 15, then falls back to 0. The badge is drawn at minus
     * blinkStep and the arrow at plus blinkStep, so both shift by 2 pixels every 15 frames.
     */
    int blinkCounter = 0;
    int blinkPeriod = 15;
    int blinkStep = +1;
    /**
     * Flipped between 0 and 1 by drawTwoColumnRow and reset to 0 at the start of drawRankDetail.
     */
    byte rowParity;
    int rankCount;
    /**
     * Index, among the first 11 players, with the highest sum of column 5 and ratingTier; set by
     * drawRankDetail.
     */
    byte bestIndex;
    byte[][] players;
    /**
     * -1 means not yet computed; drawRankDetail sets it once from the first top value it receives.
     */
    int listHeight = -1;
    Team team;

    /**
     * Loads the label texts, the rating letters and the star images, and
     * wraps the lines of /y/playerInfoAction.txt to the screen width.
     */
    public PlayerListView(Settings settings, GameRecord record, int[] palette, Image badgeImage, CanvasView canvasView) {
        StringList labelLines = TextUtil.readLines("/y/extGameUtil.txt", this);
        labels = new String[labelLines.length()];
        for(int index = 0; index < this.labels.length; ++index) {
            labels[index] = labelLines.get(index);
        }

        gameData = record;
        host = settings;
        canvas = canvasView;
        StringList utilLines = TextUtil.readLines("/y/gameUtil.txt", this);
        utilLines.get(0);
        utilLines.get(1);
        utilLines.get(2);
        utilLines.get(3);
        utilLines.get(4);
        utilLines.get(5);
        utilLines.get(6);
        utilLines.get(7);
        utilLines.get(8);
        utilLines.get(9);
        utilLines.get(10);
        utilLines.get(11);
        // drawRankDetail uses a player's column 2 as an index into this string for the letter
        // shown in brackets.
        this.ratingLetters = utilLines.get(12);
        this.starFilled = ImageLoader.loadImage("/x/starrating.");
        this.starEmpty = ImageLoader.loadImage("/x/starrating1.");
        this.badge = badgeImage;
        StringList infoLines = TextUtil.readLines("/y/playerInfoAction.txt", this);
        this.playerInfo = new StringList[infoLines.length()];

        for(int index = 0; index < this.playerInfo.length; ++index) {
            // Integer division comes first, so the width is a multiple of 16: a 240-pixel screen
            // gives 12*16 = 192 and a 176-pixel screen gives 8*16 = 128.
            this.playerInfo[index] = TextUtil.wrapText(settings.font, infoLines.get(index), settings.screenWidth / 20 * 16);
        }

    }

    /**
     * Draws one page of a division's table starting at {@code firstRow} and
     * returns the y below it. In compact mode rank, name and points are
     * shown; otherwise names with star ratings.
     */
    public final int drawPlayerRows(Graphics graphics, int unit, int y, BitmapFont titleFont, BitmapFont font, int rowsPerPage, int division, int cursorRow, int firstRow, int[] rowColors, boolean compact, int markedRow) {
        // moves the header arrows back and forth
        this.blinkCounter += this.blinkStep;
        if(this.blinkCounter == this.blinkPeriod || this.blinkCounter == 0) {
            this.blinkStep *= -1;
        }

        marginX = 5;
        colWidth = 11 * 16;
        graphics.setColor(rowColors[1]);
        // drawPanel ignores the x and width given here. The height covers one line per page row,
        // the badge, one more line and 2 pixels.
        drawPanel(graphics, unit, y, unit * 18, 1 + font.lineHeight * rowsPerPage + 1 + this.badge.getHeight() + font.lineHeight);
        // The badge and arrow are drawn half a line higher, while the title goes back down to the
        // original y.
        y -= this.host.font.lineHeight / 2;
        titleFont.drawLine(graphics, this.host.screenWidth / 2, y + this.host.font.lineHeight / 2, this.gameData.league.list[division].title, 1, 3);
        // Anchor 24 is TOP|RIGHT, so the badge's right edge sits 5 pixels from the screen edge,
        // moved by the blink offset.
        graphics.drawImage(this.badge, this.host.screenWidth - 5 - this.blinkStep, y, 24);
        graphics.drawImage(this.canvas.arrowImages[this.canvas.leftArrow], 2 * unit + this.blinkStep, y, 20);
        y += this.badge.getHeight();
        if(compact) {
            ++this.host.loopB;
            font.drawText(graphics, 2, y, this.labels[0], 0, 0);
            font.drawText(graphics, -1 + this.host.screenWidth, y, this.labels[1], 2, 0);
            y += font.lineHeight;
        } else {
            graphics.setColor(16777215);
            graphics.drawLine(marginX, y, marginX + colWidth, y);
            // Vertical divider between the name column and the star column, long enough for the
            // header and every page row.
            graphics.drawLine(13 * unit - 1, y, 13 * unit - 1, y + 1 + font.lineHeight * (rowsPerPage + 1));
            font.drawText(graphics, unit + 1, y, this.labels[4], 0, 0);
            font.drawText(graphics, 14 * unit, y, this.labels[5], 0, 0);
            y += font.lineHeight;
        }

        // The loop stops at the end of the page or at the division's last item, whichever comes
        // first, so the last page may be short. The counter is the shared host.loopA, so callers
        // must not rely on its value across this call.
        for(this.host.loopA = firstRow; this.host.loopA < firstRow + rowsPerPage && this.host.loopA < this.gameData.league.list[division].items.length; ++this.host.loopA) {
            if((!compact && this.gameData.league.list[division].items[this.host.loopA].score > this.threshold) || (this.highlightFirst && division == 0 && this.host.loopA < 5)) {
                graphics.setColor(4473924);
                graphics.fillRect(marginX - 3, y, 172, this.host.font.lineHeight);
                graphics.setColor(16777215);
                graphics.drawLine(13 * unit - 1, y, 13 * unit - 1, y + font.lineHeight);
            }

            // The marked row is drawn only in the selected division. Without the cursor it gets an
            // arrow image anchored BOTTOM|LEFT at the row's lower edge; with the cursor it gets
            // the tiled strip. Other rows take rowColors by row parity.
            if(this.host.loopA == markedRow && cursorRow != this.host.loopA && division == this.selectedIndex) {
                graphics.setColor(9669383);
                this.canvas.drawY = y;
                graphics.drawImage(this.canvas.arrowImage, 0, y + this.host.font.lineHeight, 36);
            } else if(this.host.loopA == markedRow && cursorRow == this.host.loopA && division == this.selectedIndex) {
                graphics.setColor(15063046);
                this.canvas.drawY = y;
                this.canvas.drawTiledStrip(graphics, marginX, colWidth);
            } else if(cursorRow != this.host.loopA) {
                graphics.setColor(rowColors[this.host.loopA % 2]);
            } else if(cursorRow == this.host.loopA) {
                graphics.setColor(5075769);
            }

            // The cursor row gets a two-tone band with a second colour over its lower half, then
            // white dividers at the star column and left of the column for labels[3], measured
            // back from 18*unit.
            if(cursorRow == this.host.loopA) {
                graphics.setColor(12828506);
                graphics.fillRect(0, y, this.host.screenWidth, this.host.font.lineHeight);
                graphics.setColor(12157455);
                graphics.fillRect(0, y + this.host.font.lineHeight / 2, this.host.screenWidth, this.host.font.lineHeight / 2);
                graphics.setColor(16777215);
                graphics.drawLine(13 * unit - 1, y, 13 * unit - 1, y + font.lineHeight);
                graphics.drawLine(unit * 18 - font.measure(this.labels[3]) - 1, y, -1 + unit * 18 - font.measure(this.labels[3]), y + font.lineHeight);
            }

            // setColor uses only the low 24 bits, so -1 is white.
            graphics.setColor(-1);
            if(!compact) {
                graphics.drawLine(marginX, y, marginX + colWidth, y);
            } else {
                // In compact mode the separator spans the whole screen and can be dotted after
                // certain rows; in full mode it is a solid line across the column.
                this.drawSeparator(graphics, y, this.host.loopA, division);
            }

            if(compact) {
                if(this.host.loopA == cursorRow) {
                    this.canvas.drawY = y;
                    this.canvas.drawTiledStrip(graphics, marginX, colWidth);
                }

                // Ranks count from 1, so row 0 shows "1.". Names start after the width of "20."
                // plus 3, so they stay aligned after two-digit ranks.
                font.drawLine(graphics, 1, y, new StringBuffer().append(this.host.loopA + 1).append(".").toString(), 0, 0);
                font.drawLine(graphics, font.measure("20.") + 3, y, this.gameData.league.list[division].items[this.host.loopA].getName(), 0, 0);
                font.drawLine(graphics, -1 + this.host.screenWidth, y, new StringBuffer().append("").append(this.gameData.league.list[division].items[this.host.loopA].counters[0]).toString(), 2, 0);
                // Restores a full-screen clip before the next row is drawn.
                graphics.setClip(0, 0, this.host.screenWidth, this.host.screenHeight);
            } else {
                // computeRating is given the division and row before moraleTier is read for the
                // star tier of the same item.
                this.gameData.league.list[division].items[this.host.loopA].computeRating(division, this.host.loopA, 0);
                font.drawLine(graphics, unit - 4, y, this.gameData.league.list[division].items[this.host.loopA].getName(), 0, 0);
                this.drawStars(graphics, 13 * unit, y + font.lineHeight / 2, this.gameData.league.list[division].items[this.host.loopA].moraleTier());
            }

            y += font.lineHeight;
        }

        // Closing line under the last drawn row; it starts at marginX-5, which is 0.
        graphics.drawLine(marginX - 5, y, marginX + colWidth, y);
        return y;
    }

    /**
     * Draws a full-width separator line at a row. It is dotted after rows
     * 1 and 17 in the first division and after rows 3 and 17 otherwise.
     */
    private void drawSeparator(Graphics graphics, int y, int row, int division) {
        if(division == 0) {
            switch(row) {
                case 1:
                case 17:
                    // Stroke style 1 is Graphics.DOTTED.
                    graphics.setStrokeStyle(1);
                    break;
                default:
                    break;
            }
        } else {
            switch(row) {
                case 3:
                case 17:
                    graphics.setStrokeStyle(1);
                    break;
                default:
                    break;
            }
        }

        graphics.drawLine(0, y, this.host.screenWidth, y);
        // Goes back to SOLID so later lines on the same Graphics are not dotted.
        graphics.setStrokeStyle(0);
    }

    /**
     * Draws the empty stars, then the filled stars clipped to
     * {@code tier} tenths of their width.
     */
    public final void drawStars(Graphics graphics, int x, int y, int tier) {
        graphics.drawImage(this.starEmpty, x, y, 6);
        // The clip width is width/10 rounded down, times tier. With a 55-pixel image and tier 7
        // that is 5*7 = 35 pixels, so a tier of 10 or more shows every filled star. The clip is
        // then reset to the full screen, not to the caller's earlier clip.
        graphics.setClip(x, 0, this.starFilled.getWidth() / 10 * tier, this.host.screenHeight);
        graphics.drawImage(this.starFilled, x, y, 6);
        graphics.setClip(0, 0, this.host.screenWidth, this.host.screenHeight);
    }

    /**
     * Draws the squad detail panel: a three-row picker (previous, selected
     * and next player), the position counter and the selected player's
     * stars and detail rows.
     */
    public final void drawRankDetail(Graphics graphics, int unit, int top, BitmapFont font, Team squad, int selected, int reserved) {
        this.rowParity = 0;
        this.team = squad;
        this.rankCount = squad.countActive();
        this.players = squad.players;
        this.bestIndex = -1;

        // Only the first 11 entries of players are compared, so squad.players must have at least
        // 11 rows.
        for(int index = 0; index < 11; ++index) {
            // The comparison is strict, so on a tie the earlier index is kept. Entries 11 and up
            // never take part, so bestIndex is always below 11.
            if(this.bestIndex == -1 || this.players[this.bestIndex][5] + Team.ratingTier(this.players[this.bestIndex]) < this.players[index][5] + Team.ratingTier(this.players[index])) {
                this.bestIndex = (byte)index;
            }
        }

        this.rankCount = squad.countActive();
        if(this.listHeight == -1) {
            this.listHeight = this.host.screenHeight - top * 2;
        }

        this.canvas.beginPanel(graphics, this.labels[6]);
        int rowY = this.canvas.drawY;
        rowY += 2;
        graphics.setColor(3559031);
        // Math.abs(-1)+2 is 3, one line for each of the three picker rows.
        graphics.fillRect(unit * 2 - 1, rowY, unit * 16 + 2, font.lineHeight * (Math.abs(-1) + 2));
        graphics.setColor(16777215);
        graphics.drawRect(unit * 2 - 1, rowY, unit * 16 + 2, font.lineHeight * (Math.abs(-1) + 2));

        // Positions wrap at both ends. With rankCount 14, selected 0 shows 13, 0, 1, and selected
        // 13 shows 12, 13, 0. rankCount must not be 0, or the modulo throws ArithmeticException.
        for(int position = selected - 1; position < selected + 2; ++position) {
            int wrapped = position;
            if(position < 0) {
                wrapped = position + this.rankCount;
            }

            int shown = wrapped % this.rankCount;
            if(shown == selected) {
                this.canvas.drawY = rowY;
                this.canvas.drawTiledStrip(graphics, unit * 2, unit * 16);
            }

            if(shown == selected) {
                // The selected row is drawn with drawLine over the tiled strip and the other two
                // with drawText; both show initials, surname and the rating letter.
                this.host.font.drawLine(graphics, unit * 2, rowY, new StringBuffer().append(this.gameData.initials.get(this.players[shown][0])).append(" ").append(this.gameData.surnames.get(this.players[shown][1])).append(" (").append(this.ratingLetters.charAt(squad.players[shown][2])).append(")").toString(), 0, 0);
            } else {
                this.host.font.drawText(graphics, unit * 2, rowY, new StringBuffer().append(this.gameData.initials.get(this.players[shown][0])).append(" ").append(this.gameData.surnames.get(this.players[shown][1])).append(" (").append(this.ratingLetters.charAt(squad.players[shown][2])).append(")").toString(), 0, 0);
            }

            rowY += this.host.font.lineHeight;
        }

        // Position counter, right-aligned at 18*unit: selected 4 of 14 active gives "5/14".
        font.drawText(graphics, unit * 18, rowY, new StringBuffer().append(selected + 1).append("/").append(this.rankCount).toString(), 2, 0);
        rowY += font.lineHeight + 4;
        font.drawText(graphics, 2, rowY, this.labels[8], 0, 0);
        // The stars are centred vertically in a row lineHeight+4 tall, with their right edge 2
        // pixels from the screen edge.
        this.drawStars(graphics, this.host.screenWidth - 2 - this.starFilled.getWidth(), rowY + (font.lineHeight + 4) / 2 - this.starFilled.getHeight() / 2, Team.ratingTier(this.players[selected]));
        rowY += font.lineHeight;
        // Column 2 below 2 picks labels[9], and any higher value picks labels[10].
        if(this.players[selected][2] < 2) {
            font.drawText(graphics, 2, rowY, this.labels[9], 0, 0);
        } else {
            font.drawText(graphics, 2, rowY, this.labels[10], 0, 0);
        }

        // rowY moves down by the value drawText returns, not by a fixed lineHeight.
        rowY += font.drawText(graphics, this.host.screenWidth - 2, rowY, new StringBuffer().append("").append(this.players[selected][5]).toString(), 2, 0);
        font.drawText(graphics, 2, rowY, this.labels[11], 0, 0);
        String status = null;
        // The best player gets labels[12], any other player in the first 11 gets labels[13], and
        // the rest get labels[14].
        if(this.bestIndex == selected) {
            status = this.labels[12];
        } else if(selected < 11) {
            if(this.bestIndex != selected) {
                status = this.labels[13];
            }
        } else if(this.bestIndex != selected) {
            status = this.labels[14];
        }

        if(status != null) {
            // A non-zero column 4 adds labels[16] after the status text.
            if(this.players[selected][4] == 0) {
                font.drawText(graphics, this.host.screenWidth - 2, rowY, status, 2, 0);
            } else {
                font.drawText(graphics, this.host.screenWidth - 2, rowY, new StringBuffer().append(status).append(this.labels[16]).toString(), 2, 0);
            }
        }
    }

    /**
     * Draws a label on the left and a value on the right and returns the
     * y of the next row.
     */
    public final int drawTwoColumnRow(Graphics graphics, int margin, String label, String value, int y) {
        this.host.font.drawText(graphics, margin + 1, y, label, 0, 0);
        this.host.font.drawText(graphics, this.host.screenWidth - margin - 1, y, value, 2, 0);
        y += this.host.font.lineHeight;
        ++this.rowParity;
        // Keeps rowParity at 0 or 1 after each row.
        this.rowParity = (byte)(this.rowParity % 2);
        return y;
    }

    /** Draws the standard panel at a fixed x and width; only y and height are used. */
    public static void drawPanel(Graphics graphics, int x, int y, int width, int height) {
        // The frame is always at x -5 and 186 wide; fillFrame grows it to 192 pixels starting at x
        // -8.
        fillFrame(graphics, -5, y, 186, height, 1);
    }

    /**
     * Fills a rectangle grown by 3 pixels on each side in the panel color
     * (style 1) or a light grey, and outlines it in black.
     */
    private static void fillFrame(Graphics graphics, int x, int y, int width, int height, int style) {
        if(style == 1) {
            graphics.setColor(1459336);
        } else {
            graphics.setColor(15658734);
        }

        // Grows the rectangle by 3 pixels on every side, so the outline lies outside the requested
        // area.
        graphics.fillRect(x - 3, y - 3, width + 6, height + 6);
        graphics.setColor(0);
        graphics.drawRect(x - 3, y - 3, width + 6, height + 6);
    }

    /**
     * Tiles the background image over the given rectangle, starting no
     * higher than the current clip's top, and restores the clip.
     */
    public static void tileBackground(Graphics graphics, int x, int y, int width, int height) {
        // The image is loaded on first use and then shared by all callers through the static
        // field.
        if(background == null) {
            background = ImageLoader.loadImage("/x/back.");
        }

        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        // Cuts off the part above the clip: y 0 with height 100 and clipY 20 becomes y 20 with
        // height 80, so no tiles are drawn above the clip's top.
        if(clipY > y) {
            height -= clipY - y;
            y = clipY;
        }

        graphics.setClip(x, y, width, height);

        // Tiles go left to right and top to bottom from the top-left corner; the new clip trims
        // the last row and column.
        for(int tileX = x; tileX < x + width; tileX += background.getWidth()) {
            for(int tileY = y; tileY < y + height; tileY += background.getHeight()) {
                graphics.drawImage(background, tileX, tileY, 0);
            }
        }

        // Puts back the clip the caller had before this call.
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
