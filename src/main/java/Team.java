/*
 * Holds one team's roster of 14 player rows together with its stats bytes, result counters and
 * morale, and derives ratings, scores and values from them. loadFrom fills morale and stats from a
 * comma-separated league line. The name, ground and slogan are read lazily from a bundled text
 * file, found by the team index in stats[10]. The derived numbers build on each other: countActive
 * reorders the roster through sortRoster before counting, averageRating divides by countActive,
 * and the value methods stack computeMorale on moraleTier. The record and simulate methods bump
 * the counters that computeMorale reads, and the simulate methods also hand out goals using
 * clock-based steps.
 */
import java.io.InputStream;
import java.util.Random;

/**
 * Holds one team's roster and stats. Each player is a 7-byte row where index 2 is the position
 * code, 3 the rating and 5 the goals (clean sheets for positions 0 and 1), and an index 0 of
 * -1 marks an empty row.
 */
public final class Team {
    private String name;
    private String slogan;
    byte[][] players;
    public int score;
    public long scoreWithBonus;
    public int bonus = 0;
    private String groundName;
    /**
     * loadFrom sets byte 7 to the id and bytes 9, 6 and 10 from line fields 4, 5 and 6. Byte 10
     * locates this team's text and seeds player ids, and bytes 4, 5, 11 and 12 come from the
     * constructor's index.
     */
    public byte[] stats;
    public int limit = 666;
    public int morale = 0;
    /**
     * recordWin bumps bytes 3 and 6, recordLoss 4 and 7, and recordMatch 5 and, unless told to
     * skip, 2; computeMorale reads bytes 0, 5, 6 and 7.
     */
    public byte[] counters;
    int totalRating;
    /**
     * Position code for each of the 11 starting rows: one 0, four 1s, four 2s and two 3s.
     * sortRoster arranges the first rows in this order, and setPlayer takes its codes from it.
     */
    public byte[] positionSlots = {
          0,
          1,
          1,
          1,
          1,
          2,
          2,
          2,
          2,
          3,
          3
    };
    /**
     * Indexed by position code; isSurplus calls a player surplus when at least this many other
     * rows share their position.
     */
    public byte[] minCounts =
       {
         1, 4,
          4, 2
    };

    static {
        final byte[] prices = {80, 40, 40, 20, 20};
    }

    /**
     * The line string is comma-separated. Fields 1, 4, 5 and 6 are parsed as bytes, so each must
     * fit in -128..127.
     */
    public Team(final String line, final int id, final byte index) {
        loadFrom(line, id, index);
    }

    public Team() {
        initArrays();
    }

    private void initArrays() {
        stats = new byte[13];
        players = new byte[14][7];

        // -1 marks an empty player slot
        for (int i = 0; i < players.length; i++) {
            for (int j = 0; j < players[0].length; j++) {
                players[i][j] = -1;
            }
        }

        counters = new byte[10];
    }

    /**
     * Sums playerValue over the used rows and keeps the sum in the field, which computeRating then
     * reads.
     */
    public final int totalRating() {
        totalRating = 0;

        for (int h = 0; h < players.length; h++) {
            if (players[h][0] != -1) {
                totalRating += playerValue(h);
            }
        }

        return totalRating;
    }

    /**
     * Matches by array identity, not content, so any row not taken from this roster gives -1.
     */
    public final int valueOf(final byte[] player) {
        for (int row = 0; row < players.length; row++) {
            if (player == players[row]) {
                return playerValue(row);
            }
        }

        return -1;
    }

    /**
     * For rating 70, goals 5 and morale 50 in row 2: 4,900,000 + 5,000 + 2,100,000 = 7,005,000,
     * left whole because morale is above 30, plus 21,000 for the row gives 7,026,000. The row term
     * comes after the morale cut, so it is never divided.
     */
    public final int playerValue(final int row) {
        if (players[row][0] == -1) {
            return -1;
        }

        int r = 0;
        r += 70000 * players[row][3];
        r += 1000 * players[row][5];
        r += 70 * getMorale() * 6 * getMorale() * 2;

        if (getMorale() <= 20) {
            r /= 3;
        } else if (getMorale() <= 30) {
            r /= 2;
        }

        r += row * 10500;
        return r;
    }

    /**
     * Adds a sixth by integer division, so a score of 600 gives 700.
     */
    public final long updateScore() {
        scoreWithBonus = score;
        scoreWithBonus += score / 6;
        return scoreWithBonus;
    }

    public final String getName() {
        if (name == null) {
            name = readLeagueData(0);
        }

        return name;
    }

    public final String getGroundName() {
        if (groundName == null) {
            groundName = readLeagueData(3);
        }

        return groundName;
    }

    public final String getSlogan() {
        if (slogan == null) {
            slogan = readLeagueData(9);
        }

        return slogan;
    }

    /**
     * Skips stats[10] + 13 separator bytes of value 1, collects the bytes up to the next separator
     * as characters, splits them on commas and returns the requested field. Any exception, such as
     * a field index past the line's end, yields the empty string.
     */
    private String readLeagueData(final int index) {
        String inputStreamResult = "";
        final InputStream inputStream = TextUtil.openStream("/y/leagueData.txt", this);
        int index2 = 0;

        try {
            // lines are separated by byte 1; skip to this team's line
            while (index2 != stats[10] + 13) {
                if (inputStream.read() == 1) {
                    index2++;
                }
            }

            final StringBuffer stringBuffer = new StringBuffer();

            while (true) {
                index2 = inputStream.read();

                if (index2 == 1) {
                    break;
                }

                stringBuffer.append((char)index2);
            }
            inputStream.close();

            return StringUtil.split(stringBuffer.toString(), ',', true)[index];
        } catch (Exception ex) {
        }

        return inputStreamResult;
    }

    private void loadFrom(final String line, final int d, final byte e) {
        initArrays();
        final String[] fields = StringUtil.split(line, ',', true);
        morale = Byte.parseByte(fields[1]) * 5;
        stats[7] = (byte)d;
        stats[9] = Byte.parseByte(fields[4]);
        stats[6] = Byte.parseByte(fields[5]);
        stats[10] = Byte.parseByte(fields[6]);
        // For index 5: stats[4] = 456 % 100 = 56, stats[5] = 109 % 100 = 9, stats[11] = 30 and
        // stats[12] = 10.
        stats[4] = (byte)(((e + 33) * 12) % 100);
        stats[5] = (byte)((e + 104) % 100);
        stats[11] = (byte)((e * 6) % 100);
        stats[12] = (byte)((e * 22) % 100);
    }

    /**
     * Uses loadFrom's formulas but takes stats[10] as the input, so the bytes agree with loadFrom
     * only when stats[10] equals the index loadFrom was given.
     */
    public final void recalcSeedBytes() {
        stats[4] = (byte)(((stats[10] + 33) * 12) % 100);
        stats[5] = (byte)((stats[10] + 104) % 100);
    }

    public final int moraleTier() {
        return (getMorale() / 10);
    }

    /**
     * Tier of the first position 0 row, or 0 when there is none; empty rows hold -1 and never
     * match.
     */
    public final int keeperTier() {
        for (int j = 0; j < players.length; j++) {
            if (players[j][2] == 0) {
                return (players[j][3] / 10);
            }
        }

        return 0;
    }

    public final int computeRating(final int division, final int rank, final int loan) {
        totalRating();
        // Requires division != -1, which would divide by zero. A smaller rank gives a much larger score,
        // since each step is worth 100000.
        score = (totalRating / (division + 1));
        score += (24 - rank) * 100000;
        score += getMorale() * 100;
        score -= loan;
        // For totalRating 7,000,000, division 1, rank 3, morale 50 and loan 1,000: 3,500,000 +
        // 2,100,000 + 5,000 - 1,000 = 5,604,000, doubled to 11,208,000. The bonus is added after
        // the doubling, so it counts once.
        score *= 2;
        score += bonus;
        return score;
    }

    private static int ratingField(final byte[] player) {
        return player[3];
    }

    /**
     * Rating 70, goals 6 and byte 4 of 1 give 70 + 3 + 10 = 83; sortRoster ranks players of the
     * same position by this.
     */
    public final int scoreOf(final byte[] player) {
        return ratingField(player)
                + (player[5] / 2)
                + (player[4] * 10);
    }

    public static int ratingTier(final byte[] player) {
        return (player[3] / 10);
    }

    public final int tierAt(final int n) {
        return (players[n][3] / 10);
    }

    /**
     * Sums the tiers of used rows and divides by countActive, which also reorders the roster; at
     * least one used row is needed, since a count of 0 divides by zero.
     */
    public final int averageRating() {
        int tierSum = 0;
        countActive();

        for (int i = 0; i < players.length; i++) {
            if (players[i][0] != -1) {
                tierSum += tierAt(i);
            }
        }

        return tierSum / countActive();
    }

    /**
     * With morale 50 and average tier 6: 500 + 18 = 518, plus 3 more when computeMorale beats
     * opponentMorale.
     */
    public final int moraleScore(final int opponentMorale) {
        int total = getMorale() * 10;
        total += averageRating() * 3;

        if (computeMorale() > opponentMorale) {
            total += averageRating() / 2;
        }

        return total;
    }

    /**
     * The new array shares the roster's row arrays, so the roster's own order is untouched, but
     * changing a returned row changes the team.
     */
    public final byte[][] sortedPlayers() {
        final byte[][] sorted = new byte[players.length][];

        for (int i = 0; i < sorted.length; i++) {
            sorted[i] = players[i];
        }

        boolean swapped = true;

        while (swapped) {
            swapped = false;

            for (int j = 0; j < sorted.length - 1; j++) {
                if (sortKey(sorted[j]) < sortKey(sorted[j + 1])) {
                    final byte[] a = sorted[j];
                    sorted[j] = sorted[j + 1];
                    sorted[j + 1] = a;
                    swapped = true;
                }
            }
        }

        return sorted;
    }

    /**
     * Morale over 100 reads as 100 and any negative morale as 1, not 0; the field itself is never
     * clamped.
     */
    public final int getMorale() {
        if (morale > 100) {
            return 100;
        } else if (morale < 0) {
            return 1;
        }

        return morale;
    }

    public final void adjustMorale(final int i) {
        morale += i;
    }

    /**
     * Any negative h becomes -1, so ratings fall by at most 1 per call but can rise by more,
     * always held within 10..100.
     */
    public final void adjustRatings(int h) {
        if (h < 0) {
            h = -1;
        }

        for (int j = 0; j < players.length; j++) {
            players[j][3] = (byte)Math.min(players[j][3] + h, 100);

            if (players[j][3] > 100) {
                players[j][3] = 100;
            }

            if (players[j][3] < 10) {
                players[j][3] = 10;
            }
        }
    }

    private static int sortKey(final byte[] player) {
        // Positions 0 and 1 weight their clean sheets once, and all other positions their goals twice.
        if ((player[2] == 0) || (player[2] == 1)) {
            return (player[5]
                    + (player[3] / 10));
        }

        return ((player[5] * 2)
                + (player[3] / 10));
    }

    /**
     * Draws random rows until it lands on a position 3 row, or on a position 2 row that also
     * passes a second random test; with neither in the roster it never returns.
     */
    public final byte[] pickRandomPlayer(final Random random) {
        int x = 0;

        do {
            x = Math.abs(random.nextInt() % players.length);

            if ((players[x][2] == 2)
                   && ((random.nextInt() % 4) == 1)) {
                return players[x];
            }
        } while (players[x][2] != 3);

        return players[x];
    }

    public final byte[] findByPosition(final int position) {
        for (int t = 0; t < players.length; t++) {
            if (players[t][2] == position) {
                return players[t];
            }
        }

        return null;
    }

    public final void recordCleanSheet() {
        for (int t = 0; t < 11; t++) {
            if ((players[t][2] == 1)
                    || (players[t][2] == 0)) {
                players[t][5]++;
            }
        }
    }

    /**
     * Awards `goals` goals to position 2 or 3 players, stepping by `step` and then step-1 down to 1,
     * wrapping over 11 rows. It never returns unless the first 11 rows hold such a player.
     */
    private void awardGoals(int goals, int step) {
        int row = 0;

        while (goals != 0) {
            if ((players[row][2] == 3)
                  || (players[row][2] == 2)) {
                goals--;
                players[row][5]++;
            }

            // With step 5 the rows visited are 0, 5, 9, 1, 3, then 4, 5 and onward one at a time,
            // as step shrinks to 4, 3, 2 and then stays at 1.
            row = (row + step) % 11;

            if (step != 1) {
                --step;
            }
        }
    }

    public final boolean isSurplusPlayer(final byte[] player) {
        for (int h = 0; h < players.length; h++) {
            if (players[h] == player) {
                return isSurplus(h);
            }
        }

        return false;
    }

    /**
     * Counts every other row with the same code: a position 2 row with 4 others is surplus,
     * because minCounts[2] is 4. The row must hold a code 0..3, the indexes of minCounts.
     */
    public final boolean isSurplus(final int row) {
        final byte pos = players[row][2];
        int others = 0;

        for (int g = 0; g < players.length; g++) {
            if ((g != row) && (players[g][2] == pos)) {
                others++;
            }
        }

        if (others >= minCounts[pos]) {
            return true;
        }

        return false;
    }

    /**
     * First pass: each of the 11 starting rows whose code differs from positionSlots swaps with
     * the first later row holding that code. Second pass: each starting row swaps with any later
     * row of the same position that has a higher scoreOf, so the best of them ends there. Last
     * pass: empty rows bubble behind used ones, keeping the used rows' order.
     */
    public final void sortRoster() {
        boolean swapped = true;

        for (int i = 0; i < positionSlots.length; i++) {
            if (players[i][2] != positionSlots[i]) {
                for (int j = i + 1; j < players.length; j++) {
                    if (players[j][2] == positionSlots[i]) {
                        final byte[] swap = players[j];
                        players[j] = players[i];
                        players[i] = swap;
                        break;
                    }
                }
            }
        }

        for (int i = 0; i < positionSlots.length; i++) {
            for (int j = i + 1; j < players.length; j++) {
                if ((players[i][2] == players[j][2])
                         && (scoreOf(players[i]) < scoreOf(players[j]))) {
                    final byte[] swap = players[i];
                    players[i] = players[j];
                    players[j] = swap;
                }
            }
        }

        // move empty slots to the end
        while (swapped) {
            swapped = false;

            for (int k = 0; k < players.length - 1; k++) {
                if ((players[k][0] == -1)
                      && (players[k + 1][0] != -1)) {
                    final byte[] swap = players[k];
                    players[k] = players[k + 1];
                    players[k + 1] = swap;
                    swapped = true;
                }
            }
        }
    }

    /**
     * Reorders the roster before counting, so a row index held from before the call may now name
     * another player.
     */
    public final int countActive() {
        int count = 0;
        sortRoster();

        for (int i = 0; i < players.length; i++) {
            if (players[i][0] != -1) {
                count++;
            }
        }

        return count;
    }

    public final void setPlayer(final int k, final String s) {
        // id cycles through 120 values, derived from the team index and the slot
        final int id = (k * 3) + (stats[10] * 20);
        final String[] fields = StringUtil.split(String.valueOf(id % 120) + "\t"
                + String.valueOf(id % 120) + "\t"
                + String.valueOf(positionSlots[k % positionSlots.length]) + "\t"
                + String.valueOf((morale - 15) / 10), '\t', true);
        // For k 2, stats[10] 3 and morale 60: id 66, position positionSlots[2] = 1, rating (60 -
        // 15) / 10 = 4, stored as 40. Bytes 4 to 6 of the new row start at 0.
        players[k] = new byte[7];
        players[k][0] = Byte.parseByte(fields[0]);
        players[k][1] = Byte.parseByte(fields[1]);
        players[k][2] = Byte.parseByte(fields[2]);
        players[k][3] = (byte)(Byte.parseByte(fields[3]) * 10);
    }

    public final void clearFlags() {
        for (int k = 0; k < players.length; k++) {
            players[k][4] = 0;
        }
    }

    public final void recordWin() {
        counters[3]++;
        counters[6]++;
    }

    public final void simulateWin() {
        recordWin();

        // The clock's parity decides whether the defence also gets a clean sheet.
        if (((System.currentTimeMillis() + stats[10]) % 2L) != 0L) {
            recordCleanSheet();
        }

        // Two goals, with a starting step of 3..32 taken from the clock.
        awardGoals(2, (int)(System.currentTimeMillis() % 30L) + 3);
    }

    public final void recordLoss() {
        counters[4]++;
        counters[7]++;
    }

    public final void simulateLoss() {
        recordLoss();

        awardGoals(1, (int)(System.currentTimeMillis() % 45L) + 3);
    }

    public final void recordMatch(final boolean skipResults) {
        if (!skipResults) {
            counters[2]++;
        }

        counters[5]++;
    }

    /**
     * With counters 6 = 3, 5 = 4, 0 = 2, 7 = 1 and morale tier 5: 3 * 5 + 2 - 1 + 25 = 41.
     */
    public final int computeMorale() {
        int i = counters[6] *
                  (counters[5] + 1);
        i += counters[0] - counters[7];
        i += 5 * moraleTier();
        return i;
    }

    /**
     * The coaching level, 0 to 10: the squad's average rating tier, which training raises.
     */
    public final int coachLevel() {
        return averageRating();
    }

    /**
     * The ground level, 0 to 10: the team's morale tier.
     */
    public final int groundLevel() {
        return moraleTier();
    }

    /**
     * What taking this side's man on costs, the same amount a successful bid charges.
     */
    public final int signingFee() {
        return computeValue();
    }

    /**
     * The weekly wage: the signing fee spread over 48 weeks.
     */
    public final int wage() {
        return computeValue() / 48;
    }

    /**
     * The morale score times 5,000 per morale tier: 41 with tier 5 gives 1,025,000, and tier 0
     * gives 0.
     */
    public final int computeValue() {
        return computeMorale() * (5000 * moraleTier());
    }
}
