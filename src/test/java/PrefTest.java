/*
 * Saves Settings twice, first with its defaults and then with sound 1 and difficulty 90. The store
 * must still hold one record, and a new Settings must read that record back.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PrefTest {

    @Test
    public void prefKeepsOneRecordOfSoundAndDifficulty() throws Exception {
        MicroEmu.freshStore();
        Settings settings = new Settings();
        settings.save();
        settings.soundFlag = 1;
        settings.difficulty = 90;
        settings.save();
        assertEquals(1, RecordStoreManager.getInstance().getSize());
        Settings next = new Settings();
        assertEquals(1, next.soundFlag);
        assertEquals(90, next.difficulty);
    }
}
