import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends ButtonScreen {
    BitmapFont font;
    StringList wrapped;
    public String text;
    public Image image;
    int frames;
    int stage;

    public SplashScreen(Settings settings) {
        frames = 200;
        stage = 0;
        layout = settings;
        // Forces the splash images to load, because canvas.sprites[0] is read at the end of the
        // constructor.
        if (settings.canvas.sprites == null) {
            ((SplashScreen2)settings.canvas).loadSplash();
        }
        font = settings.font;
        // Line 1 of the file is the prompt text. Line 0 is read but not used.
        StringList lines = TextUtil.readLines("/y/gameEnableAudio.txt", this);
        lines.get(0);
        text = lines.get(1);
        // This is always true here, because the field starts null.
        if (wrapped == null) {
            wrapped = TextUtil.wrapText(font, text, settings.screenWidth);
        }
        ImageLoader.loadImage("/x/tickButton.");
        ImageLoader.loadImage("/x/crossButton.");
        ImageLoader.loadImage("/x/tickButton.");
        ImageLoader.loadImage("/x/crossButton.");
        image = ImageLoader.loadImage("/x/D1.");
        frames = 100;
        LoadingScreen.splashImage = settings.canvas.sprites[0];
    }

    /**
     * The left soft key and select (8) set soundFlag to 1 and musicFlag to 0. The back key sets the
     * reverse. Both then request screen 2.
     */
    public final void handlePendingKey() {
        System.out.println((new StringBuffer()).append("---dgRef.latestKeyPressVal:").append(layout.pendingKey).toString());
        if (layout.pendingKey == layout.leftSoftCode || layout.pendingKey == 8) {
            layout.soundFlag = 1;
            layout.musicFlag = 0;
            ScreenManager.requestScreen((byte)2);
        }
        if (layout.pendingKey == layout.backCode) {
            layout.soundFlag = 0;
            layout.musicFlag = 1;
            ScreenManager.requestScreen((byte)2);
        }
    }

    /**
     * Counts frames down; then the sound prompt shows until handlePendingKey gets an answer.
     */
    public final void tick() {
        if (--frames > 0) {
            layout.busy = 0;
            return;
        }
        if (wrapped == null) {
            wrapped = TextUtil.wrapText(font, text, canvasWidth);
        }
    }

    public final void paint(Graphics graphics) {
        if (frames > 0) {
            graphics.setColor(16777215);
            // 16777215 is white. The image is centered with anchor 3, which is HCENTER|VCENTER.
            graphics.fillRect(0, 0, canvasWidth, canvasHeight);
            graphics.drawImage(image, canvasWidth / 2, canvasHeight / 2, 3);
        } else {
            // The prompt is centred; the tick sits over the confirm soft key, the cross over back.
            for (int i = 0; i < wrapped.length(); i++) {
                font.drawText(graphics, canvasWidth / 2, canvasHeight / 2 + (i - wrapped.length() / 2) * font.lineHeight, wrapped.get(i), 1, 0);
            }
            drawButtons(graphics, crossButton, noButton, tickButton);
        }
    }
}
