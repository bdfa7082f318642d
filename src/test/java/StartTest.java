import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashAsksForSoundAndGoesOnToTheMainMenu() throws Exception {
        GameCanvas canvas = MicroEmu.startGame();
        MicroEmu.waitFor(canvas, SplashScreen.class);
        MicroEmu.press(canvas, -5);
        MicroEmu.waitFor(canvas, MainMenuScreen.class);
        assertEquals(1, canvas.state.soundFlag);
    }
}
