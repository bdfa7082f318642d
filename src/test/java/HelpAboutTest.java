/*
 * Opens help from the main menu, scrolls its text down and back up with held keys, returns, and
 * then opens about. Both are CreditsScreen2, whose static creditsPath tells which text was loaded.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HelpAboutTest {

    /**
     * Unlike MicroEmu.press, this leaves the key down for 300 ms, long enough for the scroll
     * offset to change before the release.
     */
    static void hold(GameCanvas canvas, int key) throws Exception {
        canvas.keyPressed(key);
        Thread.sleep(300);
        canvas.keyReleased(key);
        Thread.sleep(60);
    }

    @Test
    public void helpScrollsWithUpDownAndBackReturnsThenAboutOpens() throws Exception {
        GameCanvas canvas = MicroEmu.menu();
        MicroEmu.press(canvas, -4);
        MicroEmu.press(canvas, -4);
        MicroEmu.press(canvas, -5);
        CreditsScreen2 help = (CreditsScreen2) MicroEmu.waitFor(canvas, CreditsScreen2.class);
        assertEquals("/y/helpLow.txt", CreditsScreen2.creditsPath);
        ScrollPanel text = help.scroller;
        hold(canvas, -2);
        int down = text.scrollOffset;
        assertTrue(down > 0);
        hold(canvas, -1);
        assertTrue(text.scrollOffset < down);
        // Back (-7) leaves help for the main menu; the left steps from there reach the about
        // entry.
        MicroEmu.press(canvas, -7);
        MicroEmu.waitFor(canvas, MainMenuScreen.class);
        MicroEmu.press(canvas, -3);
        MicroEmu.press(canvas, -3);
        MicroEmu.press(canvas, -5);
        MicroEmu.waitFor(canvas, CreditsScreen2.class);
        assertEquals("/y/about.txt", CreditsScreen2.creditsPath);
        MicroEmu.press(canvas, -7);
        MicroEmu.waitFor(canvas, MainMenuScreen.class);
    }
}
