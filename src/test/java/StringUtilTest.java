import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void replaceSwapsEveryOccurrence() {
        assertEquals("aYb", StringUtil.replace("aXXb", "XX", "Y"));
        assertEquals("Hello Dan, Dan", StringUtil.replace("Hello REPLACE, REPLACE", "REPLACE", "Dan"));
        assertEquals("aXcX", StringUtil.replace("aXcX", "XX", "Y"));
    }

    @Test
    public void splitKeepsOrderAndDropsBlankPiecesWhenTrimming() {
        assertArrayEquals(new String[] {"a", "b", "c"}, StringUtil.split("a,b,c", ',', false));
        assertArrayEquals(new String[] {"a", "", "b"}, StringUtil.split("a,,b,", ',', false));
        assertArrayEquals(new String[] {"a", "b"}, StringUtil.split("a, ,b", ',', true));
    }
}
