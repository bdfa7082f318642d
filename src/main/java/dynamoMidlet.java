/*
 * Entry point: startApp builds the SplashScreen2 canvas and starts its loop once, later only
 * showing it again; destroyApp stops the loop and drops the display and canvas references.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class dynamoMidlet
    extends MIDlet
    implements CommandListener {

    public Display display;
    public GameCanvas canvas;
    protected final String version = getAppProperty("MIDlet-Version");

    public dynamoMidlet() {
        getAppProperty("SVN-Build-Version");
    }

    public void startApp() {
        // A resume after pause reuses the existing canvas and its running loop.
        if (canvas == null) {
            display = Display.getDisplay(this);
            canvas = new SplashScreen2(display, this);
            canvas.start();
        }
        display.setCurrent(canvas);
    }

    public void pauseApp() {

    }

    public void destroyApp(boolean unconditional) {
        if (canvas != null) {
            // Clearing loaded ends the game loop, which also calls notifyDestroyed.
            canvas.stop();
        }
        display = null;
        canvas = null;
        Runtime.getRuntime().gc();
        System.gc();
        notifyDestroyed();
    }

    public void commandAction(Command c, Displayable d) {
        if (c.getCommandType() == Command.EXIT) {
            destroyApp(true);
            notifyDestroyed();
        }
    }



}
