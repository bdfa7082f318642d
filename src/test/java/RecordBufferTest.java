/*
 * Writes records through RecordBuffer into a store that is emptied before each test, then reads
 * them back. Strings, ints and bytes come back in the order written, and an int is kept as base-36
 * text after the record name with '|' after each field. A second save under one name replaces the
 * first, and an absent name leaves the slot at -1.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class RecordBufferTest {

    @Before
    public void setUp() throws Exception {
        MicroEmu.freshStore();
    }

    @Test
    public void recordIsWrittenAndReadBackThroughTheRecordStore() {
        RecordBuffer out = new RecordBuffer();
        out.open("TEST");
        out.writeString("Manager name");
        out.writeInt(100);
        out.writeInt(-40000000);
        out.writeBytes(new byte[] {-1, -128, 0, 127});
        out.close();

        RecordBuffer in = new RecordBuffer();
        in.openForRead("TEST");
        // Slot 1 is the first record id in the emptied store, which this record took.
        assertEquals(1, in.slot);
        assertEquals("Manager name", in.readString());
        assertEquals(100, in.readInt());
        assertEquals(-40000000, in.readInt());
        assertArrayEquals(new byte[] {-1, -128, 0, 127}, in.readBytes(new byte[4]));
    }

    @Test
    public void intsAreStoredInBase36() {
        RecordBuffer out = new RecordBuffer();
        out.open("B36");
        out.writeInt(100);
        out.close();
        // 100 is 2 * 36 + 28, and base-36 digit 28 is 's', so the value is stored as "2s".
        assertEquals("B36|2s|", RecordStoreManager.getInstance().readRecord(1));
    }

    @Test
    public void secondSaveUnderTheSameNameReplacesTheFirst() {
        RecordBuffer other = new RecordBuffer();
        other.open("OTHER");
        other.writeInt(7);
        other.close();
        for (int i = 1; i <= 2; i++) {
            RecordBuffer out = new RecordBuffer();
            out.open("SAVE");
            out.writeInt(i);
            out.close();
        }
        // OTHER plus one SAVE record; if the second save had been added instead of replacing the
        // first, the size would be 3.
        assertEquals(2, RecordStoreManager.getInstance().getSize());

        RecordBuffer in = new RecordBuffer();
        in.openForRead("SAVE");
        // The value read is the one from the second pass of the loop.
        assertEquals(2, in.readInt());
    }

    @Test
    public void missingRecordLeavesTheSlotEmpty() {
        RecordBuffer in = new RecordBuffer();
        in.openForRead("NONE");
        assertEquals(-1, in.slot);
    }
}
