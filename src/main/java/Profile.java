/*
 * Keeps one manager's career state and writes it to, and reads it back from, the "PROFILE" record
 * with the buffer helpers it inherits. The state covers meters, cash, loan, history buffers,
 * records, scenario flags and challenge progress. The entries table holds 20 rows of 16 bytes:
 * byte 0 is an id from 0 to 99, or -1 for a free row, and byte 4 is a level. Slot s of a row keeps
 * its team id at byte 9+2s and its player index at byte 10+2s. pendingQueue is a
 * first-in-first-out queue of up to 10 four-byte requests, each naming a team, player, entry and
 * slot. save and load must handle the fields in exactly the same order, or every later field is
 * read wrong.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;

public final class Profile extends RecordBuffer {
    public byte[] tacticLevels = { 2, 2, 2, 2 };
    public int turnCount = 0;
    public int fanSatisfaction = 1;
    public int support = 1;
    public int boardConfidence = 1;
    public int fanSatisfactionChange = 1;
    public int supportChange = 1;
    public int boardConfidenceChange = 1;
    public int lastEvent = 0;
    public int cash = 0;
    public byte[][] entries = new byte[20][16];
    public byte[][] pendingQueue = new byte[10][];
    public String managerName = "";
    public String shortName = "";
    public byte[] clubData = new byte[10];
    League league;
    /**
     * Newest value is at index 0; shiftHistory pushes older values toward the end and drops the
     * last one.
     */
    public byte[] moodHistory = new byte[10];
    public int[] fundsIncomeHistory = new int[10];
    public int[] scoreChangeHistory = new int[10];
    public int[] cashIncomeHistory = new int[10];
    public int wins = 0;
    public int loan = 0;
    public int loanPayment = 0;
    public int loanPaymentsLeft = 0;
    public int moodStreak = 0;
    public byte[] recordA = new byte[10];
    public byte[] recordB = new byte[10];
    public byte[] recordC = new byte[10];
    public byte[] recordD = new byte[10];
    public static byte MODE_NONE = 0;
    public static byte MODE_X = 5;
    public static byte MODE_Y = 7;
    public int bidBudget = 0;
    public int bidSpent = 0;
    public int salesTotal = 0;
    public int bonusD = 0;
    public byte eventKind;
    public int eventProgress = 0;
    public MessagePanel eventPanel;
    public int eventDaysLeft = 0;
    public String[] challengeGoalTexts;
    public int[] challengeGoals = new int[1];
    public int lastChallenge;
    public int challenge = 0;
    public int idleDays;
    public int challengeDaysLeft = 0;
    public int listedCount = 0;
    public byte transferAttitude = 0;
    int wealthTrend = 14;
    int fanTrend = 0;
    int limitC = 0;
    int debtTrend = 0;
    int boardTrend = 0;
    int resultStreak = 0;
    int cupProgress = 0;
    public int senarioId;
    byte[] senarioFlags = new byte[7];
    byte[] senarioBuf = new byte[4];
    public String[] senarioNames;
    public String[] senarioDescs;

    /**
     * Limits a value to -100..100, e.g. 150 gives 100, -130 gives -100, and 40 stays 40.
     */
    public static int clamp(final int value) {
        int k = value;

        if (k > 100) {
            k = 100;
        }

        if (k < -100) {
            k = -100;
        }

        return k;
    }

    public Profile(final League league) {
        this.league = league;

        for (int i = 0; i < entries.length; i++) {
            // Byte 0 of -1 marks the row free; bytes 9 and 10 of -1 make slot 0 empty, which
            // findEntry tests before searching a row.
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
     * Moves every value one place toward the end, dropping the last, then stores newValue at index
     * 0: {5, 4, 3} with 9 becomes {9, 5, 4}. An empty array throws on the final store.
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

        // Half of fanSatisfaction, truncated toward zero, e.g. 75 stores 37.
        moodHistory[0] = (byte)(fanSatisfaction / 2);
    }

    public final int addEntry(final byte level) {
        final byte[] entry = new byte[16];

        // The id is the clock's milliseconds modulo 100, so 0..99; free rows hold -1 and never
        // match it.
        entry[0] = (byte)(System.currentTimeMillis() % 100);

        // Read from the clock again, so it usually sits 25 above byte 0, modulo 100.
        entry[1] = (byte)((System.currentTimeMillis() + 25) % 100);

        boolean clash = true;

        // A bumped id is checked against every row again, until a pass finds no clash.
        do {
            clash = false;
            for (int row = 0; row < entries.length; row++) {
                if (entries[row][0] == entry[0]) {
                    // Ids wrap, so a clash at 99 moves on to 0; 20 rows cannot use all 100 ids, so
                    // the loop ends.
                    entry[0]++;
                    entry[0] %= 100;
                    clash = true;
                }
            }
        } while (clash == true);

        entry[2] = 0;

        entry[3] = 0;

        entry[4] = level;

        // Slot bytes 9..14 stay 0 here until setEntryValues, setSlot or fillSlots write them.
        entry[8] = 0;

        // Returns the row used, or -1 when all 20 rows are taken and the entry is dropped.
        return insertEntry(entry);
    }

    public final void setEntryValues(final int idx, final int teamId,
                                     final int playerIndex) {
        entries[idx][9] = (byte)teamId;
        entries[idx][10] = (byte)playerIndex;
    }

    /**
     * Sets every byte of row i to -1, moves rows i+1..19 up one place and puts the blanked array
     * last, so the other rows keep their order and the table keeps 20 rows; removing row 2 moves
     * rows 3..19 to 2..18.
     */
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
        final Random generator = new Random(System.currentTimeMillis());
        int slot = firstSlot;
        byte teamId;
        int nTries = 0;

        // firstSlot must be 0..3; slot only rises, so a larger start never reaches 3.
        while (slot != 3) {
            teamId = (byte)(Math.abs(generator.nextInt() % 60));
            Team team = league.findTeamById(teamId);

            // Level 6 entries instead draw one of the first 10 teams in league.list[0] and take
            // the id from its stats[10].
            if (entries[entryIndex][4] == 6) {
                team = league.list[0].items[Math.abs(generator.nextInt() % 10)];
                teamId = team.stats[10];
            }

            // team must have active players, since a count of 0 would make the modulo throw.
            byte playerIndex = (byte)(Math.abs(generator.nextInt() % team.countActive()));
            nTries++;

            // A draw is kept when the player's tier is within 2 of twice the level, so level 3
            // accepts tiers 4 to 8. nTries grows by two per rejected draw, so after 500 rejected
            // draws any player is taken.
            if ((Math.abs((entries[entryIndex][4] * 2) - team.tierAt(playerIndex)) < 3) || (nTries >= 1000)) {
                nTries = 0;

                // Level 6 still demands tier 10, even through the fallback; continue also skips
                // the second increment.
                if ((entries[entryIndex][4] == 6)
                        && (team.tierAt(playerIndex) != 10)) {
                    continue;
                }

                entries[entryIndex][9 + (slot * 2)] = teamId;

                entries[entryIndex][10 + (slot * 2)] = playerIndex;

                slot++;
            }
            nTries++;
        }
    }

    /**
     * Matches on team and player only, so one player cannot be queued twice under different
     * entries or slots.
     */
    private boolean isQueued(final int teamId, final int playerIndex) {
        for (int j = 0; j < pendingQueue.length; j++) {
            if ((pendingQueue[j] != null) && (pendingQueue[j][0] == teamId) && (pendingQueue[j][1] == playerIndex)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns false on a duplicate or when all 10 cells are used; otherwise stores {teamId,
     * playerIndex, entryIndex, slot}, each cast to a byte, in the first null cell and returns
     * true.
     */
    public final boolean enqueue(final int teamId, final int playerIndex,
                                 final int entryIndex, final int slot) {
        if (isQueued(teamId, playerIndex)) {
            return false;
        }

        for (int i = 0; i < pendingQueue.length; i++) {
            if (pendingQueue[i] == null) {
                pendingQueue[i] = new byte[4];

                pendingQueue[i][0] = (byte)teamId;
                pendingQueue[i][1] = (byte)playerIndex;
                pendingQueue[i][2] = (byte)entryIndex;
                pendingQueue[i][3] = (byte)slot;
                return true;
            }
        }

        return false;
    }

    public final void setSlot(final int entryIndex, final int slot, final byte teamId,
                              final byte playerIndex) {
        // A negative index, such as the -1 findEntry returns when nothing matches, is ignored.
        if (entryIndex < 0) {
            return;
        }

        entries[entryIndex][9 + (slot * 2)] = teamId;
        entries[entryIndex][9 + (slot * 2) + 1] = playerIndex;
    }

    /**
     * Returns the oldest request, or null when the queue is empty; testing cell 0 is enough
     * because dequeue's shift keeps used cells packed at the front.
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

    /**
     * Returns the first row, in table order, where any of the three slots holds both teamId and
     * playerIndex, or -1 when none does. Rows whose slot 0 team is -1, such as those blanked by
     * the constructor or removeEntry, are skipped.
     */
    public final int findEntry(final int teamId, final int playerIndex) {
        for (int row = 0; row < entries.length; row++) {
            if (getSlotTeamId(row, 0) != -1) {
                for (int slot = 0; slot < 3; slot++) {
                    if ((getSlotTeamId(row, slot) == teamId) && (getSlotPlayerIndex(row, slot) == playerIndex)) {
                        return row;
                    }
                }
            }
        }

        return -1;
    }

    private int insertEntry(final byte[] entry) {
        // A level 6 entry sets scenario flag 3 to -22, unless that flag already holds -11 or -22.
        if ((senarioFlags[3] != -11) && (senarioFlags[3] != -22) && (entry[4] == 6)) {
            senarioFlags[3] = -22;
        }

        for (int i = 0; i < entries.length; i++) {
            if (entries[i][0] == -1) {
                entries[i] = entry;
                return i;
            }
        }

        // When the table is full the new entry is not stored, and the rows are only reordered by
        // level.
        sortEntries();
        return -1;
    }

    public final int getSlotTeamId(final int entryIndex, final int slot) {
        return entries[entryIndex][9 + (slot * 2)];
    }

    public final int getSlotPlayerIndex(final int i, final int slot) {
        return entries[i][10 + (slot * 2)];
    }

    /**
     * Bubble sort by level (byte 4), highest first; a pair where either row is free is never
     * swapped.
     */
    private void sortEntries() {
        boolean swapped = true;

        while (swapped) {
            swapped = false;

            for (int i = 0; i < entries.length - 1; i++) {
                if ((entries[i][0] != -1) && (entries[i + 1][0] != -1) &&
                        (entries[i][4] < entries[i + 1][4])) {
                    final byte[] temp = entries[i];
                    entries[i] = entries[i + 1];
                    entries[i + 1] = temp;
                    swapped = true;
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

    public final void save() {
        open("PROFILE");

        writeBytes(clubData);

        writeString(managerName);

        // Cash is stored as decimal text, and load parses it back with Integer.parseInt.
        writeString(cash + "");

        for (int i = 0; i < entries.length; i++) {
            writeBytes(entries[i]);
        }

        writeBytes(tacticLevels);

        writeBytes(moodHistory);

        writeInt(fanSatisfaction);

        writeInt(support);

        writeInt(boardConfidence);

        writeInt(fanSatisfactionChange);

        writeInt(supportChange);

        writeInt(boardConfidenceChange);

        writeInt(wealthTrend);

        writeInt(fanTrend);

        writeInt(wins);

        writeInt(senarioId);

        writeInt(turnCount);

        writeInt(transferAttitude);

        writeInt(bidBudget);

        writeInt(bidSpent);

        writeInt(salesTotal);

        writeInt(bonusD);

        writeInt(cupProgress);

        writeBytes(recordA);

        // The records go in the order A, C, B, D, which load repeats.
        writeBytes(recordC);

        writeBytes(recordB);

        writeBytes(recordD);

        writeBytes(senarioFlags);

        writeInt(lastChallenge);

        writeInt(challenge);

        writeInt(idleDays);

        writeInt(challengeDaysLeft);

        // The length goes first, so load can size the array before reading the goals.
        writeInt(challengeGoals.length);

        for (int i = 0; i < challengeGoals.length; i++) {
            writeInt(challengeGoals[i]);
        }

        close();
    }

    public final void load() {
        openForRead("PROFILE");

        clubData = readBytes(clubData);

        managerName = readString();

        // Names longer than 10 characters shorten to their first space-separated word, and if that
        // is still over 10, to the first 10 characters of the full name: "Abcdefghijkl Mn" gives
        // "Abcdefghij".
        if (managerName.length() > 10) {
            shortName = StringUtil.split(managerName, ' ', true)[0];

            if (shortName.length() > 10) {
                shortName = managerName.substring(0, 10);
            }
        } else {
            shortName = managerName;
        }

        cash = Integer.parseInt(readString());

        for (int i = 0; i < entries.length; i++) {
            entries[i] = readBytes(entries[i]);
        }

        tacticLevels = readBytes(tacticLevels);

        moodHistory = readBytes(moodHistory);

        fanSatisfaction = readInt();

        support = readInt();

        boardConfidence = readInt();

        fanSatisfactionChange = readInt();

        supportChange = readInt();

        boardConfidenceChange = readInt();

        wealthTrend = readInt();

        fanTrend = readInt();

        wins = readInt();

        senarioId = readInt();

        turnCount = readInt();

        transferAttitude = (byte)readInt();

        bidBudget = readInt();

        bidSpent = readInt();

        salesTotal = readInt();

        bonusD = readInt();

        cupProgress = readInt();

        recordA = readBytes(recordA);

        recordC = readBytes(recordC);

        recordB = readBytes(recordB);

        recordD = readBytes(recordD);

        senarioFlags = readBytes(senarioFlags);

        lastChallenge = readInt();

        challenge = readInt();

        idleDays = readInt();

        challengeDaysLeft = readInt();

        challengeGoals = new int[readInt()];

        for (int i = 0; i < challengeGoals.length; i++) {
            challengeGoals[i] = readInt();
        }

        discard();

        Image.createImage(10, 10);

        System.gc();

        // Load the scenario texts.
        if (senarioId != -1) {
            // The text holds one name per scenario flag (7), followed by 4 descriptions, so at
            // least 11 lines are read. When senarioId is -1, both arrays keep whatever they held
            // before.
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
        for (int i = 0; i < recordA.length; i++) {
            recordB[i] = 0;
        }
    }
}
