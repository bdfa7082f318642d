/*
 * Shows a scrollable credits text with a HUD strip and soft buttons, and can open a store link.
 * The constructor reads the file at creditsPath one byte at a time. It takes the link and the
 * panel text from the application properties GMG-URL1 and GMG-TXT, and builds a ScrollPanel in the
 * upper part of the screen. tick scrolls the panel one step while up or down is held, and
 * handlePendingKey acts on the last key pressed.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CreditsScreen extends ButtonScreen {
   public Image hudImage;
   String storeUrl = "";
   public static String creditsPath;
   BitmapFont primaryFont;
   BitmapFont secondaryFont;
   ScrollPanel textPanel;

   public CreditsScreen(Settings settings) {
      // A path assigned to creditsPath before construction is kept.
      if (creditsPath == null) {
         creditsPath = "/y/credits.txt";
      }

      super.layout = settings;
      this.primaryFont = settings.font;
      this.secondaryFont = settings.font;
      // This is two thirds of the screen height in whole lines: a 320-pixel screen with 16-pixel
      // lines gives 212 / 16 = 13.
      int visibleLines = settings.screenHeight / 3 * 2 / this.primaryFont.lineHeight;
      StringBuffer buffer = new StringBuffer();
      this.storeUrl = settings.midlet.getAppProperty("GMG-URL1");

      try {
         InputStream stream = TextUtil.openStream(creditsPath, this);

         int read;
         // Each byte becomes one char. A read error ends the loop and keeps whatever was already
         // read.
         while((read = stream.read()) != -1) {
            buffer.append((char)read);
         }
         stream.close();
      } catch (Exception e) {
         ;
      }

      StringUtil.replace(buffer.toString(), "$$$", settings.appVersion);
      String text = settings.midlet.getAppProperty("GMG-TXT");
      this.textPanel = new ScrollPanel(text, 0, settings.screenHeight / 6, settings.screenWidth, visibleLines, this.primaryFont, this.secondaryFont);
      this.hudImage = ImageLoader.loadImage("/x/smallHUD.");
      settings.busy = 0;
   }

   public final void handlePendingKey() {
      if (super.layout.pendingKey == super.layout.backCode) {
         ScreenManager.requestScreen((byte)2);
      } else {
         if (super.layout.pendingKey == 8) {
            // If platformRequest throws, destroyApp is skipped and the screen stays open.
            try {
               super.layout.midlet.platformRequest(this.storeUrl);
               super.layout.midlet.destroyApp(true);
            } catch (Exception e) {
               ;
            }
         }

      }
   }

   public final void tick() {
      if (super.layout.upKey == 1) {
         this.textPanel.scroll(-1);
      } else {
         if (super.layout.downKey == 1) {
            this.textPanel.scroll(1);
         }

      }
   }

   public final void paint(Graphics graphics) {
      this.textPanel.paint(graphics);
      graphics.setClip(0, 0, 240, 320);
      // Anchor 36 is Graphics.BOTTOM|LEFT, so the HUD sits along the bottom edge.
      graphics.drawImage(this.hudImage, 0, super.layout.screenHeight, 36);
      this.drawButtons(graphics, backButton, selectButton, noButton);
      this.drawButtons(graphics, backButton, noButton, noButton);
   }
}
