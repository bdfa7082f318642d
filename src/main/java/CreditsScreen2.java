import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Scrolling text screen. Shows the resource named by creditsPath with
 * "$$$" replaced by the layout's appVersion; up and down scroll one line.
 */
public final class CreditsScreen2 extends ButtonScreen {
    /** Resource path of the text to show; defaults to /y/credits.txt. */
    public static String creditsPath;

    BitmapFont labelFont;
    BitmapFont textFont;
    ScrollPanel scroller;
    public Image hudImage;

    public CreditsScreen2(Settings settings) {
        // The text starts two lines below the content top.
        this(settings, settings.contentTop + settings.font.lineHeight * 2);
    }

    public CreditsScreen2(Settings settings, int top) {
        if(creditsPath == null) {
            creditsPath = "/y/credits.txt";
        }

        super.layout = settings;
        this.labelFont = settings.font;
        this.textFont = settings.font;
        // The number of visible lines is how many font lines fit in two thirds of the screen
        // height. For example, a height of 320 with 16-pixel lines gives 213 / 16 = 13 lines.
        int visibleLines = settings.screenHeight / 3 * 2 / this.labelFont.lineHeight;
        StringBuffer raw = new StringBuffer();

        try {
            InputStream stream = TextUtil.openStream(creditsPath, this);

            int read;
            while((read = stream.read()) != -1) {
                // Each byte is taken as one char, so multi-byte characters are not decoded.
                raw.append((char)read);
            }
            stream.close();
        } catch (Exception ignored) {
            // an unreadable resource leaves the text as read so far
        }

        // Every "$$$" in the text is replaced by the MIDlet version (appVersion).
        StringBuffer text = new StringBuffer(StringUtil.replace(raw.toString(), "$$$", settings.appVersion));
        this.hudImage = ImageLoader.loadImage("/x/smallHUD.");
        this.scroller = new ScrollPanel(text.toString(), 2, top, settings.screenWidth - 2, visibleLines, this.labelFont, this.textFont);
        ImageLoader.loadImage("/x/arrow2.");
        // Clearing busy lets the loading screen give way to this one.
        settings.busy = 0;
    }

    public final void handlePendingKey() {
        if(super.layout.pendingKey == super.layout.backCode) {
            // The scroller is dropped before switching screens, so any later paint must not come
            // before the switch.
            this.scroller = null;
            ScreenManager.requestScreen((byte)2);
        }

    }

    public final void tick() {
        if(super.layout.upKey == 1) {
            this.scroller.scroll(-1);
        } else if(super.layout.downKey == 1) {
            this.scroller.scroll(1);
        }

    }

    public final void paint(Graphics graphics) {
        this.scroller.paint(graphics);
        this.drawButtons(graphics, super.backButton, super.noButton, super.noButton);
        graphics.drawImage(this.hudImage, 0, super.layout.screenHeight, 36);
        // The down arrow shows while more text remains below. The up arrow shows once the text has
        // scrolled.
        if(this.scroller.canScrollDown == 1) {
            drawArrows(graphics, super.noButton, super.downArrow);
        }

        if(this.scroller.scrolling == 1) {
            drawArrows(graphics, super.upArrow, super.noButton);
        }

        this.drawButtons(graphics, super.backButton, super.noButton, super.noButton);
    }
}
