/*
 * Opens the options screen from the main menu and confirms the data reset there. The store must
 * then hold one record, and a new Settings must read back sound flag 1 and difficulty 60.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OptionsTest {

    @Test
    public void dataResetWipesTheStoreAndTheNextStartReadsTheSettingsBack() throws Exception {
        GameCanvas canvas = MicroEmu.menu();
        RecordStoreManager.getInstance().writeString("a saved game");
        MicroEmu.press(canvas, -4);
        MicroEmu.press(canvas, -5);
        MicroEmu.waitFor(canvas, OptionsScreen.class);
        MicroEmu.press(canvas, -5);
        MicroEmu.waitFor(canvas, MainMenuScreen.class);
        assertEquals(1, RecordStoreManager.getInstance().getSize());
        Settings next = new Settings();
        assertEquals(1, next.soundFlag);
        assertEquals(60, next.difficulty);
    }
}
