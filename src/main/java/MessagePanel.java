import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** class to draw a rectangular panel with a title and scrolling text lines.
 * Text is clipped to the panel.
 *  */

final public class MessagePanel{
	Settings owner;
	StringList textLines;
	int textY, panelY, lineCount,panelHeight;
	String title;
	int animTimer,centerY=0;
	
	public MessagePanel(String optionID,String title,CanvasView owner,Image img,boolean axis){
		setup(optionID,title,owner,img,axis,false);
	}
	public MessagePanel(String optionID,String title,CanvasView owner,Image img,boolean axis,boolean drawBubble){
		setup(optionID,title,owner,img,axis,drawBubble);
	}
	private void setup(String optionID,String title,CanvasView owner,Image img,boolean axis,boolean drawBubble){
		// The appended marker ends up on the last wrapped line, which keeps a visible break
		// between loops of the scrolling text.
		optionID+="++";
		this.title=title;
		this.owner=((ButtonScreen)owner).layout;
		lineCount=owner.cellSize;
		textLines=TextUtil.wrapText(this.owner.font,optionID,lineCount*18);

		owner.headerImage.getHeight();
		panelHeight=100;
		// The panel is a fixed 100 pixels tall, with its bottom edge one text line plus 5 pixels
		// above the screen bottom.
		panelY=this.owner.screenHeight-panelHeight-this.owner.font.lineHeight-5;
		textY=panelY;
		if (axis){
			img.getWidth();
			img.getWidth();
		} else{
			img.getWidth();
		}
		centerY=panelY+panelHeight;
		centerY+=(this.owner.screenHeight-img.getHeight()/4-centerY)/2;
		// Delays scrolling by 25 frames; the offset is animTimer/2 once the timer reaches zero or
		// below.
		animTimer=25;
    }
	final public void paint(Graphics g){
		TextUtil.fillBox(g,5,panelY,owner.screenWidth-10,panelHeight);
		textY=panelY;
		textY+=owner.font.lineHeight/2;
		textY+=owner.font.drawText(g,owner.screenWidth/2,textY,title,1,0);

		textY+=owner.font.lineHeight;
		animTimer--;
		// once a full line has scrolled out, move the first line to the end
		if(((-animTimer)/2)==owner.font.lineHeight){
			String temp=(String)textLines.get(0);
			textLines.removeAt(0);
			textLines.add(temp);
			animTimer=0;
		}
		if (animTimer<=0) textY+=animTimer/2;
		// Clips below the title area, so lines that scroll upward vanish under it.
		g.setClip(0,panelY+owner.font.lineHeight*2+4,owner.screenWidth,(panelHeight-owner.font.lineHeight*2-6));
		for (int i=0; i<textLines.length(); i++){
			textY+=owner.font.drawText(g,owner.screenWidth/2,textY,(String)textLines.get(i),1,0);
		}		
		g.setClip(0,0,owner.screenWidth,owner.screenHeight);
	}
}
