import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Base class of every screen. GameCanvas's loop calls handlePendingKey() when a key is queued,
 * tick() and paint(g) on the current screen and keeps canvasWidth / canvasHeight at the canvas size.
 */
public class ButtonScreen {
    Settings layout;
    GameRecord game;
    String titleText;

    static int canvasWidth;
    static int canvasHeight;

    /** Arrows cut from /x/arrow2. (a right-pointing arrow; the others are its turns). */
    static Image[] arrowImages;
    /** Soft-key icons: tick (select), cross (back), tick, cross, quick. */
    static Image[] buttonImages;

    /**
     * The four indices address arrowImages; drawArrow moves any index other than up, down or left
     * as if it were the right arrow.
     */
    static int upArrow = 0;
    static int downArrow = 1;
    static int leftArrow = 2;
    static int rightArrow = 3;

    /**
     * noButton is -1, so it is never a valid index; drawButtons and drawArrows test for it before
     * reading an image.
     */
    static int noButton = -1;
    static int selectButton = 0;
    static int backButton = 1;
    static int tickButton = 2;
    static int crossButton = 3;
    static int quickButton = 4;

    /** Bob offset of the arrows, 0 to 3, stepped by tick(). */
    static int arrowPhase = 0;

    public ButtonScreen() {
        // Screens drop the shared images to free memory before a load; the next screen gets them
        // back here, so they can be read right after construction.
        if (arrowImages == null) {
            loadArrows();
        }
        if (buttonImages == null) {
            loadButtons();
        }
    }

    private static void loadArrows() {
        Image arrow = ImageLoader.loadImage("/x/arrow2.");
        int w = arrow.getWidth();
        int h = arrow.getHeight();
        arrowImages = new Image[4];
        arrowImages[rightArrow] = arrow;
        // MIRROR flips the right arrow into a left one. In MIDP the ROT values turn clockwise, so
        // ROT270 makes it point up and ROT90 makes it point down.
        arrowImages[leftArrow] = Image.createImage(arrow, 0, 0, w, h, Sprite.TRANS_MIRROR);
        arrowImages[upArrow] = Image.createImage(arrow, 0, 0, w, h, Sprite.TRANS_ROT270);
        arrowImages[downArrow] = Image.createImage(arrow, 0, 0, w, h, Sprite.TRANS_ROT90);
    }

    private static void loadButtons() {
        buttonImages = new Image[5];
        buttonImages[selectButton] = ImageLoader.loadImage("/x/tickButton.");
        buttonImages[backButton] = ImageLoader.loadImage("/x/crossButton.");
        // Tick and cross share the select and back images, so only three images are loaded.
        buttonImages[tickButton] = buttonImages[selectButton];
        buttonImages[crossButton] = buttonImages[backButton];
        buttonImages[quickButton] = ImageLoader.loadImage("/x/quickbutton.");
    }

    public void handlePendingKey() {
    }

    public void paint(Graphics g) {
    }

    public void tick() {
        // One step every 150 ms, so the phase cycles 0 to 3 every 600 ms. For example, 1000 ms
        // gives 6 % 4 = 2.
        arrowPhase = (int) (System.currentTimeMillis() / 150L % 4L);
    }

    /**
     * rightButton sits over the back soft key, centreButton over select, leftButton over the other
     * soft key. noButton draws nothing.
     */
    public void drawButtons(Graphics g, int rightButton, int centreButton, int leftButton) {
        if (buttonImages == null) {
            loadButtons();
        }
        // Anchor 40 is RIGHT|BOTTOM, 33 HCENTER|BOTTOM, 36 LEFT|BOTTOM.
        if (rightButton != noButton) {
            g.drawImage(buttonImages[rightButton], canvasWidth - 2, canvasHeight, 40);
        }
        if (centreButton != noButton) {
            g.drawImage(buttonImages[centreButton], canvasWidth / 2, canvasHeight, 33);
        }
        if (leftButton != noButton) {
            g.drawImage(buttonImages[leftButton], 2, canvasHeight, 36);
        }
    }

    /**
     * first is drawn left of the select icon in the footer, second right of it; noButton draws
     * nothing. Each arrow bobs by arrowPhase the way it points.
     */
    public void drawArrows(Graphics g, int first, int second) {
        if (arrowImages == null) {
            loadArrows();
        }
        // This is half the select icon plus 4 px, so the arrows clear the centre icon; a 24 px
        // icon gives 16. It falls back to 10 when the buttons are not loaded.
        int gap = buttonImages == null ? 10 : buttonImages[selectButton].getWidth() / 2 + 4;
        if (first != noButton) {
            // With RIGHT|BOTTOM the first arrow ends gap px left of centre; with LEFT|BOTTOM the
            // second starts gap px right of it.
            drawArrow(g, first, canvasWidth / 2 - gap, 40);
        }
        if (second != noButton) {
            drawArrow(g, second, canvasWidth / 2 + gap, 36);
        }
    }

    private void drawArrow(Graphics g, int arrow, int x, int anchor) {
        // 2 px above the bottom edge; no arrow is ever drawn lower than this.
        int y = canvasHeight - 2;
        if (arrow == upArrow) {
            y -= arrowPhase;
        } else if (arrow == downArrow) {
            // Phase 0 to 3 moves the arrow from canvasHeight - 5 down to canvasHeight - 2, so it
            // bobs downward without passing the 2 px margin.
            y += arrowPhase - 3;
        } else if (arrow == leftArrow) {
            x -= arrowPhase;
        } else {
            x += arrowPhase;
        }
        g.drawImage(arrowImages[arrow], x, y, anchor);
    }
}
