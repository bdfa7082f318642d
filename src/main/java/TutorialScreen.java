/*
 * Runs a sequence of tutorial hint panels keyed by a phase number. applyPhase picks the caption
 * from the canvas's menuTexts and loads the faces image, and nextState moves to the next phase and
 * rewraps its body text. paint draws the caption box, with the body scrolling upward as a ticker,
 * and then the phase-specific soft-key buttons. The static seen array records which tips were
 * shown; nextState sets entries in memory, confirm and reset write it to the "TUT" record, and the
 * constructors without a phase argument read it back. paint needs faces and lines, so a phase's
 * caption and text must be set before the first paint.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TutorialScreen extends RecordBuffer {
    public CanvasView canvas;
    Settings layout;
    StringList lines;
    byte phase;
    /**
     * One byte per tip, 15 in all, and only the value 1 counts as seen; being static, it is shared
     * by every instance.
     */
    static byte[] seen;
    static byte flagZero;
    static byte flagOne;
    static byte flagTwo;
    static byte flagFour;
    static byte flagFive;
    static byte flagSix;
    static byte flagSeven;
    static byte flagEight;
    static byte flagNine;
    static byte flagTen;
    static byte flagEleven;
    static byte flagTwelve;
    static byte flagThirteen;
    static byte flagFourteen;
    Image faces;
    String caption;
    int boxY;
    int boxHeight;
    int textY;
    int headerHeight;
    int count;
    int bottomY;
    int done;
    int pendingIndex;
    String[] strings;
    /**
     * Ticker counter: it starts at 25, and each paint takes 4 from it; while it is above zero the
     * body text stands still.
     */
    int countdown;

    public TutorialScreen() {
        phase = 0;
        headerHeight = 0;
        count = 0;
        bottomY = 0;
        done = 0;
        pendingIndex = 0;
        countdown = 25;
        load();
    }

    public TutorialScreen(CanvasView view) {
        phase = 0;
        headerHeight = 0;
        count = 0;
        bottomY = 0;
        done = 0;
        pendingIndex = 0;
        countdown = 25;
        strings = view.menuTexts;
        canvas = view;
        layout = view.layout;
        // The body text is built from strings 0 and 1 around the league name.
        setBodyText((new StringBuffer()).append(strings[0]).append(view.game.league.getName()).append(strings[1]).toString());
        // The screen stays in phase 0 until nextState, whose text then replaces this introduction.
        pendingIndex = -1;
        phase = 0;
        // applyPhase(0) sets caption to strings[4] and loads faces before any paint.
        applyPhase(phase);
        load();
    }

    /**
     * Shows the phase after the given one: nextState runs at once, so phase 0 opens in phase 6 on
     * strings[7]. This constructor does not load the saved flags.
     */
    public TutorialScreen(CanvasView view, int phase, boolean direct, int count) {
        done = 0;
        pendingIndex = 0;
        countdown = 25;
        strings = view.menuTexts;
        canvas = view;
        layout = view.layout;
        if (!direct) {
            pendingIndex = count;
        }
        this.phase = (byte)phase;
        this.count = count;
        applyPhase(phase);
        nextState();
    }

    private void loadFaces() {
        // Called by every applyPhase case that matches; a failed load leaves faces null.
        faces = ImageLoader.loadImage("/x/faces.");
    }

    private void applyPhase(int id) {
        // The default label sits among the cases, but Java still matches the later cases by value;
        // only unlisted phases fall to it, and they keep caption and faces unchanged.
        switch(id) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 15:
            case 80:
            case 82:
            case 84:
            case 86:
            case 92:
            case 98:
            case 104:
            case 106:
            case 112:
            case 114:
            case 116:
            case 118:
            case 122:
                caption = strings[4];
                loadFaces();
                break;
            case 50:
                caption = strings[6];
                loadFaces();
                break;
            default:
                break;
            case 52:
            case 54:
            case 56:
            case 100:
            case 102:
                loadFaces();
                caption = strings[3];
                break;
            case 58:
            case 96:
                loadFaces();
                caption = strings[2];
                break;
            case 60:
            case 66:
            case 68:
            case 70:
            case 72:
            case 74:
            case 76:
            case 78:
            case 88:
            case 90:
            case 94:
                caption = strings[5];
                loadFaces();
                break;
        }
    }

    public final void paint(Graphics g) {
        headerHeight = canvas.headerImage.getHeight();
        boxHeight = 100;
        // Places the 100 px box above the faces and one text line: a screen height of 208, faces
        // of 40 and a line of 12 give boxY 56.
        boxY = layout.screenHeight - faces.getHeight() - boxHeight - layout.font.lineHeight;
        int i = 0;

        while (i < 4) {
            countdown--;
            // Unary minus binds first, so with a 12 px line the first line rotates to the end when
            // countdown reaches -24. countdown is then reset to 0, and the next line starts from
            // the top.
            if (- countdown / 2 == layout.font.lineHeight) {
                String currentLine = lines.get(0);
                lines.removeAt(0);
                lines.add(currentLine);
                countdown = 0;
            }
            i++;
        }

        textY = boxY;
        bottomY = boxY + boxHeight;
        // bottomY is moved halfway toward the point half a face height above the screen bottom.
        bottomY += (layout.screenHeight - faces.getHeight() / 2 - bottomY) / 2;
        canvas.paintHeader(g);
        // The caption box is drawn shifted up by the header height; the translation is undone
        // before the buttons so they use screen coordinates.
        g.translate(0, - headerHeight);
        paintCaption(g);
        g.translate(0, headerHeight);
        paintButtons(g);
    }

    private void paintButtons(Graphics g) {
        // Phases 80 and 74 get their own button sets; all other phases pass none, select, none.
        switch(phase) {
            case 80:
                canvas.drawButtons(g, canvas.crossButton, canvas.selectButton, canvas.noButton);
                break;
            case 74:
                canvas.drawButtons(g, canvas.crossButton, canvas.noButton, canvas.tickButton);
                break;
            default:
                canvas.drawButtons(g, canvas.noButton, canvas.selectButton, canvas.noButton);
                break;
        }
    }

    private void paintCaption(Graphics g) {
        TextUtil.fillBox(g, 5, boxY, layout.screenWidth - 10, boxHeight);
        textY += layout.font.lineHeight / 2;
        // The caption is centred at half the screen width after half a line of padding, and one
        // blank line then separates it from the body.
        textY += layout.font.drawLine(g, layout.screenWidth / 2, textY, caption, 1, 0);
        textY += layout.font.lineHeight;
        if (countdown <= 0) {
            // Shifting by half the negative countdown means the text has risen exactly one line by
            // the rotation point at minus two line heights, so the swap is seamless.
            textY += countdown / 2;
        }
        // The clip runs from two line heights plus 4 px below the box top to 2 px above its
        // bottom, so rising body lines are hidden above that.
        g.setClip(0, boxY + layout.font.lineHeight * 2 + 4, layout.screenWidth, (boxHeight - layout.font.lineHeight * 2) - 6);
        int i = 0;
        while (i < lines.length()) {
            textY += layout.font.drawText(g, canvas.canvasWidth / 2, textY, lines.get(i), 1, 0);
            i++;
        }
        g.setClip(0, 0, layout.screenWidth, layout.screenHeight);
    }

    private void markDone() {
        done = 1;
    }

    private void setBodyText(String text) {
        // Wraps 15 px narrower than the screen, inside the box that is drawn 10 px narrower.
        lines = TextUtil.wrapText(layout.font, text, layout.screenWidth - 15);
    }

    public final void nextState() {
        // Resetting countdown gives each new text the same pause before it scrolls.
        countdown = 25;
        // From phase 0, successive calls move through 6, 17, 7, 2, 9 and 5, and one more call
        // marks done; from 16 they go 4, 11, 12, 13, 14, 8, 9, 5. Cases that keep the phase, such
        // as 52, show the same text again on another call.
        switch(phase) {
            default:
                break;
            case 2:
                canvas.startSequence(new int[] {
                    0
                });
                phase = 9;
                setBodyText(strings[10]);
                break;
            case 16:
                canvas.startSequence(new int[] {
                    2
                });
                phase = 4;
                setBodyText(strings[42]);
                break;
            case 0:
                phase = 6;
                setBodyText(strings[7]);
                break;
            case 4:
                phase = 11;
                setBodyText((new StringBuffer()).append(strings[11]).append(strings[43]).toString());
                break;
            case 11:
                canvas.startSequence(new int[] {
                    6
                });
                phase = 12;
                setBodyText(strings[44]);
                break;
            case 12:
                canvas.startSequence(new int[] {
                    7
                });
                phase = 13;
                setBodyText(strings[45]);
                break;
            case 13:
                canvas.startSequence(new int[] {
                    8
                });
                phase = 14;
                setBodyText(strings[46]);
                break;
            case 14:
                canvas.startSequence(new int[] {
                    9
                });
                phase = 8;
                setBodyText(strings[47]);
                break;
            case 8:
                phase = 9;
                setBodyText(strings[48]);
                break;
            case 7:
                phase = 2;
                setBodyText(strings[9]);
                break;
            case 6:
                phase = 17;
                setBodyText(strings[8]);
                break;
            case 17:
                phase = 7;
                setBodyText((new StringBuffer()).append(strings[57]).append('\n').append(strings[58]).append('\013').append(strings[59]).toString());
                break;
            case 9:
                phase = 5;
                setBodyText(strings[49]);
                break;
            case 10:
                phase = 5;
                break;
            case 5:
                // Phase 5 is terminal. It only marks the overlay done and stays in phase 5.
                markDone();
                break;
            case 15:
                phase = 5;
                setBodyText(strings[50]);
                break;
            case 50:
                phase = 50;
                setBodyText(strings[12]);
                break;
            case 52:
                setBodyText(strings[13]);
                // Marks tip 0 as seen. No flag names index 3, so seen[3] is never written.
                seen[flagZero] = 1;
                break;
            case 54:
                // seen writes here only change memory; they reach the "TUT" record when confirm or
                // reset saves.
                seen[flagOne] = 1;
                setBodyText(strings[14]);
                break;
            case 56:
                seen[flagTwo] = 1;
                setBodyText(strings[15]);
                break;
            case 58:
                setBodyText(strings[18]);
                break;
            case 82:
                seen[flagFour] = 1;
                done = 1;
                setBodyText(strings[16]);
                break;
            case 76:
                done = 1;
                setBodyText(strings[32]);
                break;
            case 74:
                done = 1;
                setBodyText(strings[31]);
                break;
            case 78:
                // Phase 64 has no case here, so later calls neither change the phase nor set new
                // text.
                phase = 64;
                setBodyText(strings[28]);
                break;
            case 80:
                setBodyText(strings[33]);
                break;
            case 72:
                phase = 64;
                // count sits between two strings; a count of 3 gives strings[29] + "3" +
                // strings[27].
                setBodyText((new StringBuffer()).append(strings[29]).append(count).append(strings[27]).toString());
                break;
            case 84:
                // Phase 84 leads to 120, whose text ends the sequence by setting done.
                phase = 120;
                seen[flagFive] = 1;
                setBodyText(strings[17]);
                break;
            case 86:
                seen[flagSix] = 1;
                done = 1;
                setBodyText(strings[34]);
                break;
            case 92:
                done = 1;
                setBodyText(strings[35]);
                break;
            case 98:
                seen[flagEight] = 1;
                setBodyText(strings[37]);
                break;
            case 96:
                seen[flagSeven] = 1;
                setBodyText(strings[36]);
                break;
            case 100:
                setBodyText(strings[38]);
                break;
            case 102:
                setBodyText(strings[39]);
                break;
            case 104:
                setBodyText(strings[40]);
                seen[flagNine] = 1;
                break;
            case 106:
                // Phase 106 leads to 108, which marks done and clears pendingIndex on the next
                // call.
                phase = 108;
                setBodyText(strings[51]);
                pendingIndex = -1;
                break;
            case 108:
                done = 1;
                pendingIndex = -1;
                setBodyText(strings[52]);
                break;
            case 110:
                pendingIndex = -1;
                done = 1;
                break;
            case 116:
                seen[flagTwelve] = 1;
                setBodyText(strings[56]);
                break;
            case 114:
                seen[flagEleven] = 1;
                setBodyText(strings[54]);
                break;
            case 112:
                seen[flagTen] = 1;
                setBodyText(strings[53]);
                break;
            case 118:
                seen[flagThirteen] = 1;
                setBodyText(strings[55]);
                break;
            case 68:
                done = 1;
                setBodyText(strings[25]);
                break;
            case 66:
                done = 1;
                setBodyText(strings[30]);
                break;
            case 70:
                phase = 64;
                setBodyText((new StringBuffer()).append(strings[26]).append(count).append(strings[27]).toString());
                break;
            case 120:
                // Each '+' ends a line in wrapText, so " +++" leaves trailing empty lines before
                // the separator.
                setBodyText((new StringBuffer()).append(strings[60]).append('\017').append(" +++").toString());
                done = 1;
                break;
            case 122:
                seen[flagFourteen] = 1;
                setBodyText(strings[61]);
                break;
        }
        // A separator line is appended after every body text and scrolls with the ticker.
        lines.add("--------------");
    }

    /**
     * Sets done, runs any phase-specific action and then always persists the seen flags.
     */
    public final void confirm() {
        done = 1;
        switch(phase) {
            default:
                break;
            case 50:
                canvas.prepareFundsTransfer();
                canvas.resourceC = 1;
                canvas.focusState = 22;
                break;
            case 52:
            case 54:
                canvas.matchCountdownStart = System.currentTimeMillis();
                // At speed level 3 the start is backdated by 10000 ms, so ten seconds count as
                // already elapsed.
                if (canvas.game.speedLevel == 3) {
                    canvas.matchCountdownStart -= 10000L;
                }
                break;
        }
        save();
    }

    public static boolean isUnseen(byte id) {
        // id must be 0 to 14; any value other than 1, including the 0 left by reset, counts as
        // unseen.
        if (seen[id] == 1) {
            return false;
        }
        return true;
    }

    /**
     * layout.busy is held at 1 while the record is written. If layout is null, the flag step is
     * skipped.
     */
    private void save() {
        if (layout != null) {
            layout.busy = 1;
        }
        // The whole seen array is written to the record named "TUT".
        open("TUT");
        writeBytes(seen);
        close();
        if (layout != null) {
            layout.busy = 0;
        }
    }

    private void load() {
        openForRead("TUT");
        // slot -1 after openForRead means no record was opened, and seen then keeps its current
        // contents.
        if (slot == -1) {
            return;
        }
        seen = readBytes(seen);
        discard();
    }

    public final void reset() {
        // A fresh zeroed array marks every tip unseen, and save stores that at once.
        seen = new byte[15];
        save();
    }

    static  {
        seen = new byte[15];
        flagZero = 0;
        flagOne = 1;
        flagTwo = 2;
        flagFour = 4;
        flagFive = 5;
        flagSix = 6;
        flagSeven = 7;
        flagEight = 8;
        flagNine = 9;
        flagTen = 10;
        flagEleven = 11;
        flagTwelve = 12;
        flagThirteen = 13;
        flagFourteen = 14;
    }
}
