/*
 * Turns competition rules into schedule objects. load reads UTF lines of 14 bar-terminated fields
 * from /y/compRules.txt until a line of "#". It makes one league schedule per line whose field 2
 * is negative, unless field 5 is 7, and one cup schedule per run of consecutive lines sharing
 * field 5. loadFixups then fills each schedule's matchCounts from /y/fix.txt in creation order.
 * Fields 7 to 13 of each line are packed into one byte per line. getIndices separately builds team
 * index lists from the counts in host.fields.
 */
import java.io.DataInputStream;
import java.io.InputStream;

public final class RuleLoader
{

    ByteBits host;
    InputStream input = null;
    DataInputStream dataIn = null;
    /**
     * Fixed capacities: at most four league and six cup schedules; loadFixups indexes them in the
     * same order they are created.
     */
    TextureDecoder[] leagueSchedules = new TextureDecoder[4];
    TextureDecoder[] cupSchedules = new TextureDecoder[6];
    int leagueCount = 0;
    int cupCount = 0;
    int countC = 0;

    public RuleLoader(ByteBits owner)
    {
        host = owner;
    }

    /**
     * Every one of the 14 fields, the last included, must end with a bar; otherwise indexOf
     * returns -1 and substring throws.
     */
    private static String[] splitFields(String line)
    {
        String parts[] = new String[14];

        int count = 0;
        int position = 0;
        int start = 0;

        while (position < 14)
        {
            int end = line.indexOf('|', start);
            parts[count] = line.substring(start, end);
            start = end + 1;
            count++;
            position++;
        }

        return parts;
    }

    public final void load(League league)
    {
        input = TextUtil.openStream("/y/compRules.txt", this);
        dataIn = new DataInputStream(input);

        // Holds at most 27 rule lines; any exception, including end of stream before "#" or a 28th
        // line, ends reading with the rows parsed so far.
        String unpacked[][] = new String[27][14];
        String line = null;
        int count = 0;

        boolean keepReading = true;
        try
        {
            while (true)
            {
                line = dataIn.readUTF();

                if (line.compareTo("#") == 0)
                {
                    keepReading = false;
                } else
                {
                    unpacked[count] = splitFields(line);
                    count++;
                }

                if (!keepReading)
                {
                    break;
                }
            }

            dataIn.close();
        } catch (Exception ex)
        {
        }

        int counterA = 0;
        int counterB = 0;

        int x = 0;

        while (x < count)
        {

            // A negative field 2, unless field 5 is 7, creates one league schedule per line, for the
            // division at leagueCount.
            if ((Integer.parseInt(unpacked[x][2]) < 0) && (unpacked[x][5].compareTo("7") != 0))
            {
                byte packed[] = packBits(unpacked, x, x + 1);
                byte bd[] = new byte[1];
                bd[0] = (byte) Integer.parseInt(unpacked[x][2]);

                int ref = Integer.parseInt(unpacked[x][5]);

                // The schedule takes its teams from the division at index leagueCount, so league
                // lines must come in division order.
                short teamIds[] = new short[league.list[leagueCount].items.length];
                int refx = 0;

                while (refx < teamIds.length)
                {
                    teamIds[refx] = league.list[leagueCount].items[refx].stats[10];
                    refx++;
                }

                // Bubble-sorts the team ids from stats[10] into ascending order before they are
                // handed to the schedule.
                boolean doSort = true;

                while (doSort)
                {
                    doSort = false;
                    for (int a = 0; a < teamIds.length - 1; a++)
                    {
                        if (teamIds[a] > teamIds[a + 1])
                        {
                            short b = teamIds[a];
                            teamIds[a] = teamIds[a + 1];
                            teamIds[a + 1] = b;
                            doSort = true;
                        }
                    }
                }

                int b = 0;
                String refString = "";
                while (b < teamIds.length)
                {
                    refString += teamIds[b];
                    b++;
                }

                leagueSchedules[leagueCount] = new TextureDecoder(host, this, bd, packed, ref, teamIds);
                leagueSchedules[leagueCount].prepare();
                leagueCount++;
            } else
            {
                int start = x;
                int end = x;

                int ref = Integer.parseInt(unpacked[x][5]);

                for (int b = x + 1; b < count; b++)
                {
                    if (Integer.parseInt(unpacked[b][5]) == ref)
                    {
                        end = b;
                        continue;
                    }
                    b = count + 1;
                }

                x = end;

                // One entry per grouped line, holding each line's field 2.
                byte bd[] = new byte[(end - start) + 1];
                for (int b = start; b <= end; b++)
                {
                    bd[b - start] = (byte) Integer.parseInt(unpacked[b][2]);
                }

                byte packed[] = packBits(unpacked, start, end + 1);
                cupSchedules[cupCount] = new TextureDecoder(host, this, bd, packed, ref, null);
                // colors is filled with 0, 1, and so on, up to the first line's field 2 minus one.
                for (int y = 0; y < bd[0]; y++)
                {
                    cupSchedules[cupCount].colors[y] = (short) (y);
                }
                cupCount++;
            }

	    x++;
        }

	dataIn = null;
        input = null;
        loadFixups();
    }

    /**
     * Fields 7 to 13 are seven values in an eight-slot row, so the last slot stays 0 and becomes
     * the lowest bit. Fields 1,0,0,0,0,0,1 give bits 10000010, i.e. 130, stored as byte -126.
     */
    private static byte[] packBits(String data[][], int start, int end)
    {
        int bits[][] = new int[end - start][8];
        byte packed[] = new byte[end - start];

        for (int x = 0; x < bits.length; x++)
        {
            for (int y = 7; y < 14; y++)
            {
                bits[x][y - 7] = Integer.parseInt(data[x + start][y]);
            }
        }

        for (int x = 0; x < bits.length; x++)
        {
            packed[x] = packByte(bits[x], 0);
        }

        return packed;
    }

    /**
     * fix.txt is a run of ints: for each schedule, a count and then that many values, with -999
     * closing the league section and 999 the cup section. Any exception is swallowed, leaving the
     * remaining counts as they were.
     */
    private void loadFixups()
    {
        int rule = 0;
        int target = 0;

        int value;

        boolean keepReading = true;

        try
        {
            input = TextUtil.openStream("/y/fix.txt", this);
            dataIn = new DataInputStream(input);

            while (true)
            {
                value = dataIn.readInt();

                if (value != -999)
                {
                    for (int x = 0; x < value; x++)
                    {
                        leagueSchedules[rule].matchCounts[x] = (short) dataIn.readInt();
                    }
                    rule++;
                } else
                {
                    keepReading = false;
                }

                if (!keepReading)
                {
                    break;
                }
            }

            keepReading = true;

            while (true)
            {
                value = dataIn.readInt();
                if (value != 999)
                {
                    for (int x = 0; x < value; x++)
                    {
                        cupSchedules[target].matchCounts[x] = (short) dataIn.readInt();
                    }
                    target++;
                } else
                {
                    keepReading = false;
                }

                if (!keepReading)
                {
                    break;
                }
            }

            dataIn.close();
            dataIn = null;
            input = null;
        } catch (Exception ex)
        {
        }
    }

    /**
     * Builds the byte most-significant bit first: each step shifts left and adds the next element,
     * truncating to a byte as it goes.
     */
    private static byte packByte(int b[], int start)
    {
        byte data = new Integer(b[start]).byteValue();

        for (int x = start + 1; x < 8 + start; x++)
        {
            data = (byte) ((new Integer(data << 1)).byteValue() + (new Integer(b[x])).byteValue());
        }

        return data;
    }

    public final short[] getIndices(int type)
    {
        boolean rival = false;

        // Types 0 to 3 return a consecutive run of host.fields[type] indices starting after all
        // earlier groups; with fields 20, 20, 24, 24, type 2 yields 40 to 63.
        if ((type >= 0) && (type < 4))
        {
            short indices[] = new short[host.fields[type]];

            int base = 0;

            if (type > 0)
            {
                for (int x = 0; x < type; x++)
                {
                    base += host.fields[x];
                }
            }

            for (int x = 0; x < host.fields[type]; x++)
            {
                indices[x] = (short) (base + x);
            }

            return indices;
        } else
        {
            // Types 5 and 6 give 32 entries: indices 0 up to fields[0] - 1, with the rest padded
            // with fields[0]; if host.offset is absent, it replaces the last entry.
            if ((type == 5) || (type == 6))
            {
                short indices[] = new short[32];
                int base = 0;

                int position;
                for (position = 0; position < host.fields[0]; position++)
                {
                    indices[position] = (short) (position);
                }

                for (int x = position; x < 32; x++)
                {
                    indices[x] = (short) (base + host.fields[0]);
                }

                for (int x = 0; x < 32; x++)
                {
                    if (indices[x] == host.offset)
                    {
                        rival = true;
                    }
                }

                if (!rival)
                {
                    indices[31] = host.offset;
                }

                return indices;
            }

            // Types 4, 8 and 9 get four zero indices; any other type gets null.
            if ((type == 4)
                    || (type == 8)
                    || (type == 9))
            {
                return new short[4];
            } else
            {
                return null;
            }
        }
    }

}
