import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MatchStatsPanel {

    MessagePanel dialog;
    public StringList commentary; // lines of text being displayed
    StringList summary;
    public League league;
    public CanvasView match;
    public Image blueBar;
    public Image goldBar;
    public int margin;
    public int scrollX; // text scroll offset
    public int pauseTimer;
    public int barHeight;
    public int barY;
    public int charWidth;
    int barBoxWidth = 0;
    int teamWidth = 0;    
    public int bottomY;
    public int lineHeight;
    Settings layout;

    boolean finished = false;
    byte[]  stats;
    int[][] bars;
    int[]   statFlash;
    int[]   prevStats;
    Team[]  teams;
    boolean resultShown;
    String scoreLine;
    String defaultLine;
    String[] texts;
    int tickCounter = 200;
    int tickPeriod = 150;
    Image kickOffImage;

    String teamLabel;
    String defaultLabel;
    String goalsLabel;
    String possessionLabel;
    String shotsLabel;
    String foulsLabel;

    public MatchStatsPanel(final League league,
                           final Settings settings,
                           final CanvasView match,
                           final Image kickOffImage) {
        StringList sl;
        sl = TextUtil.readLines("/y/extScores.txt", this);
        texts = new String[sl.length()];
        int x = 0;
        for (x=0;x<texts.length;x++) {
            texts[x] = sl.get(x);
        }
        teamLabel = texts[0];
        defaultLabel = texts[1];
        goalsLabel = texts[2];
        possessionLabel = texts[3];
        shotsLabel = texts[4];
        foulsLabel = texts[5];

        this.league = league;
        this.commentary = new StringList();
        this.match = match;
        this.layout = settings;
        this.barHeight = settings.font.lineHeight * 6;

        this.barY = settings.screenHeight - this.barHeight;
        this.barY -= match.bottomMargin;

        margin = 5;
        blueBar = ImageLoader.loadImage("/x/blueBar.");
        goldBar = ImageLoader.loadImage("/x/goldBar.");
        this.kickOffImage = ImageLoader.loadImage("/x/kickOff.");

        this.lineHeight = settings.font.lineHeight + margin;
        sl = TextUtil.readLines("/y/Scores.txt", this);
        scoreLine = sl.get(0);
        defaultLine = sl.get(1);
        this.bottomY = this.match.canvasHeight - this.match.footerImage.getHeight();
        this.barBoxWidth = settings.font.measure("100");
        charWidth = this.layout.font.measure("W");
    }

    public final void tick() {
        if (this.tickCounter-- == 0) {
            if (!finished) {
                this.tickCounter = this.tickPeriod;
                if (teams != null) {

                int i = 1 + match.layout.rng.nextInt() % 2;

                if (teams[0].moraleScore(teams[1].computeMorale()) <
                        teams[1].moraleScore(teams[0].computeMorale())) {
                    i = -1 * i;
                }
                    if (stats[League.HOME_SCORE_SLOT] > bars[0][0]) {
                        bars[0][0] = stats[League.HOME_SCORE_SLOT];
                    }
                    if (stats[League.AWAY_SCORE_SLOT] > bars[0][1]) {
                        bars[0][1] = stats[League.AWAY_SCORE_SLOT];
                    }

                    Random rand = new Random(System.currentTimeMillis());
                    if ((rand.nextInt() % 5) == 0
                        && (bars[0][0] + bars[0][1]) < 15) {
                            bars[0][0] += Math.abs(match.layout.rng.nextInt() % 2);
                            bars[0][1] += Math.abs(match.layout.rng.nextInt() % 2);
                    }

                    bars[1][0] += i;
                    bars[1][1] -= i;

                    bars[2][0] += Math.abs(match.layout.rng.nextInt() % 2);
                    bars[2][1] += Math.abs(match.layout.rng.nextInt() % 2);
                    bars[3][0] += Math.abs(match.layout.rng.nextInt() % 12) / 10;
                    bars[3][1] += Math.abs(match.layout.rng.nextInt() % 12) / 10;

                String s;
                switch (match.game.rnd.nextInt() % (5)) {
                case 0:
                    s = goalsLabel
                        + "H " + bars[0][0]
                        + " |A " + bars[0][1];
                    break;
                case 1:
                    s = possessionLabel
                        + "H " + bars[1][0] + "%"
                        + " |A " + bars[1][1] + "%";
                    break;
                case 2:
                    s = foulsLabel
                        + "H " + bars[3][0]
                        + " |A " + bars[3][1] + "";
                    break;
                case 3:
                    s = shotsLabel
                        + "H " + bars[2][0]
                        + " |A " + bars[2][1] + "";
                    break;
                case 4:
                    s = teamLabel
                        + teams[0].getGroundName();
                    break;
                default:
                    s = defaultLabel
                        + defaultLine;
                    break;
                }
                commentary.addFirst(s);
                scrollX = 0;
                }
            }
        }

        if (stats != null && prevStats != null) {
            // flash a score that just changed
            if (prevStats[0] != stats[League.HOME_SCORE_SLOT]) {
                statFlash[0] = 200;
            }
            if (prevStats[1] != stats[League.AWAY_SCORE_SLOT]) {
                statFlash[1] = 200;
            }
            prevStats[0] = stats[League.HOME_SCORE_SLOT];
            prevStats[1] = stats[League.AWAY_SCORE_SLOT];
            if (statFlash[0] != 0) {
                statFlash[0] --;
            }
            if (statFlash[1] != 0) {
                statFlash[1] --;
            }
        }

    }

    public final void showMatchup(final byte homeId, final byte awayId,
                            final byte homeScore, final byte awayScore,
                            final byte MATCH_NUMBER) {
        String s = "";
        if (MATCH_NUMBER == 0) {
            s += "";
        }
        s += league.findTeamById(homeId).getName()
                + " " + homeScore
                + " | " + awayScore
                + " " + league.findTeamById(awayId).getName();
        commentary = new StringList();
        commentary.addFirst(s);
        scrollX = 0;
        pauseTimer = layout.font.lineHeight;
    }

    public final void showPlayerLine(final GameRecord record, final Team[] divisionTeams) {
        Team team = divisionTeams[Math.abs(layout.rng.nextInt() % divisionTeams.length)];
        String s = record.surnames.get(team.players[
                Math.abs(layout.rng.nextInt() % team.players.length / 2)][1]);
        s = " " + s + " - " + team.getName();
        s = '\u0005' + s;

        commentary = new StringList();
        commentary.addFirst(s);
        scrollX = 0;

        pauseTimer = layout.font.lineHeight;
    }

    public final void paint(final Graphics g) {

            if (pauseTimer != 0) {
                pauseTimer--;
            } else {
                if (scrollX != layout.font.measure(commentary.get(0))) {
                    scrollX += layout.font.measure("W");
                    if (scrollX > layout.font.measure(commentary.get(0))) {
                        scrollX = layout.font.measure(commentary.get(0));
                    }
                }
            }

        bottomY = match.canvasHeight - match.footerImage.getHeight();

            int lineY = bottomY;
            if (finished) {
                this.dialog.paint(g);
            }

        if (!finished) {

            int footerTop = bottomY;
            g.setColor(0x0FFFFFFF);
            g.fillRect(0, footerTop - blueBar.getHeight()
                    , match.layout.screenWidth, blueBar.getHeight());
            bottomY -= blueBar.getHeight();
            g.drawImage(blueBar, 0, bottomY, 36);
            bottomY -= (blueBar.getHeight() / 2);
            if (teams != null) {
            layout.font.drawLine(g, match.canvasWidth / 2, bottomY, texts[6],
                        1, 3);
            }
            bottomY -= (blueBar.getHeight() / 2);


            if (stats == null) {
                PlayerListView.drawPanel(g, PlayerListView.marginX, bottomY - (summary.length() * match.layout.font.lineHeight + 3),
                            PlayerListView.colWidth,
                            summary.length() * match.layout.font.lineHeight);

                for (int i = summary.length() -1 ; i>=0; i--) {
                    bottomY -= layout.font.drawText(g, match.canvasWidth / 2, bottomY,
                                            summary.get(i),
                            1,
                            2);

                }//for



            } else {
                if (teams == null) {
                    prevStats = new int[2];
                    statFlash = new int[2];
                    teams = new Team[2];
                    teams[0] = match.game.league.findTeamById(stats[League.HOME_SLOT]);
                    teams[1] = match.game.league.findTeamById(stats[League.AWAY_SLOT]);
                    teamWidth = layout.font.measure(teams[0].getName());
                    if (layout.font.measure(teams[1].getName()) > teamWidth) {
                        teamWidth = layout.font.measure(teams[1].getName());
                    }
                    String s = teamLabel
                        + teams[0].getGroundName();
                        teamWidth += 15;
                }

                bottomY -= (blueBar.getHeight() / 2);

                for (int i = 1; i != -1; i--) {

                    g.setClip(0, bottomY - blueBar.getHeight(), teamWidth, blueBar.getHeight());
                    if (teams[i] == match.game.team) {
                        g.drawImage(kickOffImage, 0, bottomY, 36);
                    } else {
                        g.drawImage(blueBar, 0, bottomY, 36);
                    }
                    g.setClip(0, 0, match.canvasWidth, match.canvasHeight);
                    g.setColor(0xFFFFFF);
                    g.fillRect(teamWidth, bottomY - blueBar.getHeight(), barBoxWidth, blueBar.getHeight());
                    g.setColor(0x986A09);
                    g.drawRect(teamWidth, bottomY - blueBar.getHeight(), barBoxWidth, blueBar.getHeight());

                    bottomY -= (blueBar.getHeight() / 2);
                    layout.font.drawLine(g, 5, bottomY - 1, teams[i].getName(), 0, 3);
                    if (statFlash[i] == 0 || statFlash[i] / 20 % 2 == 0) {
                        layout.font.drawText(g, teamWidth + (barBoxWidth / 2), bottomY - 1,
                            "" + stats[League.HOME_SCORE_SLOT + (i * 2)],
                            1, 3);
                    }
                    bottomY -= (blueBar.getHeight() / 2);
                }
            }



            for (int i = 0; i < commentary.length(); i++) {
                String line = commentary.get(i);
                // a leading '!' or '$' selects the text colour

                if (i == 0 && scrollX < layout.font.measure(commentary.get(0))) {
                    g.setClip(0, footerTop - layout.font.lineHeight, scrollX, 100);
                }

                if (line.charAt(0) == '!' || line.charAt(0) == '$') {
                    if (line.charAt(0) == '!') {
                        g.setColor(0xFF0000);
                    } else {
                        g.setColor(0xFFFF00);
                    }
                    layout.font.drawText(g, margin + 12, lineY, line.substring(1), 0, 2);
                } else
                if (i == 0 && scrollX > layout.screenWidth - charWidth) {
                    g.translate(layout.screenWidth - scrollX - charWidth, 0);
                    layout.font.drawText(g, margin, lineY, commentary.get(i), 0, 2);
                    g.translate(-(layout.screenWidth - scrollX - charWidth), 0);
                } else {
                    layout.font.drawText(g, 1, lineY, commentary.get(i), 0, 2);
                }
                if (i == 0 && scrollX < layout.font.measure(commentary.get(0))) {
                    g.setClip(0, barY + lineHeight - margin, layout.screenWidth - margin * 2, barHeight - lineHeight);
                }
                g.setClip(0, 0, layout.screenWidth, layout.screenHeight);

                lineY -= layout.font.lineHeight;
                if (lineY < (barY + lineHeight)) break;
            }

        } // not finished
        g.setClip(0, 0, layout.screenWidth, layout.screenHeight);
    }

    public final void reset() {
        resultShown = false;
        finished = false;
        if (CanvasView.hasFlag(match.game.calendar.getToday(),
                1)) {
            summary = TextUtil.wrapText(match.layout.font,
                    texts[7],
                    match.canvasWidth);
        } else
        if (CanvasView.hasFlag(match.game.calendar.getToday(), 8)) {
            summary = TextUtil.wrapText(match.layout.font,
                    texts[8],
                    match.canvasWidth);
        }
        commentary = new StringList();
        commentary.add(scoreLine);
        scrollX = layout.screenWidth;
        tickCounter = tickPeriod;
        teams = null;
        stats = null;
        bars = new int[4][2];
        bars[1][0] = 50;
        bars[1][1] = 50;
    }

    public final void showResult() {
        if (finished) {
            return;
        }
        finished = true;
        int ownSide = 0;
        if (teams[1] == match.game.team) {
            ownSide = 1;
        }

        String title;

        int score = stats[League.HOME_SCORE_SLOT + (ownSide % 2 * 2)];
        int otherScore = stats[League.HOME_SCORE_SLOT + ((ownSide + 1) % 2 * 2)];
        title = teams[ownSide].getName()
                + texts[10];

        StringList sl = TextUtil.readLines("/y/matchResult.txt", this);

        // pick the result line from the score difference
        int index;
        if (score > otherScore + 2) {
            index = 4;
        } else if (score > otherScore) {
            index = 3;
        } else if (score < otherScore - 1) {
            index = 0;
        } else if (score < otherScore) {
            index = 1;
        } else {
            index = 2;
        }

        String str = sl.get(index);
        if ((teams != null
                || resultShown
                || teams[0].stats[6] != teams[1].stats[10])
                && !resultShown) {
            switch (index) {
            case 0:
            case 1:
            if (Math.abs(match.game.rnd.nextInt() % 2) == 0) {
                if (match.game.profile.lastEvent >= 0) {
                }
                break;
            }
            if (match.game.profile.limitC >= 0) {
            }
            break;
            case 3:
            case 4:
                match.game.rnd.nextInt();
                break;
            }//switch

        }//if

        str = StringUtil.replace(str,
                "PLAYER_TEAM",
                teams[ownSide % 2].getName());

        str = StringUtil.replace(str,
                "OPP_TEAM",
                teams[(ownSide + 1) % 2].getName());

        str = StringUtil.replace(str,
                "PLAYER_NAME",
                match.game.profile.managerName);

        str = StringUtil.replace(str,
                "STADIUM_NAME",
                match.game.team.getGroundName());

        dialog = new MessagePanel(str, texts[9],
            match, kickOffImage, false);
        summary = TextUtil.wrapText(layout.font, str, match.layout.screenWidth);
    }
}
