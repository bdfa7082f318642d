import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Paints the status header and the footer of soft keys and scroll arrows for each focus state.
 * paintHeader always runs first, so the footer is drawn over it.
 */
public final class CanvasView extends ButtonScreen {

    public byte phase;
    byte lineHeight;
    Image background;
    static byte buttonMode = 0;
    public Image scrollBackImage;
    public String[] textTable;
    String title;
    String scrollText;
    int scrollX;
    int scrollTicks;
    int[] scoreBuffer;
    int maxRows = 120;
    int selectedIndex = -1;
    boolean confirmed;
    BitmapFont layout2;
    int topMargin;
    public byte focusState2;
    public int detailMode;
    public byte actionState;
    public byte panelState;
    public Image starImage;
    public Image footerImage;
    public Image headerImage;
    public Image pointerImage;
    public Image panelImage;
    public String playerName2;
    int[] barColors = {0x364E77, 0x111144};
    public byte choiceState;
    public int cursorY2;
    public int cursorX;
    public int cursorY;
    public MatchStatsPanel cursor;
    public Image bottomBarImage;
    public Image cornerImage;
    public long lastTick;
    public int[] prices = {4500, 3500, 2500, 1500};
    public int screenMode;
    public Team[] selectedUnits;
    public String[] ranks;
    public byte showTip = 1;
    int resourceA;
    int hintTimer;
    byte blockedFlag;
    byte lockFlag;
    int resourceC;
    public String[] detailLabels;
    public int animCounter;
    Image crossIcon;
    int animB;
    int animC;
    byte hasPaidFlag;
    byte focusState = 2;
    byte focusA = 1;
    byte focusB = 2;
    Image goldIcon;
    Image silverIcon;
    int lineCount;
    Image[] coinImages;
    int frameCounter3;
    int frameLimit2 = 500;
    int buildingIndex;
    int buildingX;

    public final void drawTiledStrip(Graphics g, int i, int j) {
        i += 2;
        j -= 3;
        // i and j are shifted inward by 2 and 3 pixels, and the strip is clipped to start at i
        // with width j - 1. Widths of 0 or less draw nothing.
        g.setClip(i, 0, j - 1, super.layout.screenHeight);
        for(int k = 0; k < super.layout.screenWidth; k++)
            g.drawImage(cursor.goldBar, k, cursorY2 - 1, 0);

        // Restores the full-screen clip that later drawing in this frame relies on.
        g.setClip(0, 0, super.layout.screenWidth, super.layout.screenHeight);
    }

    public final void paintHeader(Graphics g) {
        // Draw team logo/card image at offset 0,topMargin
        if(game.session.pendingEvents != 0 && focusState2 == 0 && screenManager == null || screenManager != null && (screenManager.screenId == 110 || screenManager.screenId == 108)) {
            if(game.session.cardImage != null)
                g.drawImage(game.session.cardImage, 0, topMargin, 20);
            g.setColor(0xFBF000);
            if(game.session.scrollPos != game.session.scrollEnd && game.session.cardImage != null) {
                // Draws three growing outlines whose phase follows scrollPos, e.g. scrollPos 27
                // gives k = 7, 27, 47 and rectangles 2, 9 and 15 pixels larger. They stop once
                // scrollPos reaches scrollEnd.
                for(int k = game.session.scrollPos % 20; k < 50; k += 20)
                    g.drawRect(-1, topMargin - 1, game.session.cardImage.getWidth() + k / 3, game.session.cardImage.getHeight() + k / 3);

            }
        }
        // Fill the top header bar with its background color
        g.setColor(0x4444AA);
        g.fillRect(0, 0, offsetX, headerImage.getHeight());
        // Header image, then the pointer bar when no screen is open
        g.drawImage(headerImage, 0, 0, 0);
        if(screenManager == null) {
            g.drawImage(pointerImage, 0, offsetY, 36);
            // draw the month & week information
            super.layout.font.drawLine(g, 95, offsetY - 2, new StringBuffer().append(ranks[game.calendar.monthIndex]).append(textTable[185]).append(game.calendar.weekIndex + 1).toString(), 2, 2);
            super.layout.font.drawLine(g, 101, offsetY - 2, new StringBuffer().append(textTable[186]).append(game.calendar.yearIndex + 1).toString(), 0, 2);
        }
        // Alternate between the two coin icons and amounts, half of the period each
        if(frameCounter3 < frameLimit2 / 2)
            g.drawImage(coinImages[0], 0, topMargin / 2, 6);
        else
            g.drawImage(coinImages[1], 0, topMargin / 2, 6);

        // Uses the same test as the icon above, so the icon and the amount switch together: cash
        // for the first half of frameLimit2 (250 of 500 frames), bonus for the second half.
        if(frameCounter3 < frameLimit2 / 2)
            super.layout.font.drawLine(g, offsetX / 2, topMargin / 2, new StringBuffer().append(textTable[173]).append(TextUtil.formatNumber(game.board.cashAmount)).toString(), 1, 3);
        else
            super.layout.font.drawLine(g, offsetX / 2, topMargin / 2, new StringBuffer().append(textTable[173]).append(TextUtil.formatNumber(game.team.bonus)).toString(), 1, 3);
        // Draw the panel with stars and the two bonus slots, if enabled.
        if(focusState2 == 0 && screenMode == 0) {
            g.drawImage(panelImage, super.layout.screenWidth, topMargin, 24);
            // Stars are steady with no screen open. On screen 2 they blink, shown in alternate 500
            // ms windows. levelIndex + 1 stars are drawn, the first two star widths left of the
            // panel centre.
            if(screenManager == null || screenManager.screenId == 2 && System.currentTimeMillis() / 500L % 2L == 0L) {
                for(int k = 0; k <= game.levelIndex; k++)
                    g.drawImage(starImage, offsetX - panelImage.getWidth() / 2 + starImage.getWidth() * (k - 2), topMargin + 1, 20);

            }
            // Bonus slots: silver (bonusFlag), gold (eventFlag)
            goldIcon.getWidth();
            int y = topMargin + panelImage.getHeight();
            if(game.board.bonusFlag != 0) {
                g.drawImage(silverIcon, offsetX - silverIcon.getWidth(), y, 0);
                // Counts of 3 or less blink at the same 500 ms rate to draw attention; larger
                // counts stay steady.
                if(game.board.bonusCount > 3 || System.currentTimeMillis() / 500L % 2L == 0L)
                    super.layout.font.drawText(g, offsetX - silverIcon.getWidth() / 2, (y + 6) - 4, new StringBuffer().append(game.board.bonusCount).append("").toString(), 1, 1);
            }
            if(game.board.eventFlag != 0) {
                // Positioned by silverIcon's width, so both slots share one place. With both flags
                // set, the gold icon and count are painted over the silver ones.
                g.drawImage(goldIcon, offsetX - silverIcon.getWidth(), y, 0);
                super.layout.font.drawText(g, offsetX - goldIcon.getWidth() / 2, (y + 6) - 4, new StringBuffer().append(game.board.eventCount).append("").toString(), 1, 1);
            }
            // Scroll ticker: text message scrolling above the pointer bar
            if(screenManager == null && scrollTicks != 0) {
                // The ticker moves one pixel and uses one tick per paint, so its speed and
                // lifetime follow the repaint rate; it disappears when scrollTicks reaches 0.
                scrollX--;
                scrollTicks--;
                g.drawImage(scrollBackImage, 0, offsetY - pointerImage.getHeight(), 36);
                // The step is the value setText returns for the ticker string, so the text repeats
                // from scrollX to offsetX. If that value is zero or negative, this loop never
                // ends.
                for(int l = scrollX; l < offsetX; l += super.layout.font.setText(scrollText))
                    super.layout.font.drawText(g, l, (offsetY - pointerImage.getHeight()) - 1, scrollText, 0, 2);

            }
            // The map view stops here, so the screenMode 1 panel below is never drawn with it.
            return;
        }
        if(screenMode == 1 && focusState2 != 2 && focusState2 != 19) {
            g.drawImage(panelImage, super.layout.screenWidth, topMargin, 24);
            // Minutes are padded to two digits, e.g. counters 3 and 5 show "3.05", and 3 and 12
            // show "3.12".
            super.layout.font.drawLine(g, super.layout.screenWidth - panelImage.getWidth() / 2, topMargin + panelImage.getHeight() / 2, new StringBuffer().append(game.counters[0]).append(game.counters[1] >= 10 ? "." : ".0").append(game.counters[1]).append(textTable[381]).toString(), 1, 3);
            // While game.dirty is false, the two texts alternate at the midpoint of tickPeriod.
            if(!game.dirty)
                super.layout.font.drawText(g, super.layout.screenWidth - 2, topMargin + panelImage.getHeight() + 10, game.tickCounter > game.tickPeriod / 2 ? textTable[379] : textTable[380], 2, 3);
        }
    }

    private void paintControls(Graphics g) {
        paintHeader(g);
        // States 0 and 6 use the else branch below instead of this footer.
        if(focusState2 != 0 && focusState2 != 6) {
            // No colour is set here. The fill uses whatever colour paintHeader and the font calls
            // left current, so colour changes there alter this strip.
            g.fillRect(0, offsetY - footerImage.getHeight(), offsetX, footerImage.getHeight());
            g.drawImage(footerImage, 0, super.layout.screenHeight, 36);
            // Soft key buttons
            buttons:
            switch(focusState2) {
            case 0: // '\0'
                drawTiledStrip(g, leftArrow, rightArrow);
                break;

            case 1: // '\001'
                drawMenuGroup(g, super.backButton, super.selectButton, noButton);
                break;

            case 2: // '\002'
                drawMenuGroup(g, noButton, super.selectButton, noButton);
                break;

            case 3: // '\003'
                if(choiceState == 0) {
                    // Loaded on first use and kept for later paints.
                    if(crossIcon == null)
                        crossIcon = ImageLoader.loadImage("/x/crossButton.");
                    // With no items there is nothing to pick, so only back is offered.
                    if(game.board.countItems() == 0) {
                        drawMenuGroup(g, super.backButton, noButton, noButton);
                        break;
                    }
                    g.drawImage(crossIcon, 2, super.layout.screenHeight, 36);
                    drawMenuGroup(g, super.backButton, super.selectButton, noButton);
                    break;
                }
                if(choiceState == 2) {
                    // Select is withheld when the column's fourth cell is set or the cell equals
                    // limits[8].
                    if(game.board.cells[cursorX][3] != 0) {
                        drawMenuGroup(g, super.backButton, noButton, noButton);
                        break;
                    }
                    if(game.board.cellAt(cursorX, cursorY) == game.board.limits[8]) {
                        drawMenuGroup(g, super.backButton, noButton, noButton);
                        break;
                    }
                    drawMenuGroup(g, super.backButton, super.selectButton, noButton);
                    break;
                }
                if(choiceState == 4) {
                    drawMenuGroup(g, super.backButton, super.selectButton, noButton);
                    break;
                }
                drawMenuGroup(g, super.backButton, noButton, noButton);
                break;

            case 5: // '\005'
                if(super.layout.hasPendingAction == 0) {
                    drawMenuGroup(g, super.backButton, noButton, noButton);
                    break;
                }
                drawMenuGroup(g, super.backButton, super.selectButton, noButton);
                break;

            case 7: // '\007'
            case 8: // '\b'
            case 19: // '\023'
            case 27: // '\033'
            case 39: // '\''
                drawMenuGroup(g, super.backButton, noButton, noButton);
                break;

            case 9: // '\t'
                drawMenuGroup(g, super.backButton, noButton, noButton);
                break;

            case 10: // '\n'
                drawMenuGroup(g, super.backButton, noButton, noButton);
                break;

            case 12: // '\f'
                // panelState 0 with detailMode not 1, and panelState 3, leave this inner switch
                // and get back plus select below. Unknown states draw no keys.
                switch(panelState) {
                case 0: // '\0'
                    if(detailMode == 1) {
                        drawMenuGroup(g, super.backButton, noButton, noButton);
                        break buttons;
                    }
                    // fall through

                case 2: // '\002'
                    if(panelState == 2) {
                        if(selectedUnits[0] == null) {
                            drawMenuGroup(g, super.backButton, noButton, noButton);
                            break buttons;
                        }
                        drawMenuGroup(g, super.backButton, super.selectButton, noButton);
                        break buttons;
                    }
                    break;

                case 1: // '\001'
                case 4: // '\004'
                    drawMenuGroup(g, noButton, super.selectButton, noButton);
                    break buttons;

                case 3: // '\003'
                    break;

                default:
                    break buttons;
                }
                drawMenuGroup(g, super.backButton, super.selectButton, noButton);
                break;

            case 13: // '\r'
                if(showTip == 1) {
                    drawMenuGroup(g, super.backButton, super.selectButton, noButton);
                    break;
                }
                drawMenuGroup(g, super.backButton, noButton, noButton);
                break;

            case 14: // '\016'
            case 20: // '\024'
            case 34: // '"'
                drawMenuGroup(g, super.backButton, super.selectButton, noButton);
                break;

            case 15: // '\017'
                drawMenuGroup(g, noButton, super.selectButton, noButton);
                break;

            case 17: // '\021'
                // Every listed actionState ends with back plus select, whether directly or by
                // breaking to the line below. Only other values draw no keys.
                switch(actionState) {
                case 0: // '\0'
                    drawMenuGroup(g, super.backButton, super.selectButton, noButton);
                    break buttons;

                case 1: // '\001'
                    if(blockedFlag == 0)
                        break;
                    drawMenuGroup(g, super.backButton, super.selectButton, noButton);
                    break buttons;

                case 3: // '\003'
                    if(showTip == 1)
                        break;
                    drawMenuGroup(g, super.backButton, super.selectButton, noButton);
                    break buttons;

                case 4: // '\004'
                    break;

                case 5: // '\005'
                    drawMenuGroup(g, super.backButton, super.selectButton, noButton);
                    break buttons;

                default:
                    break buttons;
                }
                drawMenuGroup(g, super.backButton, super.selectButton, noButton);
                break;

            case 22: // '\026'
                if(resourceC == 1) {
                    // crossButton replaces back while resourceC is 1.
                    drawMenuGroup(g, crossButton, super.selectButton, noButton);
                    break;
                }
                if(lockFlag == 0) {
                    drawMenuGroup(g, super.backButton, super.selectButton, noButton);
                    break;
                }
                drawMenuGroup(g, super.backButton, super.selectButton, noButton);
                break;

            case 24: // '\030'
                // Keys and arrows appear only while focusState matches focusA or focusB. Any other
                // value leaves the footer bare.
                if(focusState == focusB) {
                    drawMenuGroup(g, super.backButton, super.selectButton, noButton);
                    drawTiledStrip(g, upArrow, downArrow);
                    break;
                }
                if(focusState == focusA) {
                    drawMenuGroup(g, super.backButton, super.selectButton, noButton);
                    drawTiledStrip(g, upArrow, downArrow);
                }
                break;

            case 37: // '%'
                // Returns before the arrow switch as well, so nothing more is drawn until the
                // animation completes at detailLabels.length * 50, e.g. 200 for four labels. Only
                // then does it fall through to the select-only keys.
                if(animCounter != detailLabels.length * 50)
                    return;
                // fall through

            case 30: // '\036'
            case 31: // '\037'
            case 35: // '#'
            case 40: // '('
            case 41: // ')'
                drawMenuGroup(g, noButton, super.selectButton, noButton);
                break;

            case 36: // '$'
                if(confirmed) {
                    drawMenuGroup(g, noButton, super.selectButton, noButton);
                    break;
                }
                drawMenuGroup(g, super.backButton, noButton, noButton);
                break;

            case 42: // '*'
                if(confirmed) {
                    drawMenuGroup(g, noButton, super.selectButton, noButton);
                    break;
                }
                drawMenuGroup(g, super.backButton, noButton, noButton);
                break;

            default:
                break;
            }
            // Scroll arrows
            arrows:
            switch(focusState2) {
            case 1: // '\001'
            case 2: // '\002'
                drawTiledStrip(g, upArrow, downArrow);
                return;

            case 3: // '\003'
                if(choiceState == 0) {
                    if(game.board.countItems() < 2)
                        return;
                    drawTiledStrip(g, upArrow, downArrow);
                    return;
                }
                if(choiceState == 2 && game.board.cells[cursorX][3] == 0) {
                    drawTiledStrip(g, upArrow, downArrow);
                    return;
                }
                break;

            case 5: // '\005'
            case 6: // '\006'
            case 10: // '\n'
            case 20: // '\024'
                drawTiledStrip(g, upArrow, downArrow);
                return;

            case 8: // '\b'
                drawTiledStrip(g, leftArrow, rightArrow);
                return;

            case 9: // '\t'
                if(game.session != null && game.session.text != null && game.session.text.length() != 0) {
                    // The up arrow is hidden at the first caret position and the down arrow at the
                    // last character. Empty or null text shows neither.
                    if(game.session.caretPos != 0)
                        drawTiledStrip(g, upArrow, noButton);
                    if(game.session.caretPos + 1 != game.session.text.length())
                        drawTiledStrip(g, noButton, downArrow);
                }
                break;

            case 12: // '\f'
                switch(panelState) {
                case 2: // '\002'
                    // panelState 2 shows arrows only once a first unit is chosen, and then only
                    // like panelState 0, when detailMode is 0.
                    if(selectedUnits[0] == null)
                        break arrows;
                    // fall through

                case 0: // '\0'
                    if(detailMode == 0) {
                        drawTiledStrip(g, upArrow, downArrow);
                        break arrows;
                    }
                    break;

                case 1: // '\001'
                    drawTiledStrip(g, leftArrow, rightArrow);
                    break;

                default:
                    break;
                }
                return;

            case 17: // '\021'
                switch(actionState) {
                case 0: // '\0'
                case 4: // '\004'
                    drawTiledStrip(g, upArrow, downArrow);
                    break arrows;

                case 1: // '\001'
                    if(hasPaidFlag == 0 && blockedFlag == 0) {
                        // The limit arrows drop at either end of the 0 to 3000000 range, and all
                        // arrows are hidden once paid or blocked.
                        if(game.board.limit == 0) {
                            drawTiledStrip(g, noButton, rightArrow);
                            break arrows;
                        }
                        if(game.board.limit == 3000000) {
                            drawTiledStrip(g, leftArrow, noButton);
                            break arrows;
                        }
                        drawTiledStrip(g, leftArrow, rightArrow);
                    }
                    break;

                case 5: // '\005'
                    drawTiledStrip(g, leftArrow, rightArrow);
                    break arrows;

                default:
                    break;
                }
                return;

            case 19: // '\023'
                if(animC == 0)
                    drawTiledStrip(g, noButton, downArrow);
                if(animB != 0) {
                    drawTiledStrip(g, upArrow, noButton);
                    return;
                }
                break;

            case 22: // '\026'
                if(lockFlag == 0) {
                    // The right arrow is hidden while hintTimer is 0, and the left arrow is hidden
                    // once cashAmount is no more than resourceA.
                    if(hintTimer == 0) {
                        drawTiledStrip(g, noButton, rightArrow);
                        return;
                    }
                    if(game.board.cashAmount <= resourceA) {
                        drawTiledStrip(g, leftArrow, noButton);
                        return;
                    }
                    drawTiledStrip(g, leftArrow, rightArrow);
                    return;
                }
                break;

            case 27: // '\033'
                // Scroll arrows need at least three league members. Otherwise the method returns
                // with none.
                if(!game.league.isEmpty() && game.league.members().length >= 3) {
                    if(animC == 0)
                        drawTiledStrip(g, noButton, downArrow);
                    if(animB != 0) {
                        drawTiledStrip(g, upArrow, noButton);
                        return;
                    }
                    break;
                }
                return;

            case 39: // '\''
            case 40: // '('
                if(animC == 0)
                    drawTiledStrip(g, noButton, noButton);
                if(animB != 0) {
                    drawTiledStrip(g, upArrow, noButton);
                    return;
                }
                break;

            default:
                break;
            }
        } else {
            if(lastTick != 0L) {
                g.setColor(barColors[0]);
                // cursorY2 is also the row drawTiledStrip paints on, so the overlay's final text
                // row decides where later strips land.
                cursorY2 = offsetY / 2 - lineHeight;
                PlayerListView.drawPanel(g, 0, cursorY2, offsetX, layout2.lineHeight * 2);
                cursorY2 -= lineHeight / 2;
                // Seconds left = whole seconds of prices[levelIndex] minus elapsed whole seconds,
                // e.g. level 1 gives 3500/1000 = 3, and after 1.2 s it shows 2. Nothing clamps it,
                // so it goes negative once time runs out. levelIndex must be 0 to 3.
                StringList lines = TextUtil.wrapText(super.layout.font, new StringBuffer().append(textTable[188]).append((prices[game.levelIndex] / 1000 - (System.currentTimeMillis() - lastTick) / 1000L)).toString(), offsetX);
                for(int k = 0; k < lines.length(); k++)
                    cursorY2 += super.layout.font.drawText(g, offsetX / 2, cursorY2, lines.get(k), 1, 0);

                if(hasFlag(game.calendar.currentPhase(), 1))
                    super.layout.font.drawText(g, offsetX / 2, cursorY2, new StringBuffer().append(playerName2).append(" - ").append(textTable[383]).append(" ").append(game.tournament.roundIndex + 1).toString(), 1, 0);
                else
                if(hasFlag(game.calendar.currentPhase(), 8))
                    super.layout.font.drawText(g, offsetX / 2, cursorY2, new StringBuffer().append(textTable[360]).append(game.league.selectedRound + 1).toString(), 1, 0);
            }
            // This reduces to screenMode == 1. Select appears only after the stats panel reports
            // finished.
            if((screenMode == 1 || screenManager != null) && screenMode == 1) {
                g.drawImage(footerImage, 0, super.layout.screenHeight, 36);
                cursor.paint(g);
                if(cursor.finished)
                    drawMenuGroup(g, noButton, super.selectButton, noButton);
            }
            // Both views get the bottom bar. The corner image is added only on the map view,
            // screenMode 0.
            if(focusState2 == 0) {
                g.drawImage(bottomBarImage, super.layout.screenWidth, super.layout.screenHeight, 40);
                if(screenMode == 0) {
                    g.drawImage(cornerImage, 0, super.layout.screenHeight, 36);
                    return;
                }
            } else
            if(focusState2 == 6) {
                g.drawImage(footerImage, 0, super.layout.screenHeight, 36);
                drawMenuGroup(g, super.backButton, super.selectButton, noButton);
                drawTiledStrip(g, upArrow, downArrow);
                return;
            }
        }
    }
}
