import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingScreen implements Runnable
{

    GameCanvas canvas;
    Settings settings;
    static Image splashImage;
    /**
     * Indexed by dotFrame / 3, so frames 0 to 2 show one dot, 3 to 5 two dots and 6 to 8 three
     * dots.
     */
    String[] loadingDots = {".", "..", "..."};
    int dotFrame = 0;
    int textMaxWidth;
    StringList tipLines;
    String[] loadingText;
    int delayTicks = 1;
    Random random;
    static byte savingFlag = 0;

    public final void run()
    {
        random = new Random();
        while (true)
        {
            if (settings.busy == 1)
            {
                settings.pendingKey = -999;
                dotFrame++;
                dotFrame %= 9;
                delayTicks--;
                if (delayTicks < 0)
                {
                    // The text file is read lazily on this thread, and paint draws nothing over
                    // the splash until it has been read.
                    if (tipLines == null)
                    {
                        loadLoadingText();
                    }
                    // Picks an index from 2 upward, skipping the two status lines; with 7 lines
                    // the remainder lies in -4..4, its absolute value in 0..4, giving indices 2 to
                    // 6.
                    tipLines = TextUtil.wrapText(settings.font, loadingText[Math.abs(random.nextInt() % (loadingText.length - 2)) + 2], settings.screenWidth - 10);
                    delayTicks = 25;
                }

                canvas.repaint();
                canvas.serviceRepaints();
                try
                {
                    Thread.sleep(100L);
                } catch (Exception ex)
                {
                }
            } //<-- busy
            else
            {
                // A zero here means the first busy tick after loading resumes drops it below zero
                // and picks a new tip at once.
                delayTicks = 0;
                try
                {
                    Thread.sleep(500L);
                } catch (Exception ex)
                {
                }
            }
        }
    }

    private void loadLoadingText()
    {
        StringList tempText = TextUtil.readLines("/y/extLoading.txt", this);
        loadingText = new String[tempText.length()];
        for (int x = 0; x < loadingText.length; x++)
        {
            loadingText[x] = tempText.get(x);
        }
    }

    public LoadingScreen(GameCanvas canvas, Settings settings)
    {
        this.canvas = canvas;
        this.settings = settings;
        settings.rng.nextInt();
        textMaxWidth = settings.screenWidth - 20;
    }

    public final void paint(Graphics g)
    {
        g.setColor(0x00b9cce5);
        g.fillRect(0, 0, 176, 220);
        g.drawImage(splashImage, 0, 0, 0);
        g.setClip(0, 0, settings.screenWidth, settings.screenHeight);

        if (loadingText == null)
        {
            return;
        }

        if (savingFlag == 0)
        {

            settings.font.drawText(g, (settings.screenWidth / 2) - (settings.font.measure(loadingText[0]) / 2),
                    settings.screenHeight - 2,
                    loadingText[0] + loadingDots[dotFrame / 3],
                    0,
                    2);
        } else
        {
            settings.font.drawText(g, (settings.screenWidth / 2) - (settings.font.measure(loadingText[1]) / 2),
                    settings.screenHeight - 2,
                    loadingText[1] + loadingDots[dotFrame / 3],
                    0,
                    2);
        }

    }

}
