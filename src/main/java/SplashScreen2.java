/*
 * Splash canvas that requests screen 1 when built and copies the midlet version into the shared
 * state. When hidden, it zeroes the four direction keys and sets the hidden and paused flags. When
 * shown, it clears both flags.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

public final class SplashScreen2 extends GameCanvas{
	public SplashScreen2(Display display, dynamoMidlet midlet){		
		super(display,midlet);
		ScreenManager.requestScreen((byte)1);
		state.appVersion = midlet.version;		
	}
	public final void loadSplash(){
		setSprites(new Image[]{ImageLoader.loadImage("/x/splashLow.")},new int[][]{{0,0,0}});
	}
	private void resetState(){
		state.keyLeft=0;
		state.keyRight=0;
		state.upKey=0;
		state.downKey=0;
		state.hidden		=1;
		state.paused		=1;
	}
	private void clearActiveFlags(){
		state.hidden      = 0;
		state.paused      = 0;
	}
	protected final void hideNotify(){
		resetState();
	}
	protected final void showNotify(){
		clearActiveFlags();
	}
}
