/*
 * String helpers for resource keys and template text: replace swaps every occurrence of a pattern,
 * and split breaks text on a delimiter.
 */
import java.util.Stack;

public final class StringUtil {
    public static String replace(String base, String pattern, String replacement) {
        StringBuffer sb = new StringBuffer();
        int i = 0;
        while (i < base.length()) {
            // The pattern must be non-empty; on a partial match only the current character is
            // copied, and scanning resumes at the next one.
            if (base.charAt(i) == pattern.charAt(0)) {
                boolean match = true;
                int j = 0;
                while (j < pattern.length()) {
                    if (i + j >= base.length() || base.charAt(i + j) != pattern.charAt(j)) {
                        sb.append(base.charAt(i));
                        match = false;
                        break;
                    }
                    j++;
                }
                if (match == true) {
                    sb.append(replacement);
                    i += pattern.length() - 1;
                }
            } else {
                sb.append(base.charAt(i));
            }
            i++;
        }
        return sb.toString();
    }

    public static String[] split(String input, char delim, boolean trim) {
        StringBuffer sb = new StringBuffer();
        Stack s = new Stack();
        int i = 0;
        while (i < input.length()) {
            if (input.charAt(i) != delim) {
                sb.append(input.charAt(i));
            } else {
                // With trim set, blank segments are dropped but kept segments are not trimmed:
                // split("a||b ", '|', true) gives "a" and "b ".
                if (sb.toString().trim().length() != 0 || !trim) {
                    s.addElement(sb.toString());
                }
                sb = new StringBuffer();
            }
            i++;
        }
        if (sb.length() != 0) {
            s.addElement(sb.toString());
        }
        String[] parts = new String[s.size()];
        i = 0;
        // Popping returns segments last-first, so filling the array from its end restores input
        // order.
        while (i < parts.length) {
            parts[parts.length - 1 - i] = (String)s.pop();
            i++;
        }
        s = null;
        sb = null;
        return parts;
    }
}
