package com.evvevia;

import javax.microedition.lcdui.Graphics;

class List
{
	protected int focus,focusH,index;
	protected short w,h,x,y;
	protected String[] content;
	NewJob newJob;
	/**
	 * Row height is the font height plus 11 pixels; row i is drawn at y + rowH*i.
	 */
	private final int rowH=Defaults.sfh+1+10;
	public List(NewJob newJob){
		this.newJob=newJob;
	}
	public void draw(Graphics g){
		
		if(content!=null&&content.length>0){
			for(int i=0;i<content.length;i++){
				if(index==i)
					UIPainter.getInstance().drawPanel((byte) 10,x,y+(rowH)*i, w, rowH);
				// newJob.id must be at least as long as content.
				if(newJob.id[i]==newJob.currentId){
					g.setColor(0x808080);
					g.drawString(content[i]+"(当前)", x, y+(rowH)*i,Defaults.TOP_LEFT);
				}
				else{
					g.setColor(0xffffffff);
					g.drawString(content[i], x, y+(rowH)*i,Defaults.TOP_LEFT);
				}
			}
		}
	}
	public void init(short x,short y,short w,short h,final String[] content){
		this.index=0;
		this.x=x;
		this.y=y;
		this.w=w;
		this.h=h;
		this.content=content;
		if(content!=null){
			focusH=content.length-1;
		}
	}
	public boolean keyEvent(int key){
		switch(key)
		{
		case -2:
			if(index<content.length-1)
				index++;
			if(focus<focusH)
				focus++;
			else
			{
				index=focus=0;
			}
			break;
		case -1:
			// Focus moves up with index; moving up from row 0 takes it below zero, and the method
			// returns true so the caller can leave the list, with focus back on row 0.
			focus--;
			if(--index<0)
			{
				index=0;
			}
			if(focus<0)
			{
				focus=0;
				return true;
			}
			break;
		case -6:
		case -5:
			newJob.sendMsg(590, (byte) 0);
			break;
		}
		return false;
	}
}
