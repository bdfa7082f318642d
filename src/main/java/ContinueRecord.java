public final class ContinueRecord extends RecordBuffer {
   String name = "default";
   String team = "default";
   String opponent;
   int firstValue;
   int secondValue;
   int thirdValue;
   int fourthValue;
   int fifthValue;
   int sixthValue;

   public final void save() {
      // Fields are written in a fixed order that load must mirror exactly: three strings, then six
      // ints.
      this.open("CONT");
      this.writeString(this.name);
      this.writeString(this.team);
      this.writeString(this.opponent);
      this.writeInt(this.firstValue);
      this.writeInt(this.secondValue);
      this.writeInt(this.thirdValue);
      this.writeInt(this.fourthValue);
      this.writeInt(this.fifthValue);
      this.writeInt(this.sixthValue);
      this.close();
   }

   public final void load() {
      this.openForRead("CONT");
      // When no CONT record exists, the names keep "default" and the opponent stays null.
      if (this.slot == -1) {
         ;
      } else {
         this.name = this.readString();
         this.team = this.readString();
         this.opponent = this.readString();
         this.firstValue = this.readInt();
         this.secondValue = this.readInt();
         this.thirdValue = this.readInt();
         this.fourthValue = this.readInt();
         this.fifthValue = this.readInt();
         this.sixthValue = this.readInt();
         this.discard();
      }
   }
}
