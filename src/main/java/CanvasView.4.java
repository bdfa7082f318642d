import java.util.Stack;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CanvasView extends ButtonScreen
{
	byte barHeight;
	Image image;
	public byte phase = 0;
	public String labels[];
	public String textTable[];
	String title;
	public boolean cheatEnabled = false;
	int scoreBuffer[] = null;
	int selectedIndex = -1;
	int topMargin;
	int bottomMargin;
	int overlayEnabled = 1;
	public int scrollOffset = 0;
	public int limit;
	public int scrollOffset2 = 0;
	public int emblemIndex;
	public byte viewState = 0;
	int firstSlot;
	public int redPalette[] = { 15330284, 16766421, 16760767, 16754599, 16748431, 16742263, 16748431, 16754599,
			16760767, 16766421 };
	public int greenPalette[] = { 15330284, 14024661, 12582847, 11009959, 9437071, 7864183, 9437071, 11009959,
			12582847, 14024661 };
	public int[] activePalette;
	public int paletteStep;
	public int lastScore;
	public String message;
	int[] barColors = { 3559031, 1118532 };
	public int availableHeight = 0;
	public int cursorY2 = 0;
	public int cursorX;
	public int cellSize;
	String descriptionText;
	public MatchStatsPanel cursor;
	public int mode = 0;
	byte category = 0;
	byte gridY = 0;
	Stack sortedEvents;
	Stack playerStack;
	int clipMode = 0;

	private void drawDetail(Graphics graphics) {
		this.cursorY2 = this.topMargin + 8;
		this.availableHeight = (this.canvas.height - this.bottomMargin) - this.cursorY2 - 10;

		this.beginPanel(graphics, this.textTable[346]);

		// -1 in the first entry means there are no entries; only the message is drawn.
		if (game.profile.entries[0][0] == -1) {
			this.canvas.textRenderer.drawWrapped(graphics, this.canvas.width / 2, this.canvas.height / 2, this.message, 1, 2);
			graphics.setClip(0, 0, offsetX, offsetY);
			return;
		}

		this.canvas.rowCount = game.profile.firstFreeIndex();

		this.cursorY2 += this.barHeight;
		this.cursorY2 += this.canvas.textRenderer.drawText(graphics, offsetX / 2, this.cursorY2,
				(game.firstNames.nameAt(game.profile.entries[cursorX][0]) + " " + game.lastNames.nameAt(game.profile.entries[cursorX][1])), 1, 2);

		this.descriptionText = "";
		// One star per point of entries[cursorX][4]; zero gives an empty string.
		for (this.canvas.loopIndex = 0; this.canvas.loopIndex < game.profile.entries[cursorX][4]; this.canvas.loopIndex++) {
			this.descriptionText += "*";
		}
		// This line does not advance cursorY2; two bar heights are added after it instead.
		this.canvas.textRenderer.drawText(graphics, offsetX / 2, this.cursorY2,
				this.descriptionText, 1, 0);
		this.cursorY2 += this.barHeight * 2;

		// The frame is sized for at most three rows.
		if (this.canvas.rowCount < 3)
			this.fillFramedRect(graphics, this.cellSize * 2, this.cursorY2, this.cellSize * 16, this.barHeight * this.canvas.rowCount, 0, barColors[1]);
		else
			this.fillFramedRect(graphics, this.cellSize * 2, this.cursorY2, this.cellSize * 16, this.barHeight * 3, 0, barColors[1]);

		graphics.setClip(0, this.cursorY2, this.canvas.width, this.barHeight * 3);
		// Only three rows fit in the clip, so the list shifts up to keep the selected row in the
		// third visible row; cursorX 5 moves it up three bar heights.
		if (cursorX > 2)
			graphics.translate(0, -(cursorX - 2) * this.barHeight);

		for (this.canvas.rowIndex = 0; this.canvas.rowIndex < this.canvas.rowCount; this.canvas.rowIndex++) {
			if (this.canvas.rowIndex == cursorX) {
				graphics.setColor(barColors[0]);
				graphics.fillRect(this.cellSize * 2 + 1, this.cursorY2 + 1, this.cellSize * 16 - 1, this.barHeight - 1);
			}
			this.cursorY2 += this.canvas.textRenderer.drawText(graphics, this.canvas.width / 2,
					this.cursorY2, (game.firstNames.nameAt(game.profile.entries[this.canvas.rowIndex][0]) + " " + game.lastNames.nameAt(game.profile.entries[this.canvas.rowIndex][1])), 1, 0);
		}
		// Undoes whatever translation is active, bringing the origin back to zero.
		graphics.translate(0, -graphics.getTranslateY());
		graphics.setClip(0, 0, this.canvas.width, this.canvas.height);
	}

	private void advanceTime() {
		// stepMode 1 only switches viewState; no time passes.
		if (this.canvas.stepMode == 1) {
			this.viewState = 2;
			return;
		}
		// In mode 1 a finished cursor freezes both the tick counter and the clock.
		if (mode == 1) {
			if (this.cursor.finished) {
				return;
			}
		}
		game.tickCounter--;
		// 25 steps of counters[2] make one counters[1] and 60 of those make one counters[0]; the
		// clock stops at 4:45, and dirty is true from 3:45 until 4:00.
		if ((mode == 1) && (game.counters[0] != 4 || game.counters[1] != 45)) {
			game.counters[2]++;
			if (game.counters[2] == 25) {
				game.counters[1]++;
				game.counters[2] = 0;
			}
			if (game.counters[1] >= 60) {
				game.counters[1] = 0;
				game.counters[0]++;
			}
			if (game.counters[0] == 3 && game.counters[1] == 45) {
				game.dirty = true;
			}
			if (game.counters[0] == 4 && game.counters[1] == 0) {
				game.dirty = false;
			}
			this.cursor.tick();
		}
		if (game.tickCounter <= 0) {
			game.tickCounter = game.tickPeriod;
			this.endPeriod();
		} else if (game.tickCounter != game.tickPeriod
				&& mode == 0
				&& game.tickCounter % (game.tickPeriod / 4) == 0) {
			this.triggerEvent(0);
		} else if (game.tickCounter != game.tickPeriod
				&& mode == 1
				&& game.tickCounter % (game.tickPeriod / 10) == 0) {
			if (game.tickCounter == game.tickPeriod / 10) {
				this.cursor.showResult();
			} else {
				byte info[] = null;
				if (hasFlag(game.calendar.nextFlags(), 1)
						&& !game.dirty) {
					info = game.league.pickMatch(this.canvas,
							game.world.rosters.roster[game.profile.energyLevels[7]], true);
					this.cursor.stats = game.league.currentStats();
				} else if (hasFlag(game.calendar.nextFlags(), 8)
						&& !game.dirty) {
	
					CubeState cube = game.cube;
					game.league.highlightedTeam = game.team.stats[10];
					// Only on the second-last tenth of the period, ties between columns 2 and 3 of
					// the stage view are broken by adding one to either column at random.
					if (game.tickCounter == (game.tickPeriod / 10) * 2) {
						byte[][] grid = cube.currentStageView();
						for (int i = 0; i < grid.length; i++)
							if (grid[i][2] == grid[i][3])
								grid[i][2 + Math.abs((game.random.nextInt() % 2))]++;
					}
					info = game.league.makeBoard(cube.currentStageView());
					this.cursor.stats = game.league.currentStats();
				}
				if (info != null) {
					this.cursor.showMatchup(info[0], info[2], info[1], info[3],
							info[4]);
				} else if ((game.random.nextInt() % 5 == 0)) {
					this.cursor.showPlayerLine(game,
							game.league.groups[game.profile.energyLevels[7]].clubs);
				}
			}
		}
	}

	private void collectEvents() {
		Stack playerData = new Stack();
		this.playerStack = new Stack();

		for (int i = 0; i < game.league.groups[this.category].clubs.length; i++) {
			for (int j = 0; j < game.league.groups[this.category].clubs[i].players.length; j++) {
				byte[] playerInfo;
				if ((playerInfo = game.league.groups[this.category].clubs[i].players[j])[0] != -1) {
					if (playerInfo[2] == this.gridY) {
						insertSorted(playerData, playerInfo,
								game.league.groups[this.category].clubs[i]);
						// Keeps only the ten best players; the eleventh is dropped from both
						// stacks so playerStack[i] stays the club of sortedEvents[i].
						if (playerData.size() == 11) {
							this.playerStack.removeElementAt(10);
							playerData.removeElementAt(10);
						}
					}
				}
			}
		}
		this.sortedEvents = playerData;
	}

	private void insertSorted(Stack playerData, byte[] playerInfo, Team club) {
		int i = 0;
		// Inserts before the first entry with a strictly lower score, so the list stays in
		// descending order and equal scores keep arrival order; a null element ends the scan and
		// the entry is appended.
		while (i < playerData.size() && playerData.elementAt(i) != null) {
			byte playerInfoTemp[] = (byte[]) playerData.elementAt(i);
			if (game.team.scoreOf(playerInfoTemp) < game.team.scoreOf(playerInfo)) {
				this.playerStack.insertElementAt(club, i);
				playerData.insertElementAt(playerInfo, i);
				return;
			}
			i++;
		}
		this.playerStack.addElement(club);
		playerData.addElement(playerInfo);
	}

	private void triggerEvent(int game_event) {
		// Events are raised only while phase is 0.
		if (this.phase != 0) {
			return;
		}
		String message = null;
		switch (game_event) {
		case 0:
			if (game.random.nextInt() % 500 == 0) {
				if (game.profile.difficulty > 0) {
					message = textTable[347]
							+ game.team.getNickName() + textTable[107];
				} else {
					message = textTable[348]
							+ game.team.getNickName() + textTable[108];
				}
				if (game.profile.agility > 0) {
					message += textTable[109];
				} else if (game.profile.agility < 0) {
					message += textTable[110];
				}
				break;
			}
			if (game.random.nextInt() % 500 != 0) {
				// Drawing one more value makes this no-event path consume three random values, the
				// same number as the path that reaches the switch below.
				game.random.nextInt();
				break;
			}
			// energyLevels[6] selects a group of three cases and the random term picks one of
			// them; only cases 0, 3, 7, 9, 12 and 15 build a message.
			switch (3 * game.profile.energyLevels[6]
					+ Math.abs((game.random.nextInt() % 3))) {
			case 0:
				message = textTable[111]
						+ game.profile.profileText + textTable[112];
				break;
			case 1:
			case 2:
			case 4:
			case 5:
			case 6:
			case 8:
			case 10:
			case 11:
			case 13:
			case 14:
			default:
				break;
			case 3:
				message = textTable[115]
						+ game.profile.profileText + textTable[116];
				break;
			case 7:
				message = textTable[120] + game.team.getDisplayName() + textTable[121];
				break;
			case 9:
				message = textTable[123]
						+ game.profile.profileText + textTable[124];
				break;
			case 12:
				message = textTable[127]
						+ game.profile.profileText + textTable[128];
				break;
			case 15:
				message = textTable[131] + game.profile.shortName
						+ textTable[132] + game.profile.profileText
						+ textTable[133];
				break;
			}
		}
	}

	private void applyTurnEffects() {
		byte indexInTable = game.profile.energyLevels[8];

		// Becomes -22 the first time the share is positive, unless it is already -11 or -22.
		if (game.profile.senarioFlags[5] != -11 && game.profile.senarioFlags[5] != -22 && getSalaryShare() > 0)
			game.profile.senarioFlags[5] = -22;

		game.team.bonus += getSalaryShare();
		game.profile.version += getPositiveBonus();

		// green palette while the bonus is positive, red otherwise
		if (getPositiveBonus() > 0) {
			this.activePalette = this.greenPalette;
			this.paletteStep = 1;
		} else {
			this.activePalette = this.redPalette;
			this.paletteStep = 1;
		}

		if (game.calendar.stage == 6) {
			if (game.profile.streak != 0) {
				// The penalty is draws plus a tenth of draws: 50 draws cost 55.
				game.team.bonus = game.team.bonus - (game.profile.draws / 10 + game.profile.draws);
				game.profile.losses -= game.profile.draws;
				game.profile.streak--;
			}

			Profile.shiftIn(getSalaryShare(), game.profile.scoreHistory);
			Profile.shiftIn(getPositiveBonus(), game.profile.ageHistory);

			game.team.computeRating(game.league.rankOf(indexInTable), game.league.levelOf(indexInTable), game.profile.losses);

			// timeHistory receives the score change since the last stage 6, so lastScore is
			// updated only after this shift.
			Profile.shiftIn(game.team.score - this.lastScore, game.profile.timeHistory);
			this.lastScore = game.team.score;
			game.profile.shiftHistory();
		}
	}

	private int getSalaryShare() {
		// Integer division comes first: 68000 gives 61200 and -5000 gives -4500, so negative
		// wealth gives a negative share.
		return getWealth() / 10 * 9;
	}

	private int getPositiveBonus() {
		if (getWealth() <= 0)
			return 0;

		// example: 68000 -> 6800
		return getWealth() / 10;
	}

	private int computeWealth(int offset) {
		// Speed 5, a clamped difficulty of 30 and offset 0 give (5 + 3) * 1000 = 8000.
		return (game.profile.speed + offset + Profile.clamp(game.profile.difficulty) / 10) * 1000;
	}

	private int getWealth() {
		return this.computeWealth(0);
	}

	private void applyStatChange() {
		// A change whose sign opposes strength is halved, truncating toward zero: flags[2] 7 gives
		// 5, halved to 2 when strength is negative.
		int wealth = game.profile.flags[2] - 2;
		if (wealth > 0 && game.profile.strength < 0)
			wealth /= 2;
		if (wealth < 0 && game.profile.strength > 0)
			wealth /= 2;
		game.team.adjustRatings(wealth);

		if (game.profile.strength > 0)
			game.team.adjustMorale(1);
	}

	/**
	 * Updates the mood counters of the profile and posts the matching log messages.
	 */
	private void updateMoodCounters() {
		if (getWealth() < 0) {
			// limitA stays within -50 to 50; the message fires when it steps down to -30.
			if (game.profile.limitA > -50)
				game.profile.limitA--;
			if (game.profile.limitA == -30)
				game.log.post(5,
						getWealth() + "", textTable[349]);
		} else {
			if (game.profile.limitA < 50)
				game.profile.limitA++;
		}

		if (game.profile.strength < 0) {
			// limitE falls without bound while strength is negative and resets to 0 otherwise; the
			// message fires only at -15.
			game.profile.limitE--;
			if (game.profile.limitE == -15)
				game.log.post(12, game.profile.strength + "",
						textTable[136]);
		} else {
			game.profile.limitE = 0;
		}

		if (game.profile.difficulty < 0) {
			// limitB only falls while difficulty is above -620; at -25 a choice starts only if
			// none is active.
			if (game.profile.difficulty > -620)
				game.profile.limitB--;
			if (game.profile.limitB == -20) {
				game.log.post(1, game.profile.difficulty + "",
						textTable[137]);
				if (TutorialScreen.isUnseen(TutorialScreen.flagTwo))
					this.screenManager = new TutorialScreen(this, 56, true, 0);
			} else if (game.profile.limitB == -25 && game.profile.counterB == 0) {
				beginChoice(2);
			}
		} else if (game.profile.difficulty > -50) {
			game.profile.limitB++;
		}

		if (game.team.bonus < 0) {
			if (game.random.nextInt() % 10 == 0) {
				if (getWealth() < 0)
					game.log.post(3, game.profile.difficulty
							+ "", textTable[140]);
			}
		}

		if (game.team.bonus < 0) {
			// limitD falls by one per call while bonus is negative and recovers by ten per call,
			// capped at 0.
			game.profile.limitD--;
			if (game.profile.limitD == -30)
				game.log.post(8, "",
						textTable[142]);
			else if (game.profile.limitD == -60)
				game.log.post(8, "",
						textTable[142]);
			else if (game.profile.limitD == -90) {
			}
		} else {
			game.profile.limitD += 10;
			if (game.profile.limitD > 0)
				game.profile.limitD = 0;
		}

		if (game.league.salaryOf(game.team) > 10) {
			if (game.random.nextInt() % 30 == 0)
				game.log.post(14, game.profile.strength
						+ "", textTable[136]);
		}

		if (game.profile.kind != 0) {
			game.profile.cursor--;
			if (game.profile.cursor == 0)
				setTimerFlag(true);
		}

		if (game.profile.counterB != 0) {
			game.profile.counterD--;
			if (game.profile.counterD == 0)
				resetCounter();
		}
	}

	private void setFaceOptions(int mode) {
		switch (mode) {
		case 1:
			game.profile.hints = new String[2];
			game.profile.hints[0] = textTable[389];
			game.profile.hints[1] =  textTable[390];
			break;
		case 2:
			game.profile.hints = new String[5];
			game.profile.hints[0] = textTable[384];
			game.profile.hints[1] = textTable[385];
			game.profile.hints[2] = textTable[386];
			game.profile.hints[3] = textTable[387];
			game.profile.hints[4] = textTable[388];
			break;
		case 3:
			game.profile.hints = new String[4];
			game.profile.hints[0] = textTable[386];
			game.profile.hints[1] = textTable[391];
			game.profile.hints[2] = textTable[392];
			game.profile.hints[3] = textTable[393];
			break;
		case 4:
			game.profile.hints = new String[3];
			game.profile.hints[0] = textTable[394];
			game.profile.hints[1] = textTable[392];
			game.profile.hints[2] = textTable[395];
			break;
		}
	}

	private void beginChoice(int mode) {
		// With cheatEnabled no choice starts, and counterB, slots and viewState stay unchanged.
		if (this.cheatEnabled)
			return;

		this.viewState = 41;

		game.profile.counterB = mode;
		// The choice lasts 28 calls of updateMoodCounters, which counts counterD down and calls
		// resetCounter at zero.
		game.profile.counterD = 28;
		this.setFaceOptions(mode);

		// -999 marks a slot that is not part of the choice
		game.profile.slots = new int[game.profile.hints.length];
		for (int i = 0; i < game.profile.slots.length; i++)
			game.profile.slots[i] = -999;

		switch (mode) {
		case 1:
			game.profile.slots[0] = 0;
			int picked;
			// Slot 1 is added on about half the calls.
			if ((picked = Math.abs(game.random.nextInt() % 2)) == 0)
				game.profile.slots[1] = 0;
			break;
		case 2:
			// Picks two distinct slots other than index 3; a rejected draw repeats the iteration
			// through i--, and four eligible slots leave room for two.
			for (int i = 0; i < 2; i++) {
				int dialogSlots;
				if ((dialogSlots = Math.abs(game.random.nextInt()
						% game.profile.slots.length)) != 3 && game.profile.slots[dialogSlots] == -999)
					game.profile.slots[dialogSlots] = 0;
				else
					i--;
			}
			break;
		case 3:
			// Two distinct slots; index 3 is not offered while flags[2] is above 2, since
			// checkCondition would report it met at once.
			for (int i = 0; i < 2; i++) {
				int dialogSlots;
				dialogSlots = Math.abs(game.random.nextInt()
						% game.profile.slots.length);

				if (game.profile.flags[2] > 2 && dialogSlots == 3 || game.profile.slots[dialogSlots] != -999) {
					i--;
				} else {
					game.profile.slots[dialogSlots] = 0;
				}
			}
			break;
		case 4:
			game.profile.slots[0] = 0;
			// Slot 0 is always active; the loop adds one more distinct slot from the remaining
			// two.
			for (int i = 0; i < 1; i++) {
				int dialogSlots;
				dialogSlots = Math.abs(game.random.nextInt()
						% game.profile.slots.length);

				if (game.profile.slots[dialogSlots] == -999)
					game.profile.slots[dialogSlots] = 0;
				else
					i--;
			}
			break;
		}
		applyInitialValues();

		if (game.profile.kind != 0) {
			this.setTimerFlag(true);
		}

		this.showCaption("|"
				+ textTable[401] + '~');
	}

	private void applyInitialValues() {
		switch (game.profile.counterB) {
		case 2:
			for (int idx = 0; idx < game.profile.slots.length; idx++) {
				if (game.profile.slots[idx] == -999)
					continue;
				switch (idx) {
				case 0:
					// Slot 0 is met when difficulty rises more than 10 above its start, slot 4
					// when wins exceed twice the starting wins: 3 wins give a baseline of 6, met
					// at 7.
					game.profile.slots[idx] = game.profile.difficulty + 10;
					break;
				case 1:
					game.profile.slots[idx] = 0;
					break;
				case 2:
					game.profile.slots[idx] = 0;
					break;
				case 3:
					game.profile.slots[idx] = 0;
					break;
				case 4:
					game.profile.slots[idx] = game.profile.wins * 2;
					break;
				}
			}
			break;
		}
	}

	private boolean checkCondition(int idx) {
		if (game.profile.slots[idx] == -999) {
			return false;
		}
		// A met slot stays 999 and keeps reporting true without rechecking.
		if (game.profile.slots[idx] == 999) {
			return true;
		}

		switch (game.profile.counterB) {
		case 1:
			switch (idx) {
			case 0:
				if (game.profile.speed > 0) {
					game.profile.slots[idx] = 999;
					return true;
				}
				break;
			}
			break;
		case 2:
			switch (idx) {
			case 0:
				if (game.profile.slots[idx] < game.profile.difficulty) {
					game.profile.slots[idx] = 999;
					return true;
				}
				break;
			case 4:
				if (game.profile.slots[idx] < game.profile.wins) {
					game.profile.slots[idx] = 999;
					return true;
				}
				break;
			}
			break;
		case 3:
			switch (idx) {
			case 1:
				// Met once slots[1] reaches 2; nothing here raises it.
				if (game.profile.slots[idx] >= 2) {
					game.profile.slots[idx] = 999;
					return true;
				}
				break;
			case 3:
				if (game.profile.flags[2] > 2 && game.profile.slots[idx] != -999) {
					game.profile.slots[idx] = 999;
					return true;
				}
				break;
			}
			break;
		case 4:
			switch (idx) {
			case 0:
				if (game.league.salaryOf(game.team) != 19) {
					game.profile.slots[idx] = 999;
					return true;
				}
				break;
			}
			break;
		}
		return false;
	}

	private void showDialog(boolean startOngoingChoice) {
		Image faces = ImageLoader.loadImage("/x/faces.");
		String msg = "";

		switch (game.profile.counterB) { // counterB holds the current choice mode
		case 1:
			msg = this.textTable[396];
			break;
		case 2:
			msg = this.textTable[397];
			break;
		case 3:
			msg = this.textTable[398];
			break;
		case 4:
			msg = this.textTable[399];
			break;
		}
		if (startOngoingChoice) {
			msg += this.textTable[400];

			for (int idx = 0; idx < game.profile.slots.length; idx++) {
				// Met slots (999) are listed too; only -999 is left out.
				if (game.profile.slots[idx] != -999) {
					msg += "+" + '~' + game.profile.hints[idx];
				}
			}
		}
		game.profile.dialog = new MessagePanel(msg, '~' + this.textTable[401] + '~',
				this, faces, false, true);
	}

	private void checkEndConditions() {
		Team opponent = game.league.teamAt(game.team.stats[6]);
		// -22 marks a fulfilled condition
		if (game.profile.senarioBuf[0] != -22) {
			// Rank 1 at level 7 gives 67; rank 2 at level 15 gives 55.
			int ourScore = (4 - game.league.rankOf(game.team.stats[10])) * 20
					+ game.league.levelOf(game.team.stats[10]);
			int oppScore = (4 - game.league.rankOf(game.team.stats[6])) * 20
					+ game.league.levelOf(game.team.stats[6]);
			if (ourScore >= oppScore) {
				game.profile.senarioBuf[0] = -22;
			}
		}
		if (game.profile.senarioBuf[1] != -22) {
			game.profile.senarioBuf[1] = -22;
		}
		if (game.profile.senarioBuf[2] != -22) {
			// The rating is recomputed before score is read; scoreWithBonus is score plus bonus
			// plus version.
			game.team.computeRating(game.league.bonusOf(game.team),
					game.league.salaryOf(game.team), game.profile.losses);
			game.team.scoreWithBonus = game.team.score;
			game.team.scoreWithBonus += game.team.bonus;
			game.team.scoreWithBonus += game.profile.version;
			if (game.team.scoreWithBonus >= opponent.updateScore()) {
				game.profile.senarioBuf[2] = -22;
			}
		}
		if (game.profile.senarioBuf[3] != -22) {
			// Recomputed here too, because the previous block is skipped once its condition is
			// met.
			game.team.computeRating(game.league.bonusOf(game.team),
					game.league.salaryOf(game.team), game.profile.losses);
			opponent.computeRating(game.league.bonusOf(opponent),
					game.league.salaryOf(opponent), game.profile.losses);
			if (game.team.score >= opponent.score) {
				game.profile.senarioBuf[3] = -22;
			}
		}
		int win = 0;
		for (int i = 0; i < game.profile.senarioBuf.length; i++) {
			if (game.profile.senarioBuf[i] == -22) {
				win++;
			}
		}
		// Set only when every entry of senarioBuf is -22; met entries are not checked again.
		if (win == game.profile.senarioBuf.length) {
			game.profile.senarioFlags[6] = -22;
		}
	}
}
