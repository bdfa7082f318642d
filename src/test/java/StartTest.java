/*
 * Starts the game and waits out the splash frames. The sound prompt must still be on screen after
 * a left press, a hide and show, and a MIDlet pause and resume, with the canvas, splash and
 * keyLeft unchanged. Answering with -7 then reaches the main menu with sound 0 and music 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashAsksForSoundAndGoesOnToTheMainMenu() throws Exception {
        GameCanvas canvas = MicroEmu.startGame();
        SplashScreen splash = (SplashScreen) MicroEmu.waitFor(canvas, SplashScreen.class);
        for (int i = 0; i < 500 && splash.frames > 0; i++) {
            Thread.sleep(10);
        }
        // The prompt waits for an answer, through a pause and resume too.
        Thread.sleep(2500);
        canvas.keyPressed(-3);
        ((SplashScreen2) canvas).hideNotify();
        ((SplashScreen2) canvas).showNotify();
        canvas.state.midlet.pauseApp();
        canvas.state.midlet.startApp();
        assertSame(canvas, canvas.state.midlet.canvas);
        assertEquals(0, canvas.state.keyLeft);
        assertSame(splash, canvas.state.currentScreen);
        MicroEmu.press(canvas, -7);
        MicroEmu.waitFor(canvas, MainMenuScreen.class);
        assertEquals(0, canvas.state.soundFlag);
        assertEquals(1, canvas.state.musicFlag);
    }
}
