/*
 * Draws text from one image per character code below 127, loaded from resources. Each measure or
 * draw call first upper-cases the text into the shared chars buffer through setText, then either
 * sums glyph advances or draws glyph by glyph. measure and drawText are synchronized because both
 * overwrite that buffer. Draw calls return lineHeight so callers can step down one line per call.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont
{
    /**
     * Height of the glyph for character code 32, the space.
     */
    public int      lineHeight;
    /**
     * Advance per character code: a loaded image's width minus one, or 0 where no image loaded, so
     * such codes add no width.
     */
    public byte[]   charWidths;
    public Image[]  glyphs;
    char[]          chars;
    int             textWidth;
    
    public BitmapFont(final String str) {
        this.loadGlyphs();
    }
    
    /**
     * Missing images leave a null slot and width 0. An exception ends the loop, leaving later
     * slots null. The space glyph must load, since lineHeight is read from it.
     */
    private void loadGlyphs() {
        this.glyphs     = new Image[127];
        this.charWidths = new byte[127];
        int index = 0;
        try {
            while (index < this.glyphs.length) {
                this.glyphs[index] = ImageLoader.loadImage("/x/Font/" + index + ".");
                if (this.glyphs[index] != null) {
                    this.charWidths[index] = (byte)(this.glyphs[index].getWidth() - 1);
                }
                ++index;
            }
        }
        catch (Exception ex) {}
        this.lineHeight = this.glyphs[32].getHeight();
    }
    
    /**
     * Upper-casing before lookup lets both letter cases share one image, and each pound sign is
     * then mapped onto the '$' glyph.
     */
    private void setText(final String s) {
        this.chars = s.toUpperCase().toCharArray();
        for (int index = 0; index < this.chars.length; ++index) {
            switch (this.chars[index]) {
            case '\u00a3': {
                this.chars[index] = '$';
            }
                default: {}
            }
        }
    }
    
    /**
     * Null or empty input returns 0 without touching the shared buffer. Codes of 127 and above add
     * nothing.
     */
    public final synchronized int measure(final Object o) {
        int width = 0;
        if (o == null || o.toString().length() == 0) {
            return 0;
        }
        this.setText(o.toString());
        for (int index = 0; index < this.chars.length; ++index) {
            if (this.chars[index] >= 0 && this.chars[index] < this.glyphs.length) {
                width += this.charWidths[this.chars[index]];
            }
        }
        return width;
    }
    
    public final int drawString(final Graphics g, final int x, final int y, final String s, final int align, final int valign) {
        return this.drawText(g, x, y, s, align, valign);
    }
    
    /**
     * Unlike loaded glyphs, the advance is the full image width. c must be below 127 or the array
     * store fails.
     */
    public final void setGlyph(final char c, final Image image) {
        this.charWidths[c] = (byte)image.getWidth();
        this.glyphs[c]     = image;
    }
    
    public final int drawLine(final Graphics g, final int x, final int y, final String s, final int align, final int valign) {
        this.drawString(g, x, y, s, align, valign);
        return this.lineHeight;
    }
    
    /**
     * Text is drawn one pixel below y. Align 1 moves the start left by half the measured width and
     * align 2 by all of it; valign 2 lifts it one line and valign 3 half a line. Example: width 40
     * at x 100 with align 1 starts at 80. Characters without an image neither draw nor advance x.
     */
    public final synchronized int drawText(final Graphics g, int x, int y, final Object o, final int align, final int valign) {
        g.setFont(Font.getFont(0, 0, 8));
        if (o == null) {
            return this.lineHeight;
        }
        this.setText(o.toString());
        ++y;
        if ((align != 0) || (valign != 0)) {
            this.textWidth = 0;
            for (int i = 0; i < this.chars.length; ++i) {
                if (this.chars[i] >= 0 && this.chars[i] < this.glyphs.length) {
                    this.textWidth += this.charWidths[this.chars[i]];
                }
            }
            if (align == 1) {
                x -= this.textWidth / 2;
            }
            if (align == 2) {
                x -= this.textWidth;
            }
            if (valign == 2) {
                y -= this.lineHeight;
            }
            if (valign == 3) {
                y -= this.lineHeight / 2;
            }
        }
        for (int j = 0; j < this.chars.length; ++j) {
            if (this.chars[j] >= 0 && this.chars[j] < this.glyphs.length && this.glyphs[this.chars[j]] != null) {
                g.drawImage(this.glyphs[this.chars[j]], x, y, 0);
                x += this.charWidths[this.chars[j]];
            }
        }
        return this.lineHeight;
    }
    
    /**
     * Ignores size and the loaded glyphs, always giving 19.
     */
    public final int heightOf(final int size) {
        return baseHeight();
    }
    
    public static void runGc() {
        System.gc();
    }

    private static int baseHeight() {
        return 19;
    }
}
