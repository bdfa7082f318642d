/**
 * Switches the active screen held in Settings. A screen id is stored in the static field next, and
 * switchScreen builds the matching screen, sizes it to the display and resets next to -1.
 * requestScreen only records the id, while showScreen records it and switches at once.
 */
public final class ScreenManager {
   Settings sett;
   public static int next = -1;

   public ScreenManager(Settings settings) {
      this.sett = settings;
   }

   public final void showScreen(byte screen, Object arg) {
      try {
         Thread.sleep(10L);
      } catch (Exception e) {
         ;
      }

      next = screen;
      this.switchScreen(arg);
   }

   public static void requestScreen(byte screen) {
      try {
         Thread.sleep(10L);
      } catch (Exception e) {
         ;
      }

      next = screen;
   }

   public final void switchScreen(Object arg) {
      // The old screen is dropped and memory collected before the new one is built, so the old
      // screen can be freed first.
      this.sett.currentScreen = null;
      System.gc();
      System.out.println("---nextScreen========:" + next);
      // Ids 1 to 8 are handled. Any other value leaves currentScreen null, and the size
      // assignments after the switch then throw NullPointerException.
      switch(next) {
      case 1:
         this.sett.currentScreen = new SplashScreen(this.sett);
         break;
      case 2:
         this.sett.currentScreen = new MainMenuScreen(this.sett);
         break;
      case 3:
         this.sett.currentScreen = new CreditsScreen2(this.sett);
         break;
      case 4:
         this.sett.currentScreen = new OptionsScreen(this.sett);
         break;
      case 5:
         this.sett.currentScreen = new CanvasView(this.sett);
         break;
      case 6:
         this.sett.currentScreen = new ShopCanvas(this.sett);
         break;
      case 7:
         this.sett.currentScreen = new ResultScreen(this.sett, arg);
         break;
      case 8:
         this.sett.currentScreen = new CreditsScreen(this.sett);
      }

      this.sett.currentScreen.canvasHeight = this.sett.screenHeight;
      this.sett.currentScreen.canvasWidth = this.sett.screenWidth;
      next = -1;
   }
}
