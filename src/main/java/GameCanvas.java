/*
 * Runs the game on a full-screen canvas. The constructor fills one shared Settings object, starts
 * a loading-screen thread and sets ScreenManager.next to 7. start() sets loaded and runs run() on
 * its own thread. Each pass of that loop either switches screens while the loading screen is
 * shown, or delivers the queued key, ticks and repaints the current screen, then paces the frame.
 * The key callbacks write held-direction flags and one pending key into Settings for the loop to
 * use.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas  extends FullCanvas implements Runnable {

    
    /**
     * Static, so the one ScreenManager built in the constructor is shared; run() calls
     * switchScreen on it whenever ScreenManager.next is not -1.
     */
    public static ScreenManager screenManager;
    public Thread loadingThread;
    public LoadingScreen loadingScreen;
    /**
     * Set by sizeChanged; while true, run() skips tick and repaint, so the game stands still until
     * the canvas is taller than wide again.
     */
    boolean landscape = false;
    /**
     * Shared with every screen and the loading screen: holds the current screen, key flags,
     * pendingKey, busy and the loaded flag that keeps run() going.
     */
    Settings state;

    public int[][] spritePositions;
    public Image[] sprites;
    /**
     * spriteIndex is the loop counter of drawSprites; the next three are column indexes into each
     * spritePositions row: x, y, then a visibility value where 0 means drawn.
     */
    public byte spriteIndex;
    public byte xIndex = 0;
    public byte yIndex = 1;
    public byte visibleIndex = 2;

    /**
     * A square canvas (w equal to h) counts as portrait.
     */
    protected void sizeChanged(int w, int h) {
        if (w > h) {
            landscape = true;
        } else {
            landscape = false;
        }
    }

    /**
     * Settings is filled before the LoadingScreen is built, because that screen receives it.
     * currentScreen stays null here, so paint draws nothing until run() switches to the first
     * screen.
     */
    public GameCanvas(Display display, dynamoMidlet midlet) {
        System.gc();
        state = new Settings();
        state.midlet = midlet;
        state.canvas = this;
        state.font  = new BitmapFont("/y/fontSmall.fnt");
        state.screenWidth = getWidth();
        state.screenHeight = getHeight();
        loadingScreen = new LoadingScreen(this, state);
        this.loadingThread = new Thread(loadingScreen);
        this.loadingThread.start();

        ScreenManager.next = 7;
        screenManager = new ScreenManager(state);
    }

    public void paint(Graphics g) {
        if (state == null || state.currentScreen == null) {
            return;
        }

        // busy 1 shows only the loading screen; every other value draws the sprites and
        // then the current screen over them.
        if (state.busy == 1) {
            if (loadingScreen != null) {
                loadingScreen.paint(g);
            }
        } else {
            drawSprites(g);
            state.currentScreen.paint(g);
        }
    }

    /**
     * loaded must be true before the thread starts, or the while loop exits at once and the MIDlet
     * is destroyed.
     */
    public final void start() {
        state.loaded = true;
        new Thread(this).start();
    }
    /**
     * The loop finishes its current pass, then calls notifyDestroyed.
     */
    public final void stop() {
        state.loaded = false;
    }

    /*
     * game loop
     */
    public void run()
    {
        // now starts at 0, so the first delta is the whole clock value: speed 6 and a 1 ms sleep.
        long now = 0;
        long delta = 0;
        int speed = 0;
        while (state.loaded) {

            // Sizes are re-read every pass, so screens follow a resized canvas.
            if (state.currentScreen != null){
                state.currentScreen.canvasWidth = getWidth(); //canvas width
                state.currentScreen.canvasHeight = getHeight();
                state.screenWidth = getWidth();
                state.screenHeight = getHeight();
            }
            // busy 1 plus serviceRepaints draws the loading screen before currentScreen is
            // cleared. Clearing it before gc lets the old screen be collected before the new one
            // is built. continue checks next again before any tick.
            if (ScreenManager.next != -1) {
                state.busy = 1;
                state.canvas.repaint();
                state.canvas.serviceRepaints();

                state.currentScreen = null;
                System.gc();

                screenManager.switchScreen(null);
                try {
                    Thread.sleep(10);
                } catch(Exception le) {

                }
                continue;
            }

            // -999 means no key is queued; handlePendingKey() consumes the key, then the sentinel is
            // restored.
            if (state.pendingKey != -999) {
                // the screen may request a new screen while handling the action
                state.currentScreen.handlePendingKey();
                state.pendingKey = -999;
                // A screen requested by the key handler is switched in on the next pass, so the
                // old screen is not ticked again.
                if (ScreenManager.next != -1) {
                    continue;
                }
            }
            if (!landscape) {
                state.currentScreen.tick();
                repaint();
                serviceRepaints();
            }

            // frame pacing
            delta = (System.currentTimeMillis() - now);
            if (delta < 20) {
                speed = 1;
            } else if (delta < 40) {
                speed = 2;
            } else if (delta < 60) {
                speed = 3;
            } else if (delta < 80) {
                speed = 4;
            } else if (delta < 100) {
                speed = 5;
            } else {
                speed = 6;
            }
            // If the sleep throws, now keeps this pre-sleep value.
            now = System.currentTimeMillis();
            try {
                if (speed == 1) {
                    Thread.sleep(20 - delta);
                } else {
                    Thread.sleep(1);
                }
                now = System.currentTimeMillis();
            } catch (Exception e) {
            }
        } // while state.loaded
        if (!state.loaded) {
            state.midlet.notifyDestroyed();
        }
    }

    /**
     * The background fill covers a fixed 176 by 220 area whatever the canvas size. Sprites are
     * drawn in array order, later ones over earlier, with anchor 0, which MIDP treats as top-left.
     */
    public final void drawSprites(Graphics g) {
            g.setColor(0x00B9CCE5);
            g.fillRect(0, 0, 176, 220);

            if (sprites == null)	return;

            for (spriteIndex = 0; spriteIndex < sprites.length ; spriteIndex++)	{
                    if (spritePositions[spriteIndex][visibleIndex] == 0){
                                    g.drawImage(sprites[spriteIndex], spritePositions[spriteIndex][xIndex], spritePositions[spriteIndex][yIndex], 0);
                            }
                    }
            }

    /**
     * Both arrays must have the same length and rows of at least three entries. References are
     * kept, so later changes to the positions show on the next paint.
     */
    public final void setSprites(Image[] sprites, int[][] spritePositions)
    {

        this.sprites = sprites;
        this.spritePositions = spritePositions;
    }

    public void keyReleased(int key) {
        // This code is dropped entirely; even rawKey is not updated.
        if (key == -10) return;
    	state.rawKey = key;
        try {
            // getGameAction returns 0 for keys with no game action and may throw for invalid
            // codes; either way the raw code is kept.
            if (getGameAction(key) != 0) {
            	key = getGameAction(key);
            }
        } catch(Exception e) {
            // do nothing
        }
        switch (key) {
            case Canvas.DOWN:
            case Canvas.KEY_NUM8:
                // Releasing a direction clears only its own held flag; releasedKey records the mapped
                // code.
                state.downKey = 0;
                break;
            case Canvas.UP:
            case Canvas.KEY_NUM2:
                state.upKey = 0;
                break;
            case Canvas.LEFT:
            case Canvas.KEY_NUM4:
                state.keyLeft = 0;
                break;
            case Canvas.RIGHT:
            case Canvas.KEY_NUM6:
                state.keyRight = 0;

        }
        state.releasedKey = key;
    }

    /**
     * Unlike keyReleased, soft keys are translated here. Only one pendingKey slot exists, so a
     * newer press replaces one the loop has not yet used.
     */
    public void keyPressed(int key) {
        if (key == -10) return;
    	state.rawKey = key;
        try {
            if (getGameAction(key) != 0) {
             	key = getGameAction(key);
            }
        } catch(Exception e) {
                                    // do nothing
        }
        // map platform soft keys
        switch (key) {

    // These device codes (the right soft key and back keys) all become backCode, and the next
    // group (the left soft keys) leftSoftCode.
    case -203:
            case -22:
            case -19:
            case -13:
            case -11:
    case -7:
                key = state.backCode;
                break;

    case -202:
            case -21:
                    case -6:
                key = state.leftSoftCode;
                break;
        }

        switch (key) {
            case Canvas.DOWN:
            case Canvas.KEY_NUM8:
                state.downKey = 1;
                break;
            case Canvas.UP:
            case Canvas.KEY_NUM2:
                state.upKey = 1;
                break;
            case Canvas.LEFT:
            case Canvas.KEY_NUM4:
                state.keyLeft = 1;
                break;
            case Canvas.RIGHT:
            case Canvas.KEY_NUM6:
                state.keyRight = 1;

        }
    	
    	
        
        
        
        // Uses the unmapped code. Keys 2, 4, 5, 6 and 8 become game actions for pendingKey. Keys
        // 1, 3, 7 and 9 clear the two neighbouring held flags and stay raw; for example, 1 clears
        // left and up.
        switch (state.rawKey) {
            case Canvas.KEY_NUM1:
                   state.keyLeft = 0;
                   state.upKey = 0;
                   break;
            case Canvas.KEY_NUM2:
                   key = Canvas.UP;
                    break;
            case Canvas.KEY_NUM3:
                   state.keyRight = 0;
                   state.upKey = 0;
                   break;
            case Canvas.KEY_NUM4:
                    key = Canvas.LEFT;
                    break;
            case Canvas.KEY_NUM5:
                    key = Canvas.FIRE;
                    break;
            case Canvas.KEY_NUM6:
                   key = Canvas.RIGHT;
                   break;
            case Canvas.KEY_NUM7:
                   state.keyLeft = 0;
                   state.downKey = 0;
                   break;
            case Canvas.KEY_NUM8:
                    key = Canvas.DOWN;
                    break;
            case Canvas.KEY_NUM9:
                state.keyRight = 0;
                state.downKey = 0;
                break;
        }
        state.pendingKey = key;
    }
}
