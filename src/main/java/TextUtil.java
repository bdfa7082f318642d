/*
 * Text and drawing helpers. wrapText breaks text into lines that fit a width in the given font and
 * treats '+' as a forced break. readLines and openStream load resources after mapping "/y/" to
 * "/commonFiles/". formatNumber adds thousands separators and can shorten millions, and drawMenu
 * paints a list with a cursor and returns the y below it. animate steps an int-array motion toward
 * a multiple of a step size.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextUtil {
    public static Image[] images;

    public static StringList wrapText(BitmapFont font, String text, int width) {
        StringList lines = new StringList();
        StringBuffer buf = new StringBuffer();
        int wmax = width - font.measure("WW");
        int i = 0;
        while (i < text.length()) {
            // Each '+' ends the current line, even an empty one, so "a++b" gives "a", "" and "b".
            if (text.charAt(i) == '+') {
                lines.add(buf.toString());
                buf = new StringBuffer();
            } else if (text.charAt(i) == ' ') {
                int lineWidth = font.measure((new StringBuffer()).append(buf.toString()).append(" ").toString());
                if (lineWidth > wmax) {
                    lines.add(buf.toString());
                    buf = new StringBuffer();
                } else {
                    buf.append(" ");
                }
            } else {
                int lineWidth = font.measure((new StringBuffer()).append(buf.toString()).append(text.charAt(i)).toString());
                if (lineWidth > wmax) {
                    // If the buffer holds a space, the last word moves to the new line with this
                    // character; otherwise the word is split here.
                    if (buf.toString().lastIndexOf(32) != -1) {
                        String word = buf.toString().substring(buf.toString().lastIndexOf(32) + 1);
                        lines.add(buf.toString().substring(0, buf.toString().lastIndexOf(32)));
                        buf = new StringBuffer((new StringBuffer()).append(word).append(text.charAt(i)).toString());
                    } else {
                        lines.add(buf.toString());
                        buf = new StringBuffer(String.valueOf(text.charAt(i)));
                    }
                } else {
                    buf.append(text.charAt(i));
                }
            }
            i++;
        }
        // The final buffer is always added, so empty text yields one empty line.
        lines.add(buf.toString());
        return lines;
    }

    public static String formatNumber(long value) {
        return formatNumber(value, true);
    }

    public static String formatNumber(long value, boolean abbreviate) {
        StringBuffer buf = new StringBuffer((new StringBuffer()).append(value).append("").toString());
        byte counter = 0;
        int i = buf.length() - 1;
        while (i > 0) {
            if (buf.charAt(i) != ',') {
                counter++;
                // Counting digits from the right, a comma goes before every third one unless a
                // minus sign precedes it: 1234567 becomes "1,234,567" and -123456 becomes
                // "-123,456".
                if (counter == 3 && buf.charAt(i - 1) != '-') {
                    buf.insert(i, ',');
                    counter = 0;
                }
            }
            i--;
        }
        if (abbreviate) {
            if (value >= 1000000L) {
                // Dropping the last eight characters removes ",ddd,ddd": "12,345,678" becomes
                // "12M" and "-1,234,567" becomes "-1M".
                buf = new StringBuffer(buf.toString().substring(0, buf.toString().length() - 8));
                buf.append("M");
            } else if (value <= -1000000L) {
                buf = new StringBuffer(buf.toString().substring(0, buf.toString().length() - 8));
                buf.append("M");
            }
        }
        return buf.toString();
    }

    public static void fillBox(Graphics g, int x, int y, int w, int h) {
        fillBlackRect(g, x, y, w, h);
    }

    private static void fillBlackRect(Graphics g, int x, int y, int w, int h) {
        g.setColor(0);
        g.fillRect(x, y, w, h);
    }

    public static int drawMenu(Graphics g, int y, BitmapFont font, StringList items, int selected, Image cursor, Settings state, int margin) {
        if (margin > 0) {
            // The panel is one line taller than the item count, plus margin; a margin of zero
            // skips the panel.
            PlayerListView.drawPanel(g, 5, y, state.screenWidth - 10, (items.length() + 1) * font.lineHeight + margin);
        }
        int textY = y + font.lineHeight / 4;
        int i = 0;
        while (i < items.length()) {
            // Items 2, 3 and 4 are neither drawn nor given space, so later items move up.
            if (i != 2 && i != 3 && i != 4) {
                g.setClip(0, 0, state.screenWidth, state.screenHeight);
                if (selected == i) {
                    g.drawImage(cursor, 0, textY - 1, 0);
                }
                g.setClip(0, 0, 1000, 1000);
                textY += font.drawLine(g, state.screenWidth / 2, textY, items.get(i), 1, 0);
            }
            i++;
        }
        return textY;
    }

    public static StringList readLines(String path, Object owner) {
        path = StringUtil.replace(path, "/y/", "/commonFiles/");
        StringList lines = new StringList();
        try {
            // A missing resource gives a null stream, and the exception handler then returns the
            // still-empty list.
            InputStream is = owner.getClass().getResourceAsStream(path);
            StringBuffer buf = new StringBuffer();
            do {
                int ch = is.read();
                if (ch != -1) {
                    // Bytes 1 and 13 end a line, and every other byte is added as one char; the
                    // returned list holds only terminated lines.
                    if (ch == 1 || ch == 13) {
                        lines.add(buf.toString());
                        buf = new StringBuffer();
                    } else {
                        buf.append((char)ch);
                    }
                } else {
                    is.close();
                    return lines;
                }
            } while (true);
        }
        catch (Exception e) {
            return lines;
        }
    }

    public static InputStream openStream(String path, Object owner) {
        path = StringUtil.replace(path, "/y/", "/commonFiles/");
        return owner.getClass().getResourceAsStream(path);
    }

    /**
     * [0] is moved by [1] up to |[2]| times per call, [3] caps |[2]|, and [4] switches [2] from
     * growing to shrinking. state.loopC and state.loopD serve as the loop counters.
     */
    public static void animate(Settings state, int[] animation, int step) {
        if (animation != null && animation[1] != 0) {
            state.loopC = 0;
            do {
                if (state.loopC >= Math.abs(animation[2])) {
                    int total = 0;
                    state.loopD = 0;
                    do {
                        if (state.loopD >= Math.abs(animation[2])) {
                            break;
                        }
                        // total becomes 1+2+...+|[2]|, so a count of 3 gives 6; it is checked
                        // against what remains to the next multiple of step.
                        total += state.loopD + 1;
                        state.loopD++;
                    } while (true);
                    if (animation[0] != 0 && animation[4] == 0) {
                        if (total > step - animation[0] % step) {
                            animation[4] = 1;
                        } else if (Math.abs(animation[0] % step) + total > step) {
                            animation[4] = 1;
                        }
                    }
                    if (animation[4] == 1) {
                        animation[2] += -animation[1];
                    } else if (Math.abs(animation[2]) != animation[3]) {
                        animation[2] += animation[1];
                    }
                    break;
                }
                animation[0] += animation[1];
                // Landing on a multiple of step stops the motion: [1], [2] and [4] are cleared,
                // and later calls do nothing until [1] is set again.
                if (animation[0] % step == 0) {
                    animation[1] = 0;
                    animation[2] = 0;
                    animation[4] = 0;
                    break;
                }
                state.loopC++;
            } while (true);
        }
    }
}
