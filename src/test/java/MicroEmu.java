import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Sets MicroEmulator up headless, as org.microemu.app.Headless does, with record stores in memory;
 * startGame() also starts the MIDlet from the JAD and drives it through GameCanvas's keys.
 * Surefire gives each test class its own JVM, so each class gets a fresh emulator.
 */
public final class MicroEmu {
    /**
     * There is one emulator per JVM. Whichever of start() and startGame() runs first decides
     * whether the game is loaded into it.
     */
    private static Common emulator;

    public static synchronized Common start() throws Exception {
        if (emulator == null) {
            emulator = create(false);
        }
        return emulator;
    }

    private static Common create(boolean withGame) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Headless headless = new Headless();
        // Headless builds its Common privately. Reflection reuses it, so the device is set up just
        // as Headless sets it up.
        Field field = Headless.class.getDeclaredField("emulator");
        field.setAccessible(true);
        Common common = (Common) field.get(headless);
        List args = new ArrayList();
        // With "--rms memory", record stores live in memory and last no longer than the JVM.
        args.add("--rms");
        args.add("memory");
        if (withGame) {
            // The system class loader makes the MIDlet's classes the same ones the tests use, so
            // their fields can be read directly.
            args.add("--usesystemclassloader");
            args.add("--propertiesjad");
            args.add("src/main/resources/dynamo.jad");
            args.add("dynamoMidlet");
        }
        common.initParams(args, new DeviceEntry("Default device", null,
                "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        if (withGame) {
            common.initMIDlet(true);
        }
        return common;
    }

    /** Starts the emulator and empties the game's record store. */
    public static void freshStore() throws Exception {
        start();
        try {
            // This throws when no store exists yet, which already counts as empty.
            RecordStore.deleteRecordStore(RecordStoreManager.getInstance().storeName);
        } catch (Exception none) {
        }
    }

    /** Starts the game as the emulator starts it, and waits for its canvas. */
    public static synchronized GameCanvas startGame() throws Exception {
        if (emulator == null) {
            emulator = create(true);
        }
        dynamoMidlet midlet = (dynamoMidlet) MIDletBridge.getCurrentMIDlet();
        // This waits up to about 5 s for the canvas and its first screen. The canvas may still be
        // null on return.
        for (int i = 0; i < 500 && (midlet.canvas == null || midlet.canvas.state.currentScreen == null); i++) {
            Thread.sleep(10);
        }
        return midlet.canvas;
    }

    /** Presses and releases a key, as the device does, and gives the game loop time to handle it. */
    public static void press(GameCanvas canvas, int key) throws Exception {
        canvas.keyPressed(key);
        canvas.keyReleased(key);
        Thread.sleep(120);
    }

    /** Presses a key once the game is ready for it, and waits until the game has handled it. */
    public static void key(GameCanvas canvas, int key) throws Exception {
        // A busy state, or a pendingKey other than -999, means the last key is not yet handled.
        // Each wait lasts up to 15 s (3000 × 5 ms).
        for (int i = 0; i < 3000 && (canvas.state.busy != 0 || canvas.state.pendingKey != -999); i++) {
            Thread.sleep(5);
        }
        press(canvas, key);
        for (int i = 0; i < 3000 && (canvas.state.busy != 0 || canvas.state.pendingKey != -999); i++) {
            Thread.sleep(5);
        }
    }

    /** Starts the game (past the splash) and shows the main menu. */
    public static GameCanvas menu() throws Exception {
        GameCanvas canvas = startGame();
        // The splash shows only on the first start. Later calls request screen 2, which waitFor
        // then checks is the main menu.
        if (canvas.state.currentScreen instanceof SplashScreen) {
            press(canvas, -5);
        } else {
            ScreenManager.requestScreen((byte) 2);
        }
        waitFor(canvas, MainMenuScreen.class);
        return canvas;
    }

    /** Presses a key in the shop and waits until it shows the given page with its club worked out. */
    public static void page(GameCanvas canvas, ShopCanvas shop, int key, int page) throws Exception {
        key(canvas, key);
        // Page 5 counts as shown only once a club is selected.
        for (int i = 0; i < 500 && (shop.screenMode != page || canvas.state.busy != 0
                || page == 5 && shop.selectedItem == null); i++) {
            Thread.sleep(10);
        }
        assertEquals(page, shop.screenMode);
    }

    /** A new normal career from the splash: the main menu's new game, the lowest division, the first club the money buys. */
    public static CanvasView career(GameCanvas canvas) throws Exception {
        menu();
        key(canvas, -5);
        ShopCanvas shop = (ShopCanvas) waitFor(canvas, ShopCanvas.class);
        // Fire opens page 3 and up picks the division. Fire then lists its clubs (page 5), and
        // down steps at most 20 times until one can be bought.
        page(canvas, shop, -5, 3);
        page(canvas, shop, -1, 3);
        page(canvas, shop, -5, 5);
        for (int i = 0; i < 20 && !shop.canBuy; i++) {
            page(canvas, shop, -2, 5);
        }
        key(canvas, -5);
        return (CanvasView) waitFor(canvas, CanvasView.class);
    }

    /** Waits until the game shows a screen of the given class and no switch is pending. */
    public static ButtonScreen waitFor(GameCanvas canvas, Class screen) throws Exception {
        for (int i = 0; i < 1000; i++) {
            ButtonScreen current = canvas.state.currentScreen;
            // A ScreenManager.next of -1 means no screen switch is pending.
            if (screen.isInstance(current) && ScreenManager.next == -1 && canvas.state.busy == 0) {
                return current;
            }
            Thread.sleep(10);
        }
        // This is reached after about 10 s without the screen.
        throw new AssertionError("no " + screen.getName() + " but " + canvas.state.currentScreen);
    }
}
