/*
 * Scrollable text panel: the text is wrapped once at construction, and paint draws it inside the
 * Widget panel, shifted up by half of scrollOffset. Lines beginning with '-' are drawn as
 * underlined headings in the label font. paint stores the bottom of the text in endY, and scroll
 * reads it to decide whether moving down is allowed.
 */
import javax.microedition.lcdui.Graphics;

public final class ScrollPanel extends Widget {
    public int scrollOffset;
    public int scrollStep;
    int drawY;
    int endY;
    int canScrollDown;
    int scrolling;
    public int viewHeight;

    public ScrollPanel(String text, int posX, int posY, int width, int lineCount, BitmapFont labelFont, BitmapFont textFont) {
        canScrollDown = 1;
        scrolling = 0;
        viewHeight = 0;
        this.width = width;
        this.lineCount = lineCount;
        this.labelFont = labelFont;
        this.textFont = textFont;
        this.posX = posX;
        this.posX += 5;
        this.posY = posY;
        scrollOffset = 0;
        // With a 12 px line height the step is 6, so each scroll changes scrollOffset by 16 and
        // moves the text 8 px.
        scrollStep = textFont.lineHeight / 2;
        lines = TextUtil.wrapText(textFont, text, width + 10);
    }

    public final void paint(Graphics graphics) {
        viewHeight = 100;
        viewHeight = 140;
        indent = 1;
        super.paint(graphics);
        graphics.setClip(0, posY, 176, height + 1);
        drawY = posY - scrollOffset / 2;
        index = 0;

        while (index < lines.length()) {
            // Lines outside the window are not drawn but still advance drawY by one text line,
            // which keeps later lines in place.
            if (drawY <= posY + viewHeight && drawY >= 0) {
                if (lines.get(index).length() > 0 && lines.get(index).charAt(0) == '-') {
                    drawY += labelFont.drawText(graphics, posX + indent, drawY, lines.get(index).substring(1), 0, 0);
                    graphics.setColor(16777215);
                    // 16777215 is white; the underline runs the measured width of the heading
                    // without its dash.
                    graphics.drawLine(posX, drawY, posX + labelFont.measure(lines.get(index).substring(1)), drawY);
                    drawY += 5;
                } else {
                    drawY += textFont.drawText(graphics, posX + indent, drawY, lines.get(index), 0, 0);
                }
            } else {
                drawY += textFont.lineHeight;
            }
            index += 1;
        }

        endY = drawY;
        graphics.setClip(0, 0, 1000, 1000);
    }

    public final void scroll(int direction) {
        if (direction == 1) {
            scrolling = 1;
            if (endY > posY + height) {
                scrollOffset += scrollStep + 10;
            } else {
                canScrollDown = 0;
            }
        }

        if (direction == -1) {
            canScrollDown = 1;
            if (scrollOffset > 0) {
                scrollOffset -= scrollStep + 10;
            } else {
                scrolling = 0;
            }
        }
    }
}
