/*
 * Base for text panels: subclasses set fonts, position, width, line count and lines. paint derives
 * height from the label font's line height times lineCount and draws the panel background.
 */
import javax.microedition.lcdui.Graphics;

public class Widget {
    public StringList lines;
    public int width;
    public int lineCount;
    public BitmapFont labelFont;
    public BitmapFont textFont;
    public int posX;
    public int posY;
    public int indent;
    public int index;
    public int height;

    public Widget() {
        index = 0;
        indent = 5;
        height = 0;
    }

    public void paint(Graphics graphics) {
        height = labelFont.lineHeight * lineCount;
        graphics.setColor(16777215);
        PlayerListView.drawPanel(graphics, posX, posY, width, height);
    }
}
