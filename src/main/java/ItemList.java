/**
 * Titled fixed-size array of Team entries; setItem fills one slot, so index must stay below the
 * constructor's count.
 */
public final class ItemList {
    public String title;
    public int size;
    public Team[] items;

    public ItemList(String title, int count, int xOffset, int yOffset) {
        this.title = title;
        size = count;
        items = new Team[count];
    }

    public final void setItem(int index, String line, byte teamId) {
        items[index] = new Team(line, 22, teamId);
    }
}
