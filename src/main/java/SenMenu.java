/**
 * Stores the last unlocked scenario in the "SEN" record. save() writes
 * lastUnlocked; the constructor reads the saved value, if any.
 */
public final class SenMenu extends RecordBuffer {
    public int lastUnlocked = 0;

    public SenMenu() {
        this.load();
    }

    public final void save() {
        this.open("SEN");
        this.writeInt(this.lastUnlocked);
        this.close();
    }

    private void load() {
        this.openForRead("SEN");
        // A slot of -1 means there is no saved record, so lastUnlocked keeps its default of 0.
        if(this.slot == -1) {
            return;
        }

        this.lastUnlocked = this.readInt();
        // The record is released only after it has been read successfully.
        this.discard();
    }
}
