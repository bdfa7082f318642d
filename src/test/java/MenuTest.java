/*
 * Walks the main menu with the arrow and number keys, enters the second menu, quits from it, and
 * checks that the game unloads and the emulator's MIDlet changes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {

    /** Waits until the menu has acted on the selection, which it does once the slide has ended. */
    static void select(GameCanvas canvas, MainMenuScreen menu) throws Exception {
        MicroEmu.press(canvas, -5);
        for (int i = 0; i < 300 && menu.pendingAction == 1; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void leftAndRightStepTheMenuAndQuitInMoreEndsTheGame() throws Exception {
        GameCanvas canvas = MicroEmu.menu();
        dynamoMidlet midlet = canvas.state.midlet;
        MainMenuScreen menu = (MainMenuScreen) canvas.state.currentScreen;
        MicroEmu.press(canvas, -4);
        assertEquals(menu.optionsLabel, menu.menus[0].get(menu.cursor));
        MicroEmu.press(canvas, -3);
        MicroEmu.press(canvas, -3);
        assertEquals(menu.subMenuLabel, menu.menus[0].get(menu.cursor));
        // Selecting the sub-menu entry switches to menu 1, and selecting again at the same cursor
        // returns to menu 0.
        select(canvas, menu);
        assertEquals(1, menu.menuIndex);
        select(canvas, menu);
        assertEquals(0, menu.menuIndex);
        // Number key 4 and select bring back the second menu, where key 6 moves the cursor onto
        // quit.
        MicroEmu.press(canvas, 52);
        select(canvas, menu);
        MicroEmu.press(canvas, 54);
        assertEquals(menu.quitLabel, menu.menus[1].get(menu.cursor));
        select(canvas, menu);
        for (int i = 0; i < 300 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
            Thread.sleep(10);
        }
        assertFalse(canvas.state.loaded);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
