/**
 * Serialises values into one text record in the store managed by RecordStoreManager, found by a
 * name prefix. open and openForRead both scan every record and keep the last one whose text starts
 * with name, so a shorter name can match a longer one. Writers append to a buffer that begins with
 * name: raw bytes as characters 0 to 255, strings wrapped as |value|, and ints as base-36 strings,
 * so writeInt(100) appends |2s|. close adds a new record when no slot matched and overwrites the
 * matched slot otherwise. Readers must follow the write order exactly. openForRead places position
 * just after the name, and readString skips one bar and stops at the next, so a string containing
 * a bar does not read back intact. When no record matches, the buffer holds only the name and
 * reads throw StringIndexOutOfBoundsException.
 */
public class RecordBuffer {

    StringBuffer buffer;
    int position;
    int slot = -1;

    public final void open(String name)
    {
        buffer = new StringBuffer(name);
        position = 0;
        slot = -1;

        RecordStoreManager records = RecordStoreManager.getInstance();

        for (int x = 1; x <= records.getSize(); x++)
        {
            String record = records.readRecord(x);
            if (record.startsWith(name))
            {
                slot = (byte) x;
            }
        }

    }

    public final void writeBytes(byte[] data)
    {
        for (int b = 0; b < data.length; b++)
        {
            if (data[b] < 0)
            {
                buffer.append((char) (data[b] + 0x100));
            } else
            {
                buffer.append((char) data[b]);
            }
        }

        position += data.length;
    }

    public final void writeString(String value)
    {
        buffer.append("|" + value + "|");
        position += value.length();
    }

    public final void writeInt(int value)
    {
        writeString(Integer.toString(value, 36));
    }

    public final void close()
    {
        RecordStoreManager records = RecordStoreManager.getInstance();

        if (slot == -1)
        {
            records.writeString(buffer.toString());
        } else
        {
            records.setRecord(buffer.toString().getBytes(), slot);
        }

        buffer = null;
    }

    public final void discard()
    {
        buffer = null;
    }

    public final void openForRead(String name)
    {
        buffer = new StringBuffer(name);
        position = name.length();
        slot = -1;

        RecordStoreManager records = RecordStoreManager.getInstance();

        for (int x = 1; x <= records.getSize(); x++)
        {
            String record = records.readRecord(x);
            if (record.startsWith(name))
            {
                slot = (byte) x;
            }
        }

        if (slot == 0)
        {
            slot = -1;
        }

        if (slot == -1)
        {
            return;
        }

        buffer = new StringBuffer(records.readRecord(slot));
        try
        {
            Thread.sleep(100L);
        } catch (Exception ex)
        {

        }
    }

    public final byte[] readBytes(byte[] data)
    {
        for (int x = 0; x < data.length; x++)
        {
            data[x] = (byte) buffer.charAt(position);
            position++;
        }

        return data;
    }

    public final String readString()
    {
        StringBuffer string = new StringBuffer();

        position++;

        while (true)
        {
            if (buffer.charAt(position) != '|')
            {
                string.append(buffer.charAt(position));
                position++;
                continue;
            } else
            {
                position++;
                return string.toString();
            }
        }
    }

    public final int readInt()
    {
        return Integer.parseInt(readString(), 36);
    }

}
