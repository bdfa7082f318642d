/**
 * Builds a RuleLoader from a League when constructed, and offers a static helper that splits a
 * byte into eight 0/1 ints.
 */
public final class ByteBits {
   int[] fields = new int[]{20, 24, 24, 24};
   short[] bits;
   RuleLoader cfg;
   short offset = 0;

   ByteBits(League league) {
      this.cfg = new RuleLoader(this);
      this.cfg.load(league);
      this.bits = new short[32];
   }

   /** Splits a byte into its eight bits, most significant first. */
   public static int[] toBits(byte value) {
      int[] result = new int[8];
      int mask = 128;

      for(int i = 0; i < 8; i++) {
         // For -96 (10100000) this yields 1,0,1,0,0,0,0,0.
         if ((mask & value) != 0) {
            result[i] = 1;
         } else {
            result[i] = 0;
         }

         mask >>= 1;
      }

      return result;
   }
}
