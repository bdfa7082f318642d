import java.util.Random;

/**
 * The cup: a 32-team knockout played over five stages, stage 4 being the final. Each tie is
 * {home id, away id, home goals, away goals}; goals start at -1 until the tie is played.
 */
public final class CubeState extends RecordBuffer {
   /**
    * Only the constructor reads this, so it must be set before a cup is drawn.
    */
   public static byte seed = 0;
   public int stage = 0;
   public String winnerName;
   byte[][] ties;

   /**
    * Draws a fresh cup among the first 32 team ids. The seed team takes the last place when it is
    * not among them, so the user's team is always in the draw.
    */
   public CubeState() {
      byte[] entrants = new byte[32];

      for(int i = 0; i < entrants.length; ++i) {
         entrants[i] = (byte)i;
      }

      // For example, seed 40 gives entrants 0 to 30 plus 40, and id 31 drops out.
      if (seed >= entrants.length) {
         entrants[entrants.length - 1] = seed;
      }

      Random random = new Random();

      // Fisher-Yates shuffle. Math.abs is needed because nextInt() % (i + 1) can be negative; the
      // result falls in 0..i.
      for(int i = entrants.length - 1; i > 0; --i) {
         int j = Math.abs(random.nextInt() % (i + 1));
         byte swap = entrants[i];
         entrants[i] = entrants[j];
         entrants[j] = swap;
      }

      this.ties = new byte[entrants.length / 2][];

      for(int i = 0; i < this.ties.length; ++i) {
         this.ties[i] = new byte[]{entrants[2 * i], entrants[2 * i + 1], -1, -1};
      }

   }

   public final byte[][] currentStage() {
      return this.ties;
   }

   /**
    * The winners of ties 2k and 2k+1 meet in tie k of the next stage; a level score goes to the
    * away side. After the final no ties are left and the cup is finished.
    */
   public final void nextStage() {
      // Tie counts go 16, 8, 4, 2, 1 and then 0. The step to zero ties does not raise stage, so a
      // finished cup stays at stage 4.
      byte[][] next = new byte[this.ties.length / 2][];

      for(int i = 0; i < next.length; ++i) {
         next[i] = new byte[]{this.winner(this.ties[2 * i]), this.winner(this.ties[2 * i + 1]), -1, -1};
      }

      this.ties = next;
      if (next.length > 0) {
         ++this.stage;
      }

   }

   private byte winner(byte[] tie) {
      // Unplayed ties (-1:-1) and level scores both go to tie[1].
      return tie[2] > tie[3] ? tie[0] : tie[1];
   }

   public final boolean isFinished() {
      return this.ties.length == 0;
   }

   public final void save() {
      // Stage, the winner's name (empty while there is none), the tie count, then the ties.
      this.open("CUP");
      this.writeInt(this.stage);
      this.writeString(this.winnerName == null ? "" : this.winnerName);
      this.writeInt(this.ties.length);

      for(int i = 0; i < this.ties.length; ++i) {
         this.writeBytes(this.ties[i]);
      }

      this.close();
   }

   public final void load() {
      this.openForRead("CUP");
      // slot stays -1 when no cup record exists; the fresh draw from the constructor is then kept.
      if (this.slot != -1) {
         this.stage = this.readInt();
         this.winnerName = this.readString();
         if (this.winnerName.length() == 0) {
            this.winnerName = null;
         }

         // Every tie is read back as 4 bytes, matching the 4-byte arrays that save() writes.
         this.ties = new byte[this.readInt()][4];

         for(int i = 0; i < this.ties.length; ++i) {
            this.readBytes(this.ties[i]);
         }

         this.discard();
      }
   }
}
