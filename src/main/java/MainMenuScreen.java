/*
 * Builds and drives the game's main menu on top of ButtonScreen. The constructor reads label text,
 * loads images, checks the record store for a usable save, and fills two entry lists: the main
 * list, and a sub list holding back and quit. handlePendingKey moves the cursor or arms
 * pendingAction. tick advances the menuState slide through TextUtil.animate and, once slot 1 of
 * that state is 0, calls selectMenuItem. selectMenuItem either switches screenState between the
 * menu, the continue summary and the new-game confirm page, or asks ScreenManager for another
 * screen by number. paint draws whichever of those three states is current, plus its soft buttons.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenuScreen extends ButtonScreen
{

	String[] labels;
	public int cellSize;
	public int fontColor;
	public Image hudImage;
	BitmapFont font;
	int hasSave = 0;
    public int drawY;
    public String newGameLabel;
    public String continueLabel;
    public String optionsLabel;
    public String subMenuLabel;
    public String quitLabel;
    public String backLabel;
    public String helpLabel;
    public String linkLabel;
    public String aboutLabel;
    public StringList[] menus;
    public byte menuIndex = 0;
    public byte cursor = 0;
    int[] menuState;
    int pendingAction = 0;
    int screenState = 0;
    byte STATE_MENU = 0;
    byte STATE_CONTINUE = 1;
    byte STATE_CONFIRM_NEW = 2;
    String[] hudLabels;
    ContinueRecord save = new ContinueRecord();
    StringList warningText;
    Image buttonImage;
	
	public MainMenuScreen(Settings layout)
	{
        // One layout cell; for a 176-pixel-wide screen this is 176 / 20 + 1 = 9, so the 18-cell
        // panels are 162 pixels wide.
        cellSize = (layout.screenWidth / 20) + 1;
		StringList labelLines = TextUtil.readLines("/y/extMainMenu.txt", this);
		labels = new String[labelLines.length()];
		for(int x=0;x<labels.length;x++)
			labels[x] = labelLines.get(x);
		
        super.layout = layout;
        // Marks the shared settings busy while resources load; it is cleared only at the end of
        // the constructor, so an exception before then leaves it at 1.
        layout.busy = 1;
        // Setting slot 1 to -1 and slot 0 to the screen width is the reset used everywhere a page
        // changes; tick waits for animate to bring slot 1 to 0 before acting on a selection.
        menuState = createIntArray(12);
        menuState[1] = -1;
        menuState[0] = layout.screenWidth;
        font = layout.font;
        BitmapFont.runGc();
        fontColor = font.heightOf(0xff000000);
        ImageLoader.loadImage("/x/icons.");
        hudImage = ImageLoader.loadImage("/x/smallHUD.");
        buttonImage = ImageLoader.loadImage("/x/mainMenuButton0.");
        ImageLoader.loadImage("/x/mainMenuButton1.");
		RecordStoreManager records = RecordStoreManager.getInstance();
		StringList loadedStrings = TextUtil.readLines("/y/gameMainMenu.txt", this);
	    newGameLabel = loadedStrings.get(0);
	    continueLabel  = loadedStrings.get(1);
	    optionsLabel  = loadedStrings.get(2);
	    subMenuLabel  = loadedStrings.get(4);
	    quitLabel     = loadedStrings.get(5);
	    backLabel     = loadedStrings.get(6);
	    helpLabel     = loadedStrings.get(7);
	    linkLabel     = loadedStrings.get(8);
	    aboutLabel    = loadedStrings.get(9);
	    // hasSave is set from the store size, then cleared again below if the loaded record's slot
	    // is -1, so records that load with slot -1 do not offer continue.
	    if(records.getSize() != 0)
		hasSave = 1;
	    menus = new StringList[2];
	    menus[0] = new StringList();
	    if(hasSave == 1)
	    {
		save = new ContinueRecord();
		save.load();
	    }
	    if(save.slot == -1)
		hasSave = 0;
	    if(hasSave == 1)
	    {
		// The first entry is the continue label only when a save exists, so the cursor starts on
		// it in that case.
		menus[0].add(continueLabel);
		save.season++;
        hudLabels = new String[]{
                labels[0],
                labels[1],
                labels[2],
                labels[3]
        };
	    }
	    // The new-game label is always present; its action depends on hasSave.
	    menus[0].add(newGameLabel);
	    menus[0].add(optionsLabel);
	    menus[0].add(helpLabel);
	    // The optional link entry sits between help and about, which moves options one place
	    // further from the end of the list, hence the two different offsets below.
	    if(layout.midlet.getAppProperty("GMG-Mode").compareTo("On") == 0)
	    	menus[0].add(linkLabel);
	    menus[0].add(aboutLabel);
	    menus[0].add(subMenuLabel);
	    menus[1] = new StringList();
	    menus[1].add(backLabel);
	    menus[1].add(quitLabel);
	    if(layout.midlet.getAppProperty("GMG-Mode").compareTo("On") == 0)
	    {
	    	loadedStrings = TextUtil.readLines("/y/extOptions.txt", this);
	    	optionsLabel = loadedStrings.get(3);
	    	optionsLabel = optionsLabel.toUpperCase();
	    	menus[0].setAt(menus[0].length() - 5, optionsLabel);
	    }
	    else
	    {
	    	loadedStrings = TextUtil.readLines("/y/extOptions.txt", this);
	    	optionsLabel = loadedStrings.get(3);
	    	optionsLabel = optionsLabel.toUpperCase();
	    	// Without the link entry, a list of new, options, help, about, sub has length 5, and 5
	    	// minus 4 points at options at index 1.
	    	menus[0].setAt(menus[0].length() - 4, optionsLabel);
	    }
        layout.busy = 0;
    }

    public final void handlePendingKey()
    {
        // Key 8 confirms and the back key goes back; a confirm here starts a new game (screen 6).
        if(screenState == STATE_CONFIRM_NEW)
        {
            // Confirming skips selectMenuItem and goes straight to screen 6 without waiting for
            // the slide.
            if(layout.pendingKey == 8)
            {
                BitmapFont.runGc();
		layout.busy = 1;
                ScreenManager.requestScreen((byte)6);
                return;
            }
            // Back arms pendingAction so that, after the slide restarts, selectMenuItem returns
            // this page to the menu.
            if(layout.pendingKey == layout.backCode)
            {
                menuState[1] = -1;
                pendingAction = 1;
                return;
            }
        } else
        if(screenState == STATE_CONTINUE)
        {
            if(layout.pendingKey == 8)
            {
                // Marks busy, then drops the screen's images, lists and save summary before
                // requesting screen 5.
                layout.busy = 1;
                BitmapFont.runGc();
		hudImage = null;
		save = null;
                menus = null;
                buttonImage = null;
                arrowImages = null;
                buttonImages = null;
		labels = null;
                hudLabels = null;
                warningText = null;
                ScreenManager.requestScreen((byte)5);
                return;
            }
            if(layout.pendingKey == layout.backCode)
            {
                menuState[1] = -1;
                pendingAction = 1;
                return;
            }
        } else
        if(screenState == STATE_MENU)
        {
            if(layout.pendingKey == 5)
            {
                // Down wraps by modulo: on a six-entry list, cursor 5 becomes 0.
                cursor++;
                cursor %= menus[menuIndex].length();
                return;
            }
            if(layout.pendingKey == 2)
            {
                // Up wraps from -1 to the last entry; otherwise control falls through with no
                // further action.
                cursor--;
                if(cursor == -1)
                {
                    cursor += menus[menuIndex].length();
                    return;
                }
            } else
            if(layout.pendingKey == 8)
            {
                // Selection is deferred: tick runs it only once the slide state allows.
                pendingAction = 1;
                return;
            }
        }
    }

    public final void tick()
    {
        TextUtil.animate(layout, menuState, canvasWidth);
        // Setting pendingAction to -1 makes each confirm fire once; a later key 8 or back arms it
        // again.
        if(pendingAction == 1 && menuState[1] == 0)
        {
            selectMenuItem();
            pendingAction = -1;
        }
        super.tick();
    }

    private void selectMenuItem()
    {
        // The entry is read before cursor is reset, so each page change starts on the first entry.
        String selected = menus[menuIndex].get(cursor);
        cursor = 0;
        // Only back reaches here from the confirm and continue pages, since their key 8 is handled
        // in handlePendingKey; both return to the main menu.
        if(screenState == STATE_CONFIRM_NEW)
        {
            screenState = STATE_MENU;
            menuState[1] = -1;
            menuState[0] = super.layout.screenWidth;
            return;
        }
        if(screenState == STATE_CONTINUE)
        {
            screenState = STATE_MENU;
            menuState[1] = -1;
            menuState[0] = super.layout.screenWidth;
            return;
        }
        {
            // Entries are matched by text and checked in this order, so a label equal to an
            // earlier one would take the earlier branch.
            if(selected.equals(continueLabel))
            {
                screenState = STATE_CONTINUE;
                menuState[1] = -1;
                menuState[0] = super.layout.screenWidth;
                return;
            }
            if(selected.equals(newGameLabel))
            {
                // With no save this entry opens the new-game setup (screen 6) directly; with a save it
                // first shows a confirm page using wrapped text 17 cells wide.
                if(hasSave == 0)
                {
                    layout.busy = 1;
                    ScreenManager.requestScreen((byte)6);
                    return;
                } else
                {
                    screenState = STATE_CONFIRM_NEW;
                    menuState[1] = -1;
                    menuState[0] = super.layout.screenWidth;
                    // labels[4] is wrapped to 17 cells, e.g. 9 * 17 = 153 pixels, one cell
                    // narrower than the panel it is drawn in.
                    warningText = TextUtil.wrapText(font, labels[4], cellSize * 17);
                    return;
                }
            }
            if(selected.equals(optionsLabel))
            {
                super.layout.busy = 1;
                ScreenManager.requestScreen((byte)4);
                return;
            }
            if(selected.equals(helpLabel))
            {
                super.layout.busy = 1;
                // Help and about share screen 3 and differ only in the static path set before the
                // request.
                CreditsScreen2.creditsPath = "/y/helpLow.txt";
                ScreenManager.requestScreen((byte)3);
                return;
            }
            if(selected.equals(linkLabel))
            {
                ScreenManager.requestScreen((byte)8);
                return;
            }
            if(selected.equals(subMenuLabel))
            {
                menuIndex = 1;
                menuState[0] = super.layout.screenWidth;
                menuState[1] = -1;
                return;
            }
            if(selected.equals(backLabel))
            {
                // Back restarts the slide and, through resetSubMenu, returns to the main list with
                // the cursor on its first entry.
                menuState[0] = super.layout.screenWidth;
                menuState[1] = -1;
                resetSubMenu();
                return;
            }
            if(selected.equals(quitLabel))
            {
                // Quitting stops the canvas and drops the display and canvas references; no new screen
                // is requested.
                cursor = 1;
                cursor = 1;
                super.layout.midlet.canvas.stop();
                super.layout.midlet.display = null;
                super.layout.midlet.canvas = null;
                return;
            }
            if(selected.equals(aboutLabel))
            {
            	CreditsScreen2.creditsPath = "/y/about.txt";
	    		ScreenManager.requestScreen((byte)3);
            }
        }
    }

    private void resetSubMenu()
    {
        // Only the sub list at index 1 has a parent; on the main list only the cursor resets.
        switch(menuIndex)
        {
        case 1:
            menuIndex = 0;
            break;

        default:
            break;
        }
        cursor = 0;
    }

    public final void paint(Graphics g)
    {
        // Anchor 0x24 is BOTTOM | LEFT, so the HUD strip sits on the bottom edge of the screen.
        g.drawImage(hudImage, 0, super.layout.screenHeight, 0x24);
        if(screenState == STATE_CONFIRM_NEW)
        {
            g.setClip(0, 0, 240, 320);
            drawY = super.layout.contentTop;
            PlayerListView.drawPanel(g, cellSize, drawY, cellSize * 18, super.layout.font.lineHeight * 10);
            // Drawing starts half a line above the panel top; each draw call's returned height
            // advances drawY, and the title is underlined at the new position.
            drawY -= super.layout.font.lineHeight / 2;
            g.setColor(0x00ffffff);
            drawY += font.drawLine(g, super.layout.screenWidth / 2, drawY, labels[5], 1, 0);
            g.drawLine(super.layout.screenWidth / 2 - font.measure(labels[6]) / 2, drawY, super.layout.screenWidth / 2 + font.measure(labels[7]) / 2, drawY);
            drawY += font.lineHeight;
            for(int i = 0; i < warningText.length(); i++)
            {
                drawY += font.drawText(g, super.layout.screenWidth / 2, drawY, warningText.get(i), 1, 0);
            }

        } else
        if(screenState == STATE_MENU)
        {
            drawY = canvasHeight / 4;
            // While ScreenManager has a screen queued, the menu page draws only the HUD, with no
            // entry or buttons.
            if(ScreenManager.next != -1)
                return;
            menus[menuIndex].length();
            drawY += 15;
            if(menuIndex == 1)
            {
                super.layout.font.drawLine(g, canvasWidth / 2, drawY - 10, labels[8], 1, 3);
                drawY += buttonImage.getHeight();
            }
            // Only the entry under the cursor is shown, in a one-line bar at mid-height, with left
            // and right arrows drawn below for moving through the list.
            PlayerListView.drawPanel(g, 0, (canvasHeight / 2) - 5, super.layout.screenWidth, super.layout.font.lineHeight);
            super.layout.font.drawLine(g, canvasWidth / 2, (canvasHeight / 2), menus[menuIndex].get(cursor), 1, 3);
	    g.setClip(0, 0, super.layout.screenWidth, super.layout.screenHeight);
        } else
        if(screenState == STATE_CONTINUE)
        {
            g.setClip(0, 0, 240, 320);
            drawY = canvasHeight / 4;
            PlayerListView.drawPanel(g, cellSize, drawY, cellSize * 18, super.layout.font.lineHeight * 9);
            drawY -= super.layout.font.lineHeight / 2;
            drawY += font.drawLine(g, super.layout.screenWidth / 2, drawY, save.name + labels[9], 1, 0);
            g.drawLine(super.layout.screenWidth / 2 - font.measure(save.name + labels[10]) / 2, drawY, super.layout.screenWidth / 2 + font.measure(save.name + labels[10]) / 2, drawY);
            drawY += font.lineHeight;
            drawY += font.drawText(g, super.layout.screenWidth / 2, drawY, save.team, 1, 0);
            drawY += 5;
            drawY += font.drawText(g, super.layout.screenWidth / 2, drawY, labels[14], 1, 0);
            drawY += font.drawText(g, super.layout.screenWidth / 2, drawY, save.divisionName, 1, 0);
            drawY += 5;
            // Each label and amount share the same x and row; only the amount's height moves drawY
            // down, so the cash and bonus rows stack.
            font.drawText(g, super.layout.screenWidth / 2 + 20, drawY, labels[11], 2, 0);
            drawY += font.drawText(g, super.layout.screenWidth / 2 + 20, drawY, "$" + TextUtil.formatNumber(save.cash), 0, 0);
            font.drawText(g, super.layout.screenWidth / 2 + 20, drawY, labels[12], 2, 0);
            drawY += font.drawText(g, super.layout.screenWidth / 2 + 20, drawY, "$" + TextUtil.formatNumber(save.bonus), 0, 0);
        }
        // The menu page offers select only, plus arrows; the two detail pages also offer a back
        // button.
        if(screenState == STATE_MENU)
        {
            drawButtons(g, noButton, selectButton, noButton);
            drawArrows(g, leftArrow, rightArrow);
            return;
        }
        if(screenState == STATE_CONTINUE)
        {
            drawButtons(g, backButton, selectButton, noButton);
            return;
        }
        if(screenState == STATE_CONFIRM_NEW)
        {
            drawButtons(g, backButton, selectButton, noButton);
            return;
        } else
        {
            return;
        }
    }

    /**
     * A slide state for TextUtil.animate: five slots, all 0 except the speed limit in slot 3.
     */
    private static int[] createIntArray(int speedLimit)
    {
        return new int[] {
            0, 0, 0, speedLimit, 0
        };
    }
	
}
