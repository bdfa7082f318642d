/**
 * Holds a saved game summary: player and team names, division, money, league place and calendar
 * position. It writes or reads the summary as one "CONT" record with its fields in a fixed order.
 */
public final class ContinueRecord extends RecordBuffer {
   String name = "default";
   String team = "default";
   String divisionName;
   int cash;
   int bonus;
   int leaguePlace;
   int season;
   int week;
   int day;

   public final void save() {
      this.open("CONT");
      this.writeString(this.name);
      this.writeString(this.team);
      this.writeString(this.divisionName);
      this.writeInt(this.cash);
      this.writeInt(this.bonus);
      this.writeInt(this.leaguePlace);
      this.writeInt(this.season);
      this.writeInt(this.week);
      this.writeInt(this.day);
      this.close();
   }

   public final void load() {
      this.openForRead("CONT");
      // When no CONT record exists, the names keep "default" and divisionName stays null.
      if (this.slot == -1) {
         ;
      } else {
         // Fields must be read in exactly the order save writes them, so a new field needs the
         // same position in both methods.
         this.name = this.readString();
         this.team = this.readString();
         this.divisionName = this.readString();
         this.cash = this.readInt();
         this.bonus = this.readInt();
         this.leaguePlace = this.readInt();
         this.season = this.readInt();
         this.week = this.readInt();
         this.day = this.readInt();
         this.discard();
      }
   }
}
