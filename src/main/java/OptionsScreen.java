/*
 * Shows a reset warning and, in phase 0, a one-entry menu. The constructor reads its strings from
 * a text resource, loads the images and wraps the warning. It then opens in phase 1. In phase 1,
 * key 8 deletes the record store and the back key leaves without deleting. Either way it saves
 * settings and requests screen 2. In phase 0, key 8 switches to the warning.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OptionsScreen extends ButtonScreen{
	String[] options;

	StringList warningText;
	BitmapFont font;
	
	int stage=0;
	
	String[] labels;
	
	StringList menuText;
	
	int drawY;

	public OptionsScreen(Settings layout){
		
	  // Indices up to 6 of options are read, so the resource needs at least seven lines.
	  StringList lines=TextUtil.readLines("/y/extOptions.txt",this);
	  options=new String[lines.length()];
		for (int q=0; q<options.length; q++){
			options[q]=lines.get(q);
		}

		this.layout=layout;
		this.font=layout.font;
		labels=new String[]{options[0],options[1],options[3]};
	    hudImage=		ImageLoader.loadImage("/x/smallHUD.");
			
		goldBarImage=ImageLoader.loadImage("/x/goldBar.");
		menuText=new StringList();

		refreshText();
		 
		warningText=TextUtil.wrapText(layout.font,options[5]+options[6],100);  
		
		// busy is cleared while this screen is up and set back to 1 on each exit path before
		// layout.save().
		layout.busy=0;
		// The screen opens in phase 1, showing the wrapped reset warning rather than the menu.
		phase=1;
	}
	private void refreshText(){
		menuText.clear();
		menuText.add(labels[2]);
	}
	
	public Image goldBarImage;
	int phase=0;
	public final void handlePendingKey(){
		if(phase==1){
			if (layout.pendingKey==8){
				// Only key 8 while the warning is shown deletes the stored records.
				RecordStoreManager.getInstance().deleteStore();
				phase=0;
				layout.busy=1;
				layout.save();
				ScreenManager.requestScreen((byte)2);
			} else if(layout.pendingKey==layout.backCode){
				layout.busy=1;
				layout.save();
				ScreenManager.requestScreen((byte)2);
	
			}
		} else {
			if (layout.pendingKey==8){
				switch(stage){
					case 0:
						phase=1;
						break;
				}
				// After any key 8 in phase 0, menuText is rebuilt to hold just labels[2], which is
				// options[3].
				refreshText();
			} else
				if (layout.pendingKey==layout.backCode){
					layout.busy=1;
					layout.save();
					ScreenManager.requestScreen((byte)2);
				}
		}
	}

	public final void tick(){
	}
	public Image hudImage;
	
	final public void paint(Graphics g){
		g.setClip(0,0,layout.screenWidth,layout.screenHeight);
		drawY=layout.screenHeight/3;
		if (phase==0){
			// The height allows one line for the options[4] header plus one per menu entry. The
			// -10 offset and +20 width push the panel past both screen edges.
			PlayerListView.drawPanel(g,-10,drawY,canvasWidth+20,(menuText.length()+1)*layout.font.lineHeight);
			g.setColor(0xffffff);
			drawY-=layout.font.lineHeight/2;
			drawY+=layout.font.drawText(g,canvasWidth/2,drawY,options[4],1,1);
			drawY+=layout.font.lineHeight/2;
			g.drawImage(goldBarImage,0,drawY,0);  
			drawY+=layout.font.drawText(g,canvasWidth/2,drawY,menuText.get(0),1,0);
			g.setClip(0,0,layout.screenWidth,layout.screenHeight);
		} else {
			g.setColor(0x364E77);
			// The band starts one line above the text and is two lines taller than the warning,
			// giving one line of padding above and below.
			g.fillRect(0,drawY-layout.font.lineHeight,layout.screenWidth,layout.font.lineHeight*(warningText.length()+2));
			for (int i=0; i<warningText.length(); i++)
				drawY+=layout.font.drawText(g,canvasWidth/2,drawY,warningText.get(i),1,0);
		}
		g.setClip(0,0,layout.screenWidth,layout.screenHeight);
		
		// Anchor 36 is BOTTOM|LEFT, which pins the HUD image's lower-left corner to the bottom of
		// the screen.
		g.drawImage(hudImage,0,layout.screenHeight,36);
		drawButtons(g,backButton,selectButton,noButton);
	} 
}
