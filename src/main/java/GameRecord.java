/*
 * Holds the running game's shared objects: calendar, inbox, league, team, profile and a random
 * source. It also holds a 5 by 6 table of int counters, and these counters plus a build byte are
 * all it saves, as the "GGREF" record. The day length in ticks comes from dayLengths, indexed by
 * speed level.
 */
import java.util.Random;

public final class GameRecord extends RecordBuffer {
   public static int[] dayLengths;
   public int speedLevel = 0;
   public final int[] kickOffTime = new int[]{3, 0};
   public int[] matchClock = new int[]{0, 0, 0};
   public boolean halfTime = false;
   public Calendar calendar;
   public MessageDialog inbox;
   public int dayTicksLeft;
   public int dayLength;
   Profile profile;
   Team team;
   League league;
   ByteBits bits;
   CubeState cube;
   public StringList initials;
   public StringList surnames;
   public int[][] counters = new int[5][6];
   public Random rnd;
   byte build = 1;
   byte mode = 0;

   public GameRecord() {
      // Ticks per day by speedLevel: level 0 gives 3000 + 1 = 3001, and level 3 gives 41. Every
      // construction reassigns this static table.
      dayLengths = new int[]{3000, 250, 170, 40};
      this.dayLength = dayLengths[this.speedLevel] + 1;
      this.dayTicksLeft = this.dayLength;
      this.rnd = new Random();
      this.calendar = new Calendar();
   }

   public final void save() {
      this.open("GGREF");
      this.writeInt(this.build);

      // Counters are written row by row after the build byte, the same order load reads them.
      for(int i = 0; i < this.counters.length; ++i) {
         for(int j = 0; j < this.counters[0].length; ++j) {
            this.writeInt(this.counters[i][j]);
         }
      }

      this.close();
   }

   public final void load() {
      this.openForRead("GGREF");
      if (this.slot == -1) {
         ;
      } else {
         this.build = (byte)this.readInt();

         for(int i = 0; i < this.counters.length; ++i) {
            for(int j = 0; j < this.counters[0].length; ++j) {
               this.counters[i][j] = this.readInt();
            }
         }

         this.discard();
      }
   }
}
