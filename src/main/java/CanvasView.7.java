import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen that draws a scrolling building backdrop and then one of many panels, chosen by
 * focusState, on each paint. Negative scenario_state values cover the panel area with a message.
 */
public final class CanvasView extends ButtonScreen {
	byte lineHeight;
	Image panelImage;
	PlayerListView infoPanel;
	static byte buttonMode = 0;
	public byte phase = 0;
	public byte optionB = 0;
	public byte optionC = 0;
	byte marker = 0;
	public String[] labels;
	public String[] textTable;
	int[] scoreBuffer = null;
	int baseIndex = 0;
	int maxRows = 120;
	int selectedIndex = -1;
	boolean confirmed = false;
	int scrollOffset3;
	BitmapFont layout2;
	int highlightColor = -1;
	int topMargin;
	int bottomMargin;
	int overlayEnabled = 1;
	int offsetX2 = 0;
	StringList labelTable;
	StringList statsBox;
	StringList statsBoxAlt;
	public int listStart = 0;
	public int listCount;
	public int scrollOffset2 = 0;
	public int emblemIndex;
	public byte focusState = 0;
	int savedState;
	public byte selectedOption = 0;
	byte subOption = 0;
	String[] inventoryNames;
	public byte selectedButton = 0;
	public Image sBar;
	public String statusText;
	int[] barColors = {3559031, 1118532};
	int[] listColors = {3559031, 5051923};
	public byte menuIndex = 0;
	public int areaHeight = 0;
	public int cursorY2 = 0;
	public int itemIndex;
	public int infoIndex;
	public int pageIndex;
	public int cellSize;
	public StringList dialog;
	public MenuCursor cursor;
	public int scenario_state = 0;
	public int matchTeamIndex = -1;
	public Team[] selectedUnits;
	public byte[] unitStats;
	public String[] buildingNames;
	public int[] panelWidths;
	public int slotIndex;
	PageView pageView;
	int posX;
	int posY = 0;
	int posZ = 0;
	public int labelX;
	public int maxLabelWidth;
	public int offsetY2;
	public int hoverIndex = -1;
	int homeScore;
	int rowOffset;
	int clipMode = 0;
	Image progressImage;
	int awayScore = 0;
	int barWidth;
	int buttonX;
	int buttonY;
	int building;
	int[] buildings = {0, 4, 5};
	Image sBuilding_image;
	Image sBuilding3;
	int currBuildingXpos;
	int standBuilding = 120;

	public final void paint(Graphics g) {
		System.out.println("current_state========================================" + this.focusState);
		// The building image loads on the first paint after sBuilding_image is cleared. The
		// building is then moved just off-screen, on the side opposite where it stood, so it can
		// slide to standBuilding at the centre. If it already sits exactly at the centre, it is
		// not moved.
		if (sBuilding_image == null) {
			if (building == 0) {
				sBuilding_image = ImageLoader.loadImage("/x/building0b.");
				if (currBuildingXpos > offsetX / 2) {
					currBuildingXpos = -sBuilding_image.getWidth() / 2;
				} else if (currBuildingXpos < offsetX / 2) {
					currBuildingXpos = offsetX + sBuilding_image.getWidth() / 2;
				}
				standBuilding = offsetX / 2;
			} else {
				sBuilding_image = ImageLoader.loadImage("/x/building" + buildings[building] + ".");
				if (currBuildingXpos > offsetX / 2) {
					currBuildingXpos = -sBuilding_image.getWidth() / 2;
				} else if (currBuildingXpos < offsetX / 2) {
					currBuildingXpos = offsetX + sBuilding_image.getWidth() / 2;
				}
				standBuilding = offsetX / 2;
			}
			// The backdrop tile loads only here, on the first paint, and that paint puts the
			// building straight at the centre with no slide-in. The tiling loop below needs
			// sBuilding3, so this block must run before any frame draws.
			if (sBuilding3 == null) {
				currBuildingXpos = layout.screenWidth / 2;
				standBuilding = layout.screenWidth / 2;
				sBuilding3 = ImageLoader.loadImage("/x/building36.");
			}
		}

		for (int i = 0; i < offsetX; i += sBuilding3.getWidth()) {
			for (int j = 0; j < offsetY; j += sBuilding3.getHeight()) {
				g.drawImage(sBuilding3, i, j, 0);
			}
		}

		// The name shows only once the building has come to rest at standBuilding.
		if (currBuildingXpos == standBuilding && scenario_state != 1) {
			layout.font.drawText(g, currBuildingXpos, topMargin + 10, buildingNames[building], 1, 0);
		}

		if (scenario_state != 1) {
			// Anchor 33 is HCENTER|BOTTOM, so the building's base sits on top of the status bar.
			g.drawImage(sBuilding_image, currBuildingXpos, offsetY - sBar.getHeight(), 33);
		} else {
			g.drawImage(sBuilding_image, currBuildingXpos, offsetY / 2 + 30, 33);
		}
		g.setColor(0);
		if (focusState == 10) {
			drawInstructions(g);
			g.setClip(0, 0, offsetX, offsetY);
		}
		if (scenario_state < 0) {
			g.setColor(0);
		} else if (focusState == 2) {
			if (scenario_state == 0) {
				statsBox.setAt(3, labelTable.get(3) + ": " + layout.difficulty + "%");
				if (layout.musicFlag == 0) {
					statsBox.setAt(4, labelTable.get(4) + ": " + cancelText);
				} else {
					statsBox.setAt(4, labelTable.get(4) + ": " + okText);
				}
				if (layout.soundFlag == 0) {
					statsBox.setAt(2, labelTable.get(2) + ": " + cancelText);
				} else {
					statsBox.setAt(2, labelTable.get(2) + ": " + okText);
				}
				if (scenario_state == 0) {
					// Index 0..3 maps to 25..100 percent. For example, index 2 shows 75%.
					statsBox.setAt(1, labelTable.get(1) + ": " + (game.myTeamIndex + 1) * 25 + "%");
				} else {
					statsBox.setAt(1, labelTable.get(1) + ": " + (matchTeamIndex + 1) * 25 + "%");
				}
				g.setColor(0xffffff);
				g.setClip(0, 0, offsetX, offsetY);
				TextUtil.drawMenu(g, topMargin + 5, layout.font, statsBox, offsetX2, cursor.goldBar, layout, 1);
				// drawMenu can leave a narrower clip, so the full screen is restored for the
				// drawing that follows.
				g.setClip(0, 0, layout.screenWidth, layout.screenHeight);
			} else {
				statsBoxAlt.setAt(3, labelTable.get(3) + ": " + layout.difficulty + "%");
				if (layout.musicFlag == 0) {
					statsBoxAlt.setAt(4, labelTable.get(4) + ": " + cancelText);
				} else {
					statsBoxAlt.setAt(4, labelTable.get(4) + ": " + okText);
				}
				if (layout.soundFlag == 0) {
					statsBoxAlt.setAt(2, labelTable.get(2) + ": " + cancelText);
				} else {
					statsBoxAlt.setAt(2, labelTable.get(2) + ": " + okText);
				}
				// Negative states were handled above and this branch excludes 0, so matchTeamIndex
				// is the one used here.
				if (scenario_state == 0) {
					statsBoxAlt.setAt(1, labelTable.get(1) + ": " + (game.myTeamIndex + 1) * 25 + "%");
				} else {
					statsBoxAlt.setAt(1, labelTable.get(1) + ": " + (matchTeamIndex + 1) * 25 + "%");
				}
				g.setColor(0xffffff);
				TextUtil.drawMenu(g, topMargin + 20, layout.font, statsBoxAlt, offsetX2, cursor.goldBar, layout, 1);
				g.setClip(0, 0, layout.screenWidth, layout.screenHeight);
			}
		} else if (focusState == 1) {
			if (selectedButton == 1) {
				infoPanel.threshold = game.profile.myTeamGroup + game.team.score + game.team.bonus;
			}
			infoPanel.selectedIndex = game.profile.data[7];
			infoPanel.drawPlayerRows(g, cellSize, topMargin + lineHeight + 5, layout2, layout.font, emblemIndex, buttonX, buttonY, scrollOffset2, barColors, true, game.league.getTeamIndex(game.profile.data[8]));
		} else if (focusState == 5) {
			infoPanel.drawRankDetail(g, cellSize, topMargin + 10, layout.font, selectedUnits[0], itemIndex, hoverIndex);
			// This is computed after drawing, so the detail view always uses the hover index from
			// the previous frame.
			hoverIndex = game.profile.findEntry(infoPanel.rankTable.values[10], itemIndex);
		} else if (focusState == 3) {
			if (menuIndex == 0) {
				drawBarChart(g);
			}
			if (menuIndex == 2) {
				// Any exception from drawing the title is discarded so that the rest of the frame
				// still paints.
				try {
					drawTitle(g, game.profile.squad[infoIndex]);
				} catch (Exception e) {
				}
			}
			if (menuIndex == 3) {
				drawRoster(g);
			}
			if (menuIndex == 4) {
				drawFormation(g);
			}
		} else if (focusState == 6) {
			drawMenuGroup(g, 0, 0, 0);
		} else if (focusState == 7) {
			drawDetail(g);
		} else if (focusState == 39) {
			layout.flagTwo = 0;
			drawScenario(g);
		} else if (focusState == 8) {
			drawTactics(g);
		} else if (focusState == 9) {
			game.renderer.paint(g);
		} else if (focusState == 12) {
			if (TutorialScreen.isUnseen(TutorialScreen.flagThirteen)) {
				// This is created from inside paint. It takes effect through screenManager on this
				// same frame, in the overlay block below.
				screenManager = new TutorialScreen(this, 125 - 7, true, 0);
			}
			switch (selectedOption) {
				case 0:
					drawUnitPanel(g);
					break;
				case 1:
					drawSummary(g);
					break;
				case 2:
					drawTeamTable(g);
					break;
				case 3:
					drawPlayerStats(g);
					break;
				case 4:
					drawInfoLines(g);
					break;
			}

		} else if (focusState == 13) {
			drawFinances(g);
		} else if (focusState == 24) {
			drawPlayerList(g);
		} else if (focusState == 14) {
		} else if (focusState == 15) {
			drawSquad(g);
		} else if (focusState == 17) {
			paintMenu(g);
		} else if (focusState == 19) {
			areaHeight = layout.screenHeight - bottomMargin - topMargin + 2;
			pageView.paint(g);
		} else if (focusState == 20) {
			infoPanel.drawRankDetail(g, cellSize, cursorY2, layout.font, selectedUnits[0], itemIndex, -1);
		} else if (focusState == 22) {
			drawTeamDetails(g);
		} else if (focusState == 37) {
			drawSummary2(g);
		} else if (focusState == 40) {
			drawPercentage(g);
		} else if (focusState == 27) {
			drawUnitList(g);
		} else if (focusState == 28) {
		} else if (focusState == 30) {
			drawHelp(g);
		} else if (focusState == 31) {
			drawInput(g);
		} else if (focusState == 34) {
			drawCityInfo(g);
		} else if (focusState == 35) {
			if (game.profile.team == null) {
				// On the first frame the team view is only built, and it paints from the next
				// frame on.
				initTeamView();
			} else {
				game.profile.team.paint(g);
			}
		} else if (focusState == 41) {
			if (game.profile.team == null) {
				this.showDialog(true);
			} else {
				game.profile.team.paint(g);
			}
		} else if (focusState == 36) {
			drawResultPanel(g);
		} else if (focusState == 42) {
			drawProgress(g);
		}
		if (scenario_state < 0) {
			g.setColor(0);
			// Covers panelWidths[0] in black, then clips to it so the centred message stays inside
			// that area.
			g.fillRect(0, 0, panelWidths[0], layout.screenHeight);
			g.setClip(0, 0, panelWidths[0], offsetY);
			if (scenario_state == -9) {
				layout.font.drawText(g, offsetX / 2, offsetY / 2, textTable[354], 1, 3);
			} else {
				layout.font.drawText(g, offsetX / 2, offsetY / 2, textTable[355], 1, 3);
			}
			g.setClip(0, 0, offsetX, offsetY);
		} else if (scenario_state == 1 && focusState == 0) {
			if (layout.resourceW == 1 || layout.resourceX == 1 || layout.resourceY == 1 || layout.resourceZ == 1) {
				g.setColor(0xff0000);
				int warpByte = 0;
			}
		}
		if (overlayEnabled == 1) {
			paintControls(g);
		}
		if (screenManager != null) {
			// Anchor 36 is LEFT|BOTTOM. The status bar is drawn with its bottom edge on the
			// screen's bottom edge.
			g.drawImage(sBar, 0, layout.screenHeight, 36);
			if (screenManager != null) {
				g.setClip(0, 0, offsetX, offsetY);
				drawMenuGroup(g, noButton, selectButton, noButton);
			}
		}
		// While an overlay is active, the method returns early and the clip stays at offsetX by
		// offsetY instead of being reset to the full screen.
		if (screenManager != null && selectedIndex == -1) {
			screenManager.paint(g);
			g.setClip(0, 0, offsetX, offsetY);
			if (screenManager != null && screenManager.phase == 5) {
				// blink every 200 ms
				if ((System.currentTimeMillis() / 200L) % 2 == 0) {
					drawMenuGroup(g, noButton, noButton, quickButton);
				}
			}
			return;
		} else {
			g.setClip(0, 0, layout.screenWidth, layout.screenHeight);
		}
	}

	private void drawProgress(Graphics g) {
		if (progressImage == null) {
			progressImage = ImageLoader.loadImage("/x/progress1.");
		}
		beginPanel(g, textTable[401]);
		confirmed = true;
		// Slots holding -999 are skipped. confirmed ends true only if every other slot passes
		// checkCondition. Once one slot fails, the check is no longer run for confirmed.
		for (int i = 0; i < game.profile.slots.length; i++) {
			if (game.profile.slots[i] != -999) {
				if (confirmed) {
					confirmed = checkCondition(i);
				}
				StringList msg = TextUtil.wrapText(layout.font, game.profile.hints[i], layout.screenWidth);
				if (checkCondition(i)) {
					g.setColor(0x009900);
					// The band covers the wrapped hint lines plus one status line. For example, 2
					// wrapped lines give a band 3 lines high.
					g.fillRect(0, cursorY2 + rowOffset, layout.screenWidth, lineHeight * (msg.length() + 1));
					PlayerListView.tileBackground(g, 0, cursorY2 + rowOffset, layout.screenWidth, lineHeight * (msg.length() + 1));
				} else {
					g.setColor(0x999999);
					g.fillRect(0, cursorY2 + rowOffset, layout.screenWidth, lineHeight * (msg.length() + 1));
				}
				for (int i3 = 0; i3 < msg.length(); i3++) {
					cursorY2 += layout.font.drawText(g, offsetX / 2, cursorY2, msg.get(i3), 1, 0);
				}
				if (!checkCondition(i)) {
					cursorY2 += layout.font.drawText(g, offsetX / 2, cursorY2, textTable[404], 1, 0);
				} else {
					cursorY2 += layout.font.drawText(g, offsetX / 2, cursorY2, textTable[405], 1, 0);
				}
				cursorY2 += lineHeight;
			}
		}
		cursorY2 += lineHeight;
		if (confirmed) {
			// clipMode is set by drawResultPanel. When it is 0, the tiled strip is drawn before
			// the final message.
			if (clipMode == 0) {
				drawTiledStrip(g, 0, offsetX);
			}
			cursorY2 += layout.font.drawText(g, offsetX / 2, cursorY2, textTable[357], 1, 0);
		}
	}

	private void drawResultPanel(Graphics g) {
		beginPanel(g, textTable[58]);
		drawScrollingText(g);
		confirmed = false;
		String result = "";
		// For every kind, group 999 means success. Any other group shows a message for that kind,
		// and kinds 2 and 8 prefix the group number. An unknown kind leaves result empty and
		// confirmed false.
		switch (game.profile.kind) {
			case 1:
				if (game.profile.group == 999) {
					confirmed = true;
					result = textTable[190];
				} else {
					result = textTable[191];
				}
				break;
			case 2:
				if (game.profile.group == 999) {
					confirmed = true;
					result = textTable[190];
				} else {
					result = game.profile.group + textTable[189];
				}
				break;
			case 3:
				if (game.profile.group == 999) {
					confirmed = true;
					result = textTable[190];
				} else {
					result = textTable[192];
				}
				break;
			case 4:
				if (game.profile.group == 999) {
					confirmed = true;
					result = textTable[190];
				} else {
					result = textTable[193];
				}
				break;
			case 5:
				if (game.profile.group == 999) {
					confirmed = true;
					result = textTable[190];
				} else {
					result = textTable[194];
				}
				break;
			case 6:
			case 7:
				if (game.profile.group == 999) {
					confirmed = true;
					result = textTable[190];
				} else {
					result = textTable[195];
				}
				break;
			case 8:
				if (game.profile.group == 999) {
					confirmed = true;
					result = textTable[190];
				} else {
					result = game.profile.group + textTable[196];
				}
				break;
			case 9:
				if (game.profile.group == 999) {
					confirmed = true;
					result = textTable[190];
				} else {
					result = textTable[197];
				}
				break;
		}
		// drawProgress also reads clipMode, and draws its tiled strip only when this left it at 0.
		if (!confirmed) {
			clipMode = 1;
		} else {
			clipMode = 0;
		}
		cursorY2 += layout.font.drawText(g, layout.screenWidth / 2, cursorY2, textTable[198], 1, 0);
		if (!confirmed) {
			g.setColor(0xff0000);
		} else {
			g.setColor(0x00ff00);
		}
		g.fillRect(0, cursorY2, layout.screenWidth, lineHeight);
		cursorY2 += layout.font.drawText(g, layout.screenWidth / 2, cursorY2, result, 1, 0);
		cursorY2 += lineHeight;
		if (confirmed) {
			if (clipMode == 0) {
				drawTiledStrip(g, 0, layout.screenWidth);
			}
			cursorY2 += layout.font.drawText(g, layout.screenWidth / 2, cursorY2, textTable[357], 1, 0);
		}
	}

	private void drawScrollingText(Graphics g) {
		if (game.profile.team == null) {
			initTeamView();
			// Starting at -20 holds the list still for 20 paints, because only positive offsets
			// shift the text.
			scrollOffset3 = -20;
		}
		cursorY2 -= 2;
		cursorY2 += layout.font.drawText(g, offsetX / 2, cursorY2, textTable[356] + game.profile.team.title, 1, 0);
		cursorY2 += lineHeight / 2;
		scrollOffset3++;
		// This advances one pixel per paint. After lineHeight pixels the top line has fully
		// scrolled out, so it is moved to the end and the ticker loops. scrollLines must not be
		// empty.
		if (scrollOffset3 == lineHeight) {// rotate the first line to the end
			String first = game.profile.team.scrollLines.get(0);
			game.profile.team.scrollLines.add(first);
			game.profile.team.scrollLines.removeAt(0);
			scrollOffset3 = 0;
		}
		// Only three lines of the ticker are visible through this clip.
		g.setClip(0, cursorY2, offsetX, lineHeight * 3);
		for (int i = 0; i < game.profile.team.scrollLines.length(); i++) {
			layout.font.drawText(
				g,
				offsetX / 2,
				(cursorY2 + (lineHeight * i)) - (scrollOffset3 > 0 ? scrollOffset3 : 0),
				game.profile.team.scrollLines.get(i),
				1,
				0);
		}
		g.setClip(0, 0, offsetX, offsetY);

		// After the title and the half-line gap, the ticker reserves four lines of height.
		cursorY2 += lineHeight * 4;
		cursorY2 -= lineHeight / 2;
	}

	private void drawInput(Graphics g) {
		beginPanel(g, textTable[358]);
		drawTextBox(
			g,
			5,
			cursorY2,
			layout.screenWidth - 10,
			lineHeight * dialog.length() + 4,
			0xffffff, listColors[0],
			dialog
		);
	}

	private void drawCityInfo(Graphics g) {
		beginPanel(g, textTable[359]);
		// Layout of unitStats as used here: [0] and [1] index the first and last name lists, [2]
		// picks between two labels, and [5] is shown as a number.
		unitStats = game.team.players[itemIndex];
		cursorY2 += layout.font.drawText(g, offsetX / 2, cursorY2, game.firstNames.get(unitStats[0]) + " " + game.lastNames.get(unitStats[1]), 1, 0);
		cursorY2 += 5;
		layout.font.drawText(g, 2, cursorY2, textTable[199], 0, 0);
		infoPanel.drawStars(
			g,
			offsetX - 2 - infoPanel.starFilled.getWidth(),
			cursorY2 + (lineHeight + 4) / 2 - infoPanel.starFilled.getHeight() / 2,
			game.team.tierAt(itemIndex));
		cursorY2 += lineHeight;
		if (unitStats[2] < 2) {
			layout.font.drawText(g, 2, cursorY2, textTable[200], 0, 0);
		} else {
			layout.font.drawText(g, 2, cursorY2, textTable[201], 0, 0);
		}
		cursorY2 += layout.font.drawText(g, offsetX - 2, cursorY2, "" + unitStats[5], 2, 0);
		layout.font.drawText(g, 2, cursorY2, textTable[202], 0, 0);
		if (itemIndex < 11) {
			cursorY2 += layout.font.drawText(g, offsetX - 2, cursorY2, textTable[203], 2, 0);
		} else {
			cursorY2 += layout.font.drawText(g, offsetX - 2, cursorY2, textTable[204], 2, 0);
		}
		layout.font.drawText(g, 2, cursorY2, textTable[375], 0, 0);
		layout.font.drawText(g, offsetX - 2, cursorY2, "$" + TextUtil.formatNumber(game.team.valueOf(unitStats)), 2, 0);

		cursorY2 += lineHeight;
		// The strip extends 5 pixels past each screen edge.
		drawTiledStrip(g, -5, layout.screenWidth + 10);
		cursorY2 += layout.font.drawLine(g, offsetX / 2, cursorY2, textTable[205], 1, 0);
	}

	private void drawHelp(Graphics g) {
		StringList details = TextUtil.wrapText(layout.font, textTable[206] + "+" + textTable[207], layout.screenWidth);
		// The box starts two lines above the vertical centre. Its extra line of height gives half
		// a line of padding above and below the text.
		cursorY2 = layout.screenHeight / 2 - lineHeight * 2;
		PlayerListView.fillFrame(g, cellSize, cursorY2, cellSize * 18, lineHeight * (details.length() + 1));
		cursorY2 += lineHeight / 2;
		for (int i = 0; i < details.length(); i++) {
			cursorY2 += layout.font.drawText(
				g,
				layout.screenWidth / 2,
				cursorY2,
				details.get(i),
				1,
				0);
		}
	}

	private void drawUnitList(Graphics g) {
		if (game.cube.isFinished()) {
			beginPanel(g, textTable[208]);
			cursorY2 += 5;
			StringList msg = TextUtil.wrapText(layout.font, textTable[209] + "+" + game.cube.label + textTable[210], layout.screenWidth);
			for (int i = 0; i < msg.length(); i++) {
				cursorY2 += layout.font.drawText(g, layout.screenWidth / 2, cursorY2, msg.get(i), 1, 0);
			}
			g.setClip(0, 0, layout.screenWidth, layout.screenHeight);
		} else {

			beginPanel(g, textTable[360] + (game.cube.stage + 1));
			// Pairings are built once per selectedUnits, with two entries per match. maxLabelWidth
			// becomes the widest first name plus 5 pixels of padding.
			if (selectedUnits == null) {
				CubeState round = game.cube;
				maxLabelWidth = 0;
				selectedUnits = new Team[round.currentStageView().length * 2];
				for (int i = 0; i < selectedUnits.length; i += 2) {
					selectedUnits[0 + i] = game.league.findTeamById(round.currentStageView()[i / 2][0]);
					selectedUnits[1 + i] = game.league.findTeamById(round.currentStageView()[i / 2][1]);
					if (layout.font.measure(selectedUnits[0 + i].getFirstName()) > maxLabelWidth) {
						maxLabelWidth = layout.font.measure(selectedUnits[0 + i].getFirstName());
					}
					if (layout.font.measure(selectedUnits[1 + i].getFirstName()) > maxLabelWidth) {
						maxLabelWidth = layout.font.measure(selectedUnits[1 + i].getFirstName());
					}
					offsetY2 = 0;
				}
				maxLabelWidth += 5;
			}
			g.setColor(0xffffff);
			g.setClip(PlayerListView.marginX, cursorY2, PlayerListView.columnWidth, layout.screenHeight - cursorY2 - bottomMargin - 10);

			cursorY2 += 6;
			// offsetY2 scrolls the list. The matching translate below must undo it before the clip
			// is reset.
			g.translate(0, offsetY2);

			for (int i = 0; i < selectedUnits.length; i += 2) {
				// Once an entry passes the bottom of the screen, cursorY2 stops advancing, so
				// every later entry is skipped as well.
				if (cursorY2 + offsetY2 <= layout.screenHeight) {
					if (game.cube.stage == 4) {
						cursorY2 = drawUnitEntry(g, offsetX / 2 - maxLabelWidth / 2, cursorY2, selectedUnits[0 + i], selectedUnits[1 + i]);
					} else {
						cursorY2 = drawUnitEntry(g, cellSize * 2, cursorY2, selectedUnits[0 + i], selectedUnits[1 + i]);
					}
				}
			}
			g.translate(0, -offsetY2);
			g.setClip(0, 0, layout.screenWidth, layout.screenHeight);

		}
	}

	private int drawUnitEntry(Graphics g, int x, int y, Team nameA, Team nameB) {
		int centerX = layout.screenWidth / 2 - maxLabelWidth / 2;
		g.setColor(0xffffff);
		int bottom;
		// Entries more than three lines above the top are not drawn. They still advance 3.5 lines,
		// standing in for the half-line padding and three text rows, so the entries below keep
		// their positions.
		if (cursorY2 + offsetY2 < -lineHeight * 3) {
			bottom = y + ((lineHeight * 3) + (lineHeight / 2));
		} else if (nameA != null) {
			g.setColor(0xffffff);
			g.drawRect(centerX, y, maxLabelWidth, lineHeight * 4);
			bottom = y + lineHeight / 2;
			bottom += layout.font.drawText(g, centerX + maxLabelWidth / 2, bottom, nameA.getFirstName(), 1, 0);
			bottom += layout.font.drawText(g, centerX + maxLabelWidth / 2, bottom, textTable[211], 1, 0);
			bottom += layout.font.drawText(g, centerX + maxLabelWidth / 2, bottom, nameB.getFirstName(), 1, 0);
		} else {
			// A pairing with no first team is shown as "????" boxed. Connector lines run from the
			// box's top and bottom centres one line outward, then left to 20 pixels before the
			// box.
			g.drawRect(centerX, y, maxLabelWidth, lineHeight * 4);
			g.drawLine(centerX + maxLabelWidth / 2, y, centerX + maxLabelWidth / 2, y - lineHeight);
			g.drawLine(centerX + maxLabelWidth / 2, y - lineHeight, centerX - 20, y - lineHeight);
			g.drawLine(centerX + maxLabelWidth / 2, y + lineHeight * 4, centerX + maxLabelWidth / 2, y + lineHeight * 5);
			g.drawLine(centerX + maxLabelWidth / 2, y + lineHeight * 5, centerX - 20, y + lineHeight * 5);
			bottom = y + lineHeight / 2;
			bottom += layout.font.drawText(g, centerX + maxLabelWidth / 2, bottom, "????", 1, 0);
			bottom += layout.font.drawText(g, centerX + maxLabelWidth / 2, bottom, textTable[211], 1, 0);
			bottom += layout.font.drawText(g, centerX + maxLabelWidth / 2, bottom, "????", 1, 0);
		}
		bottom += lineHeight / 2;
		bottom += lineHeight * 2;

		return bottom;
	}

	private void drawPercentage(Graphics g) {
		beginPanel(g, textTable[213]);
		int home = 0;
		awayScore = 0;
		drawProgressBars(g);
		homeScore = cursorY2;
		// Flags of -11 are not counted. Among the rest, flags of -22 count toward the percentage.
		for (int i = 0; i < game.profile.senarioFlags.length; i++) {
			if (game.profile.senarioFlags[i] != -11) {
				home++;
				if (game.profile.senarioFlags[i] == -22) {
					awayScore++;
				}
			}
		}
		g.setClip(0, 0, offsetX, offsetY);
		cursorY2 += lineHeight;
		// Integer division truncates, so 2 of 3 gives 66. At least one flag must differ from -11,
		// or this division throws ArithmeticException.
		awayScore = awayScore * 100 / home;
		// This is placed 15 pixels above the status bar, not at cursorY2.
		cursorY2 += layout.font.drawText(g, (offsetX / 2), offsetY - sBar.getHeight() - 15, awayScore + textTable[214], 1, 2);
	}
}
