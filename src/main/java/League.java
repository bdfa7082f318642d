/**
 * Holds the league's divisions as ItemLists of Team objects and simulates rounds of fixtures. It
 * also keeps points and standings, handles transfers and promotion, and saves everything per
 * division. setupRound clears the stored results and plays every other division without tracking.
 * playRound then plays a schedule's fixtures and stores per-match result rows, which finishRound
 * turns into points, wins, losses and clean sheets before re-sorting the tables. Teams are found
 * by the id in stats[10]. The fields homeTeam, awayTeam and outcome carry state from playMatch to
 * its callers.
 */
public final class League extends RecordBuffer {
   public ItemList[] list;
   public Settings sett;
   int divisionSize;
   int oddsTotal;
   /**
    * Holds one five-byte row per fixture, indexed by the *_SLOT constants below. It is null until
    * a tracked playRound or a playMatches call involving the user fills it.
    */
   byte[][] results;
   /**
    * Row layout is home id, home goals, away id, away goals, outcome. The outcome is -1 while no
    * goal is recorded, 0 for a home goal or win, and 1 for an away one.
    */
   public static byte HOME_SLOT = 0;
   public static byte HOME_SCORE_SLOT = 1;
   public static byte AWAY_SLOT = 2;
   public static byte AWAY_SCORE_SLOT = 3;
   public static byte RESULT_SLOT = 4;
   int roll;
   byte userTeamId;
   public byte slotIndex;
   public int lastValue;
   public byte[] userResult;
   Team homeTeam;
   Team awayTeam;
   Team target;
   byte[] transferPlayer;
   byte[] scorer;
   int defenceScore;
   int attackScore;
   /**
    * Holds HOME_SCORE_SLOT (1) or AWAY_SCORE_SLOT (3) after a roll, or 0 or 1 after playMatch runs
    * with decideOnly.
    */
   int outcome = 0;
   int total;
   int round = 0;

   /**
    * With fromFile, division settings and team names come from leagueData.txt. Otherwise three
    * divisions are built from entries 4 to 6 (zero-based) of extDynamoCanvas.txt and no teams are
    * named here. showBusy raises settings.busy for the duration.
    */
   public League(boolean showBusy, boolean fromFile, Settings settings) {
      this.sett = settings;
      if (showBusy) {
         settings.busy = 1;
      }

      StringList data = null;
      if (fromFile) {
         data = TextUtil.readLines("/y/leagueData.txt", this);
      }

      if (!fromFile) {
         this.list = new ItemList[3];
         StringList source = TextUtil.readLines("/y/extDynamoCanvas.txt", this);
         String[] lines = new String[source.length()];

         for(int i = 0; i < lines.length; ++i) {
            lines[i] = source.get(i);
         }

         for(settings.loopA = 1; settings.loopA <= this.list.length; ++settings.loopA) {
            this.list[settings.loopA - 1] = new ItemList(lines[settings.loopA + 3], 20, settings.loopA == 0 ? 1 : 2, settings.loopA == 2 ? 1 : 2);
         }
      } else {
         // Entry 0 is the division count. For division k (1-based), entry k is the ItemList text
         // and entries k+3, k+6 and k+9 are its three integers, so these offsets assume three
         // divisions.
         this.list = new ItemList[Integer.parseInt(data.get(0))];

         for(settings.loopA = 1; settings.loopA <= this.list.length; ++settings.loopA) {
            this.list[settings.loopA - 1] = new ItemList(data.get(settings.loopA), Integer.parseInt(data.get(settings.loopA + 3)), Integer.parseInt(data.get(settings.loopA + 6)), Integer.parseInt(data.get(settings.loopA + 9)));
         }
      }

      // team names follow the header block of four lines per division
      settings.loopA = 1 + this.list.length * 4;
      // teamId counts up across all divisions in file order, and total ends as the number of teams
      // read.
      byte teamId = 0;
      if (fromFile) {
         this.total = 0;

         for(settings.loopC = 0; settings.loopC < this.list.length; ++settings.loopC) {
            for(settings.loopB = 0; settings.loopB < this.list[settings.loopC].size; ++settings.loopB) {
               this.list[settings.loopC].setItem(settings.loopB, data.get(settings.loopA), teamId);
               ++this.total;
               ++teamId;

               for(settings.loopD = 0; settings.loopD < 14; ++settings.loopD) {
                  this.list[settings.loopC].items[settings.loopB].setPlayer(settings.loopD, null);
               }

               ++settings.loopA;
            }
         }
      }

      if (showBusy) {
         settings.busy = 0;
      }

   }

   /**
    * Each division is written as its own record "LEA"+index. For each team the record holds its
    * stats bytes, every player row, then bonus, limit, morale and counters, and load must repeat
    * this order exactly.
    */
   public final void save() {
      for(int i = 0; i < this.list.length; ++i) {
         this.open("LEA" + i);

         for(int j = 0; j < this.list[i].items.length; ++j) {
            this.writeBytes(this.list[i].items[j].stats);

            for(int k = 0; k < this.list[i].items[j].players.length; ++k) {
               this.writeBytes(this.list[i].items[j].players[k]);
            }

            this.writeInt(this.list[i].items[j].bonus);
            this.writeInt(this.list[i].items[j].limit);
            this.writeInt(this.list[i].items[j].morale);
            this.writeBytes(this.list[i].items[j].counters);
         }

         System.gc();
         this.close();
      }

   }

   /**
    * Zeroes every team's counters and byte 5 of every player row, which is the byte playMatch
    * increments when a player scores.
    */
   public final void resetLeague() {
      for(int i = 0; i < this.list.length; ++i) {
         for(int j = 0; j < this.list[i].items.length; ++j) {
            for(int k = 0; k < this.list[i].items[j].counters.length; ++k) {
               this.list[i].items[j].counters[k] = 0;
            }

            for(int k = 0; k < this.list[i].items[j].players.length; ++k) {
               this.list[i].items[j].players[k][5] = 0;
            }
         }
      }

   }

   public final void load() {
      this.total = 0;

      for(int i = 0; i < this.list.length; ++i) {
         this.openForRead("LEA" + i);

         for(int j = 0; j < this.list[i].items.length; ++j) {
            ++this.total;
            // A fresh Team replaces each slot, and its own arrays are handed to readBytes as
            // targets. recalcSeedBytes runs only after all stored fields are in place.
            this.list[i].items[j] = new Team();
            this.list[i].items[j].stats = this.readBytes(this.list[i].items[j].stats);

            for(int k = 0; k < this.list[i].items[j].players.length; ++k) {
               this.list[i].items[j].players[k] = this.readBytes(this.list[i].items[j].players[k]);
            }

            this.list[i].items[j].bonus = this.readInt();
            this.list[i].items[j].limit = this.readInt();
            this.list[i].items[j].morale = this.readInt();
            this.list[i].items[j].counters = this.readBytes(this.list[i].items[j].counters);
            this.list[i].items[j].recalcSeedBytes();
         }

         this.buffer = null;
         this.discard();
      }

      this.buffer = null;
   }

   public final Team findTeamById(int id) {
      for(int i = 0; i < this.list.length; ++i) {
         for(int j = 0; j < this.list[i].items.length; ++j) {
            if (this.list[i].items[j].stats[10] == id) {
               return this.list[i].items[j];
            }
         }
      }

      return null;
   }

   /**
    * The title of the user's division.
    */
   public final String getName() {
      // A userTeamId found in no division gives -1 here and an ArrayIndexOutOfBoundsException.
      return this.list[this.findDivisionOf(this.userTeamId)].title;
   }

   public final int getTeamPosition(Team team) {
      return this.getTeamIndex(team.stats[10]);
   }

   /**
    * Returns the team's position within its own division, not a league-wide index, or -1 when
    * absent. Because sortStandings reorders items, this is the current table place, with 0 at the
    * top.
    */
   public final int getTeamIndex(int id) {
      for(int i = 0; i < this.list.length; ++i) {
         for(int j = 0; j < this.list[i].items.length; ++j) {
            if (this.list[i].items[j].stats[10] == id) {
               return j;
            }
         }
      }

      return -1;
   }

   public final int getDivisionOf(Team team) {
      return this.findDivisionOf(team.stats[10]);
   }

   public final int findDivisionOf(int id) {
      for(int i = 0; i < this.list.length; ++i) {
         for(int j = 0; j < this.list[i].items.length; ++j) {
            if (this.list[i].items[j].stats[10] == id) {
               return i;
            }
         }
      }

      return -1;
   }

   /**
    * Plays the current round of every division except the user's without result rows, so each
    * decided match gives its winner 3 points directly. The tables are then re-sorted, lifting the
    * user's team above teams level with it.
    */
   private void simulateOthers(Settings settings, byte userDivision, TextureDecoder[] schedules) {
      for(int i = 0; i < this.list.length; ++i) {
         if (i != userDivision) {
            this.playRound(settings, schedules[i], false);
         }
      }

      this.sortStandings(settings.record.team);
   }

   public final byte[] findUserResult() {
      for(int i = 0; i < this.results.length; ++i) {
         if (this.results[i][HOME_SLOT] == this.userTeamId || this.results[i][AWAY_SLOT] == this.userTeamId) {
            return this.results[i];
         }
      }

      return null;
   }

   /**
    * Each fixture in schedule.rounds[round] is a pair of home id and away id. The method returns
    * null once round is past the last scheduled round.
    */
   public final byte[] playRound(Settings settings, TextureDecoder schedule, boolean trackResults) {
      this.userResult = null;
      if (this.round >= schedule.rounds.length) {
         return null;
      } else {
         for(int i = 0; i < schedule.rounds[this.round].length; ++i) {
            this.homeTeam = this.findTeamById(schedule.rounds[this.round][i][0]);
            this.awayTeam = this.findTeamById(schedule.rounds[this.round][i][1]);
            if (trackResults) {
               // The array is sized by the first tracked round after setupRound clears it and is
               // reused afterwards, so tracked rounds before the next clear must have the same
               // fixture count.
               if (this.results == null) {
                  this.results = new byte[schedule.rounds[this.round].length][5];
               }

               this.results[i][HOME_SLOT] = this.homeTeam.stats[10];
               this.results[i][AWAY_SLOT] = this.awayTeam.stats[10];
               // This is overwritten by recordOutcome only when a goal is scored.
               this.results[i][RESULT_SLOT] = -1;
            }

            this.playMatch(i, trackResults, false);
         }

         // fall back to a random decided match when the user's team did not score
         if (this.userResult == null && trackResults) {
            for(settings.loopA = 0; settings.loopA < 10; ++settings.loopA) {
               // Makes up to ten random probes. nextInt may be negative, so Math.abs keeps the
               // index within 0..length-1. If all ten probes hit undecided rows, userResult stays
               // null.
               settings.loopB = Math.abs(settings.rng.nextInt() % this.results.length);
               if (this.results[settings.loopB][RESULT_SLOT] != -1) {
                  this.userResult = this.results[settings.loopB];
                  break;
               }
            }
         }

         return this.userResult;
      }
   }

   /**
    * Each row is home id, away id, home goals, away goals, and it is updated in place. A winner is
    * rolled per row, and when nextInt() % 3 == 0 (about one time in three) that winner gains a
    * goal and a result row is built. The method returns the last row built, or null.
    */
   public final byte[] playMatches(byte[][] matches) {
      byte[] result = null;

      for(int i = 0; i < matches.length; ++i) {
         this.homeTeam = this.findTeamById(matches[i][0]);
         this.awayTeam = this.findTeamById(matches[i][1]);
         this.playMatch(-1, false, true);
         // Negative scores are clamped to zero before any goal is added.
         if (matches[i][2] < 0) {
            matches[i][2] = 0;
         }

         if (matches[i][3] < 0) {
            matches[i][3] = 0;
         }

         if (this.sett.rng.nextInt() % 3 == 0) {
            if (this.outcome == 0) {
               ++matches[i][2];
            } else if (this.outcome == 1) {
               ++matches[i][3];
            }

            result = new byte[5];
            result[HOME_SLOT] = matches[i][0];
            result[AWAY_SLOT] = matches[i][1];
            result[HOME_SCORE_SLOT] = matches[i][2];
            result[AWAY_SCORE_SLOT] = matches[i][3];
            result[RESULT_SLOT] = (byte)this.outcome;
         }

         // A row involving the user replaces results with a one-row array holding the current
         // scores, whether or not a goal was added.
         if (matches[i][0] == this.userTeamId || matches[i][1] == this.userTeamId) {
            this.results = new byte[1][5];
            this.results[0][HOME_SLOT] = matches[i][0];
            this.results[0][AWAY_SLOT] = matches[i][1];
            this.results[0][HOME_SCORE_SLOT] = matches[i][2];
            this.results[0][AWAY_SCORE_SLOT] = matches[i][3];
            this.results[0][RESULT_SLOT] = (byte)this.outcome;
         }
      }

      return result;
   }

   /**
    * Rolls a winner weighted by each side's moraleScore against the other side's morale. A winning
    * away side is swapped into homeTeam, so the code below always treats homeTeam as the side that
    * won the roll.
    */
   private void playMatch(int index, boolean trackResults, boolean decideOnly) {
      // With scores 30 for home and 10 for away, oddsTotal is 40 and home wins on rolls 0..29,
      // three times in four. oddsTotal must be non-zero, or the modulo throws ArithmeticException.
      this.oddsTotal = this.homeTeam.moraleScore(this.awayTeam.computeMorale()) + this.awayTeam.moraleScore(this.homeTeam.computeMorale());
      this.roll = Math.abs(this.sett.rng.nextInt() % this.oddsTotal);
      if (this.roll < this.homeTeam.moraleScore(this.awayTeam.computeMorale())) {
         this.outcome = HOME_SCORE_SLOT;
      } else {
         this.outcome = AWAY_SCORE_SLOT;
         Team swap = this.homeTeam;
         this.homeTeam = this.awayTeam;
         this.awayTeam = swap;
      }

      // In this mode the outcome becomes 0 for home or 1 for away, and the method returns with the
      // winner still in homeTeam. playMatches reads only outcome and the ids in its own rows.
      if (decideOnly) {
         if (this.outcome == HOME_SCORE_SLOT) {
            this.outcome = 0;
         } else {
            this.outcome = 1;
         }
      } else {
         if (trackResults) {
            // With keeper tier 2 the defence is 8, and with attack 4 the goal roll succeeds on
            // 0..3 out of 12, one time in three. A zero sum would make the modulo throw.
            this.defenceScore = this.awayTeam.keeperTier() * 4;
            this.scorer = this.homeTeam.pickRandomPlayer(this.sett.rng);
            this.attackScore = Team.ratingTier(this.scorer);
            // A goal counts with probability attack / (4*keeperTier + attack).
            if (Math.abs(this.sett.rng.nextInt() % (this.defenceScore + this.attackScore)) < this.attackScore) {
               // Byte 5 of the picked row is incremented, and resetLeague zeroes it again.
               this.scorer[5]++;
               this.recordOutcome(index, this.outcome);
            }
         } else {
            // Untracked divisions skip the goal roll: the winner gets 3 points and the win and
            // loss are recorded at once.
            this.homeTeam.counters[0] += 3;
            this.homeTeam.simulateWin();
            this.awayTeam.simulateLoss();
         }

         // undo the swap so home and away keep their places
         if (this.outcome == AWAY_SCORE_SLOT) {
            Team swap = this.homeTeam;
            this.homeTeam = this.awayTeam;
            this.awayTeam = swap;
            return;
         }
      }

   }

   /**
    * index is the fixture's row. slot, 1 or 3, is both the score column and the winning side: 1
    * stores result 0 and 3 stores result 1. A row that involves the user becomes userResult.
    */
   private void recordOutcome(int index, int slot) {
      if (slot == HOME_SCORE_SLOT) {
         this.results[index][RESULT_SLOT] = 0;
      } else {
         this.results[index][RESULT_SLOT] = 1;
      }

      // slot is HOME_SCORE_SLOT or AWAY_SCORE_SLOT, so that side gains one goal.
      ++this.results[index][slot];
      if (this.userTeamId == this.results[index][AWAY_SLOT] || this.userTeamId == this.results[index][HOME_SLOT]) {
         this.userResult = this.results[index];
      }

   }

   /**
    * Clearing results makes the next tracked playRound allocate fresh rows, and the other
    * divisions are played before the user's.
    */
   public final void setupRound(Settings settings, Profile profile, TextureDecoder[] schedules) {
      this.sett = settings;
      this.results = null;
      // clubData[8] holds the user team id and [7] its division.
      this.userTeamId = profile.clubData[8];
      this.simulateOthers(settings, profile.clubData[7], schedules);
   }

   /**
    * Returns 0 when the user's team won, 1 when it lost, and 2 for a draw, for no result rows, or
    * when skipResults is set. For example, the row 4,1,7,0,0 with user id 7 gives team 4 three
    * points, a win and a clean sheet, gives team 7 a loss, and returns 1.
    */
   public final byte finishRound(boolean skipResults) {
      for(int i = 0; i < this.list.length; ++i) {
         for(int j = 0; j < this.list[i].size; ++j) {
            // Every team gets recordMatch(skipResults) first, but only the first size entries of
            // each division are visited.
            this.list[i].items[j].recordMatch(skipResults);
         }
      }

      byte userOutcome;
      if (this.results != null && !skipResults) {
         userOutcome = 2;

         for(int i = 0; i < this.results.length; ++i) {
            if (this.results[i][HOME_SLOT] == this.userTeamId || this.results[i][AWAY_SLOT] == this.userTeamId) {
               this.userResult = this.results[i];
            }

            // Equal scores give one point each, a higher score gives three.
            if (this.results[i][HOME_SCORE_SLOT] == this.results[i][AWAY_SCORE_SLOT]) {
               this.findTeamById(this.results[i][HOME_SLOT]).counters[0] += 1;
               this.findTeamById(this.results[i][AWAY_SLOT]).counters[0] += 1;
               System.out.println("Draw");
            } else if (this.results[i][HOME_SCORE_SLOT] > this.results[i][AWAY_SCORE_SLOT]) {
               System.out.println("Home");
               this.findTeamById(this.results[i][HOME_SLOT]).counters[0] += 3;
               this.findTeamById(this.results[i][HOME_SLOT]).recordWin();
               this.findTeamById(this.results[i][AWAY_SLOT]).recordLoss();
               if (this.results[i][HOME_SLOT] == this.userTeamId) {
                  userOutcome = 0;
               } else if (this.results[i][AWAY_SLOT] == this.userTeamId) {
                  userOutcome = 1;
               }
            } else if (this.results[i][HOME_SCORE_SLOT] < this.results[i][AWAY_SCORE_SLOT]) {
               System.out.println("Away");
               this.findTeamById(this.results[i][AWAY_SLOT]).counters[0] += 3;
               this.findTeamById(this.results[i][AWAY_SLOT]).recordWin();
               this.findTeamById(this.results[i][HOME_SLOT]).recordLoss();
               if (this.results[i][AWAY_SLOT] == this.userTeamId) {
                  userOutcome = 0;
               } else if (this.results[i][HOME_SLOT] == this.userTeamId) {
                  userOutcome = 1;
               }
            }

            // A team whose opponent scored nothing gets a clean sheet (recordCleanSheet).
            if (this.results[i][HOME_SCORE_SLOT] == 0) {
               this.findTeamById(this.results[i][AWAY_SLOT]).recordCleanSheet();
            }

            if (this.results[i][AWAY_SCORE_SLOT] == 0) {
               this.findTeamById(this.results[i][HOME_SLOT]).recordCleanSheet();
            }
         }
      } else {
         userOutcome = 2;
      }

      // Tables are re-sorted by points here without lifting the user's team above ties.
      this.sortStandings(null);
      return userOutcome;
   }

   /**
    * This is a bubble sort on counters[0] (points), highest first. Only strictly smaller
    * neighbours swap, so teams level on points keep their current order.
    */
   public final void sortStandings(Team userTeam) {
      for(int i = 0; i < this.list.length; ++i) {
         boolean swapped = true;
         this.divisionSize = this.list[i].items.length;

         while(swapped == true) {
            swapped = false;

            for(int j = 0; j < this.divisionSize - 1; ++j) {
               if (this.list[i].items[j].counters[0] < this.list[i].items[j + 1].counters[0]) {
                  Team swap = this.list[i].items[j];
                  this.list[i].items[j] = this.list[i].items[j + 1];
                  this.list[i].items[j + 1] = swap;
                  swapped = true;
               }
            }
         }
      }

      if (userTeam != null) {
         this.moveTeamUp(userTeam);
      }

   }

   /**
    * With points 9, 6, 6, 6 and the user's team third, one pass moves it to index 1. The next pass
    * stops there, because index 0 has 9.
    */
   private void moveTeamUp(Team team) {
      int division = this.getDivisionOf(team);
      boolean swapped = true;

      while(swapped == true) {
         swapped = false;

         for(int i = 1; i < this.list[division].items.length; ++i) {
            if (this.list[division].items[i] == team && this.list[division].items[i].counters[0] == this.list[division].items[i - 1].counters[0]) {
               Team swap = this.list[division].items[i];
               this.list[division].items[i] = this.list[division].items[i - 1];
               this.list[division].items[i - 1] = swap;
               swapped = true;
            }
         }
      }

   }

   /**
    * offer holds the seller id, then the player index, and lastValue keeps the price even when the
    * deal fails. The method returns null when that price exceeds budget, when the two teams'
    * morale differs by more than 12, or when the buyer has no row whose byte 0 is -1. Otherwise it
    * copies the player into the first free row, sets that row's byte 4 to 1, and returns the
    * seller's row.
    */
   public final byte[] buyPlayer(byte[] offer, int targetId, int budget) {
      if (offer == null) {
         return null;
      } else {
         Team seller = this.findTeamById(offer[0]);
         this.lastValue = seller.playerValue(offer[1]);
         if (this.lastValue > budget) {
            return null;
         } else {
            this.transferPlayer = seller.players[offer[1]];
            this.target = this.findTeamById(targetId);
            if (Math.abs(seller.getMorale() - this.target.getMorale()) > 12) {
               return null;
            } else {
               for(int i = 0; i < this.target.players.length; ++i) {
                  if (this.target.players[i][0] == -1) {
                     for(int j = 0; j < this.target.players[i].length; ++j) {
                        this.target.players[i][j] = this.transferPlayer[j];
                     }

                     this.target.players[i][4] = 1;
                     byte[] added = this.target.players[i];
                     // sortRoster may move rows, so the copy is found again by reference to set
                     // slotIndex.
                     this.target.sortRoster();

                     for(int j = 0; j < this.target.players.length; ++j) {
                        if (this.target.players[j] == added) {
                           this.slotIndex = (byte)j;
                        }
                     }

                     return this.transferPlayer;
                  }
               }

               return null;
            }
         }
      }
   }

   /**
    * For each adjacent pair of divisions, the bottom three of the upper division trade places with
    * the top three of the lower one, mirrored. With 20 teams above, upper index 19 trades with
    * lower index 0, 18 with 1, and 17 with 2, so every division needs at least three teams.
    */
   public final void swapDivisionEdges() {
      Team[] promoted = new Team[3];
      Team[] relegated = new Team[3];

      for(int i = 0; i < this.list.length - 1; ++i) {
         int j;
         for(j = 0; j < 3; ++j) {
            relegated[j] = this.list[i].items[this.list[i].items.length - j - 1];
            promoted[j] = this.list[i + 1].items[j];
         }

         for(j = 0; j < 3; ++j) {
            this.list[i].items[this.list[i].items.length - j - 1] = promoted[j];
            this.list[i + 1].items[j] = relegated[j];
         }
      }

   }
}
