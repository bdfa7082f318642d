/*
 * Keeps a short history of templated messages and pages through it on screen. showMessage picks a
 * random variant of a body template and pushes three things onto the front of three parallel
 * lists: the text, its extra label and a one-character code. It then rewraps every message into
 * the wrapped array. paint draws the page chosen by pageIndex under the header strings read at
 * construction, and changePage moves pageIndex within the stored messages. The lists stay
 * index-aligned because every add and every trim touches all three together.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MessageDialog {
    StringList messages;
    StringList extras;
    StringList codes;
    Settings layout;
    CanvasView view;
    int boxWidth;
    int drawY;
    int delay;
    int margin;
    Image icon;
    int pageIndex;
    StringList[] wrapped;
    StringList bodyText;
    public int repeatCount;
    public int hold;
    public int holdLimit;
    String[] headers;

    public MessageDialog(CanvasView view, int x, int boxWidth, int w, int h) {
        margin = 5;
        pageIndex = 0;
        repeatCount = 0;
        hold = 0;
        holdLimit = 100;
        // Each line of extMessages.txt becomes one header; paint reads entries 0 and 1, so the
        // file needs at least two lines.
        StringList list = TextUtil.readLines("/y/extMessages.txt", this);
        headers = new String[list.length()];

        int k = 0;
        while (k < headers.length) {
            headers[k] = list.get(k);
            k++;
        }

        this.view = view;
        layout = view.layout;
        this.boxWidth = boxWidth;
        // Each line is a template whose variants are separated by '|'.
        bodyText = TextUtil.readLines("/y/messageBody.txt", this);
        messages = new StringList();
        extras = new StringList();
        codes = new StringList();
        this.boxWidth = this.boxWidth / PlayerListView.marginX;
        icon = ImageLoader.loadImage("/x/msgalert.");
        delay = 5;
    }

    /**
     * Does nothing unless view.introHintPending is 0. Each call pushes a new message to the front and then
     * rewraps every stored message.
     */
    public final void showMessage(int index, String name, String extra) {
        if (view.introHintPending != 0) {
            return;
        } else {
            repeatCount++;
            if (repeatCount > 4) {
                repeatCount = 4;
            }

            hold = 0;
            String[] parts = StringUtil.split(bodyText.get(index), '|', true);
            // Math.abs of the remainder gives an index from 0 to parts.length-1; with three
            // variants, a draw of -7 gives index 1.
            String chosen = parts[Math.abs(layout.rng.nextInt() % parts.length)];
            String text = StringUtil.replace(chosen, "REPLACE", name);
            messages.addFirst(text);
            extras.addFirst(extra);
            // The code is the character whose value is index plus 50, one per message.
            codes.addFirst((new StringBuffer()).append((char)(index + 50)).toString());
            wrapped = new StringList[messages.length()];
        }

        int i = 0;
        while (i < wrapped.length) {
            wrapped[i] = TextUtil.wrapText(layout.font, messages.get(i), layout.screenWidth);
            i++;
        }

        // Reaching four entries drops the oldest from all three lists, so at most three remain
        // between calls.
        if (messages.length() == 4) {
            messages.removeAt(messages.length() - 1);
            extras.removeAt(extras.length() - 1);
            codes.removeAt(codes.length() - 1);
        }
    }

    public final void paint(Graphics graphics) {
        view.beginPanel(graphics, headers[0]);
        if (messages == null || messages.length() == 0) {
            return;
        }
        drawY = view.drawY;
        graphics.setClip(0, 0, layout.screenWidth, layout.screenHeight);
        // drawText returns the height it used, and adding it moves drawY down to the next row.
        drawY += layout.font.drawText(graphics, layout.screenWidth / 2, drawY, new StringBuffer().append(headers[1]).append(extras.get(pageIndex)).toString(), 1, 0);
        int row = 0;

        while (row < wrapped[pageIndex].length()) {
            drawY += layout.font.drawText(graphics, layout.screenWidth / 2, drawY, wrapped[pageIndex].get(row), 1, 0);
            row++;
        }
        layout.font.drawText(graphics, 1, layout.screenHeight - 1, view.titleText, 0, 2);
        graphics.setClip(0, 0, layout.screenWidth, layout.screenHeight);
        return;
    }

    /**
     * Key 6 (down) moves to the next page and stops at the last one. Key 1 (up) moves to the previous
     * page and stops at page 0.
     */
    public final void changePage() {
        if (layout.pendingKey == 6) {
            if (pageIndex + 1 < messages.length()) {
                pageIndex++;
                return;
            }
        } else if (layout.pendingKey == 1 && pageIndex != 0) {
            pageIndex--;
            return;
        }
    }
}
