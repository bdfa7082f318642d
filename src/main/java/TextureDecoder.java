/**
 * One competition rule read by RuleLoader. For a league rule, prepare() turns the division's team
 * ids into a season of fixtures: rounds[round][match] holds {home id, away id}.
 */
public final class TextureDecoder {
   public short[] colors;
   public short[] matchCounts;
   public byte[][][] rounds;
   short[] teamIds;

   public TextureDecoder(ByteBits host, RuleLoader loader, byte[] bd, byte[] packed, int ref, short[] teamIds) {
      this.teamIds = teamIds;
      // bd[0] is negative for a league rule, whose colours stay unused; a cup rule fills the first
      // bd[0] of them.
      this.colors = new short[Math.abs(bd[0])];
      // One count per round: a league of 20 teams plays 38 rounds, a cup fewer.
      this.matchCounts = new short[teamIds == null ? 32 : 2 * (teamIds.length - 1)];
   }

   /**
    * A double round robin by the circle method: the first team stays put and the others turn one
    * place a round. The second half of the season repeats the first with home and away swapped, so
    * 20 teams give 38 rounds of 10 matches and every team meets every other once at home and once
    * away.
    */
   public final void prepare() {
      int teams = this.teamIds.length;
      int half = teams / 2;
      short[] order = new short[teams];

      for(int i = 0; i < teams; ++i) {
         order[i] = this.teamIds[i];
      }

      // The first teams - 1 rounds are the first half; round r + teams - 1 is its return leg.
      this.rounds = new byte[2 * (teams - 1)][half][2];

      for(int round = 0; round < teams - 1; ++round) {
         for(int match = 0; match < half; ++match) {
            short home = order[match];
            short away = order[teams - 1 - match];
            // The fixed team alternates between home and away from one round to the next.
            if (match == 0 && round % 2 == 1) {
               home = away;
               away = order[0];
            }

            // Ids are stored as bytes, so any id above 127 would wrap to a negative value.
            this.rounds[round][match][0] = (byte)home;
            this.rounds[round][match][1] = (byte)away;
            this.rounds[round + teams - 1][match][0] = (byte)away;
            this.rounds[round + teams - 1][match][1] = (byte)home;
         }

         // One turn: order 0,1,2,3 becomes 0,3,1,2.
         short last = order[teams - 1];

         for(int i = teams - 1; i > 1; --i) {
            order[i] = order[i - 1];
         }

         order[1] = last;
      }
   }
}
