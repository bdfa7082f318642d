/**
 * Tracks a day, week and season position and a 365-byte array of per-day flag bits, and saves all
 * of these plus a round count as one "CAL" record. currentIndex maps day and week onto the array.
 * markDay and getDay read and write entries relative to today, and advanceDay moves the position
 * forward.
 */
public final class Calendar extends RecordBuffer {
   public byte day = 0;
   public byte week = 0;
   public byte season = 0;
   public byte[] dates = new byte[365];
   public int roundsPlayed = 0;

   public Calendar() {
      for(int i = 0; i < this.dates.length; i++) {
         this.dates[i] = 0;
      }

   }

   /**
    * Seven days make a week and 49 weeks make a season; after the week wraps, only the season keeps
    * counting.
    */
   public final void advanceDay() {
      ++this.day;
      if (this.day == 7) {
         this.day = 0;
         ++this.week;
      }

      if (this.week == 49) {
         this.week = 0;
         ++this.season;
      }

   }

   public final boolean markDay(int flags, int offset) {
      // Flags are ORed in, so earlier bits stay: a date holding 2 that is marked with 4 becomes 6.
      // Only the upper end is checked, so currentIndex() plus offset must not be negative.
      if (this.currentIndex() + offset < this.dates.length) {
         flags |= this.dates[this.currentIndex() + offset];
         this.dates[this.currentIndex() + offset] = (byte)flags;
         return true;
      } else {
         return false;
      }
   }

   public final int getToday() {
      return this.getDay(0);
   }

   public final int getDay(int offset) {
      return this.currentIndex() + offset >= this.dates.length ? -1000 : this.dates[this.currentIndex() + offset];
   }

   public final int currentIndex() {
      // Day 3 of week 2 gives index 17. Because advanceDay wraps the week at 49, the highest index
      // reached is 6 + 48*7 = 342.
      return this.day + this.week * 7;
   }

   public final void save() {
      this.open("CAL");
      this.writeBytes(this.dates);
      this.writeBytes(new byte[]{this.day, this.week, this.season});
      this.writeInt(this.roundsPlayed);
      this.close();
   }

   public final boolean loadCalendar() {
      this.openForRead("CAL");
      if (this.slot == -1) {
         return false;
      } else {
         // Dates are read before the three-byte day/week/season stamp and roundsPlayed, the same order
         // save writes them.
         this.readBytes(this.dates);
         byte[] stamp = new byte[3];
         this.readBytes(stamp);
         this.day = stamp[0];
         this.week = stamp[1];
         this.season = stamp[2];
         this.roundsPlayed = this.readInt();
         this.discard();
         return true;
      }
   }
}
