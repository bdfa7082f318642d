/*
 * Opens the link entry of the main menu and checks that its first text line begins the JAD's
 * GMG-TXT property and that it carries the store URL. It then selects the entry and waits up to 3
 * s for the emulator's current MIDlet to change, which shows the game has ended.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class LinkTest {

    @Test
    public void linkShowsTheTextAndSelectOpensTheUrlAndEndsTheGame() throws Exception {
        GameCanvas canvas = MicroEmu.menu();
        dynamoMidlet midlet = canvas.state.midlet;
        MicroEmu.press(canvas, -4);
        MicroEmu.press(canvas, -4);
        MicroEmu.press(canvas, -4);
        MicroEmu.press(canvas, -5);
        CreditsScreen link = (CreditsScreen) MicroEmu.waitFor(canvas, CreditsScreen.class);
        assertTrue(midlet.getAppProperty("GMG-TXT").startsWith(link.textPanel.lines.get(0)));
        assertEquals("http://localhost/games", link.storeUrl);
        MicroEmu.press(canvas, -5);
        for (int i = 0; i < 300 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
            Thread.sleep(10);
        }
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
