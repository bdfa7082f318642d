/*
 * Builds the end-of-game screen. A message is chosen by the match's endReason, and a passcode is
 * formed from ranking place, division, table position, fan satisfaction, bonus and scenario, plus
 * two checksum letters. paint shows the message lines, passcode and footer. Key 8 drops the saved
 * record and requests screen 2.
 */
import javax.microedition.lcdui.Graphics;

public final class ResultScreen
  extends ButtonScreen
{
    BitmapFont font;
    CanvasView match;
    String message;
    StringList lines;
    int passcode;
    String pass;
    int mode = 2;
    String[] labels;

    /**
     * texts must be read before labels are built, and buildRanking must run before
     * getRankingPlace. The casts require a CanvasView argument and a SplashScreen2 canvas;
     * dynamoMidlet creates a SplashScreen2.
     */
    public ResultScreen(final Settings settings,
                        final Object match)
    {
        StringList sl;
        sl = TextUtil.readLines("/y/extGameEnd.txt", this);
        texts = new String[sl.length()];
        int i;
        for (i=0;i<texts.length;i++) {
            texts[i] = sl.get(i);
        }

        // Entries 14 and 15 are skipped, so label i is for endReason i + 1; endReason must be 1 to
        // 7.
        labels = new String[]{
            texts[10],
            texts[11],
            texts[12],
            texts[13],



            texts[16],
            texts[17],
            texts[18]
        };
        this.layout = settings;
        this.game = settings.record;
        this.font = settings.font;

        ((SplashScreen2) settings.midlet.canvas).loadSplash();

        this.match = (CanvasView)match;
        this.match.buildRanking();
        points = this.match.getRankingPlace();
        message = labels[this.match.endReason - 1];
        message = StringUtil.replace(message, "REPLACE", this.match.title);
        lines = TextUtil.wrapText(settings.font, message, settings.screenWidth);

        // Example: points 3, division terms 1 and 2, fanSatisfaction 50, bonus 0, senarioId 1 give
        // 18000 + 400 + 400 + 1 + 0 = 18801, plus 2000 is 20801, divided by 100 is 208. For endReason 2
        // it becomes 20, which is hex "14".
        passcode = (((((6000 * points) + (400 * this.match.game.league.getDivisionOf(game.team))) + (200 * this.match.game.league.getTeamPosition(game.team)))
                )
                    + (2 * game.profile.fanSatisfaction/100))
                    + (2 * game.team.bonus/100);
        // senarioId -1 adds nothing; each step up adds 1000 before the division by 100.
        int scenarioNumber = game.profile.senarioId + 1;
        passcode = passcode  + (1000 * scenarioNumber);
        passcode = passcode / 100;
        // Only endReasons 1 and 4 keep the last digit.
        if (this.match.endReason != 1 &&
                this.match.endReason != 4) {
            passcode /= 10;
        }

        pass = Integer.toHexString(passcode);

        // checksum letter over the hex digits
        int hexCheck = 0;
        // Sums the character codes of the lowercase hex digits; "14" gives 49 + 52 = 101, 101 % 26
        // = 23, plus 65 is 88, 'X'.
        for (int charIndex=0;charIndex<pass.length();charIndex++){
            hexCheck = hexCheck + pass.charAt(charIndex);
        }

        hexCheck = hexCheck % 26;
            hexCheck+= 65;

            int scenarioCode =0;
        // A senarioId outside -1 to 4 leaves scenarioCode at 0, so the prefix becomes "0".
        if (game.profile.senarioId == -1) {
            scenarioCode = 0x99;
        } else if (game.profile.senarioId == 0) {
            scenarioCode = 0x8b;
        } else if (game.profile.senarioId == 1) {
            scenarioCode = 0xa7;
        } else if (game.profile.senarioId == 2) {
            scenarioCode = 0xa4;
        } else if (game.profile.senarioId == 3) {
            scenarioCode = 0x97;
        } else if (game.profile.senarioId == 4) {
            scenarioCode = 0x9f;
        }

        int check = (scenarioCode + hexCheck) % 26;
           check+= 65;

        // With senarioId 1: 167 + 88 = 255, 255 % 26 = 21, which gives 'V', so the code reads
        // "A7V-14X".
        pass = Integer.toHexString(scenarioCode) +
                (char) check + 
                "-" +  pass + (char) hexCheck;
        // Affects only hex letters; both check letters are already in 65 to 90.
        pass = pass.toUpperCase();
    }

    int yPos;
    String[]texts;
    int points;
    int panelHeight;
    public final void paint(Graphics g) {
        yPos = (layout.contentTop + layout.contentTop);

        panelHeight = layout.screenHeight - yPos - (this.font.lineHeight * 4);


        g.setColor(0xFFFFFF);
        // The panel reaches 10 pixels past each side, so its side edges fall outside the screen.
        PlayerListView.drawPanel(g, -10,
                yPos, canvasWidth + 20, panelHeight);

        yPos -= (this.font.lineHeight / 2);
        // The value drawText returns is added to yPos to move down past the text.
        yPos += layout.font.drawText(g, canvasWidth / 2, yPos, texts[0], Graphics.HCENTER, 0);
        yPos += (this.font.lineHeight / 2);

        yPos += (this.font.lineHeight);
        if (mode == 2) {// league mode
            for (int i = 0; i < lines.length(); i++) {
                yPos += layout.font.drawText(g, canvasWidth / 2, yPos, lines.get(i), Graphics.HCENTER, 0);
            }
        }
        yPos += (this.font.lineHeight);
        yPos += layout.font.drawText(g, canvasWidth / 2, yPos, pass, Graphics.HCENTER, 0);

            g.drawImage(match.footerImage,
                0, layout.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
        drawButtons(g, noButton, selectButton, noButton);
    }

    /**
     * This runs on the game loop thread, so the one-second sleep stalls the loop; run() checks
     * ScreenManager.next once this returns.
     */
    public final void handlePendingKey() {
        if (layout.pendingKey == 8) {
            layout.record = null;
            System.gc();
            try {
                Thread.sleep(1000);
            } catch (Exception e){
            }
            switch (mode) {

            case 2: // league
                ScreenManager.requestScreen((byte) 2);
                break;



            }
        }
    }
}
