import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TutorialScreen extends RecordBuffer {
    public CanvasView game;
    Settings state;
    StringList lines;
    byte phase;
    /**
     * One byte per flag index from 0 to 14, where 1 means seen. It is shared by all instances and
     * persisted in the "TUT" record.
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
    int dirty;
    int pendingIndex;
    String[] strings;
    int countdown;

    public TutorialScreen() {
        phase = 0;
        headerHeight = 0;
        count = 0;
        bottomY = 0;
        dirty = 0;
        pendingIndex = 0;
        countdown = 25;
        // Loading the seen flags replaces the static defaults if a stored record exists.
        load();
    }

    public TutorialScreen(CanvasView view) {
        phase = 0;
        headerHeight = 0;
        count = 0;
        bottomY = 0;
        dirty = 0;
        pendingIndex = 0;
        countdown = 25;
        strings = view.menuTexts;
        game = view;
        state = ((ButtonScreen)view).layout;
        // The caption is built from strings 0 and 1 around the league name.
        setCaption((new StringBuffer()).append(strings[0]).append(view.game.league.getName()).append(strings[1]).toString());
        pendingIndex = -1;
        phase = 0;
        applyPhase(phase);
        load();
    }

    /**
     * Jumps straight to the given phase and runs one nextState step. When direct is false, count
     * is also kept as pendingIndex. This constructor does not load the seen flags.
     */
    public TutorialScreen(CanvasView view, int phase, boolean direct, int count) {
        dirty = 0;
        pendingIndex = 0;
        countdown = 25;
        strings = view.menuTexts;
        game = view;
        state = ((ButtonScreen)view).layout;
        if (!direct) {
            pendingIndex = count;
        }
        this.phase = (byte)phase;
        this.count = count;
        applyPhase(phase);
        nextState();
    }

    private void loadFaces() {
        faces = ImageLoader.loadImage("/x/faces.");
    }

    /**
     * Chooses the caption header from strings 2 to 6 by phase group and loads the faces image. The
     * default case leaves both unset, so paint would then dereference a null faces.
     */
    private void applyPhase(int id) {
        switch(id) {
            case 0:
                // '\0'
            case 1:
                // '\001'
            case 2:
                // '\002'
            case 3:
                // '\003'
            case 4:
                // '\004'
            case 5:
                // '\005'
            case 15: // '\017'
            case 80: // 'P'
            case 82: // 'R'
            case 84: // 'T'
            case 86: // 'V'
            case 92: // '\\'
            case 98: // 'b'
            case 104: // 'h'
            case 106: // 'j'
            case 112: // 'p'
            case 114: // 'r'
            case 116: // 't'
            case 118: // 'v'
            case 122: // 'z'
                caption = strings[4];
                loadFaces();
                break;
            case 50: // '2'
                caption = strings[6];
                loadFaces();
                break;
            default:
                break;
            case 52: // '4'
            case 54: // '6'
            case 56: // '8'
            case 100: // 'd'
            case 102: // 'f'
                loadFaces();
                caption = strings[3];
                break;
            case 58: // ':'
            case 96: // '`'
                loadFaces();
                caption = strings[2];
                break;
            case 60: // '<'
            case 66: // 'B'
            case 68: // 'D'
            case 70: // 'F'
            case 72: // 'H'
            case 74: // 'J'
            case 76: // 'L'
            case 78: // 'N'
            case 88: // 'X'
            case 90: // 'Z'
            case 94: // '^'
                caption = strings[5];
                loadFaces();
                break;
        }
    }

    public final void paint(Graphics g) {
        headerHeight = game.headerImage.getHeight();
        boxHeight = 100;
        // The text box sits above the faces image, separated by one text line.
        boxY = state.screenHeight - faces.getHeight() - boxHeight - state.font.lineHeight;
        int i = 0;

        // The countdown runs 4 times per frame. When the negated half-countdown reaches one line
        // height, the first line is rotated to the end and the count restarts at 0. This produces
        // an upward scrolling ticker.
        while (i < 4) {
            countdown--;
            if (- countdown / 2 == state.font.lineHeight) {
                String currentLine = lines.get(0);
                lines.removeAt(0);
                lines.add(currentLine);
                countdown = 0;
            }
            i++;
        }

        textY = boxY;
        bottomY = boxY + boxHeight;
        // Moves bottomY halfway toward the vertical middle of the faces image.
        bottomY += (state.screenHeight - faces.getHeight() / 2 - bottomY) / 2;
        game.paintHeader(g);
        // The caption is drawn shifted up by the header height and then shifted back.
        g.translate(0, - headerHeight);
        paintCaption(g);
        g.translate(0, headerHeight);
        paintButtons(g);
    }

    private void paintButtons(Graphics g) {
        // Phase 80 shows cross and select, phase 74 shows cross and tick, and every other phase
        // shows select only.
        switch(phase) {
            case 80: // 'P'
                game.drawButtons(g, ((ButtonScreen)game).crossButton, ((ButtonScreen)game).selectButton, game.noButton);
                break;
            case 74: // 'J'
                game.drawButtons(g, ((ButtonScreen)game).crossButton, game.noButton, ((ButtonScreen)game).tickButton);
                break;
            default:
                game.drawButtons(g, game.noButton, ((ButtonScreen)game).selectButton, game.noButton);
                break;
        }
    }

    private void paintCaption(Graphics g) {
        TextUtil.fillBox(g, 5, boxY, state.screenWidth - 10, boxHeight);
        textY += state.font.lineHeight / 2;
        textY += state.font.drawLine(g, state.screenWidth / 2, textY, caption, 1, 0);
        textY += state.font.lineHeight;
        if (countdown <= 0) {
            // countdown is zero or negative here, so this moves the text up as the ticker
            // advances.
            textY += countdown / 2;
        }
        // Clips the scrolling lines to the box below the two caption rows.
        g.setClip(0, boxY + state.font.lineHeight * 2 + 4, state.screenWidth, (boxHeight - state.font.lineHeight * 2) - 6);
        int i = 0;
        while (i < lines.length()) {
            textY += state.font.drawText(g, game.canvasWidth / 2, textY, (Object)lines.get(i), 1, 0);
            i++;
        }
        g.setClip(0, 0, state.screenWidth, state.screenHeight);
    }

    private void requestRedraw() {
        dirty = 1;
    }

    private void setCaption(String caption) {
        lines = TextUtil.wrapText(state.font, caption, state.screenWidth - 15);
    }

    /**
     * Advances to the next phase, sets the new text and may mark a seen flag. countdown is reset
     * so the ticker starts over.
     */
    public final void nextState() {
        countdown = 25;
        switch(phase) {
            default:
                break;
            case 2: // '\002'
                game.startSequence(new int[] {
                    0
                });
                phase = 9;
                setCaption(strings[10]);
                break;
            case 16: // '\020'
                game.startSequence(new int[] {
                    2
                });
                phase = 4;
                setCaption(strings[42]);
                break;
            case 0: // '\0'
                phase = 6;
                setCaption(strings[7]);
                break;
            case 4: // '\004'
                phase = 11;
                setCaption((new StringBuffer()).append(strings[11]).append(strings[43]).toString());
                break;
            case 11: // '\013'
                game.startSequence(new int[] {
                    6
                });
                phase = 12;
                setCaption(strings[44]);
                break;
            case 12: // '\f'
                game.startSequence(new int[] {
                    7
                });
                phase = 13;
                setCaption(strings[45]);
                break;
            case 13: // '\r'
                game.startSequence(new int[] {
                    8
                });
                phase = 14;
                setCaption(strings[46]);
                break;
            case 14: // '\016'
                game.startSequence(new int[] {
                    9
                });
                phase = 8;
                setCaption(strings[47]);
                break;
            case 8: // '\b'
                phase = 9;
                setCaption(strings[48]);
                break;
            case 7: // '\007'
                phase = 2;
                setCaption(strings[9]);
                break;
            case 6: // '\006'
                phase = 17;
                setCaption(strings[8]);
                break;
            case 17: // '\021'
                phase = 7;
                // '\n' and '\013' are embedded as literal chars. wrapText breaks lines only on '+'
                // or on width.
                setCaption((new StringBuffer()).append(strings[57]).append('\n').append(strings[58]).append('\013').append(strings[59]).toString());
                break;
            case 9: // '\t'
                phase = 5;
                setCaption(strings[49]);
                break;
            case 10: // '\n'
                phase = 5;
                break;
            case 5: // '\005'
                // Phase 5 is terminal. It only marks the screen dirty and stays in phase 5.
                requestRedraw();
                break;
            case 15: // '\017'
                phase = 5;
                setCaption(strings[50]);
                break;
            case 50: // '2'
                phase = 50;
                setCaption(strings[12]);
                break;
            case 52: // '4'
                setCaption(strings[13]);
                // Marks tip 0 as seen. flagThree is never used, so index 3 of seen is never
                // written.
                seen[flagZero] = 1;
                break;
            case 54: // '6'
                seen[flagOne] = 1;
                setCaption(strings[14]);
                break;
            case 56: // '8'
                seen[flagTwo] = 1;
                setCaption(strings[15]);
                break;
            case 58: // ':'
                setCaption(strings[18]);
                break;
            case 82: // 'R'
                seen[flagFour] = 1;
                dirty = 1;
                setCaption(strings[16]);
                break;
            case 76: // 'L'
                dirty = 1;
                setCaption(strings[32]);
                break;
            case 74: // 'J'
                dirty = 1;
                setCaption(strings[31]);
                break;
            case 78: // 'N'
                phase = 64;
                setCaption(strings[28]);
                break;
            case 80: // 'P'
                setCaption(strings[33]);
                break;
            case 72: // 'H'
                phase = 64;
                setCaption((new StringBuffer()).append(strings[29]).append(count).append(strings[27]).toString());
                break;
            case 84: // 'T'
                phase = 120;
                seen[flagFive] = 1;
                setCaption(strings[17]);
                break;
            case 86: // 'V'
                seen[flagSix] = 1;
                dirty = 1;
                setCaption(strings[34]);
                break;
            case 92: // '\\'
                dirty = 1;
                setCaption(strings[35]);
                break;
            case 98: // 'b'
                seen[flagEight] = 1;
                setCaption(strings[37]);
                break;
            case 96: // '`'
                seen[flagSeven] = 1;
                setCaption(strings[36]);
                break;
            case 100: // 'd'
                setCaption(strings[38]);
                break;
            case 102: // 'f'
                setCaption(strings[39]);
                break;
            case 104: // 'h'
                setCaption(strings[40]);
                seen[flagNine] = 1;
                break;
            case 106: // 'j'
                phase = 108;
                setCaption(strings[51]);
                pendingIndex = -1;
                break;
            case 108: // 'l'
                dirty = 1;
                pendingIndex = -1;
                setCaption(strings[52]);
                break;
            case 110: // 'n'
                pendingIndex = -1;
                dirty = 1;
                break;
            case 116: // 't'
                seen[flagTwelve] = 1;
                setCaption(strings[56]);
                break;
            case 114: // 'r'
                seen[flagEleven] = 1;
                setCaption(strings[54]);
                break;
            case 112: // 'p'
                seen[flagTen] = 1;
                setCaption(strings[53]);
                break;
            case 118: // 'v'
                seen[flagThirteen] = 1;
                setCaption(strings[55]);
                break;
            case 68: // 'D'
                dirty = 1;
                setCaption(strings[25]);
                break;
            case 66: // 'B'
                dirty = 1;
                setCaption(strings[30]);
                break;
            case 70: // 'F'
                phase = 64;
                setCaption((new StringBuffer()).append(strings[26]).append(count).append(strings[27]).toString());
                break;
            case 120: // 'x'
                setCaption((new StringBuffer()).append(strings[60]).append('\017').append(" +++").toString());
                dirty = 1;
                break;
            case 122: // 'z'
                seen[flagFourteen] = 1;
                setCaption(strings[61]);
                break;
        }
        // A separator line is appended after every caption and scrolls with the ticker.
        lines.add("--------------");
    }

    /**
     * Sets dirty, runs any phase-specific action and then always persists the seen flags.
     */
    public final void confirm() {
        dirty = 1;
        switch(phase) {
            default:
                break;
            case 50: // '2'
                game.resetView();
                game.resourceC = 1;
                game.focusState2 = 22;
                break;
            case 52: // '4'
            case 54: // '6'
                game.lastTick = System.currentTimeMillis();
                if (game.game.speedLevel == 3) {
                    // Level index 3 starts with 10 s already elapsed.
                    game.lastTick -= 10000L;
                }
                break;
        }
        save();
    }

    /**
     * Any value other than 1 counts as unseen. The id must be between 0 and 14.
     */
    public static boolean isUnseen(byte id) {
        if (seen[id] == 1) {
            return false;
        }
        return true;
    }

    /**
     * state.busy is held at 1 while the record is written. If state is null, the flag step is
     * skipped.
     */
    private void save() {
        if (state != null) {
            state.busy = 1;
        }
        open("TUT");
        writeBytes(seen);
        close();
        if (state != null) {
            state.busy = 0;
        }
    }

    private void load() {
        openForRead("TUT");
        // A slot of -1 means no stored record exists, so the in-memory flags are kept.
        if (slot == -1) {
            return;
        }
        seen = readBytes(seen);
        discard();
    }

    public final void reset() {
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
