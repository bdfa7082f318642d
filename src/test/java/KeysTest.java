import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KeysTest {

    @Test
    public void softKeysAndNumberKeysMapToTheGameCodes() throws Exception {
        GameCanvas canvas = MicroEmu.startGame();
        // With the game loop stopped, the mapped code stays where the loop would read it.
        canvas.stop();
        Thread.sleep(100);
        // Each pair is a device key code and its game code. The soft keys give -100 and -101, and
        // the number keys share codes with the arrows and fire: 5 (53) as fire (-5), and 2 (50) as
        // up (-1).
        int[][] map = {{-6, -100}, {-7, -101}, {-5, 8}, {-1, 1}, {53, 8}, {50, 1}, {56, 6}, {52, 2}, {54, 5},
                {42, 42}, {35, 35}};
        for (int i = 0; i < map.length; i++) {
            canvas.keyPressed(map[i][0]);
            assertEquals("key " + map[i][0], map[i][1], canvas.state.pendingKey);
        }
        // The 2 key (50) sets upKey while it is held and clears it on release.
        canvas.keyPressed(50);
        assertEquals(1, canvas.state.upKey);
        canvas.keyReleased(50);
        assertEquals(0, canvas.state.upKey);
        // The diagonal 1 lets go of held left and up.
        canvas.keyPressed(52);
        canvas.keyPressed(-1);
        canvas.keyPressed(49);
        assertEquals(0, canvas.state.keyLeft);
        assertEquals(0, canvas.state.upKey);
    }
}
