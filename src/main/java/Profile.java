import java.util.Random;

import javax.microedition.lcdui.Image;

/**
 * Player profile, persisted through RecordBuffer under the name PROFILE.
 */
public final class Profile extends RecordBuffer {
    public byte[] flags = { 2, 2, 2, 2 };
    public int turnCount = 0;
    public int difficulty = 1;
    public int speed = 1;
    public int strength = 1;
    public int agility = 1;
    public int stamina = 1;
    public int focus = 1;
    public int lastEvent = 0;
    public int version = 0;
    public byte[][] entries = new byte[20][16];
    public byte[][] pendingQueue = new byte[10][];
    public String profileText = "";
    public String shortName = "";
    public byte[] energyLevels = new byte[10];
    League game;
    public byte[] moodHistory = new byte[10];
    public int[] scoreHistory = new int[10];
    public int[] timeHistory = new int[10];
    public int[] ageHistory = new int[10];
    public int wins = 0;
    public int losses = 0;
    public int draws = 0;
    public int streak = 0;
    public int moodStreak = 0;
    public byte[] recordA = new byte[10];
    public byte[] recordB = new byte[10];
    public byte[] recordC = new byte[10];
    public byte[] recordD = new byte[10];
    public static byte MODE_NONE = 0;
    public static byte MODE_X = 5;
    public static byte MODE_Y = 7;
    public int bonusA = 0;
    public int bonusB = 0;
    public int bonusC = 0;
    public int bonusD = 0;
    public byte kind;
    public int group = 0;
    public MessagePanel team;
    public int cursor = 0;
    public String[] hints;
    public int[] slots = new int[1];
    public int counterA;
    public int counterB = 0;
    public int counterC;
    public int counterD = 0;
    public int listedCount = 0;
    public byte mode = 0;
    int limitA = 14;
    int limitB = 0;
    int limitC = 0;
    int limitD = 0;
    int limitE = 0;
    int limitF = 0;
    int limitG = 0;
    public int senarioId;
    byte[] senarioFlags = new byte[7];
    byte[] senarioBuf = new byte[4];
    public String[] senarioNames;
    public String[] senarioDescs;

    /**
     * Limits a value to the range -100..100.
     */
    public static int clamp(final int inputK) {
        int k = inputK;

        if (k > 100) {
            k = 100;
        }

        if (k < -100) {
            k = -100;
        }

        return k;
    }

    public Profile(final League game) {
        this.game = game;

        // Each entry row is 16 bytes, and index 0 set to -1 marks the row as free.
        for (int i = 0; i < entries.length; i++) {
            entries[i][0] = -1;
            entries[i][8] = -1;
            entries[i][9] = -1;
            entries[i][10] = -1;
        }

        for (int i = 0; i < moodHistory.length; i++) {
            moodHistory[i] = 0;
        }
    }

    /**
     * Shifts history one step toward the end, dropping the oldest value. The newest value goes in
     * at index 0.
     */
    public static void shiftIn(final int newValue, final int[] valuesHistory) {
        for (int j = valuesHistory.length - 1; j >= 1; j--) {
            valuesHistory[j] = valuesHistory[j - 1];
        }

        valuesHistory[0] = newValue;
    }

    public final void shiftHistory() {
        for (int i = moodHistory.length - 1; i >= 1; i--) {
            moodHistory[i] = moodHistory[i - 1];
        }

        moodHistory[0] = (byte)(difficulty / 2);
    }

    public final int addEntry(final byte level) {
        final byte[] entry = new byte[16];

        // Id and secondary value come from the clock, modulo 100.
        entry[0] = (byte)(System.currentTimeMillis() % 100);

        entry[1] = (byte)((System.currentTimeMillis() + 25) % 100);

        boolean cc = true;

        // A bumped id is checked against every row again, until a pass finds no clash.
        do {
            cc = false;
            for (int zz = 0; zz < entries.length; zz++) {
                if (entries[zz][0] == entry[0]) {
                    entry[0]++;
                    entry[0] %= 100;
                    cc = true;
                }
            }
        } while (cc == true);

        entry[2] = 0;

        entry[3] = 0;

        entry[4] = level;

        entry[8] = 0;

        return insertEntry(entry);
    }

    public final void setEntryValues(final int idx, final int value1,
                                     final int value2) {
        entries[idx][9] = (byte)value1;
        entries[idx][10] = (byte)value2;
    }

    public final void removeEntry(final int i) {
        for (int j = 0; j < 16; j++) {
            entries[i][j] = -1;
        }

        final byte[] temp = entries[i];

        for (int j = i; j < entries.length - 1; j++) {
            entries[j] = entries[j + 1];
        }

        entries[entries.length - 1] = temp;
    }

    // Fills the slots from firstSlot up to 3 with a random team id and player index.
    public final void fillSlots(final int firstSlot, final int entryIndex) {
        // Seeded from the clock, so two calls within the same millisecond draw the same sequence.
        final Random generator = new Random(System.currentTimeMillis());
        int idx1 = firstSlot;
        byte idx2;
        int nTries = 0;

        while (idx1 != 3) {
            idx2 = (byte)(Math.abs(generator.nextInt() % 60));
            Team tm = game.findTeamById(idx2);

            // Level 6 entries draw from the first ten teams of division 0, and those teams must
            // have a player of tier 10.
            if (entries[entryIndex][4] == 6) {
                tm = game.list[0].items[Math.abs(generator.nextInt() % 10)];
                idx2 = tm.stats[10];
            }

            // tm must have active players, since a count of 0 would make the modulo throw.
            byte playerIndex = (byte)(Math.abs(generator.nextInt() % tm.countActive()));
            nTries++;

            // Accepts a player whose tier is within 2 of twice the entry level. After 1000 tries
            // any player is taken. For level 6, the tier-10 check can still reject the pick.
            if ((Math.abs((entries[entryIndex][4] * 2) - tm.tierAt(playerIndex)) < 3) || (nTries >= 1000)) {
                nTries = 0;

                if ((entries[entryIndex][4] == 6)
                        && (tm.tierAt(playerIndex) != 10)) {
                    continue;
                }

                // Slot s is stored as a pair at bytes 9+2s and 10+2s, so slots 0 to 2 use bytes 9
                // to 14.
                entries[entryIndex][9 + (idx1 * 2)] = idx2;

                entries[entryIndex][10 + (idx1 * 2)] = playerIndex;

                idx1++;
            }
            nTries++;
        }
    }

    private boolean isQueued(final int teamId, final int playerIndex) {
        for (int j = 0; j < pendingQueue.length; j++) {
            if ((pendingQueue[j] != null) && (pendingQueue[j][0] == teamId) && (pendingQueue[j][1] == playerIndex)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns false for a duplicate team/player pair or when all 10 slots are taken. Values are
     * truncated to bytes.
     */
    public final boolean enqueue(final int teamId, final int playerIndex,
                                 final int level, final int flag) {
        if (isQueued(teamId, playerIndex)) {
            return false;
        }

        for (int i = 0; i < pendingQueue.length; i++) {
            if (pendingQueue[i] == null) {
                pendingQueue[i] = new byte[4];

                pendingQueue[i][0] = (byte)teamId;
                pendingQueue[i][1] = (byte)playerIndex;
                pendingQueue[i][2] = (byte)level;
                pendingQueue[i][3] = (byte)flag;
                return true;
            }
        }

        return false;
    }

    public final void setSlot(final int entryIndex, final int slot, final byte value1,
                              final byte value2) {
        if (entryIndex < 0) {
            return;
        }

        entries[entryIndex][9 + (slot * 2)] = value1;
        entries[entryIndex][9 + (slot * 2) + 1] = value2;
    }

    /**
     * FIFO queue: removes index 0 and shifts the rest down, so the live items stay contiguous from
     * the front.
     */
    public final byte[] dequeue() {
        if (pendingQueue[0] == null) {
            return null;
        }

        final byte[] slot = pendingQueue[0];

        for (int i = 0; i < pendingQueue.length - 1; i++) {
            pendingQueue[i] = pendingQueue[i + 1];
        }

        pendingQueue[pendingQueue.length - 1] = null;

        return slot;
    }

    public final int findEntry(final int value1, final int value2) {
        for (int idx3 = 0; idx3 < entries.length; idx3++) {
            if (getSlotValue(idx3, 0) != -1) {
                for (int slot = 0; slot < 3; slot++) {
                    if ((getSlotValue(idx3, slot) == value1) && (getSlotLevel(idx3, slot) == value2)) {
                        return idx3;
                    }
                }
            }
        }

        return -1;
    }

    private int insertEntry(final byte[] entry) {
        // The first level 6 entry sets scenario flag 3 to -22, unless it is already -11 or -22.
        if ((senarioFlags[3] != -11) && (senarioFlags[3] != -22) && (entry[4] == 6)) {
            senarioFlags[3] = -22;
        }

        for (int i = 0; i < entries.length; i++) {
            if (entries[i][0] == -1) {
                entries[i] = entry;
                return i;
            }
        }

        // When the table is full the entry is not stored, -1 is returned, and the rows are
        // reordered by level, highest first.
        sortEntries();
        return -1;
    }

    public final int getSlotValue(final int entryIndex, final int slot) {
        return entries[entryIndex][9 + (slot * 2)];
    }

    public final int getSlotLevel(final int i, final int level) {
        return entries[i][10 + (level * 2)];
    }

    private void sortEntries() {
        boolean cc = true;

        while (cc) {
            cc = false;

            for (int i = 0; i < entries.length - 1; i++) {
                if ((entries[i][0] != -1) && (entries[i + 1][0] != -1) &&
                        (entries[i][4] < entries[i + 1][4])) {
                    final byte[] temp = entries[i];
                    entries[i] = entries[i + 1];
                    entries[i + 1] = temp;
                    cc = true;
                }
            }
        }
    }

    public final int firstFreeIndex() {
        for (int i = 0; i < entries.length; i++) {
            if (entries[i][0] == -1) {
                return i;
            }
        }

        return entries.length;
    }

    /**
     * The field order here must match load() exactly, because the record has no tags.
     */
    public final void save() {
        open("PROFILE");

        writeBytes(energyLevels);

        writeString(profileText);

        writeString(version + "");

        for (int i = 0; i < entries.length; i++) {
            writeBytes(entries[i]);
        }

        writeBytes(flags);

        writeBytes(moodHistory);

        writeInt(difficulty);

        writeInt(speed);

        writeInt(strength);

        writeInt(agility);

        writeInt(stamina);

        writeInt(focus);

        writeInt(limitA);

        writeInt(limitB);

        writeInt(wins);

        writeInt(senarioId);

        writeInt(turnCount);

        writeInt(mode);

        writeInt(bonusA);

        writeInt(bonusB);

        writeInt(bonusC);

        writeInt(bonusD);

        writeInt(limitG);

        writeBytes(recordA);

        // recordC is written before recordB, and load reads them in that same order.
        writeBytes(recordC);

        writeBytes(recordB);

        writeBytes(recordD);

        writeBytes(senarioFlags);

        writeInt(counterA);

        writeInt(counterB);

        writeInt(counterC);

        writeInt(counterD);

        writeInt(slots.length);

        for (int i = 0; i < slots.length; i++) {
            writeInt(slots[i]);
        }

        close();
    }

    public final void load() {
        openForRead("PROFILE");

        energyLevels = readBytes(energyLevels);

        profileText = readString();

        if (profileText.length() > 10) {
            shortName = StringUtil.split(profileText, ' ', true)[0];

            if (shortName.length() > 10) {
                shortName = profileText.substring(0, 10);
            }
        } else {
            shortName = profileText;
        }

        version = Integer.parseInt(readString());

        for (int i = 0; i < entries.length; i++) {
            entries[i] = readBytes(entries[i]);
        }

        flags = readBytes(flags);

        moodHistory = readBytes(moodHistory);

        difficulty = readInt();

        speed = readInt();

        strength = readInt();

        agility = readInt();

        stamina = readInt();

        focus = readInt();

        limitA = readInt();

        limitB = readInt();

        wins = readInt();

        senarioId = readInt();

        turnCount = readInt();

        mode = (byte)readInt();

        bonusA = readInt();

        bonusB = readInt();

        bonusC = readInt();

        bonusD = readInt();

        limitG = readInt();

        recordA = readBytes(recordA);

        recordC = readBytes(recordC);

        recordB = readBytes(recordB);

        recordD = readBytes(recordD);

        senarioFlags = readBytes(senarioFlags);

        counterA = readInt();

        counterB = readInt();

        counterC = readInt();

        counterD = readInt();

        // The saved length sets the size of the array.
        slots = new int[readInt()];

        for (int i = 0; i < slots.length; i++) {
            slots[i] = readInt();
        }

        discard();

        // Allocating an image and then running gc may free memory before the text is loaded.
        Image.createImage(10, 10);

        System.gc();

        // Load the scenario texts.
        if (senarioId != -1) {
            // The file holds 7 name lines followed by 4 description lines.
            final StringList scenarioText = TextUtil.readLines("/y/senarioText.txt", this);
            senarioNames = new String[senarioFlags.length];

            for (int i = 0; i < senarioNames.length; i++) {
                senarioNames[i] = scenarioText.get(i);
            }

            senarioDescs = new String[4];

            for (int i = 0; i < senarioDescs.length; i++) {
                senarioDescs[i] = scenarioText.get(senarioNames.length + i);
            }
        }
    }

    public final void resetRecordA() {
        for (int i = 0; i < recordA.length; i++) {
            recordA[i] = 0;
        }
    }

    public final void resetRecordB() {
        // The bound uses recordA's length, which works while both arrays keep length 10.
        for (int i = 0; i < recordA.length; i++) {
            recordB[i] = 0;
        }
    }
}
