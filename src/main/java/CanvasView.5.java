import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Daily turn processing, the 60-team value ranking and the finance menus.
 */
public final class CanvasView extends ButtonScreen {
   byte lineHeight;
   Image background;
   PlayerListView infoPanel;
   static byte buttonMode;
   public byte phase;
   public byte optionB;
   byte marker;
   public String[] labels;
   public String[] textTable;
   public String[] menuTexts;
   String title;
   int maxRows = 120;
   int selectedIndex = -1;
   int highlightColor = -1;
   int topMargin;
   int bottomMargin;
   public int scrollOffset;
   public int[] rowHeights;
   public int limit;
   public int emblemIndex;
   public byte focusState2;
   int firstSlot;
   public int detailMode;
   public byte actionState;
   public StringList descriptionText;
   public StringList popupDetail;
   public String[] optionLabels;
   public String[] subOptionLabels;
   public int optionIndex;
   public int detailCount;
   public int availableHeight;
   public int cursorY2;
   public int cellSize;
   public StringList dialog;
   public long lastTick;
   /**
    * prices[0] is also used as a millisecond offset for lastTick.
    */
   public int[] prices = {4500, 3500, 2500, 1500};
   public int rowCursor;
   public int pendingPhase = -1;
   public Team[] selectedUnits;
   public int[] sidebarWidths;
   public byte showTip = 1;
   byte blockedFlag;
   public String[] statLines;
   public String[] detailLabels;
   public int animCounter;
   public int lastScore2;
   byte hasPaidFlag;
   /**
    * Team indices in descending totalValue; -1 marks an empty slot.
    */
   byte[] hiddenSlots;
   byte hiddenIndex;
   byte rosterScroll;
   int lineCount;

   // Advances the game by one day: tutorials, sales, bids, season end and mood drift.
   private void tick2() {
      this.game.calendar.advanceDay();
      this.game.profile.turnCount++;
      this.applyTurnEffects();
      this.updateMoodCounters();
      // phase and optionB are day countdowns, and each shows its tutorial on the day it reaches
      // zero. optionB counts only while an event is active.
      if(this.phase != 0) {
         --this.phase;
         if(this.phase == 0) {
            this.game.messages.show(4, this.game.team.getFirstName(), this.textTable[55]);
            this.screenManager = new TutorialScreen(this, 106, true, 0);
         }
      }

      if(this.optionB != 0 && this.game.profile.activeEvent != -1) {
         --this.optionB;
         if(this.optionB == 0) {
            this.screenManager = new TutorialScreen(this, 114, true, 0);
         }
      }

      // End conditions are checked only while achievements[6] is not in a final state (-11 or
      // -22).
      if(this.game.profile.achievements[6] != -11 && this.game.profile.achievements[6] != -22) {
         this.checkEndConditions();
      }

      if(hasFlag(this.game.calendar.dayFlags(), 1)) {
         if(TutorialScreen.isUnseen(TutorialScreen.flagZero)) {
            this.screenManager = new TutorialScreen(this, 52, true, 0);
         }

         this.lastTick = System.currentTimeMillis();
      }

      if(hasFlag(this.game.calendar.dayFlags(), 8)) {
         // lastTick is set prices[0] (4500) ms in the past. It is moved back to now only when the
         // team appears in one of the day's fixtures.
         this.lastTick = System.currentTimeMillis() - (long)this.prices[0];
         byte[][] fixtures = this.game.scheduler.tiles();

         for(int index = 0; index < fixtures.length; ++index) {
            if(fixtures[index][0] == this.game.team.attributes[10] || fixtures[index][1] == this.game.team.attributes[10]) {
               if(TutorialScreen.isUnseen(TutorialScreen.flagOne)) {
                  this.screenManager = new TutorialScreen(this, 54, true, 0);
               }

               this.lastTick += (long)this.prices[0];
               break;
            }
         }
      }

      // Takes one draw from the shared generator before the sale roll, which shifts every later
      // roll this day.
      this.game.random.nextInt();
      int roll;
      // A sale is tried on roughly one day in seven and never when riskLevel is 0. That test comes
      // before the modulus, so the later draws happen only when it passes. roll must then be under
      // 15 out of (7 - riskLevel) * 12: riskLevel 1 gives 15 in 72, and riskLevel 5 gives 15 in
      // 24.
      if(Math.abs(this.game.random.nextInt() % 7) == 0 && this.game.profile.riskLevel != 0 && (roll = Math.abs(this.game.random.nextInt() % ((7 - this.game.profile.riskLevel) * 12))) < 15) {
         int tries = 0;
         byte[][] slots = this.game.team.getSlots();

         // Walks from the second-to-last slot down to index 1, so the first and last slots are
         // never sold.
         for(int slot = slots.length - 2; slot > 0; --slot) {
            if(slots[slot][0] != -1) {
               int soldSlot = slot;
               if(this.game.team.trySell(slots[slot])) {
                  ++this.game.team.stats[8];
                  // The value must be read here, before the slot row is overwritten with -1 below.
                  this.game.profile.salesTotal += this.game.team.valueOf(slots[soldSlot]);
                  this.game.team.funds += this.game.team.valueOf(slots[soldSlot]);
                  int offer = this.game.profile.findOffer(this.game.team.attributes[10], soldSlot);
                  if(offer != -1) {
                     this.game.profile.removeOffer(0, offer);
                  }

                  for(int k = 0; k < slots[soldSlot].length; ++k) {
                     slots[soldSlot][k] = -1;
                  }

                  this.game.team.refresh();
                  // Shows the message at every even item count below 18.
                  if(this.game.team.itemCount() < 18 && this.game.team.itemCount() % 2 == 0) {
                     this.showMessage((new StringBuffer()).append(this.game.team.getFirstName()).append(this.textTable[152]).toString());
                  }

                  if(this.game.team.itemCount() == 11) {
                     this.screenManager = new TutorialScreen(this, 102, true, 0);
                  }
                  break;
               }

               // Failures are checked before tries grows, so up to 3 + riskLevel / 2 sales are
               // attempted, e.g. 4 at riskLevel 2.
               if(tries == 2 + this.game.profile.riskLevel / 2) {
                  break;
               }

               ++tries;
            }
         }
      }

      if(hasFlag(this.game.calendar.dayFlags(), 2)) {
         byte[] bid = this.game.profile.nextBid();
         if(bid == null) {
            // Returning here skips the rest of the day, including bid-budget scouting, the season
            // summary, mood drift and updateTeamStatus.
            return;
         }

         if(bid != null && this.game.profile.goalType == 3) {
            this.game.profile.goalValue = this.game.league.groupOf(bid[0]);
         }

         byte[] signed;
         String text;
         // A -33 in bid[2] charges the bid to bidBudget instead of team funds. Such bids show no
         // message on success or failure.
         if(bid[2] == -33) {
            signed = this.game.league.evaluate(bid, this.game.profile.options[8], this.game.profile.bidBudget);
         } else {
            signed = this.game.league.evaluate(bid, this.game.profile.options[8], this.game.team.funds);
         }

         if(signed != null) {
            if(this.game.profile.goalType == 3 && this.game.profile.goalValue < this.game.league.tierOf(this.game.team)) {
               this.game.profile.goalValue = 999;
            }

            if(this.game.profile.stage == 4 && this.game.profile.goalCounters[2] != -999) {
               this.game.profile.goalCounters[2] = 999;
            }

            if(bid[2] == -33) {
               this.game.profile.bidBudget -= this.game.league.penalty;
               this.game.profile.bidSpent += this.game.league.penalty;
            } else {
               text = (new StringBuffer()).append(this.game.firstNames.get(signed[0])).append(" ").append(this.game.lastNames.get(signed[1])).toString();
               if(this.game.league.season > 11) {
                  this.game.messages.show(6, text, this.textTable[136]);
               } else {
                  this.game.messages.show(17, text, this.textTable[136]);
               }

               this.game.team.funds -= this.game.league.penalty;
            }

            // The signed player's slot on the selling team is reused with freshly drawn names.
            Team seller = this.game.league.teamAt(bid[0]);
            seller.players[bid[1]][0] = (byte)Math.abs(this.game.random.nextInt() % this.game.firstNames.length());
            seller.players[bid[1]][1] = (byte)Math.abs(this.game.random.nextInt() % this.game.lastNames.length());
            if(this.game.profile.goalType == 6 && seller.players[bid[1]][2] == 0) {
               this.game.profile.goalValue = 999;
            }

            if(this.game.profile.goalType == 7 && seller.players[bid[1]][2] == 3) {
               this.game.profile.goalValue = 999;
            }

            ++this.game.team.stats[9];
            this.game.profile.enqueue(bid[2], bid[3], this.game.profile.options[8], this.game.league.season);
            this.game.team.refresh();
         } else if(bid[2] != -33) {
            Team owner = this.game.league.teamAt(bid[0]);
            text = (new StringBuffer()).append(this.textTable[154]).append(this.game.firstNames.get(owner.players[bid[1]][0])).append(" ").append(this.game.lastNames.get(owner.players[bid[1]][1])).append(this.textTable[155]).toString();
            // The first two characters of the composed text are dropped before display.
            this.game.messages.show(18, text.substring(2), this.textTable[136]);
         }
      }

      if(this.game.profile.bidBudget > 0) {
         if(this.game.random.nextInt() % 15 == 0) {
            // Makes up to 100 random picks. Setting attempt to 999 stops at the first player
            // priced above 0 and below bidBudget, whether or not enqueue accepted it.
            for(int attempt = 0; attempt < 100; ++attempt) {
               byte division = this.game.profile.options[7];
               int teamIndex = Math.abs(this.game.random.nextInt() % this.game.league.divisions[division].teams.length);
               int playerIndex = Math.abs(this.game.random.nextInt() % this.game.league.divisions[division].teams[teamIndex].players.length);
               if(this.game.league.divisions[division].teams[teamIndex].priceOf(playerIndex) < this.game.profile.bidBudget && this.game.league.divisions[division].teams[teamIndex].priceOf(playerIndex) > 0) {
                  boolean queued = this.game.profile.enqueue(this.game.league.divisions[division].teams[teamIndex].attributes[10], playerIndex, -33, -1);
                  if(queued) {
                     this.game.calendar.markDay(2, 2);
                  }

                  attempt = 999;
               }
            }
         }

         this.game.profile.idleDays = 0;
      } else {
         // idleDays counts down only while bidBudget is empty. The popularity penalty fires once,
         // on the 33rd consecutive such day, and the count returns to 0 whenever a budget exists.
         --this.game.profile.idleDays;
         if(this.game.profile.idleDays == -33) {
            this.game.profile.popularity -= 10;
            this.game.messages.show(7, "", this.textTable[136]);
         }
      }

      if(this.game.calendar.day == 0 && this.game.calendar.week % 2 == 0) {
         this.applyStatChange();
      }

      if(this.game.calendar.day == 0) {
         this.game.mode = 1;
         if(this.game.calendar.week == 0) {
            this.buildRoster();
            // statLines needs at least 7 entries, because indices 0 to 6 are filled here.
            this.statLines = new String[this.detailLabels.length];
            this.animCounter = 1;
            this.statLines[0] = (new StringBuffer()).append("").append(1 + this.game.league.positionOf(this.game.team.attributes[10])).append(" / 20").toString();
            this.statLines[4] = this.formatPercent(this.game.profile.popularity);
            // Maps morale in -100..100 to 0..100 percent, e.g. a clamped morale of 40 shows 70%.
            this.statLines[5] = (new StringBuffer()).append((Rules.clamp(this.game.profile.morale) + 100) / 2).append("%").toString();
            this.statLines[1] = (new StringBuffer()).append("").append(this.getRosterSize()).append(" / 60").toString();
            this.statLines[3] = (new StringBuffer()).append("").append(this.game.team.coachLevel()).append(" / 10").toString();
            this.statLines[2] = (new StringBuffer()).append("").append(this.game.team.groundLevel()).append(" / 10").toString();
            this.statLines[6] = (new StringBuffer()).append("").append(1 + this.game.profile.stadiumLevel).append(" / 6").toString();
            this.lastScore2 = this.game.profile.popularity;
            this.lastScore2 += this.game.profile.morale;
            this.lastScore2 += 120 - this.getRosterSize() * 2;
            this.lastScore2 += this.game.team.coachLevel() * 20;
            this.lastScore2 += this.game.team.groundLevel() * 20;
            this.lastScore2 += this.game.profile.stadiumLevel * 20;
            // The score is popularity + morale + (120 - 2 * rank) + 20 * (coach + ground + stadium
            // level), multiplied by (4 - tier), floored at 0, then multiplied by 100. E.g. 50 + 10
            // + 100 + 20 * 6 = 280; tier 1 gives 840, stored as 84000.
            this.lastScore2 *= 4 - this.game.league.tierOf(this.game.team);
            if(this.lastScore2 < 0) {
               this.lastScore2 = 0;
            }

            this.lastScore2 *= 100;
            // Tier 0 is the top division. Row 0 outside the top tier earns promotion, and the last
            // row outside tier 2 means relegation. The last row is taken from
            // divisions[0].teams.length for every division.
            if(this.game.league.rowOf(this.game.team) != 0 || this.game.league.tierOf(this.game.team) == 0) {
               if(this.game.league.rowOf(this.game.team) == this.game.league.divisions[0].teams.length - 1 && this.game.league.tierOf(this.game.team) != 2) {
                  this.game.profile.moraleDelta -= 10;
                  this.showMessage((new StringBuffer()).append(this.game.team.getFirstName()).append(this.textTable[378]).append(this.game.league.divisions[this.game.league.tierOf(this.game.team) + 1].name).toString());
               }
            } else {
               this.game.profile.moraleDelta += 10;
               this.showMessage((new StringBuffer()).append(this.game.team.getFirstName()).append(this.textTable[376]).append(this.game.league.divisions[this.game.league.tierOf(this.game.team) - 1].name).toString());
            }

            // -33 means nothing recorded, and -11 or -22 are final states. This keeps the best
            // top-division finish, and a first place ends tracking as -22.
            if(this.game.profile.achievements[1] != -11 && this.game.profile.achievements[1] != -22 && this.game.league.tierOf(this.game.team) == 0) {
               if(this.game.profile.achievements[1] == -33 || this.game.league.rowOf(this.game.team) < this.game.profile.achievements[1]) {
                  this.game.profile.achievements[1] = (byte)this.game.league.rowOf(this.game.team);
               }

               if(this.game.profile.achievements[1] == 0) {
                  this.game.profile.achievements[1] = -22;
               }
            }

            this.dialog = TextUtil.wrapText(super.canvas.font, this.textTable[156], this.cellSize * 17);
            super.canvas.phase = 1;
            this.focusState2 = 37;
         }
      }

      // Happens on roughly one day in twenty, only in weeks 4 to 44, on days with no calendar
      // flags and at stage 0.
      if(this.game.random.nextInt() % 20 == 0 && this.game.calendar.week > 3 && this.game.calendar.week < 45 && this.game.calendar.dayFlags() == 0 && this.game.profile.stage == 0) {
         // The empty loop repeats hasPendingEvent until it returns false, so it ends only if that
         // call eventually does.
         while(this.hasPendingEvent()) {
         }
      }

      if(this.game.random.nextInt() % 2 == 0) {
         int step = 0;
         if(this.game.profile.moraleDelta > 0) {
            step = 1;
         } else if(this.game.profile.moraleDelta < 0) {
            step = -1;
         }

         if(this.game.profile.morale > 0) {
            this.game.profile.morale += step;
            this.game.profile.moraleDelta -= step;
         } else {
            // At or below zero, morale moves |morale| / 20 + 1 steps per drift day, e.g. 3 steps
            // at -45. Above zero it moves one step.
            for(int k = 0; k < Math.abs(this.game.profile.morale) / 20 + 1; ++k) {
               this.game.profile.morale += step;
               this.game.profile.moraleDelta -= step;
            }
         }

         if(this.game.profile.popularityDelta > 0) {
            step = 1;
         } else if(this.game.profile.popularityDelta < 0) {
            // Popularity falls faster with a longer streak, e.g. streak 25 gives a step of -3.
            step = -1 * (1 + this.game.profile.streak / 10);
         }

         this.game.profile.popularity += step;
         this.game.profile.popularityDelta -= step;
         if(this.game.profile.reputationDelta > 0) {
            step = 1;
         } else if(this.game.profile.reputationDelta < 0) {
            step = -1;
         }

         this.game.profile.reputation += step;
         this.game.profile.reputationDelta -= step;
         // Funds below 100000 add one point of downward morale pressure on every drift day.
         if(this.game.team.funds < 100000) {
            --this.game.profile.moraleDelta;
         }
      } else if(this.game.profile.moraleDelta < 0) {
         --this.game.profile.streak;
      } else if(this.game.profile.streak != 0) {
         ++this.game.profile.streak;
      }

      this.updateTeamStatus();
   }

   private void updateTeamStatus() {
      // Looks for the team's fixture in the current round of its division's schedule when
      // flagsAt(8) has bit 1 set.
      if(hasFlag(this.game.calendar.flagsAt(8), 1)) {
         TextureDecoder fixtures = this.game.resources.pack.textures[this.game.profile.options[7]];

         for(int index = 0; index < fixtures.blocks[this.game.league.currentRound].length; ++index) {
            if(fixtures.blocks[this.game.league.currentRound][index][0] == this.game.team.attributes[10] || fixtures.blocks[this.game.league.currentRound][index][1] == this.game.team.attributes[10]) {
               String message = this.textTable[382];
               message = StringUtil.replace(message, "PLAYER_TEAM", this.game.team.getFirstName());
               message = StringUtil.replace(message, "OPP_TEAM", this.game.league.teamAt(this.game.team.attributes[6]).getFirstName());
            }
         }
      }

   }

   private void resetSelection() {
      this.rowCursor = -9;
      this.sidebarWidths = createIntArray(3);
      this.sidebarWidths[1] = 1;
      // The current level is kept in pendingPhase before setLevel(0) is applied.
      this.pendingPhase = this.game.levelIndex;
      this.setLevel(0);
      this.game.profile.counters[Rules.selectionResets]++;
   }

   // Moves the ranking entries from position start onwards one slot down.
   private void shiftRoster(int start) {
      // Copies from the end backwards so no entry is overwritten before it moves. The last entry
      // is dropped, and slot start keeps its old value for the caller to overwrite.
      for(int index = 0; index < this.hiddenSlots.length - start; ++index) {
         if(this.hiddenSlots.length - index < this.hiddenSlots.length) {
            this.hiddenSlots[this.hiddenSlots.length - index] = this.hiddenSlots[this.hiddenSlots.length - index - 1];
         }
      }

   }

   // Inserts the team into the ranking, ordered by descending total value.
   private void insertRosterEntry(int teamIndex) {
      // The player's team is rated with the current debt and valued as assets + funds +
      // bankBalance. Other teams use recalculate.
      if(this.selectedUnits[0] == this.game.team) {
         this.selectedUnits[0].computeRating(this.game.league.groupOf(teamIndex), this.game.league.positionOf(teamIndex), this.game.profile.debt);
         this.game.team.totalValue = this.game.team.assets;
         this.game.team.totalValue += (long)this.game.team.funds;
         this.game.team.totalValue += (long)this.game.profile.bankBalance;
      } else {
         this.selectedUnits[0].computeRating(this.game.league.groupOf(teamIndex), this.game.league.positionOf(teamIndex), 0);
         this.selectedUnits[0].recalculate();
      }

      // The first empty slot (-1) ends the ranking, so a team below every ranked one is appended
      // there.
      for(int index = 0; index < this.hiddenSlots.length; ++index) {
         if(this.hiddenSlots[index] == -1) {
            this.hiddenSlots[index] = (byte)teamIndex;
            return;
         }

         // Every compared team is re-rated on each insertion, so building the full ranking rates
         // teams many times.
         this.selectedUnits[1] = this.game.league.teamAt(this.hiddenSlots[index]);
         if(this.selectedUnits[1] == this.game.team) {
            this.selectedUnits[1].computeRating(this.game.league.groupOf(this.hiddenSlots[index]), this.game.league.positionOf(this.hiddenSlots[index]), this.game.profile.debt);
            this.game.team.totalValue = this.game.team.assets + this.game.team.funds + this.game.profile.bankBalance;
         } else {
            this.selectedUnits[1].computeRating(this.game.league.groupOf(this.hiddenSlots[index]), this.game.league.positionOf(this.hiddenSlots[index]), 0);
            this.selectedUnits[1].recalculate();
         }

         // Uses strictly greater, so a team with equal value goes behind those already ranked.
         if(this.selectedUnits[0].totalValue > this.selectedUnits[1].totalValue) {
            this.shiftRoster(index);
            this.hiddenSlots[index] = (byte)teamIndex;
            return;
         }
      }

   }

   private void paintMenu(Graphics graphics) {
      this.cursorY2 = this.topMargin;
      this.availableHeight = super.canvas.screenHeight - this.bottomMargin - this.cursorY2 - 10;
      graphics.setColor(0);
      this.beginPanel(graphics, this.textTable[351]);
      if(this.actionState == 0) {
         this.drawTitle2(graphics, this.textTable[403]);
         this.cursorY2 += 5;

         for(int index = 0; index < this.optionLabels.length; ++index) {
            // Option 2 is hidden while an event is active.
            if(this.game.profile.activeEvent == -1 || index != 2) {
               if(this.optionIndex == index) {
                  this.drawTiledStrip(graphics, 0, super.canvas.screenWidth);
               }

               this.cursorY2 += super.canvas.font.drawLine(graphics, this.offsetX / 2, this.cursorY2, this.optionLabels[index], 1, 0);
            }
         }
      } else if(this.actionState == 1) {
         if(this.blockedFlag == 1) {
            for(int index = 0; index < this.descriptionText.length(); ++index) {
               this.cursorY2 += super.canvas.font.drawText(graphics, this.offsetX / 2, this.cursorY2 + this.lineHeight / 2, this.descriptionText.get(index), 1, 0);
            }
         } else if(this.hasPaidFlag == 0) {
            this.drawLabelValue(graphics, this.textTable[158], (new StringBuffer()).append(this.textTable[173]).append(TextUtil.formatNumber(this.game.profile.debt)).toString());
            this.cursorY2 += this.lineHeight;
            this.cursorY2 += this.lineHeight;
            if(this.game.profile.installmentsLeft != 0) {
               // Installments are shown with a 10% surcharge: 2000 shows 2200, and the wrapped
               // line shows ten times that, 22000.
               this.cursorY2 += super.canvas.font.drawText(graphics, this.offsetX / 2, this.cursorY2, (new StringBuffer()).append(this.game.profile.installmentsLeft).append(this.textTable[161]).append(TextUtil.formatNumber(this.game.profile.installment + this.game.profile.installment / 10)).append(".").toString(), 1, 0);
               StringList wrapped = TextUtil.wrapText(super.canvas.font, (new StringBuffer()).append(this.textTable[162]).append(TextUtil.formatNumber((this.game.profile.installment + this.game.profile.installment / 10) * 10)).append(".").toString(), super.canvas.screenWidth);

               for(int index = 0; index < wrapped.length(); ++index) {
                  this.cursorY2 += super.canvas.font.drawText(graphics, this.offsetX / 2, this.cursorY2, wrapped.get(index), 1, 0);
               }
            } else {
               this.cursorY2 += super.canvas.font.drawText(graphics, this.offsetX / 2, this.cursorY2, this.textTable[163], 1, 0) * 2;
            }
         }
      } else if(this.actionState == 3) {
         this.cursorY2 -= this.lineHeight;

         for(int index = 0; index < this.descriptionText.length(); ++index) {
            this.cursorY2 += super.canvas.font.drawText(graphics, this.offsetX / 2, this.cursorY2 + this.lineHeight / 2, this.descriptionText.get(index), 1, 0);
         }

         if(this.showTip == 1) {
            for(int index = 0; index < this.popupDetail.length(); ++index) {
               this.cursorY2 += super.canvas.font.drawText(graphics, super.canvas.screenWidth / 2, this.cursorY2 + this.lineHeight / 2, this.popupDetail.get(index), 1, 0);
            }

            this.cursorY2 += this.lineHeight;
            for(int index = 0; index < this.subOptionLabels.length; ++index) {
               if(this.detailCount == index) {
                  this.drawTitle(graphics, this.subOptionLabels[index]);
               }

               this.cursorY2 += super.canvas.font.drawText(graphics, this.offsetX / 2, this.cursorY2, this.subOptionLabels[index], 1, 0);
            }
         }
      } else {
         int shown;
         if(this.actionState == 4) {
            this.drawTitle2(graphics, this.textTable[164]);
            this.cursorY2 += this.lineHeight;
            // The ranking is built on the first paint of this state and kept in selectedUnits.
            // loading is raised while it runs.
            if(this.selectedUnits == null) {
               super.canvas.loading = 1;
               if(this.highlightColor == -1) {
                  this.highlightColor = super.canvas.font.measure(-469738);
               }

               this.hiddenIndex = 0;
               this.buildRoster();

               // hiddenIndex ends as the player's 0-based ranking place.
               for(int index = 0; index < 60; ++index) {
                  this.selectedUnits[0] = this.game.league.teamAt(this.hiddenSlots[index]);
                  if(this.selectedUnits[0] == this.game.team) {
                     break;
                  }

                  ++this.hiddenIndex;
               }

               super.canvas.loading = 0;
            }

            // Shows six ranking rows, starting at the player's own team where possible.
            this.rosterScroll = this.hiddenIndex;
            // Clamped so six rows always fit: place 57 starts at 54 and shows rows 55 to 60.
            if(this.rosterScroll + 6 > this.hiddenSlots.length) {
               this.rosterScroll = (byte)(this.hiddenSlots.length - 6);
            }

            shown = 0;

            for(int row = this.rosterScroll; row < this.hiddenSlots.length; ++row) {
               this.selectedUnits[0] = this.game.league.teamAt(this.hiddenSlots[row]);
               ++shown;
               if(shown > 6) {
                  break;
               }

               if(row == this.hiddenIndex) {
                  this.drawTiledStrip(graphics, -10, 20 + super.canvas.screenWidth);
               }

               String line;
               if(this.selectedUnits[0] == this.game.team) {
                  line = (new StringBuffer()).append(1 + row).append(". ").append(this.game.profile.managerName).toString();
               } else {
                  line = (new StringBuffer()).append(1 + row).append(". ").append(this.game.firstNames.get(this.selectedUnits[0].attributes[4])).append(" ").append(this.game.lastNames.get(this.selectedUnits[0].attributes[5])).toString();
               }

               this.infoPanel.drawTwoColumnRow(graphics, 2, "", (new StringBuffer()).append(this.textTable[173]).append(TextUtil.formatNumber(this.selectedUnits[0].totalValue)).toString(), this.cursorY2);
               if(row == this.hiddenIndex) {
                  this.cursorY2 += super.canvas.font.drawLine(graphics, this.cellSize, this.cursorY2, line, 0, 0);
               } else {
                  this.cursorY2 += super.canvas.font.drawText(graphics, this.cellSize, this.cursorY2, line, 0, 0);
               }
            }
         }

         if(this.actionState == 5) {
            this.cursorY2 -= 5;
            if(this.detailMode == 0) {
               this.drawTitle2(graphics, this.textTable[165]);
               this.cursorY2 += this.lineHeight;
               this.cursorY2 += super.canvas.font.drawText(graphics, this.offsetX / 2, this.cursorY2, this.textTable[166], 1, 0);
               this.cursorY2 += super.canvas.font.drawText(graphics, this.offsetX / 2, this.cursorY2, (new StringBuffer()).append(this.textTable[173]).append(TextUtil.formatNumber(this.game.profile.bankBalance)).toString(), 1, 0);
               // A negative bonus is shown as $0 under a different label.
               if(this.getPositiveBonus() >= 0) {
                  this.cursorY2 = this.infoPanel.drawTwoColumnRow(graphics, 2, this.textTable[167], (new StringBuffer()).append(this.textTable[173]).append(TextUtil.formatNumber(this.getPositiveBonus())).toString(), this.cursorY2);
               } else {
                  this.cursorY2 = this.infoPanel.drawTwoColumnRow(graphics, 2, this.textTable[168], "$0", this.cursorY2);
               }

               this.cursorY2 += this.lineHeight;
            } else if(this.detailMode == 1) {
               this.drawTitle2(graphics, this.textTable[352]);
               this.cursorY2 += this.lineHeight;
               this.game.team.computeRating(this.game.league.tierOf(this.game.team), this.game.league.rowOf(this.game.team), this.game.profile.debt);
               this.cursorY2 += super.canvas.font.drawText(graphics, this.offsetX / 2, this.cursorY2, this.textTable[169], 1, 0);
               this.cursorY2 += super.canvas.font.drawText(graphics, this.offsetX / 2, this.cursorY2, (new StringBuffer()).append(this.textTable[173]).append(TextUtil.formatNumber(this.game.team.assets)).toString(), 1, 0);
               this.cursorY2 += super.canvas.font.drawText(graphics, this.offsetX / 2, this.cursorY2, this.textTable[170], 1, 0);
               this.cursorY2 += super.canvas.font.drawText(graphics, this.offsetX / 2, this.cursorY2, (new StringBuffer()).append(this.textTable[173]).append(TextUtil.formatNumber(this.game.team.funds)).toString(), 1, 0);
               this.cursorY2 = this.infoPanel.drawTwoColumnRow(graphics, 2, this.textTable[171], (new StringBuffer()).append(this.textTable[173]).append(TextUtil.formatNumber(this.getWealth())).toString(), this.cursorY2);
               // Debt is shown with 10% added.
               this.cursorY2 = this.infoPanel.drawTwoColumnRow(graphics, 2, this.textTable[172], (new StringBuffer()).append(this.textTable[173]).append(TextUtil.formatNumber(this.game.profile.debt + this.game.profile.debt / 10)).toString(), this.cursorY2);
            }
         }
      }

      // Restores the full clip after drawing.
      graphics.setClip(0, 0, this.offsetX, this.offsetY);
   }

   public final void buildRoster() {
      // selectedUnits[0] holds the team being placed, and [1] holds the one it is compared with.
      this.selectedUnits = null;
      this.hiddenSlots = new byte[60];

      int index;
      for(index = 0; index < this.hiddenSlots.length; ++index) {
         this.hiddenSlots[index] = -1;
      }

      this.selectedUnits = new Team[2];

      for(index = 0; index < 60; ++index) {
         this.selectedUnits[0] = this.game.league.teamAt(index);
         this.insertRosterEntry(index);
      }

      // Starts at 100 when unset, then keeps the best ranking place. Reaching first becomes -22.
      if(this.game.profile.achievements[0] != -11) {
         if(this.game.profile.achievements[0] == -33) {
            this.game.profile.achievements[0] = 100;
         }

         if(this.game.profile.achievements[0] > this.getRosterSize()) {
            this.game.profile.achievements[0] = (byte)this.getRosterSize();
         }

         if(this.game.profile.achievements[0] == 1) {
            this.game.profile.achievements[0] = -22;
         }
      }

   }

   /**
    * Returns the team's 1-based place in the value ranking, or -1 when it is absent. It overwrites
    * selectedUnits[0] as scratch.
    */
   public final int getRosterSize() {
      for(int index = 0; index < 60; ++index) {
         this.selectedUnits[0] = this.game.league.teamAt(this.hiddenSlots[index]);
         if(this.selectedUnits[0] == this.game.team) {
            return index + 1;
         }
      }

      return -1;
   }

   private void drawTitle(Graphics graphics, String text) {
      this.drawTextAt(graphics, text, PlayerListView.marginX, PlayerListView.colWidth);
   }

   private void drawTextAt(Graphics graphics, String text, int x, int width) {
      // The text must be set before the strip is drawn.
      super.canvas.font.setText(text);
      this.drawTiledStrip(graphics, x, width);
   }
}
