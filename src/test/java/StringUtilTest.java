/*
 * Checks StringUtil.replace and split on their own, and both run at the same time on two threads.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void replaceSwapsEveryOccurrence() {
        assertEquals("aYb", StringUtil.replace("aXXb", "XX", "Y"));
        assertEquals("Hello Dan, Dan", StringUtil.replace("Hello REPLACE, REPLACE", "REPLACE", "Dan"));
        // There is no "XX" in the input, since the two X are apart, so it comes back unchanged.
        assertEquals("aXcX", StringUtil.replace("aXcX", "XX", "Y"));
    }

    @Test
    public void splitKeepsOrderAndDropsBlankPiecesWhenTrimming() {
        assertArrayEquals(new String[] {"a", "b", "c"}, StringUtil.split("a,b,c", ',', false));
        // Without trimming, the empty middle piece is kept but the empty piece after the final
        // comma is dropped.
        assertArrayEquals(new String[] {"a", "", "b"}, StringUtil.split("a,,b,", ',', false));
        assertArrayEquals(new String[] {"a", "b"}, StringUtil.split("a, ,b", ',', true));
    }

    /**
     * The first failure either thread sees; volatile so each thread sees the other's write, and
     * any value stops both loops.
     */
    static volatile String wrong;

    /** The loading screen's thread maps a path while the game loop splits a club's data line. */
    @Test
    public void replaceOnOneThreadAndSplitOnAnotherKeepTheirOwnText() throws Exception {
        // Replaces the path again and again until wrong is set. It records any other result, or
        // the text of any runtime exception.
        Thread loading = new Thread() {
            public void run() {
                try {
                    while (wrong == null) {
                        String path = StringUtil.replace("/y/extLoading.txt", "/y/", "/commonFiles/");
                        if (!path.equals("/commonFiles/extLoading.txt")) {
                            wrong = path;
                        }
                    }
                } catch (RuntimeException e) {
                    wrong = e.toString();
                }
            }
        };
        loading.start();
        try {
            // Splits up to 200000 times while the other thread replaces, recording a wrong piece
            // count or a wrong last piece.
            for (int i = 0; i < 200000 && wrong == null; i++) {
                String[] parts = StringUtil.split("12\t12\t3\t4", '\t', true);
                if (parts.length != 4 || !parts[3].equals("4")) {
                    wrong = parts[0];
                }
            }
        } catch (RuntimeException e) {
            wrong = e.toString();
        }
        // Reads the result before writing "done", which only stops the loading thread; join waits
        // for that thread before the assert.
        String seen = wrong;
        wrong = "done";
        loading.join();
        assertEquals(null, seen);
    }
}
