/**
 * Stores a single int setting in the "SEN" record. confirm() writes the
 * selection; the constructor reads the saved value, if any.
 */
public final class SenMenu extends RecordBuffer {
    public int selection = 0;

    public SenMenu() {
        this.initSelection();
    }

    public final void confirm() {
        this.open("SEN");
        this.writeInt(this.selection);
        this.close();
    }

    private void initSelection() {
        this.openForRead("SEN");
        // A slot of -1 means there is no saved record, so selection keeps its default of 0.
        if(this.slot == -1) {
            return;
        }

        this.selection = this.readInt();
        // The record is released only after it has been read successfully.
        this.discard();
    }
}
