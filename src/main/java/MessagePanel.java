/*
 * Draws a filled box near the bottom of the screen with a centred title and wrapped text lines
 * that scroll upward, clipped to the area under the title. setup wraps the text to a width of 18
 * cells and places the box. Each paint call counts a timer down and, once a full line height has
 * scrolled past, moves the first line to the end so the text loops.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** class to draw a rectangular panel with a title and scrolling text lines.
 * Text is clipped to the panel.
 *  */

final public class MessagePanel{
	Settings layout;
	StringList textLines;
	int textY, panelY, cellSize,panelHeight;
	String title;
	int animTimer,centerY=0;
	
	public MessagePanel(String text,String title,CanvasView owner,Image img,boolean axis){
		setup(text,title,owner,img,axis,false);
	}
	public MessagePanel(String text,String title,CanvasView owner,Image img,boolean axis,boolean drawBubble){
		setup(text,title,owner,img,axis,drawBubble);
	}
	private void setup(String text,String title,CanvasView owner,Image img,boolean axis,boolean drawBubble){
		// The "++" becomes the last wrapped text, so it is drawn between the end and the start of
		// the message when the lines loop.
		text+="++";
		this.title=title;
		this.layout=owner.layout;
		cellSize=owner.cellSize;
		textLines=TextUtil.wrapText(this.layout.font,text,cellSize*18);

		owner.headerImage.getHeight();
		panelHeight=100;
		// Keeps the box one line height plus 5 pixels above the screen bottom; with screenHeight
		// 320 and lineHeight 12, panelY is 320-100-12-5 = 203.
		panelY=this.layout.screenHeight-panelHeight-this.layout.font.lineHeight-5;
		textY=panelY;
		if (axis){
			img.getWidth();
			img.getWidth();
		} else{
			img.getWidth();
		}
		centerY=panelY+panelHeight;
		// Moves centerY halfway from the box bottom toward screenHeight minus a quarter of the
		// image height; with the numbers above and an image 40 high, centerY is 303 +
		// (320-10-303)/2 = 306.
		centerY+=(this.layout.screenHeight-img.getHeight()/4-centerY)/2;
		// The offset is only applied once the timer reaches zero, so the text holds still for the
		// first 25 frames.
		animTimer=25;
    }
	final public void paint(Graphics g){
		TextUtil.fillBox(g,5,panelY,layout.screenWidth-10,panelHeight);
		textY=panelY;
		textY+=layout.font.lineHeight/2;
		textY+=layout.font.drawText(g,layout.screenWidth/2,textY,title,1,0);

		textY+=layout.font.lineHeight;
		// Below zero the lines shift up by animTimer/2 pixels; with lineHeight 12 the first line
		// rotates when the timer reaches -24, and the reset to 0 restarts scrolling without the
		// opening pause.
		animTimer--;
		// once a full line has scrolled out, move the first line to the end
		if(((-animTimer)/2)==layout.font.lineHeight){
			String temp=textLines.get(0);
			textLines.removeAt(0);
			textLines.add(temp);
			animTimer=0;
		}
		if (animTimer<=0) textY+=animTimer/2;
		// The clip starts two lines plus 4 pixels below the box top, so scrolled lines never cover
		// the title.
		g.setClip(0,panelY+layout.font.lineHeight*2+4,layout.screenWidth,(panelHeight-layout.font.lineHeight*2-6));
		for (int i=0; i<textLines.length(); i++){
			textY+=layout.font.drawText(g,layout.screenWidth/2,textY,textLines.get(i),1,0);
		}		
		// Restores the full-screen clip so later drawing is not cut to the text area.
		g.setClip(0,0,layout.screenWidth,layout.screenHeight);
	}
}
