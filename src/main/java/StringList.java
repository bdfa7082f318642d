/*
 * Keeps an ordered list of strings in a Stack used by index rather than as a stack: elements are
 * inserted, replaced or removed in place and the rest shift.
 */
import java.util.Stack;

public final class StringList {
    private Stack items;
    
    public StringList() {
        this.items = new Stack();
    }
    
    public final void clear() {
        this.items.removeAllElements();
    }
    
    public final void addFirst(final String str) {
        this.items.insertElementAt(str, 0);
    }
    
    public final void add(final String str) {
        this.items.addElement(str);
    }
    
    public final void setAt(final int index, final String str) {
        this.items.setElementAt(str, index);
    }
    
    public final void removeAt(final int index) {
        this.items.removeElementAt(index);
    }
    
    /**
     * Out-of-range indices return a space and the index instead of failing; get(7) on 5 items
     * gives " 7". The other index methods keep the Stack's own bounds checks.
     */
    public final String get(final int index) {
        if (index < 0) {
            return " " + index;
        }
        if (index >= this.items.size()) {
            return " " + index;
        }
        return (String) this.items.elementAt(index);
    }
    
    public final int length() {
        return this.items.size();
    }
}
