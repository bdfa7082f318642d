/*
 * Holds app-wide state shared by screens and the game: display size, key states, the current
 * screen, shared loop counters and a time-seeded Random. It also keeps two preferences in a "PREF"
 * record. The constructor restores soundFlag and difficulty from that record when it exists, and
 * save writes them back.
 */
import java.util.Random;

public final class Settings extends RecordBuffer {
   BitmapFont font;
   String appVersion = "";
   byte languageId = 1;
   byte musicFlag = 0;
   dynamoMidlet midlet;
   GameCanvas canvas;
   GameRecord record;
   /**
    * League uses these fields as loop indices inside its methods.
    */
   int loopA = 0;
   int loopB = 0;
   int loopC = 0;
   int loopD = 0;
   final Random rng = new Random(System.currentTimeMillis());
   byte keyLeft = 0;
   byte keyRight = 0;
   byte upKey = 0;
   byte downKey = 0;
   byte backCode = -101;
   byte leftSoftCode = -100;
   int pendingKey = -999;
   int rawKey = -999;
   int releasedKey = -999;
   ButtonScreen currentScreen;
   int screenHeight = 0;
   int screenWidth;
   byte soundFlag = 0;
   byte gameSpeed = 1;
   byte difficulty = 60;
   volatile boolean loaded;
   int busy = 0;
   int delayMs = 1000;
   int contentTop = 30;
   int lastChoice = 0;
   byte hidden = 0;
   byte paused = 0;
   byte menuOpen = 0;
   byte hasPendingAction = 0;

   public Settings() {
      this.delayMs = 30;
      this.openForRead("PREF");
      if (this.slot == -1) {
         ;
      } else {
         // The two bytes are the sound flag, then difficulty, the same order save writes them.
         // discard runs whether or not the record was found.
         byte[] prefs = this.readBytes(new byte[2]);
         this.soundFlag = prefs[0];
         this.difficulty = prefs[1];
      }

      this.discard();
   }

   public final void save() {
      this.busy = 1;
      this.open("PREF");
      byte[] prefs = new byte[2];
      prefs[0] = this.soundFlag;
      prefs[1] = this.difficulty;
      this.writeBytes(prefs);
      this.close();
      this.busy = 0;
   }
}
