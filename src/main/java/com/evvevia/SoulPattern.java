/*
 * Runs the soul pattern feature as a set of dialog screens: a summoning view with five quality
 * slots, a details tab view, an equipment-and-bag view, a four-slot merge view, a conversion view,
 * an attribute append/recast list with two alerts, and a suite-effect list. dialogId picks which
 * draw, pointer and key handler the public dispatchers call. changeDialogIdTo runs the screen's
 * init before switching, while plain assignments to dialogId skip init. Each sendMsg_* method
 * writes sendBuffer and sends one command id from 661 to 669, and processMsg routes the reply with
 * the same id to a reader that takes fields from readBuffer in a fixed order. The screens share
 * the cursor indices, the bag table, the staging tables and the layout fields topY, leftX, w and
 * h, which each draw and pointer method overwrites.
 */
package com.evvevia;

import com.evvevia.mmorpg.dreamgame.Palette;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SoulPattern {

	/**
	 * Single shared instance, created on first getInstance call. Its fields outlive each visit to
	 * the feature except those that release clears.
	 */
	private static SoulPattern soulPattern =null;
	
	/**
	 * Time when the selection animation on the summoning view last advanced a frame. It is
	 * compared with System.currentTimeMillis so the frame moves at most once per 100 ms, whatever
	 * the paint rate.
	 */
	private long lastTime;

    /**
     * Screen now shown. While it is -1, draw, pointerEvent and pressKeyEvent match no case and do
     * nothing.
     */
    private byte dialogId = -1;

    /**
     * Dialog ids. 6 and 8 are alerts drawn over the append view.
     */
    private final byte Dialog_Get_Main = 0;
    private final byte Dialog_Get_Details = 1;
    private final byte Dialog_Soul_Main  =2;
    private final byte Dialog_Soul_Merge = 3;
    private final byte Dialog_Soul_Append = 4;
    private final byte Dialog_Soul_Level_Details = 5;
    private final byte Dialog_Soul_Append_AlertNote_Save = 6;
    /**
     * Id 8 is entered through changeDialogIdTo from the recast reply, and id 6 by direct
     * assignment from the repeat alert. init has no case for either, so entering them only changes
     * dialogId.
     */
    private final byte Dialog_Soul_Append_AlertNote_Repeat = 8;
    private final byte Dialog_Soul_Change = 7;
    
    
	/**
	 * Images for the summoning view: entry 0 is the background, and each quality slot i uses entry
	 * i*2+1 when closed and i*2+2 when open. The array is rebuilt whenever it is missing or not 11
	 * long.
	 */
	private Image [] images = null;
	
	/**
	 * On-screen x of each of the five quality slots, indexed by the Type_* values and filled in by
	 * init_Get_Mian. Slots are drawn horizontally centred on this x.
	 */
	private int [] position_X=null;
		
	private int [] position_Y=null;
	
	/**
	 * One flag per quality slot from the server, where 1 means open. It picks the open or closed
	 * image and whether confirming may summon from that slot.
	 */
	private byte [] isOpen=null;
	/**
	 * Horizontal strip of square animation frames; one frame is as wide as the image is tall.
	 * seImageIndex, below, cycles through frames 0 to 4.
	 */
	private Image selectImage = null;
	private byte seImageIndex = 1;
	
	/**
	 * Selected merge slot 0 to 3 in the 2x2 merge grid, or -1 when focus is on the bag grid.
	 */
	private byte index_select_1 = 0 ;
	/**
	 * Main cursor, whose meaning depends on the screen: quality slot 0 to 4 on the summoning view,
	 * bag cell on the bag, merge and conversion views, and list row on the append views. On the
	 * merge and conversion views -1 means focus has left the grid.
	 */
	private byte index_select_2 = 0 ;
	/**
	 * Selected button on the summoning view (0 is the first command, 1 the second), and the
	 * selected tab on the details view.
	 */
	private byte index_select_3 = 0 ;
	
	/**
	 * First visible row of the append list's scroll window. endIndex is one past the last visible
	 * row; both are recomputed from the cursor on every draw and tap.
	 */
	private byte startIndex = 0;
	private byte endIndex = 0;
	
	/**
	 * Quality positions 0 to 4 used as indexes into position_X, position_Y and isOpen. They are
	 * not final, but nothing in this class assigns them again.
	 */
	private byte Type_White =0;
	private byte Type_Green =1;
	private byte Type_Blue =2;
	private byte Type_Purple =3;
	private byte Type_Orange =4;
	
		
	/**
	 * Tab labels for the details view, one per quality, with a length set by the server. A tab's
	 * index also picks its colour from Palette.qualityColor.
	 */
	private String [] nameSpiritDemonByQuality = null;
	
	private Image iconImage = null;
	
	/**
	 * Suite level drawn on the equipment view. It is set by the paste-view and paste replies.
	 */
	private byte levelOutFit = 0;
	
	/**
	 * Shared text slot used three ways: per-quality descriptions for the details tabs (summoning
	 * reply), wrapped lines for the suite-effect list (level-details reply), and element 0 as the
	 * recast alert body. Each writer resizes or overwrites what the previous one left.
	 */
	private String [] describeStrings = null;
	
	/**
	 * Colour for each line of describeStrings in the suite-effect list, parallel to
	 * describeStrings and read as an int per entry.
	 */
	private int [] colorOutFitDetails = null;
	
	/**
	 * Fourteen equipment records from the paste-view reply, indexed by outfit position.
	 * gs.EQUE_POST_MAP maps a goods-box slot to one of these positions, or to -1 for slots without
	 * one.
	 */
	private  RoleOutfit [] outFitOn=null;
	/**
	 * Attribute data of the equipment being appended or recast. It is created on the first read
	 * and then refilled in place by read.
	 */
	private SoulRoleGood soulRoleGood = null;
		
	/**
	 * Row 0 holds the recast option labels, in quality order, filtered by the attribute's current
	 * quality before display. Row 1 holds the append menu labels.
	 */
	private String [][] menuStrings =null;
	private byte [] menuStringCanUse = null;
	/**
	 * Menu choice most recently taken on the append screen. The paste request sends it as is, and
	 * the recast request adds it to the attribute's quality.
	 */
	private byte command = -1;
	
	/**
	 * Number of usable bag cells, from the bag reply. Cells beyond it are drawn as closed blocks
	 * and ignore taps and cursor moves.
	 */
	private byte boxsNum = 0;
	/**
	 * Columns per bag-grid row, recomputed by the grid draw and pointer methods. The -1 and -2 key
	 * handlers move the cursor by this amount.
	 */
	private byte num = 0;
	/**
	 * Bag contents keyed by Integer item id. The grid looks items up by cell index, so an item's
	 * id is also its cell index.
	 */
	private Hashtable soulItemHashtable = null;
	
	/**
	 * Bag cell of the item placed in each of the four merge slots, or -1 for an empty slot.
	 * Placing an item subtracts one from that bag item's local count, and removing it adds the one
	 * back.
	 */
	private byte [] mergeItems=null;
	
	/**
	 * Items staged for conversion, keyed by id. Each entry is a separate SoulItem holding only the
	 * staged count, and that count has already been subtracted from the bag entry. null means
	 * nothing is staged.
	 */
	private Hashtable changeSoulItemHashtable=null;
		
	/**
	 * Preview of the conversion output, rebuilt by setTargetSoulItem after each staging and
	 * cleared together with the staging table.
	 */
	private SoulItem targetItem = null;
	
	/**
	 * Conversion rates from the server, one row per kind k (0 for pattern items, quality+1 for fun
	 * souls). Entry [k][0] is the batch size staging works in, and [k][1] feeds the output formula
	 * in setTargetSoulItem.
	 */
	private byte [][] changeRate = null;
	
	/**
	 * Bag count per conversion kind, using the same k as changeRate. The nine entries are
	 * recomputed from scratch on every bag reply.
	 */
	private int [] totalNum = null;
	
	/**
	 * Quality of the last merge result drawn in the centre slot, or -1 for none. Placing an item
	 * or sending a merge resets it to -1.
	 */
	private short mergeResultQuality = 0;
	
	/**
	 * True when focus is on the left panel (the merge slots, or the conversion input slot) instead
	 * of the bag grid. The merge and conversion screens share it.
	 */
	private boolean isLeftFocus_Merge = false;
		
	/**
	 * Popup menu. While it is non-null, the equipment-view and append-view handlers send every key
	 * and tap to it first.
	 */
	private UI_Menu menu = null;
		
	/**
	 * List UI of the suite-effect screen, kept apart from gs.ui, which holds the equipment goods
	 * box.
	 */
	private GameUi ui = null;
	/**
	 * Server flag. On the summoning view 1 enables the first command button; on the suite-effect
	 * view it picks the toggle button label.
	 */
	private byte isOpenEffect =1;	
	/**
	 * Six tag texts from the server: entry 0 is the hint for the first command button, and entries
	 * 1 to 5 belong to quality slots 0 to 4.
	 */
	private String [] attributrsStrings= null; 
	
	/**
	 * Items won by the last summon, drawn two per row on the summoning view. A reply with zero
	 * items keeps the previous list.
	 */
	private Vector resultSoulItemVector = null; 
	
	/**
	 * Layout work fields shared by every draw and pointer method. Each method sets them again
	 * before use, because the previous caller left other values in them.
	 */
	private int topY =0;
	private int leftX=0;
	private int w=0;
	private int h=0;

	private GameScreen gs;
	private GameWorld gw;
	private IoBuffer sendBuffer;
	private IoBuffer readBuffer;
	
	/**
	 * Renderers for attributrsStrings. They are created once and re-parsed from the current texts
	 * on every frame.
	 */
	TagString []tagStrings = null;
	
	public SoulPattern(){
	
	}
	
	
	public static SoulPattern getInstance(){
		if(soulPattern==null){
			soulPattern= new SoulPattern();
		}
		return soulPattern;
	}
	
	/**
	 * Must run before any send or process call, because those use the cached gw, sendBuffer and
	 * readBuffer. gw is the same object as gs.gameWorld.
	 */
	public void getContext(GameScreen gs) {
		this.gs = gs;
		gw = gs.gameWorld;
		sendBuffer = gw.sendBuffer;
		readBuffer = gw.readBuffer;
	}

	/**
	 * Adds up the counts of all staged conversion items, skipping null entries. The table must be
	 * non-null here. Example: entries holding 4 and 6 give 10.
	 */
	private int getTotalNumChangeSoulHashtable(){
		int tatalNum= 0;
		Enumeration ee  =changeSoulItemHashtable.keys();
		while(ee.hasMoreElements()){
			Integer key =(Integer)ee.nextElement();
			SoulItem ite = (SoulItem)changeSoulItemHashtable.get(key);
			if(ite!=null){
				tatalNum += ite.getNum();
			}	
		}
		return tatalNum;
	}
	
	/**
	 * Runs the setup step of the screen being entered. Ids 1, 6 and 8 have no setup, so entering
	 * them through changeDialogIdTo only changes dialogId.
	 */
	private void  init(byte id){
		switch(id){
			case Dialog_Get_Main:
				init_Get_Mian();
				break;
			case Dialog_Soul_Main:
				init_Soul_Main();
				break;
			case Dialog_Soul_Merge:
				init_Soul_Merge();
				break;
			case Dialog_Soul_Append:
				init_Soul_Append();
				break;
			case Dialog_Soul_Level_Details:
				init_Soul_Level_Details();
				break;
			case Dialog_Soul_Change:
				init_Soul_Change();
				break;
		}	
	}
	

		/**
		 * Loads the summoning-view images once, then places the five quality slots. Orange sits at
		 * the top centre, purple and blue one slot-width plus w to either side lower down, and
		 * green and white half a width further out, lower still.
		 */
		private void init_Get_Mian(){
			index_select_3 =1;
			
			if(iconImage == null){
				iconImage = Util.createImage("/SoulPattern/icon.png");
			}
			
			if(selectImage ==null){
				selectImage = Util.createImage("/SoulPattern/texiao.png");
				}
			
			// The check on length 11 rebuilds the set if another screen left a different array in
			// this field.
			if(images==null||images.length!=11){			
				images = new Image[11];
				images[0]=Util.createImage("/SoulPattern/bj.png");
				images[1]=Util.createImage("/SoulPattern/ying.png");
				images[2]=Util.createImage("/SoulPattern/baicai.png");
				images[3]=Util.createImage("/SoulPattern/lang.png");
				images[4]=Util.createImage("/SoulPattern/lvcai.png");
				images[5]=Util.createImage("/SoulPattern/xiang.png");
				images[6]=Util.createImage("/SoulPattern/lancai.png");
				images[7]=Util.createImage("/SoulPattern/niu.png");
				images[8]=Util.createImage("/SoulPattern/zicai.png");
				images[9]=Util.createImage("/SoulPattern/hu.png");
				images[10]=Util.createImage("/SoulPattern/chengcai.png");			
			}
		
			// Vertical gap h is what is left of a 200-pixel band after five slot heights, split
			// over 7 gaps, minus a quarter of an open-image height. Example: both images 30 high
			// gives (200-150)/7 = 7, then 7 - 7 = 0.
			topY = Defaults.lableTop + 8;
			h = images[1].getHeight();
			h=(200-h*5)/7;
			h -=(images[2].getHeight()>>2 );
			topY +=(images[2].getHeight()*3/2);
			
			
			// Horizontal gap from a 150-pixel band after four slot widths, spread over 6 gaps,
			// minus a quarter width and 4 more. Example: width 30 gives (150-120)/6 = 5, then 5 -
			// 7 - 4 = -6, so neighbouring slots overlap by 6 pixels.
			w = images[1].getWidth();
			w = (150-w*4)/6;
			w -=(images[1].getWidth()>>2);
			w-=4;
			
			leftX = Defaults.DIALOG_LEFTX + 75;
			
			if(position_Y==null){
				position_Y  = new int[5];
			}
			// Each slot sits below the previous one by h plus a full or half open-image height,
			// alternately, giving the staggered column order orange, purple, blue, green, white.
			position_Y[Type_Orange] =topY;
			position_Y[Type_Purple] =position_Y[Type_Orange]+h+images[2].getHeight() ;
			position_Y[Type_Blue] =position_Y[Type_Purple]+h+images[2].getHeight()/2;
			position_Y[Type_Green] =position_Y[Type_Blue]+h+images[2].getHeight();
			position_Y[Type_White] =position_Y[Type_Green]+h+images[2].getHeight()/2 ;
		
			if(position_X==null){
				position_X  = new int[5];
			}
				
			position_X[Type_Orange] =leftX;
			
			// Purple and blue mirror each other around orange at one width plus w. Green and white
			// step a further half width plus w outward.
			position_X[Type_Purple] = leftX-(images[1].getWidth()+w);
			position_X[Type_Blue] = leftX+(images[1].getWidth()+w);
			
			position_X[Type_Green] = position_X[Type_Purple] - (images[1].getWidth()*2/4+w);
			position_X[Type_White] = position_X[Type_Blue] + images[1].getWidth()*2/4+w;
			
		}
		
		
	/**
	 * Paints the summoning view: background, the five slots with the animated highlight on the
	 * selected one, two command buttons with a frame around the chosen one and its hint text, the
	 * last summon results and a details button.
	 */
	private void  draw_Get_Main(Graphics g){
	
			DraftingUtil.paintDialog_SplitFloating_H2(g, "寻妖录", 150);
			topY = Defaults.lableTop + 6;
			leftX =Defaults.DIALOG_LEFTX + 4;
			
			w=142;h=190;
			
	    	// Crops the background to a 142x190 window when it is larger and centres it when
	    	// smaller. Example: a 200-wide image is read from x = (200-142)>>1 = 29 with width 142
	    	// and drawn at leftX.
	    	GUtil.drawImageRegion(g, images[0],
	    			images[0].getWidth() > w ? (images[0].getWidth() - w) >> 1 : 0,
    			    images[0].getHeight() > h ? (images[0].getHeight() - h) >> 1 : 0, 
    			    images[0].getWidth() > w ? w : images[0].getWidth(),
	    			images[0].getHeight() > h ? h : images[0].getHeight(),
	    			leftX + (images[0].getWidth() > w ? 0 : (w - images[0].getWidth()) >> 1),
	    			topY + (images[0].getHeight() > h ? 0 : (h - images[0].getHeight()) >> 1), false, false); 
			
			// For each slot, isOpen picks between the closed image (odd index) and the open image
			// (even index).
			for(int i=0;i<5;i++){		
					if(isOpen[i]==1){
						g.drawImage(images[i*2+2], position_X[i], position_Y[i], Defaults.TOP_HCENTER);					
					}else{
						g.drawImage(images[i*2+1], position_X[i], position_Y[i], Defaults.TOP_HCENTER);
					}
					
					 // The highlight frame is square, so its source x is seImageIndex times the
					 // strip height. It is drawn left of the slot centre by half an open-image
					 // height plus 2.
					 if(index_select_2 ==i ){
						
						 	// advance the selection animation frame every 100 ms
						 	if(System.currentTimeMillis()-lastTime>100){
								seImageIndex++;
								seImageIndex%=5;
								lastTime =  System.currentTimeMillis();
							}
						 	GUtil.drawImageRegion(g, selectImage, (seImageIndex*selectImage.getHeight()), 0,selectImage.getHeight(),selectImage.getHeight(), position_X[i]-(images[2].getHeight()>>1)-2, 
						 			position_Y[i], false, false);
					 }
		
			}
			
			topY =Defaults.lableTop +Defaults.sfh;
			leftX =Defaults.DIALOG_LEFTX+150;
			
			// When the effect flag is not 1, the first command is drawn as a plain back with text
			// instead of a live button, and the key and pointer handlers also refuse to select it.
			if(isOpenEffect==1){
			DraftingUtil.paintCommand("唤紫妖", leftX+(Defaults.sfw>>1), topY,Defaults.sfw*4, Defaults.sfh, g, index_select_3 ==0);
			
			}else{
				topY-=5;
				DraftingUtil.paintCommandBack(leftX+(Defaults.sfw>>1), topY, Defaults.sfw*4, Defaults.sfh+8, g);
				DraftingUtil.drawString("唤紫妖", leftX+Defaults.sfw*5/2, topY, Defaults.TOP_HCENTER, Palette.COLORS[1], Palette.COLORS[1], g);
				topY+=5;
			}
			DraftingUtil.paintCommand("寻妖瓶", Defaults.DIALOG_LEFTX+360-Defaults.sfw*5, topY,Defaults.sfw*4, Defaults.sfh, g, index_select_3 ==1);
			
			// Renderers are made once for six texts. The loop below clears StringV before
			// re-parsing, so lines from earlier frames do not pile up.
			if(tagStrings==null||tagStrings.length!=6){
				tagStrings =new TagString[6];
				for(int i=0;i<tagStrings.length;i++){
					tagStrings[i]= new TagString(attributrsStrings[i], 16762624, (short)210);
				}
			}
			
			for(int i=0;i<tagStrings.length;i++){
				tagStrings[i].StringV.removeAllElements();
				tagStrings[i].analyzeTagString(attributrsStrings[i]);
			}
			
			
			// With w and h fixed at 2 here, the test w>h+1 below is false, so the result panel
			// always starts 3*sfh below the line after the buttons.
			h=2;w=2;
			
			// The frame is three nested rectangles around the chosen button. The hint text is tag
			// 0 for the first button, or the tag of the selected quality slot (index_select_2+1)
			// for the second.
			if(index_select_3 ==0){	
				g.setColor(16762624);
				DraftingUtil.drawRectM(leftX+(Defaults.sfw>>1)-1, topY-6, Defaults.sfw*4+1, Defaults.sfh+8+3,0,6,g);
				DraftingUtil.drawRectM(leftX+(Defaults.sfw>>1)-2, topY-7, Defaults.sfw*4+2, Defaults.sfh+8+5,0,6,g);
				DraftingUtil.drawRectM(leftX+(Defaults.sfw>>1)-3, topY-8, Defaults.sfw*4+4, Defaults.sfh+8+7,0,6,g);
				tagStrings[0].paint(leftX+10, topY+Defaults.sfw+Defaults.sfh*1, 0, 100, g, 0);
			}else if(index_select_3 ==1){
				g.setColor(16762624);
				DraftingUtil.drawRectM(Defaults.DIALOG_LEFTX+360-Defaults.sfw*5-1, topY-6, Defaults.sfw*4+1, Defaults.sfh+8+3,0,6,g);
				DraftingUtil.drawRectM(Defaults.DIALOG_LEFTX+360-Defaults.sfw*5-2, topY-7, Defaults.sfw*4+2, Defaults.sfh+8+5,0,6,g);
				DraftingUtil.drawRectM(Defaults.DIALOG_LEFTX+360-Defaults.sfw*5-3, topY-8, Defaults.sfw*4+4, Defaults.sfh+8+7,0,6,g);
				
				tagStrings[index_select_2+1].paint(leftX+10, topY+(Defaults.sfw<<1), 0, 100, g, 0);
			}
				
			// Results are laid out in two columns: even positions at leftX+10, odd positions at
			// leftX+105, and the row moves down one icon height after each odd position.
			if(  resultSoulItemVector !=null&& resultSoulItemVector.size()>0){
				
				topY +=Defaults.sfh;
				
				if(w>h+1){
					
					topY +=(Defaults.sfh*w);
				                
				}else{
					topY += (Defaults.sfh*(h+1));
					
				}	
				
				
				UIPainter.getInstance().drawPanel((byte)7, leftX+2, topY, 204, 232-topY);
				
				DraftingUtil.drawString("上次寻妖获得：", leftX+10, topY+4, Defaults.TOP_LEFT, -1, 16762624, g);
				 
				topY+=Defaults.sfh;
				for(int i=0;i<resultSoulItemVector.size();i++){
					  SoulItem item = (SoulItem)resultSoulItemVector.elementAt(i);
					  if(item !=null){
						  // The icon strip holds square frames: frame 0 is the pattern item and
						  // frame quality+1 is a fun soul of that quality.
						  if(i%2==0){
							  if(item.getType()==SoulItem.Type_Fun_Soul){
										    GUtil.drawImageRegion(g, this.iconImage,
										    		this.iconImage.getHeight()*(item.getQuality()+1), 0,
										    		this.iconImage.getHeight(), 
										    		this.iconImage.getHeight(), leftX+10 ,topY+4, false, false);
										    
										    Util.drawString("x"+item.getNum(), leftX +this.iconImage.getHeight()+15, topY+4, Defaults.TOP_LEFT, -1, Palette.COLORS[3], g);
									
							  } else {
								  
								  GUtil.drawImageRegion(g, this.iconImage, 0, 0,this.iconImage.getHeight(),
										    			this.iconImage.getHeight(), leftX+10, topY+4, false, false);
								  
								  Util.drawString("x"+item.getNum(), leftX+15+this.iconImage.getHeight(), topY+4, Defaults.TOP_LEFT, -1, Palette.COLORS[3], g);
							  
							  }
							  
						  }else{
							  if(item.getType()==SoulItem.Type_Fun_Soul){
								    	GUtil.drawImageRegion(g, this.iconImage,
								    			this.iconImage.getHeight()*(item.getQuality()+1), 0,
								    			this.iconImage.getHeight(), 
								    			this.iconImage.getHeight(), leftX+105,topY+4, false, false);
								    
								    	DraftingUtil.drawString("x"+item.getNum(), leftX+105+this.iconImage.getHeight()+5, topY+8, Defaults.TOP_LEFT, -1, Palette.COLORS[3], g);
							  } else {
								  
							  		GUtil.drawImageRegion(g, this.iconImage, 0, 0,this.iconImage.getHeight(),
								  this.iconImage.getHeight(),  leftX+105,topY+4, false, false);
							  		
									DraftingUtil.drawString("x"+item.getNum(), leftX+5+105, topY+8, Defaults.TOP_LEFT, -1, Palette.COLORS[3], g);
								  
								  }
								  topY+=this.iconImage.getHeight();
							  
						  }
						  
					  }
				
				}
			}
			
			// The details button sits in a fixed spot below the 200-pixel content band. Key code
			// 48 opens the details view in pressKeyEvent_Get_Main.
			topY =Defaults.lableTop+200+8;
			DraftingUtil.paintCommand("详情",  Defaults.DIALOG_LEFTX+(360-Defaults.sf.stringWidth("详情")>>1)-Defaults.sfw, topY,
						Defaults.sf.stringWidth("详情")+(Defaults.sfw<<1), Defaults.sfh, g, false);			
	}
	
		
		/**
		 * Handles a tap on the summoning view. A tap on a quality slot selects it and stops. A tap
		 * on a command button selects it the first time and confirms through key code -6 the
		 * second time.
		 */
		private void pointerEvent_Get_Mian(){
			
			topY =Defaults.lableTop + 6;
			leftX =Defaults.DIALOG_LEFTX + 4;
			w=142;h=190;
			// Slots are drawn horizontally centred, so the hit box starts half an image width left
			// of position_X.
			for(int i=0;i<5;i++){
				if(PointerUtil.isPointerInArea(position_X[i]-(images[1].getWidth()>>1), PointerUtil.s_iPointerPressedX,
						position_Y[i], PointerUtil.s_iPointerPressedY,images[1].getWidth(), images[1].getHeight())){
					
					index_select_2 =(byte)i;		
					
					return;
					
				}
			}
			 topY =Defaults.lableTop + Defaults.sfh ;
			 leftX =Defaults.DIALOG_LEFTX+150 ;
			 
		// The hit area for the first button is wider and taller (7 sfw by 2 sfh) than the drawn
		// button. It responds only while the effect flag is 1.
		if(PointerUtil.isPointerInArea(leftX+Defaults.sfw, PointerUtil.s_iPointerPressedX, topY,
					PointerUtil.s_iPointerPressedY, Defaults.sfw*7, (Defaults.sfh<<1))){
		
			if(isOpenEffect==1){
				if(index_select_3 ==1 ){
					index_select_3 =0;	
				}else{	
					pressKeyEvent_Get_Main(-6);
				}
			}
					
		}
			
		// The second button's hit area starts one sfw left of the drawn button and is 5 sfw wide.
		if(PointerUtil.isPointerInArea(Defaults.DIALOG_LEFTX+360-Defaults.sfw*6, PointerUtil.s_iPointerPressedX, 
				topY, PointerUtil.s_iPointerPressedY, Defaults.sfw*5, (Defaults.sfh<<1))){
			if(index_select_3 ==0 ){
				index_select_3 =1 ; 		
			}else{
			
				pressKeyEvent_Get_Main(-6);
			}
		}
		
		}
		
		/**
		 * -7 leaves the feature and releases its resources. -3 and -4 choose a command button, 48
		 * opens details, -6 and -5 try to summon, and -1 and -2 step the quality slot up or down,
		 * clamped to 0..4.
		 */
		private void pressKeyEvent_Get_Main(int keyCode){
			if (keyCode  == -7) {
				gs.setState(gs.PreState, false);
				release();
				return;
			}else if(keyCode == -3){
					if(isOpenEffect==1 ){
						index_select_3 =0;
					}
			}else if( keyCode == -4){
					index_select_3 =1;
			}else if( keyCode == 48) {		
					changeDialogIdTo(Dialog_Get_Details);
			}else if(keyCode==-6 || keyCode==-5){
				// A summon goes out when the selected slot is open, or when the first button is
				// chosen and its effect is enabled. sendMsg_CALL_SOUL_PATTERN_MSG encodes which
				// button was chosen.
				if (isOpen[index_select_2] == 1) {
					sendMsg_CALL_SOUL_PATTERN_MSG((byte) 0);
				} else {
					if (isOpenEffect == 1 && index_select_3 == 0) {
						sendMsg_CALL_SOUL_PATTERN_MSG((byte) 0);
					}
				}
			
		}else if (keyCode == -1) {
				// -1 raises the slot index, which moves toward white at the bottom of the column;
				// -2 lowers it. Both stop at the ends instead of wrapping.
				index_select_2++;
				if(index_select_2>4){
					index_select_2=4;
				}
			} else if (keyCode == -2) {
				index_select_2--;
				if(index_select_2<0){
					index_select_2=0;
				}
			}
		
		}
		
		/**
		 * Requests the summoning view data under id 661 with an empty body. processMsg_Get_Main
		 * reads the reply.
		 */
		public boolean sendMsg_Get_Main() {
			gw.setLoadingState(GameWorld.ONLOADING);
			sendBuffer.clearSend();
			return gw.network.SendData(661, sendBuffer.toBuffer());
		}
		/**
		 * Reads the summoning view data in this order: effect flag, selected slot, five pairs of
		 * open flag and slot tag (stored at 1..5), the first-button tag (stored at 0), then a
		 * count followed by that many name and description pairs for the details tabs.
		 */
		private void processMsg_Get_Main(){
			
			this.isOpenEffect =this.readBuffer.getByte();
			this.index_select_2=this.readBuffer.getByte();
			if(attributrsStrings==null || attributrsStrings.length!=6){
				attributrsStrings=new String [6];
			}
			if(isOpen==null||isOpen.length!=5){
				isOpen=new byte[5];
			}
		
			for(int i=0;i<5;i++){
				this.isOpen[i]=readBuffer.getByte();
				this.attributrsStrings[i+1]=readBuffer.getString();
			}
			this.attributrsStrings[0]=readBuffer.getString();
			
			
			// The tab count is a signed byte; a negative value makes new String[c_i] throw
			// NegativeArraySizeException. The arrays are reallocated only when the length changes.
			byte c_i=this.readBuffer.getByte();
			
			if(this.nameSpiritDemonByQuality==null || this.nameSpiritDemonByQuality.length!=c_i ){
				this.nameSpiritDemonByQuality=new String[c_i];
			}
			if(describeStrings == null || describeStrings.length !=c_i ){
				this.describeStrings = new String[c_i];
			}
			for(int j=0; j<c_i; j++){
				this.nameSpiritDemonByQuality[j]=this.readBuffer.getString();
				this.describeStrings[j]=this.readBuffer.getString();
			}	
			// Switching through changeDialogIdTo runs init_Get_Mian, which loads the images and
			// slot positions the draw method needs.
			gs.setDialog((byte) -44);
			changeDialogIdTo(Dialog_Get_Main);
			
		}	
	

		/**
		 * Builds the equipment view. It replaces gs.ui with the pack-view layout, fills goods box
		 * 0 from outFitOn through EQUE_POST_MAP, focuses page label 1, lays out, shifts the box
		 * right by 10, and loads one icon per distinct iconId. outFitOn must already hold the
		 * paste-view reply.
		 */
		private void  init_Soul_Main(){
			
			if(iconImage == null){
				iconImage = Util.createImage("/SoulPattern/icon.png");
			}
		
			if(gs.ui!=null){
				gs.ui.release();
				gs.ui=null;
			}
			
			gs.ui=new GameUi();
			gs.ui.init("/data/ui/pack_view.bin");
			Defaults.outfitPosImg = Util.createImage("/ui/outfitPos.png");
		
				// Slots whose EQUE_POST_MAP entry is -1 keep a null goods entry and no position
				// name.
				UI_GoodsBox ui_gBox=gs.getUI_GoodsBox(0);
				ui_gBox.boxs=new RoleGoods[gs.EQUE_POST_MAP.length];
				ui_gBox.setGameScreen(gs);
				ui_gBox.black_image=new byte[gs.EQUE_POST_MAP.length];
				ui_gBox.position=new String[gs.EQUE_POST_MAP.length];
				ui_gBox.isOnBody=true;
				for(byte i=0;i<gs.EQUE_POST_MAP.length;i++){
					if(gs.EQUE_POST_MAP[i]!=-1){
							ui_gBox.boxs[i]=outFitOn[gs.EQUE_POST_MAP[i]];
							ui_gBox.position[i]=CommonConstants.OUTFIT_POS_NAMES[gs.EQUE_POST_MAP[i]];
							ui_gBox.black_image[i]=gs.EQUE_POST_MAP[i];
					}
				}
				gs.getUI_PageLable(1).showInside=true;
				gs.ui.setFocus((byte)1);
				gs.ui.lastPointedUi=1;
				gs.ui.autoLayout();
				
				ui_gBox.x += 10;
				// A fresh icon table is created each time. The containsKey test on the icon id
				// text skips icons already loaded by an earlier slot; gw and gs.gameWorld are the
				// same object.
				gs.gameWorld.iconHash=new Hashtable<>();
				for(int i=0;i<ui_gBox.boxs.length;i++){
					if(ui_gBox.boxs[i]!=null && gs.gameWorld.iconHash.containsKey(String.valueOf(ui_gBox.boxs[i].iconId))==false){
						short[] v={ui_gBox.boxs[i].iconId};
						GPNGGroupData data=(GPNGGroupData) GDataManager.getObjectData(GDataManager.DATATYPE_PNGGROUP, String.valueOf(CommonConstants.GOOGS_PNG[0]), false);
						gw.iconHash=data.getImageMap(Util.getTaxisId(v), gs.gameWorld.iconHash);
					}
				}
		
		}	
		
		
	/**
	 * Paints the equipment view: the goods box with the player figure, the bag grid to the right
	 * with the cursor, the suite level line, the suite-effect command, and any open menu on top.
	 */
	private void  draw_Soul_Main(Graphics graphics){
		
			DraftingUtil.paintDialog_SplitFloating_H2(graphics, "包裹", 150);
			if(gs.ui!=null){
				UI_GoodsBox ui_gBox=gs.getUI_GoodsBox(0);
				
				// The figure is centred in the goods box horizontally and sits at (h+30)/2 below
				// its top edge.
				int x=ui_gBox.x +(ui_gBox.w>>1);
				int y=ui_gBox.y +((ui_gBox.h + 30)>>1);
				gs.gameWorld.user.drawOut(graphics, x, y, 2, 3);
				ui_gBox.drawWithRoleGoodGrade(graphics, (short)0, Palette.qualityColor);
				
				draw_Right_Soul_Main_Soul_Merge(graphics, ui_gBox, index_select_2);
				
				gs.ui.drawBubbleWithRoleGoodGrade(graphics,Palette.qualityColor);
				
				leftX= Defaults.DIALOG_LEFTX+Defaults.sfw;
				topY = Defaults.lableTop +200-36;
						
				topY += (Defaults.sfh >> 1);
				DraftingUtil.drawString("灵纹套装"+this.levelOutFit+"级", leftX, topY, Defaults.TOP_LEFT, -1, 16762624, graphics);
		
				// The suite-effect command starts one sfw left of FAST_VIEW_X and is two sfw wider
				// than its text.
				int chaKanCommandX=PointerUtil.FAST_VIEW_X -Defaults.sfw ;
				int alertW=Defaults.sf.stringWidth("查看套装激活效果");
				DraftingUtil.paintCommand("查看套装激活效果", chaKanCommandX, 235, (Defaults.sfw<<1)+alertW, Defaults.sfh, graphics, false);
				if(menu!=null){
					menu.draw(graphics);
				}
		
			}
		
		}
		
	/**
	 * With a menu open, keys go to the menu. Otherwise 48 asks for suite details, -7 leaves, -5
	 * and -6 act on the focused item, and other keys move either inside the goods box or over the
	 * bag grid.
	 */
	private void pressKeyEvent_Soul_Main(int keyCode){
				
		if(menu!=null){
			if (keyCode  == -7) {
				menu=null;
				return;
			}else{
				menu.keyEvent(keyCode);
				// Menu choices: 0 moves focus to the goods box, 1 opens the merge screen, 2 asks
				// for conversion rates (type 0), and 3 requests the bag again. The local command
				// shadows the field.
				byte command=menu.getCommand();
				switch (command){
						case 0:
								gs.getUI_GoodsBox(0).isFocus=true;
							break;
							
						case 1:
								changeDialogIdTo(Dialog_Soul_Merge);
							break;
						
						case 2:
							sendMsg_SOUL_PATTERN_CHANGE_MSG((byte)0);
							break;
						case 3: 
							sendMsg_CALLED_ITEM_BAG_MSG();
							break;
				}
				// The menu closes after any real choice (0 or more) or on -2. Other values keep it
				// open for further keys.
				if(command>-1||command==-2){
					menu=null;
				}
			}
			
		}else if(keyCode  == 48){
			 sendMsg_SOUL_LEVEL_DETAILS_MSG((byte)0);
		}else if (keyCode  == -7) {
				gs.setState(gs.PreState, false);
				release();
		}else if(keyCode==-5||keyCode==-6){
			// With the goods box focused, confirm requests the attribute view of the selected
			// equipment. With the bag focused, it opens a menu for a bag item with a positive
			// count.
			if( gs.getUI_GoodsBox(0).isFocus){
				UI_GoodsBox ui=gs.getUI_GoodsBox(0);
				
					if(ui.boxs[ui.getIndex()]!=null){
						sendMsg_SOUL_PATTERN_PASTE_VIEW_MSG((byte)1, -1);
					}
				
			}else{
				
				// Pattern items get one menu and fun souls another with a different first label.
				// Only the pattern menu passes {1} to setDisableItemIndex.
				SoulItem item = (SoulItem)soulItemHashtable.get(new Integer(index_select_2));
				if(item!=null&&(item.getNum()>0)){
					if(item.getType()!=SoulItem.Type_Fun_Soul){
						menu=new UI_Menu(new String []{"附灵","进阶","转化","整理"});
						byte [] state ={1};
						menu.setDisableItemIndex(state);
					}else{
						menu=new UI_Menu(new String []{"重铸","进阶","转化","整理"});
					}	
				}
				return;
			}
			
		}else{
		
			// While the goods box is focused, navigation keys go to the box and never reach the
			// bag grid.
			if(this.gs.getUI_GoodsBox(0)!=null && this.gs.getUI_GoodsBox(0).isFocus == true){
				 UI_GoodsBox ui=gs.getUI_GoodsBox(0);
				 ui.keyEvent(keyCode);
				 return;
			 }
			// Stepping left from cell 0 gives focus to the goods box. -4 stops at the last usable
			// cell boxsNum-1.
			if(keyCode==-3){
				index_select_2-=1;
				if(index_select_2 <0){
					index_select_2=0;
					this.gs.getUI_GoodsBox(0).isFocus = true ;
				}
				return;
			}
			if(keyCode==-4){
			
				index_select_2 += 1;			
				if(index_select_2>this.boxsNum-1){
					index_select_2=(byte)(this.boxsNum-1);
				}
				
				return;
			}
			
			// Vertical moves jump by one row of num cells and are undone if they leave the grid.
			// Example: num 7, boxsNum 20, cursor 15, key -2 gives 22, which is past 19, so it
			// returns to 15.
			if(keyCode==-1){
				index_select_2 -= num;
				if(index_select_2 <0){
					index_select_2 += num;
				}
				return;
			}
			if(keyCode==-2){
				index_select_2 += num;				
				if(index_select_2>this.boxsNum-1){
					index_select_2 -= num;
				}
				return;
			}	
		
		}

	}

	/**
	 * A tap on the equipment view goes to the menu if one is open. Otherwise the goods box tests
	 * the tap first and the bag grid gets it only when the box does not return 0.
	 */
	private void pointerEvent_Soul_Main(){
				if(menu!=null){
					menu.pointerEvent();
					byte command=menu.getCommand();
					switch (command){
							case 0:
									gs.getUI_GoodsBox(0).isFocus=true;
								break;
								
							case 1:
								changeDialogIdTo(Dialog_Soul_Merge);
								break;
							
							case 2:
								sendMsg_SOUL_PATTERN_CHANGE_MSG((byte)0);
								break;
								
							case 3:
								sendMsg_CALLED_ITEM_BAG_MSG();
								break;
								
					}
					if(command>-1||command==-2){
						menu=null;
					}	
					
				}else{
					// When pointEvent returns 0, the attribute view of the box's selected
					// equipment is requested, as with confirm on a focused box.
					int index = gs.getUI_GoodsBox(0).pointEvent(PointerUtil.s_iPointerPressedX,
							PointerUtil.s_iPointerPressedY);
					if(index == 0){
						this.sendMsg_SOUL_PATTERN_PASTE_VIEW_MSG((byte)1, -1);
					}else{
						this.pointerEvent_Right_Soul_Main_Soul_Merge();
					}
				
				}
	}
	
	/**
	 * With a menu open, -7 closes it and other keys go to the menu. A choice on row 0 sends an
	 * append, and a choice on any other row sends a recast; both use command as the option.
	 */
	private void pressKeyEvent_Soul_Append(int keyCode){
		if(menu!=null){
			
			if (keyCode  == -7) {
						menu=null;
				
			}else{
				menu.keyEvent(keyCode);
				command=menu.getCommand();
				// command is kept in the field because the send methods read it when building the
				// request.
				if(command>-1){
					if(index_select_2==0){
						sendMsg_SOUL_PATTERN_PASTE_MSG((byte)0);
					}else{
						sendMsg_SOUL_PATTERN_RECAST_MSG((byte)0);
					}
					
					menu=null;
				}else if(command==-2){
					menu=null;
				}	
			}
			return;
		}
		// -7 returns to the equipment view by direct assignment, so init_Soul_Main does not run
		// again and the goods box is left as it was.
		if(keyCode==-7){
			dialogId = Dialog_Soul_Main;
		}else{
			
			// Row layout: 0 is the append row, 1 is a caption, 2 to length-1 are attributes
			// (attribute index row-2), and length and length+1 are two text rows. Example: 7
			// attribute strings give attribute rows 2 to 6 and text rows 7 and 8, and moving down
			// stops at 8.
			if(keyCode== -2){
				index_select_2+=1;
				// row 1 is a caption and cannot be selected
				if(index_select_2 == 1){
					index_select_2+=1;
				}else{
					if(index_select_2 >soulRoleGood.getAttributeStrings().length+1){
						index_select_2 =(byte)(soulRoleGood.getAttributeStrings().length+1);	
					}
				}
				return;
			}
			
			// Moving up from row 2 lands on 1 and is pushed on to 0, so the caption is skipped in
			// both directions.
			if(keyCode ==-1){
				index_select_2-=1;
				if(index_select_2<0){
					index_select_2=0;
				}else{
					if(index_select_2==1){
						index_select_2-=1;
					}
				}
				return;
			}
			
			// Confirm on row 0 opens the append menu from menuStrings[1]. Confirm on an attribute
			// row either recasts at once or opens a menu of the options allowed for that
			// attribute.
			if(keyCode==-5 || keyCode==-6){
				
				if(index_select_2==0){
					menu=new UI_Menu(menuStrings[1]);
				}else{
					// When the attribute's flag [row-2][1] is 0, the recast goes out at once with
					// command 0, so the sent option equals the attribute's own quality.
					if(index_select_2>1&&index_select_2<soulRoleGood.getAttributeStrings().length){
						if(soulRoleGood.getAttributeQualitys()[index_select_2-2][1]==0){
							command=0;
							sendMsg_SOUL_PATTERN_RECAST_MSG((byte)0);
						}else{
							// Only options whose index is at least the attribute quality
							// [row-2][0] are listed. Example: quality 2 with four options lists
							// options 2 and 3; picking the second gives command 1, and the recast
							// sends 2+1 = 3.
							StringBuffer sb=new StringBuffer();
							
							for(int i=0;i<menuStrings[0].length;i++){
								if(i>soulRoleGood.getAttributeQualitys()[index_select_2-2][0]-1){
									sb.append(menuStrings[0][i]+","); 
								}	
							}
							
							// The kept labels are joined with commas, the trailing comma is cut,
							// and the text is split back into an array for the menu.
							String [] temp = Util.split(sb.toString().substring(0, sb.length()-1),",");
							
							menu=new UI_Menu(temp);
						}
					}
				}
				
			}
			
		}
	}
	
	/**
	 * Maps a tap on the append list to a row using the same scroll window and row heights as
	 * draw_Soul_Append. A tap on an unselected row selects it; a tap on the selected row acts as
	 * key -5.
	 */
	private void  pointerEvent_Soul_Append(){
		
		if(menu!=null){
			menu.pointerEvent();
			command=menu.getCommand();
			if(command>-1){ 
				if(index_select_2==0){
					sendMsg_SOUL_PATTERN_PASTE_MSG((byte)0);
				}else{
					sendMsg_SOUL_PATTERN_RECAST_MSG((byte)0);
				}
				
				menu=null;
			}else if(command==-2){
				menu=null;
			}	
			return;
			
		}
		
		topY = Defaults.lableTop + (Defaults.sfw>>1);	
		leftX = Defaults.DIALOG_LEFTX + Defaults.sfw;
		w = (360 - (Defaults.sfw<<1))/3;
		
		// Rows are 1.5 sfh apart inside a 200-pixel band that also holds the header. Example: sfh
		// 20 gives (200-30)/30 = 5 visible rows.
		int item_num = (200-(Defaults.sfh * 3 / 2))/ (Defaults.sfh * 3 / 2);
		// Scrolls the window so the cursor stays visible. Example: 5 rows, start 0, cursor 7 gives
		// end 5, and since 7 > 4, end becomes 8 and start 3.
		if(this.index_select_2 < this.startIndex){
			this.startIndex = this.index_select_2;
		} 
		this.endIndex 	= (byte)(this.startIndex + item_num);
		if(this.index_select_2 > this.endIndex-1 ){
			this.endIndex  = (byte)(this.index_select_2 + 1);
			this.startIndex= (byte)(this.endIndex - item_num);
		}
		
		// The append row exists only when the window starts at the top, and the caption only when
		// it starts above row 2. Each present row moves topY down one step before its hit test.
		if(this.startIndex == 0){
			topY += Defaults.sfh * 3 / 2;
			if(PointerUtil.isPointerInArea(leftX, PointerUtil.s_iPointerPressedX, topY,
					PointerUtil.s_iPointerPressedY, 360, Defaults.sfh) ){
				
				if (index_select_2 != 0) {
					this.index_select_2 = 0;
				} else {
					pressKeyEvent_Soul_Append(-5);
				}
				return;
			}
		}
		
		if(this.startIndex < 2){
			topY += Defaults.sfh * 3 / 2;
			if(PointerUtil.isPointerInArea(leftX, PointerUtil.s_iPointerPressedX, topY,
					PointerUtil.s_iPointerPressedY, 360, Defaults.sfh) ){
				if (index_select_2 != 1) {
					this.index_select_2 = 1;
				} else {
					pressKeyEvent_Soul_Append(-5);
				}
				return;
			
			}
			
		}
		
		int index = 0;
		
	// When the window starts below row 2, the first attribute shown is startIndex-2, so row
	// numbers match the draw pass.
	if(this.startIndex > 2)
		index = this.startIndex - 2;
	for(; index < soulRoleGood.getAttributeStrings().length - 2; index++){
			topY += Defaults.sfh * 3 / 2;
			// Stops once a row's bottom would pass the band's end: lableTop + sfw/2 + 1.5 sfh
			// times (item_num + 1).
			if(topY + Defaults.sfh * 3 / 2 > Defaults.lableTop + (Defaults.sfw >>1)+ Defaults.sfh * 3 / 2 + Defaults.sfh * 3 / 2*item_num)
				break;
				if(PointerUtil.isPointerInArea(leftX, PointerUtil.s_iPointerPressedX, topY,
						PointerUtil.s_iPointerPressedY, 360, Defaults.sfh) ){
					if (index_select_2 != index + 2) {
							this.index_select_2 = (byte) (index + 2);
							} else {
									pressKeyEvent_Soul_Append(-5);
								}
						
						return;
					
				}	
				
			}
	
		// The two text rows are hit-tested only when the attribute loop reached its last row or
		// ended. Each is present only when endIndex lies past it.
		if(index > soulRoleGood.getAttributeStrings().length - 2 - 1 - 1)	{
			if(this.endIndex > soulRoleGood.getAttributeStrings().length){
				topY += Defaults.sfh * 3 / 2;
				if(PointerUtil.isPointerInArea(leftX, PointerUtil.s_iPointerPressedX, topY,
							PointerUtil.s_iPointerPressedY, 360, Defaults.sfh) ){
						if (index_select_2 != soulRoleGood.getAttributeStrings().length) {
							this.index_select_2 = (byte) soulRoleGood.getAttributeStrings().length;
							}
							return;
						}
				
			}
			if(this.endIndex > soulRoleGood.getAttributeStrings().length + 1){
				topY += Defaults.sfh * 3 / 2;
					if(PointerUtil.isPointerInArea(leftX, PointerUtil.s_iPointerPressedX, topY,
							PointerUtil.s_iPointerPressedY, 360, Defaults.sfh) ){
						if (index_select_2 != soulRoleGood.getAttributeStrings().length + 1) {
							this.index_select_2 = (byte) (soulRoleGood.getAttributeStrings().length + 1);
						}
						return;
					
					}
					
				}
			}	
	}
		
	/**
	 * Paints the append/recast list: the selected equipment's icon and name, then the scroll
	 * window of rows in the layout described for the key handler, with the cursor row highlighted
	 * and its text scrolling, and any menu on top.
	 */
	private void  draw_Soul_Append(Graphics graphics){
		
			DraftingUtil.paintDialog(graphics, "装备附灵重铸", Defaults.DIALOG_LEFTX, 4, 360, 260);
			topY = Defaults.lableTop + (Defaults.sfw >>1) ;		
			leftX = Defaults.DIALOG_LEFTX + (Defaults.sfw >>1);
			
			// The header uses the goods box's current slot, so the box must still hold the
			// equipment whose attributes were read.
			UI_GoodsBox ui_gBox=gs.getUI_GoodsBox(0);
			gs.paintGoodsIconWithRoleGoodGrade(leftX,  topY, graphics,ui_gBox.boxs[ui_gBox.getIndex()], Palette.qualityColor);
			
			leftX +=Defaults.sfw <<1;
			DraftingUtil.drawString(ui_gBox.boxs[ui_gBox.getIndex()].name, leftX, topY, Defaults.TOP_LEFT, -1, 16762624, graphics);
			
			leftX = Defaults.DIALOG_LEFTX + Defaults.sfw;
			w = 0;
			
			int item_num = (200-(Defaults.sfh * 3 / 2))/ (Defaults.sfh * 3 / 2);
			if(this.index_select_2 < this.startIndex){
				this.startIndex = this.index_select_2;
			}
			this.endIndex 	= (byte)(this.startIndex + item_num);
			if(this.index_select_2 > this.endIndex-1){
				this.endIndex  	= (byte)(this.index_select_2 + 1);
				this.startIndex = (byte)(this.endIndex - item_num);
			}
			
			// The append row shows the equipment grade, an experience bar from soulRoleGood and
			// the append button, which is drawn active when the cursor is on row 0.
			if(this.startIndex == 0){
				topY += Defaults.sfh * 3 / 2;
				if(index_select_2 == 0){
					UIPainter.getInstance().drawPanel((byte)10, leftX, topY, 360 - (Defaults.sfw<<1), Defaults.sfh);
					
				}
			
				DraftingUtil.drawString("灵纹附灵（"+ui_gBox.boxs[ui_gBox.getIndex()].grade+"级）", leftX, topY, Defaults.TOP_LEFT, -1, 16762624, graphics);
			
				DraftingUtil.paintExp(graphics, soulRoleGood.getExp_now(), soulRoleGood.getExp_all(), Defaults.CANVAS_WW, topY, 90, Defaults.sfh, 0);
				DraftingUtil.paintCommand("附灵", Defaults.DIALOG_LEFTX+360-Defaults.sfw*5, topY+4, Defaults.sfw<<2, Defaults.sfh, graphics, index_select_2 == 0);
			
			}
			
			// The caption gets a highlight panel only when the cursor is on it and the window
			// starts at 0.
			if(this.startIndex < 2){
				topY += Defaults.sfh * 3 / 2;
				if(this.startIndex == 0 && index_select_2 == 1){
					UIPainter.getInstance().drawPanel((byte)10, leftX, topY, 360 - (Defaults.sfw<<1), Defaults.sfh);
				}
				DraftingUtil.paintScrollString("当前属性(附灵一次属性)", leftX, topY, 360 - Defaults.sfw*5,Defaults.sfh, 16762624, graphics);
				
			}
			
			int index = 0;
			
		if(this.startIndex > 2)
			index = this.startIndex - 2;
		// Each attribute row shows name, value and a bracketed third field. Attributes whose flag
		// [1] is 0 are drawn in COLORS[1] with an inert recast button; the rest use their quality
		// colour and a live button.
		for(; index < soulRoleGood.getAttributeStrings().length - 2; index++){
				topY += Defaults.sfh * 3 / 2;
				if(topY + Defaults.sfh * 3 / 2 > Defaults.lableTop + (Defaults.sfw >>1)+ Defaults.sfh * 3 / 2 + Defaults.sfh * 3 / 2*item_num)
					break;
				if(index_select_2 == index + 2){
					UIPainter.getInstance().drawPanel((byte)10, leftX, topY, 360 - (Defaults.sfw<<1), Defaults.sfh);
						// Only the selected row scrolls its text. Other rows are drawn once with
						// drawString, which may clip long text.
						if(soulRoleGood.getAttributeQualitys()[index][1]==0){	
							DraftingUtil.paintScrollString(soulRoleGood.getAttributeStrings()[index][0]+soulRoleGood.getAttributeStrings()[index][1]+"("+soulRoleGood.getAttributeStrings()[index][2]+")", leftX, topY, 360 - Defaults.sfw*5, Defaults.sfh, Palette.COLORS[1], graphics);
							DraftingUtil.paintCommandBack(Defaults.DIALOG_LEFTX+360-Defaults.sfw*5, topY-1, Defaults.sfw*4, Defaults.sfh+8, graphics);
							DraftingUtil.drawString("重铸", Defaults.DIALOG_LEFTX+360-Defaults.sfw*3, topY-1, Defaults.TOP_HCENTER, Palette.COLORS[1], Palette.COLORS[1], graphics);
						}else{
								DraftingUtil.paintScrollString(soulRoleGood.getAttributeStrings()[index][0]+soulRoleGood.getAttributeStrings()[index][1]+"("+soulRoleGood.getAttributeStrings()[index][2]+")", leftX, topY, 360 - Defaults.sfw*5, Defaults.sfh, Palette.qualityColor[soulRoleGood.getAttributeQualitys()[index][0]], graphics);
									DraftingUtil.paintCommand("重铸", Defaults.DIALOG_LEFTX+360-Defaults.sfw*5, topY+4, Defaults.sfw<<2, Defaults.sfh, graphics, true);
						}		
					}else{
						if(soulRoleGood.getAttributeQualitys()[index][1]==0){	
							DraftingUtil.drawString(soulRoleGood.getAttributeStrings()[index][0]+soulRoleGood.getAttributeStrings()[index][1]+"("+soulRoleGood.getAttributeStrings()[index][2]+")", leftX, topY, Defaults.TOP_LEFT, -1, Palette.COLORS[1], graphics);
							DraftingUtil.paintCommandBack(Defaults.DIALOG_LEFTX+360-Defaults.sfw*5, topY-1, Defaults.sfw*4, Defaults.sfh+8, graphics);
							DraftingUtil.drawString("重铸", Defaults.DIALOG_LEFTX+360-Defaults.sfw*3, topY-1, Defaults.TOP_HCENTER, Palette.COLORS[1], Palette.COLORS[1], graphics);
							
						}else{
								DraftingUtil.drawString(soulRoleGood.getAttributeStrings()[index][0]+soulRoleGood.getAttributeStrings()[index][1]+"("+soulRoleGood.getAttributeStrings()[index][2]+")", leftX, topY, Defaults.TOP_LEFT, -1, Palette.qualityColor[soulRoleGood.getAttributeQualitys()[index][0]], graphics);
									DraftingUtil.paintCommand("重铸", Defaults.DIALOG_LEFTX+360-Defaults.sfw*5, topY+4, Defaults.sfw<<2, Defaults.sfh, graphics, false);
						}
								
				}
		}
		
			// The two text rows show fixed attribute entries 5 and 6. Unselected, each shows only
			// the first line that fits the width; selected, the full text scrolls.
			if(index > soulRoleGood.getAttributeStrings().length - 2 - 1 - 1)	{
				if(this.endIndex > soulRoleGood.getAttributeStrings().length){
					topY += Defaults.sfh * 3 / 2;
					if(index_select_2 == soulRoleGood.getAttributeStrings().length){
						UIPainter.getInstance().drawPanel((byte)10, leftX, topY, 360 - (Defaults.sfw<<1), Defaults.sfh);
							DraftingUtil.paintScrollString(soulRoleGood.getAttributeStrings()[5][0], leftX, topY, 360 - (Defaults.sfw<<1), Defaults.sfh, 16762624, graphics);
						}else{
							
							DraftingUtil.drawString(Util.splitStringOneScreen(soulRoleGood.getAttributeStrings()[5][0], 360 - (Defaults.sfw<<1), Defaults.sf)[0], leftX, topY, Defaults.TOP_LEFT, -1, 16762624, graphics);
						}
						
				}
				if(this.endIndex > soulRoleGood.getAttributeStrings().length + 1){
					topY += Defaults.sfh * 3 / 2;
					if(index_select_2 == soulRoleGood.getAttributeStrings().length + 1){
						UIPainter.getInstance().drawPanel((byte)10, leftX, topY, 360 - (Defaults.sfw<<1), Defaults.sfh);
						DraftingUtil.paintScrollString(soulRoleGood.getAttributeStrings()[6][0], leftX, topY, 360 - (Defaults.sfw<<1), Defaults.sfh, 16762624, graphics);
				}else
					DraftingUtil.drawString(Util.splitStringOneScreen(soulRoleGood.getAttributeStrings()[6][0], 360 - (Defaults.sfw<<1), Defaults.sf)[0], leftX, topY, Defaults.TOP_LEFT, -1, 16762624, graphics);
					
			}
		}

		if (menu != null) {
			menu.draw(graphics);
		}

	}

	/**
	 * Paints the same list as draw_Soul_Append but with no append or recast buttons and no menu.
	 * Row layout and scrolling are the same.
	 */
	public void  draw_Soul_Append_ChaKan(Graphics graphics){
		
			DraftingUtil.paintDialog(graphics, "装备附灵重铸", Defaults.DIALOG_LEFTX, 4, 360, 260);
			topY = Defaults.lableTop + (Defaults.sfw >>1) ;		
			leftX = Defaults.DIALOG_LEFTX + (Defaults.sfw >>1);
			
			UI_GoodsBox ui_gBox=gs.getUI_GoodsBox(0);
			gs.paintGoodsIconWithRoleGoodGrade(leftX,  topY, graphics,ui_gBox.boxs[ui_gBox.getIndex()], Palette.qualityColor);
			
			leftX +=Defaults.sfw <<1;
			DraftingUtil.drawString(ui_gBox.boxs[ui_gBox.getIndex()].name, leftX, topY, Defaults.TOP_LEFT, -1, 16762624, graphics);
			
			leftX = Defaults.DIALOG_LEFTX + Defaults.sfw;
			w = 0;
			
			int item_num = (200-(Defaults.sfh * 3 / 2))/ (Defaults.sfh * 3 / 2);
			if(this.index_select_2 < this.startIndex){
				this.startIndex = this.index_select_2;
			}
			this.endIndex 	= (byte)(this.startIndex + item_num);
			if(this.index_select_2 > this.endIndex-1){
				this.endIndex  	= (byte)(this.index_select_2 + 1);
				this.startIndex = (byte)(this.endIndex - item_num);
			}
			
			if(this.startIndex == 0){
				topY += Defaults.sfh * 3 / 2;
				if(index_select_2 == 0){
					UIPainter.getInstance().drawPanel((byte)10, leftX, topY, 360 - (Defaults.sfw<<1), Defaults.sfh);
				}
			
				DraftingUtil.drawString("灵纹附灵（"+ui_gBox.boxs[ui_gBox.getIndex()].grade+"级）", leftX, topY, Defaults.TOP_LEFT, -1, 16762624, graphics);
			
				DraftingUtil.paintExp(graphics, soulRoleGood.getExp_now(), soulRoleGood.getExp_all(), Defaults.CANVAS_WW, topY, 90, Defaults.sfh, 0);
			}
			
			if(this.startIndex < 2){
				topY += Defaults.sfh * 3 / 2;
				if(this.startIndex == 0 && index_select_2 == 1){
					UIPainter.getInstance().drawPanel((byte)10, leftX, topY, 360 - (Defaults.sfw<<1), Defaults.sfh);
				}
				DraftingUtil.paintScrollString("当前属性(附灵一次属性)", leftX, topY, 360 - Defaults.sfw*5,Defaults.sfh, 16762624, graphics);
			}
			
			int index = 0;
			
		if(this.startIndex > 2)
			index = this.startIndex - 2;
		for(; index < soulRoleGood.getAttributeStrings().length - 2; index++){
				topY += Defaults.sfh * 3 / 2;
				if(topY + Defaults.sfh * 3 / 2 > Defaults.lableTop + (Defaults.sfw >>1)+ Defaults.sfh * 3 / 2 + Defaults.sfh * 3 / 2*item_num)
					break;
				if(index_select_2 == index + 2){
					UIPainter.getInstance().drawPanel((byte)10, leftX, topY, 360 - (Defaults.sfw<<1), Defaults.sfh);
						if(soulRoleGood.getAttributeQualitys()[index][1]==0){	
							DraftingUtil.paintScrollString(soulRoleGood.getAttributeStrings()[index][0]+soulRoleGood.getAttributeStrings()[index][1]+"("+soulRoleGood.getAttributeStrings()[index][2]+")", leftX, topY, 360 - Defaults.sfw*5, Defaults.sfh, Palette.COLORS[1], graphics);
						}else{
							DraftingUtil.paintScrollString(soulRoleGood.getAttributeStrings()[index][0]+soulRoleGood.getAttributeStrings()[index][1]+"("+soulRoleGood.getAttributeStrings()[index][2]+")", leftX, topY, 360 - Defaults.sfw*5, Defaults.sfh, Palette.qualityColor[soulRoleGood.getAttributeQualitys()[index][0]], graphics);
						}		
					}else{
						if(soulRoleGood.getAttributeQualitys()[index][1]==0){	
							DraftingUtil.drawString(soulRoleGood.getAttributeStrings()[index][0]+soulRoleGood.getAttributeStrings()[index][1]+"("+soulRoleGood.getAttributeStrings()[index][2]+")", leftX, topY, Defaults.TOP_LEFT, -1, Palette.COLORS[1], graphics);
						}else{
							DraftingUtil.drawString(soulRoleGood.getAttributeStrings()[index][0]+soulRoleGood.getAttributeStrings()[index][1]+"("+soulRoleGood.getAttributeStrings()[index][2]+")", leftX, topY, Defaults.TOP_LEFT, -1, Palette.qualityColor[soulRoleGood.getAttributeQualitys()[index][0]], graphics);
						}
				}
		}
		
			if(index > soulRoleGood.getAttributeStrings().length - 2 - 1 - 1)	{
				if(this.endIndex > soulRoleGood.getAttributeStrings().length){
					topY += Defaults.sfh * 3 / 2;
					if(index_select_2 == soulRoleGood.getAttributeStrings().length){
						UIPainter.getInstance().drawPanel((byte)10, leftX, topY, 360 - (Defaults.sfw<<1), Defaults.sfh);
						DraftingUtil.paintScrollString(soulRoleGood.getAttributeStrings()[5][0], leftX, topY, 360 - (Defaults.sfw<<1), Defaults.sfh, 16762624, graphics);
					}else{
						DraftingUtil.drawString(Util.splitStringOneScreen(soulRoleGood.getAttributeStrings()[5][0], 360 - (Defaults.sfw<<1), Defaults.sf)[0], leftX, topY, Defaults.TOP_LEFT, -1, 16762624, graphics);
					}
				}
				if(this.endIndex > soulRoleGood.getAttributeStrings().length + 1){
					topY += Defaults.sfh * 3 / 2;
					if(index_select_2 == soulRoleGood.getAttributeStrings().length + 1){
						UIPainter.getInstance().drawPanel((byte)10, leftX, topY, 360 - (Defaults.sfw<<1), Defaults.sfh);
						DraftingUtil.paintScrollString(soulRoleGood.getAttributeStrings()[6][0], leftX, topY, 360 - (Defaults.sfw<<1), Defaults.sfh, 16762624, graphics);
					}else{
						DraftingUtil.drawString(Util.splitStringOneScreen(soulRoleGood.getAttributeStrings()[6][0], 360 - (Defaults.sfw<<1), Defaults.sf)[0], leftX, topY, Defaults.TOP_LEFT, -1, 16762624, graphics);
					}
				}
			}
	}

	/**
	 * Resets the list to the top, with row 0 selected.
	 */
	private void  init_Soul_Append(){
		startIndex = 0;
		index_select_2 = 0;
		
	}
	
	/**
	 * Reads the summon reply. When the second byte is 0, only an alert text follows. Otherwise it
	 * carries the effect flag, the won items, the five open flags, the new selected slot, an extra
	 * message when the first byte is 0, and the five slot tags.
	 */
	private void processMsg_CALL_SOUL_PATTERN_MSG() {
			byte br = readBuffer.getByte();
			byte tr=this.readBuffer.getByte();
			if(tr==0){
				gw.addFrontAlertMessage(readBuffer.getString(), 662);
			}else{
				index_select_3 = 1;
				
				isOpenEffect = readBuffer.getByte();

				byte result_num = readBuffer.getByte();
				if (resultSoulItemVector == null) {
					resultSoulItemVector = new Vector();
				}
				// A count of 0 or less leaves the previous results in place instead of clearing
				// them.
				if (result_num > 0) {
					resultSoulItemVector.removeAllElements();

					for (int i = 0; i < result_num; i++) {
						resultSoulItemVector
								.addElement(new SoulItem(readBuffer));
					}
				}

				// attributrsStrings is not reallocated here, so the summoning data reply must have
				// been read earlier.
				if (isOpen == null || isOpen.length != 5) {
					isOpen = new byte[5];
				}

				for (int i = 0; i < 5; i++)
					isOpen[i] = readBuffer.getByte();
				index_select_2 = readBuffer.getByte();
				if(br==0){
					
					gw.addmsg(readBuffer.getString());
				}
				// Only tags 1 to 5 are refreshed; tag 0, the first-button hint, keeps its earlier
				// text.
				for(int i=0;i<5;i++){
					this.attributrsStrings[i+1]=this.readBuffer.getString();
				}
			}
		
	}	
	/**
	 * Paints the suite-effect screen: the player figure on the left, the toggle button under it
	 * with a label chosen by isOpenEffect, and the list built by init_Soul_Level_Details.
	 */
	private void draw_Soul_Level_Details(Graphics graphics){
		
		DraftingUtil.paintDialog_SplitFloating_H2(graphics, "套装激活效果", 150);
		
		leftX= Defaults.DIALOG_LEFTX + 75;
		topY =Defaults.lableTop+100;
		gs.gameWorld.user.drawOut(graphics, leftX, topY, 2, 3);
		
		w = Defaults.sfw*7;
		// Operator precedence makes this (150-w)>>1, which centres the button in the 150-pixel
		// left panel. Example: sfw 12 gives w 84 and an offset of 33. The pointer handler reuses
		// this w.
		leftX= Defaults.DIALOG_LEFTX+(150-w>>1);
		topY =204;
	
		DraftingUtil.paintCommand((isOpenEffect==0?"关闭套装效果":"开启套装效果"),leftX, topY,w , Defaults.sfh, graphics, false);
		ui.getUI((byte)0).draw(graphics, (short)0);
		
	}
	/**
	 * Rebuilds the suite-effect list from describeStrings and colorOutFitDetails. Each description
	 * is wrapped to the list width minus 10, every wrapped line gets its description's colour, and
	 * each line becomes one row.
	 */
	private void init_Soul_Level_Details(){

		if(this.ui!=null){
			this.ui.release();
			this.ui=null;
		}
		if(this.ui==null){	
			ui = new GameUi();
			
			ui.init("/data/ui/commList1.bin");
			UI_List ui_list = (UI_List) ui.getUI((byte)0);
			ui.x = (short) (Defaults.CANVAS_W - 360 >> 1);
			ui.y = (short)(Defaults.lableTop + Defaults.sfh );
			ui_list.y=ui.y;
			
			ui_list.h=(short) (ui.h - ui_list.y - 32);
			// The list height is rounded down to whole rows. Example: 150 pixels with Row_H 22
			// gives 132.
			ui_list.h=(short) (ui_list.h/ui_list.Row_H*ui_list.Row_H);	
			ui_list.x = (short)(Defaults.DIALOG_LEFTX +150+10);
			ui_list.w = 195;
			ui_list.Sub_Y=ui_list.y;
			ui_list.setTitle(null, 7802127, 16762624);

			// Counts the wrapped lines first so the colour and text arrays can be sized exactly
			// before they are filled.
			int line_num = 0;
			for(int i=0;i<describeStrings.length;i++){
				line_num += Util.splitStringOneScreen(describeStrings[i], ui_list.w-10, Defaults.sf).length;
			}
			int colors[] = new int [line_num];
			String[] message  = new String[line_num];
			int index = 0;
			for(int i=0;i<describeStrings.length;i++){
				String [] temp = Util.splitStringOneScreen(describeStrings[i], ui_list.w-10, Defaults.sf);
				for(int j=0; j<temp.length; j++){
					message [index] = temp[j];
					colors [index] = colorOutFitDetails[i];
					index++;
					} 	
			}
			// Every column of a row gets its own ListItem holding the same line and colour.
			for(int i=0;i<line_num;i++){
				int c[]=new int [1];
				ListItem[] listItems = new ListItem[ui_list.getColumn()];
				c[0]=colors[i];
				for(int j=0;j<ui_list.getColumn();j++){
					listItems[j]=new ListItem();
					String[] temp = {message[i]};
					listItems[j].Init(null,c,temp,null,null,-1,null,false);
				}
				ui_list.addChoice(listItems);
			}
			ui.setFocus(ui_list.id);
			ui.commandType=2;
		}
	
	}
	private void pressKeyEvent_Soul_Level_Details (int keyCode){
		if(keyCode==-7){
			changeDialogIdTo(Dialog_Soul_Main);
		}else{
			this.ui.getUI((byte)0).keyEvent(keyCode);
		}
	}
	private void pointerEvent_Soul_Level_Details(){
		// Uses the w left by the last draw (7 sfw) to find the toggle button. The hit area is 10
		// sfw wide, wider than the button.
		leftX= Defaults.DIALOG_LEFTX+(150-w>>1);
		topY =204;
		if(PointerUtil.isPointerInArea(leftX, PointerUtil.s_iPointerPressedX, 
				topY, PointerUtil.s_iPointerPressedY, Defaults.sfw*10, Defaults.sfh)){
			sendMsg_SOUL_LEVEL_DETAILS_MSG((byte)1);
		}
	}

	/**
	 * Reads the suite-effect reply. Status 0 brings a count of colour and text pairs and opens the
	 * screen, and init builds the list from them; any other status brings a message. The effect
	 * flag follows in both cases.
	 */
	private void processMsg_SOUL_LEVEL_DETAILS_MSG (){
		if(this.readBuffer.getByte()==0){
			byte bl=this.readBuffer.getByte();
			if(this.describeStrings==null || this.describeStrings.length !=bl){
				this.describeStrings = new String[bl];
			}
			if(this.colorOutFitDetails==null || this.colorOutFitDetails.length !=bl){
				this.colorOutFitDetails = new int[bl];
			}
			for(byte i=0;i<bl;i++){
				this.colorOutFitDetails[i]=this.readBuffer.getInt();
				this.describeStrings[i]=this.readBuffer.getString();
			}
			changeDialogIdTo(Dialog_Soul_Level_Details);
		}else{
			gw.addmsg(this.readBuffer.getString());
		}
		// The flag is read after the switch, but the list init does not use it, and the draw reads
		// it on the next frame.
		this.isOpenEffect=this.readBuffer.getByte();
	}
	/**
	 * Type 0 asks for the effect lines, type 1, sent from the toggle button, switches the suite
	 * effect.
	 */
	public boolean sendMsg_SOUL_LEVEL_DETAILS_MSG(byte type){
		gw.setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
		sendBuffer.putByte(type);
		return gs.gameWorld.network.SendData(668, sendBuffer.toBuffer());
	}

	
	/**
	 * Starts the merge screen with four empty slots, no slot selected and no result shown.
	 */
	private void init_Soul_Merge(){
		mergeItems=new byte [4];
		for(int i=0;i<4;i++){
			mergeItems[i]=-1;
		}		
		index_select_1 = -1;
		this.mergeResultQuality=-1;
	}
	
	
	/**
	 * Paints the merge screen: four slots in a 2x2 square at (w,h), (5w,h), (w,5h) and (5w,5h),
	 * the result slot at (3w,3h), a wrapped hint, the bag grid, and the merge, unload and one-key
	 * buttons.
	 */
	private void draw_Soul_Merge(Graphics g){
		
		DraftingUtil.paintDialog_SplitFloating_H2(g, "妖神精魄进阶", 150);
		w=21;
		// Example: sfh 20 gives h = (200-80)/7 = 17, so the slot rows sit 17 and 85 pixels below
		// lableTop.
		h = (200 - (Defaults.sfh <<2))/7;
		topY = Defaults.lableTop;
		leftX = Defaults.DIALOG_LEFTX;
		
		DraftingUtil.paintIconBlock(leftX+w, topY+h, g);
		// A slot shows an icon only when its bag entry still exists and is a fun soul.
		if((this.mergeItems!=null)&&(this.mergeItems[0]>-1)){
			SoulItem item=(SoulItem) this.soulItemHashtable.get(new Integer(mergeItems[0]));
			if(item!=null&& item.getType()==SoulItem.Type_Fun_Soul){
					GUtil.drawImageRegion(g, this.iconImage, this.iconImage.getHeight()*(item.getQuality()+1), 0, 
							this.iconImage.getHeight(), this.iconImage.getHeight(), leftX+w+2, topY+h+1, false, false);
				 }
			}
			
			// The focus frame alternates between an inner and an outer second rectangle every 3
			// ticks of tickCounter, which makes it blink.
			if(this.index_select_1==0){
				
				if(GameWorld.tickCounter%6<3){
					DraftingUtil.drawRectM(leftX+w, topY+h, w-1, w-1, 0, g);
					DraftingUtil.drawRectM(leftX+w+1, topY+h+1, w-3, w-3, 0, g);
				}else{
					DraftingUtil.drawRectM(leftX+w, topY+h, w-1, w-1, 0, g);
					DraftingUtil.drawRectM(leftX+w-1, topY+h-1, w+1, w+1, 0, g);
				}	
			}
			
			DraftingUtil.paintIconBlock(leftX+w*5, topY+h, g);
			if((this.mergeItems!=null)&&(this.mergeItems[1]>-1)){
				SoulItem item=(SoulItem) this.soulItemHashtable.get(new Integer(mergeItems[1]));
				if(item!=null&& item.getType()==SoulItem.Type_Fun_Soul){
						GUtil.drawImageRegion(g, this.iconImage, this.iconImage.getHeight()*(item.getQuality()+1), 0, 
								this.iconImage.getHeight(), this.iconImage.getHeight(), leftX+w*5 + 2, topY+h+1, false, false);
					 }
				}
			
			if(this.index_select_1==1){
				if(GameWorld.tickCounter%6<3){
					DraftingUtil.drawRectM(leftX+w*5, topY+h, w-1, w-1, 0, g);
					DraftingUtil.drawRectM(leftX+w*5+1, topY+h+1, w-3, w-3, 0, g);
				}else{
					DraftingUtil.drawRectM(leftX+w*5, topY+h, w-1, w-1, 0, g);
					DraftingUtil.drawRectM(leftX+w*5-1, topY+h-1, w+1, w+1, 0, g);
				}	
			}
			
			DraftingUtil.paintIconBlock(leftX+w, topY+h*5, g);
			if((this.mergeItems!=null)&&(this.mergeItems[2]>-1)){
				SoulItem item=(SoulItem) this.soulItemHashtable.get(new Integer(mergeItems[2]));
				if(item!=null&& item.getType()==SoulItem.Type_Fun_Soul){
						GUtil.drawImageRegion(g, this.iconImage, this.iconImage.getHeight()*(item.getQuality()+1), 0, 
								this.iconImage.getHeight(), this.iconImage.getHeight(), leftX+w + 2, topY+h*5+1, false, false);
					 }
				}
			
			if(this.index_select_1==2){
				if(GameWorld.tickCounter%6<3){
					DraftingUtil.drawRectM(leftX+w, topY+h*5, w-1, w-1, 0, g);
					DraftingUtil.drawRectM(leftX+w+1, topY+h*5+1, w-3, w-3, 0, g);
				}else{
					DraftingUtil.drawRectM(leftX+w, topY+h*5, w-1, w-1, 0, g);
					DraftingUtil.drawRectM(leftX+w-1, topY+h*5-1, w+1, w+1, 0, g);
				}	
			}
			
			DraftingUtil.paintIconBlock(leftX+w*5, topY+h*5, g);
			if((this.mergeItems!=null)&&(this.mergeItems[3]>-1)){
				SoulItem item=(SoulItem) this.soulItemHashtable.get(new Integer(mergeItems[3]));
				if(item!=null&& item.getType()==SoulItem.Type_Fun_Soul){
						GUtil.drawImageRegion(g, this.iconImage, this.iconImage.getHeight()*(item.getQuality()+1), 0, 
								this.iconImage.getHeight(), this.iconImage.getHeight(), leftX+w*5+2, topY+h*5+1, false, false);
					 }
				}
			
			if(this.index_select_1==3){
				
				if(GameWorld.tickCounter%6<3){
					DraftingUtil.drawRectM(leftX+w*5, topY+h*5, w-1, w-1, 0, g);
					DraftingUtil.drawRectM(leftX+w*5+1, topY+h*5+1, w-3, w-3, 0, g);
				}else{
					DraftingUtil.drawRectM(leftX+w*5, topY+h*5, w-1, w-1, 0, g);
					DraftingUtil.drawRectM(leftX+w*5-1, topY+h*5-1, w+1, w+1, 0, g);
				}	
		
			}
			
			// The result slot shows the icon frame for mergeResultQuality once the merge reply
			// sets it above -1.
			DraftingUtil.paintIconBlock(leftX+w*3, topY+h*3, g);
			
			if(this.mergeResultQuality>-1)
			 {
				
				GUtil.drawImageRegion(g, this.iconImage, this.iconImage.getHeight()*
						(this.mergeResultQuality+1)
						, 0, 
						this.iconImage.getHeight(), this.iconImage.getHeight(), 
						leftX+w*3 + 2, topY+h*3+1, false, false);
			 }
			
			topY =204;
			// The hint is bottom-aligned: its last wrapped line is drawn at y 204 and earlier
			// lines stack upward by sfh.
			String [] attriStrings = Util.splitStringOneScreen("同品质精魄转化个数越多，转化成高级精魄概率越高。", 150-Defaults.sfw, Defaults.sf);
			for(byte i=0;i<attriStrings.length;i++){
				DraftingUtil.drawString(attriStrings[i], leftX+(Defaults.sfw>>1), topY-Defaults.sfh*(attriStrings.length-i-1), Defaults.TOP_LEFT, -1, 16762624, g);
			}
			
			// The goods box is passed only so the grid can tell whether the box has focus, which
			// hides the bag cursor.
			UI_GoodsBox ui_gBox_soul=gs.getUI_GoodsBox(0);
		
			draw_Right_Soul_Main_Soul_Merge(g,ui_gBox_soul,this.index_select_2);
			
			DraftingUtil.paintCommand("进阶", Defaults.DIALOG_LEFTX+360-Defaults.sfw*5, 204,
					Defaults.sfw<<2, Defaults.sfh, g, false);
			DraftingUtil.paintCommand("卸下", Defaults.DIALOG_LEFTX+360-Defaults.sfw*10, 204,
					Defaults.sfw<<2, Defaults.sfh, g, false);
			DraftingUtil.paintCommand("'0'键一键进阶", PointerUtil.FAST_VIEW_X, 235,
					Defaults.sfw*6, Defaults.sfh, g, false);
			
	}
	
		/**
		 * -7 empties the slots and leaves, -6 merges, 48 runs the one-key merge, -5 moves an item
		 * between bag and slots depending on focus, and the arrow keys move over the grid or the
		 * slots.
		 */
		private void pressKeyEvent_Soul_Merge(int keyCode){
		
		// Slots are emptied from 3 down to 0. The screen then returns to the equipment view by
		// direct assignment, without running its init.
		if(keyCode==-7){
			// put the merge slots back into the bag
			for(int i=3;i>-1;i--){
				if(mergeItems[i]>-1){
					
					SoulItem item = (SoulItem)soulItemHashtable.get(new Integer( mergeItems[i]));
					if(item!=null){
						item.setNum(item.getNum()+1);
					}else{
						return;
					}
					mergeItems[i]=-1;
				}
			}
			
			dialogId = Dialog_Soul_Main;
				
		}else if(keyCode==-6){
				
				// A merge is sent only when at least one slot is filled. The counts already taken
				// from the bag stay taken until the reply or a bag refresh.
				boolean canSend=false;
			
				for(int i=0;i<4;i++){
					if(mergeItems[i]>-1){						
						canSend=true;
						break;
					}
					
				}
				if(canSend){
					sendMsg_FINE_SOUL_CHANGE_MSG(false);
				}
				
				return;
		
		}else if(keyCode == -5){
				
				// Placing puts the selected bag item into the first empty slot, only for a fun
				// soul with a positive count, and takes one from its bag count. The lookup is
				// repeated on every pass of the loop.
				if(!this.isLeftFocus_Merge){			
					for(int j=0;j<4; j++){
					
						SoulItem item = (SoulItem)soulItemHashtable.get(new Integer(index_select_2));
						
						if(item!=null){
							
							if( mergeItems[j]<0 ){
								if(item.getType()==SoulItem.Type_Fun_Soul && item.getNum()>0){
								
									// Quality is compared only with the item in slot 0. When slot
									// 0 is empty, any fun soul quality is accepted.
									if(mergeItems[0]>-1&&soulItemHashtable.get(new Integer(mergeItems[0]))!=null){
										if(item.getQuality()!=((SoulItem)soulItemHashtable.get(new Integer(mergeItems[0]))).getQuality()){
											return;
										}
									}
									
									mergeItems[j]=index_select_2;
									item.setNum(item.getNum()-1);
									break;
								}
								
							}
							
						}else{
							return;
						}
						
					}
					
					this.mergeResultQuality=-1;
					
				}else{
					// With the slots focused, each -5 returns the filled slot with the highest
					// index, whichever slot is selected. Focus goes back to bag cell 0 only when
					// no slot is filled.
					for(int i=3;i>-1;i--){
						 if(mergeItems[i]>-1){
							
							 SoulItem item=(SoulItem) soulItemHashtable.get(new Integer(mergeItems[i]));
							 
							 if(item!=null){
								 item.setNum(item.getNum()+1);
								 mergeItems[i]=-1;
							 }
							
							 return;
						 }
					}
					
					this.isLeftFocus_Merge=false;
					this.index_select_1=-1;
					index_select_2=0;
					mergeResultQuality = -1;
				}
				
		}else if(keyCode == 48){
				
				// One-key first returns every slotted item, then asks the server to merge the item
				// under the bag cursor in groups of four.
				for(int i=3;i>-1;i--){
					
					if(mergeItems[i]>-1){
						SoulItem item=(SoulItem) soulItemHashtable.get(new Integer(mergeItems[i]));
						if(item!=null){
							item.setNum(item.getNum()+1);
							mergeItems[i]=-1;
						}
						
					}
					
				}
				
				sendMsg_FINE_SOUL_CHANGE_MSG(true);
			
		}else if(keyCode==-3){
				
				// Moving left from bag cell 0 hands focus to merge slot 3. Among the slots, left
				// stops at slot 0.
				if( !this.isLeftFocus_Merge){	
					
					index_select_2-=1;
					if(index_select_2<0){
						index_select_2=-1;
						isLeftFocus_Merge=true;
						this.index_select_1=3;
					}
					
				}else{
								
					index_select_1-=1;
					if(index_select_1<0){
						index_select_1=0;
					}
				
				}
				
				return;
		}else if(keyCode==-4){
				if( !this.isLeftFocus_Merge){	
					index_select_2 += 1;
					if(index_select_2 > this.boxsNum-1){
						index_select_2= (byte)(this.boxsNum-1);
					}
				}else{
						// Right from slot 3 goes back to bag cell 0. From other slots it steps to
						// the next slot index.
						if(this.index_select_1==3){
								isLeftFocus_Merge=false;
								this.index_select_1=-1;								
								index_select_2=0;
						}else{
							index_select_1++;
						}							
				}	
				
				return;
			
		}else if(keyCode==-1){
				// In the slots, up and down move by 2 across the 2x2 square and are undone when
				// out of range. Example: from slot 2, -2 gives 4, which is undone to 2.
				if( isLeftFocus_Merge){	
					index_select_1 -= 2;
					if(index_select_1<0){
						index_select_1 += 2;
					}
				}else{
					index_select_2 -= num;
					if(index_select_2 <0){
						index_select_2 += num;
					}
				}
				
				return;
		
		}else if(keyCode==-2){
				
				if(isLeftFocus_Merge){	
					
					index_select_1 += 2;
					
					if(index_select_1>3){
						index_select_1 = (byte)(index_select_1-2);
					}
					
				}else{
					index_select_2 += num;				
					if(index_select_2>this.boxsNum-1){
						index_select_2 -=num;
					}
				}
				
				return;
			
		}

	}
	
	/**
	 * Sends a merge under id 663 as a list of bag item, quality and count entries. Manual mode
	 * counts how many slots hold each bag item; one-key mode takes the item under the cursor.
	 * One-key returns false without sending when that item is missing, not a fun soul, or empty.
	 */
	public boolean sendMsg_FINE_SOUL_CHANGE_MSG(boolean isOneKey){
		gw.setLoadingState(GameWorld.ONLOADING);
		
		sendBuffer.clearSend();
		
		Vector indexV	= new Vector();
		Hashtable hash = new Hashtable();
		SoulItem item=null;
		Integer temparg=null;
		
		// Repeated slots add up. Example: slots {5, 5, 5, -1} give one entry for item 5 with count
		// 3.
		if(isOneKey==false){
			
			for(int i=0;i<4;i++){	
					if(mergeItems[i]>=0){
						if(indexV.contains(new Integer(mergeItems[i]))==true){
							
							temparg=(Integer) hash.get(new Integer(mergeItems[i]));
							hash.put(new Integer(mergeItems[i]), new Integer(temparg.intValue()+1));
						}else{
							indexV.addElement(new Integer(mergeItems[i]));
							hash.put((new Integer(mergeItems[i])), new Integer(1));
						}
					
					}
			}
			
		}else{
				
					// Example of the rounding below: a count of 11 sends 8, and a count of 3 sends
					// 0.
					item=(SoulItem) soulItemHashtable.get(new Integer( this.index_select_2));
						
					if(item!=null && item.getType()==SoulItem.Type_Fun_Soul && item.getNum()>0){
						
						indexV.addElement(new Integer(this.index_select_2));
						// only whole groups of four can be merged
						int temp=(item.getNum()/4)*4;
						hash.put(new Integer(this.index_select_2), new Integer(temp));
						
					}else{
						gw.setLoadingState(GameWorld.NOLOADING);
						return false;
					}
			
		}
		
		// Message layout: entry count byte, then for each entry the item id, its quality and its
		// count, each cast to a byte.
		sendBuffer.putByte((byte)hash.size());
		
		Enumeration ee =hash.keys();
		
		while(ee.hasMoreElements()){
			
			temparg =(Integer) ee.nextElement();
			sendBuffer.putByte((byte)(temparg.intValue()));
			sendBuffer.putByte((((SoulItem)soulItemHashtable.get(temparg)).getQuality()));
			sendBuffer.putByte((byte)(((Integer)hash.get(temparg)).intValue()));
		}
		
		// The old result icon is cleared as soon as a merge is sent.
		mergeResultQuality = -1;
		
		return gw.network.SendData(663, sendBuffer.toBuffer());
	}
	
	/**
	 * Reads the merge reply: result quality, then an alert text. The four slots are emptied
	 * without restoring counts, because the items were used.
	 */
	private void processMsg_FINE_SOUL_CHANGE_MSG(){
		
		this.mergeResultQuality=this.readBuffer.getByte();
		this.gw.addFrontAlertMessage(this.readBuffer.getString(), 306);
		for(int i=0;i<4;i++){
			this.mergeItems[i]=-1;
		}
		
	}
	
	/**
	 * Reads the bag reply: usable cell count, then the items. It rebuilds the bag table and the
	 * per-kind totals, where pattern items count at 0 and fun souls at quality+1, and then drops
	 * any staged conversion without adding it back, since the fresh bag already holds the true
	 * counts.
	 */
	private void processMsg_CALLED_ITEM_BAG_MSG(){
		
		boxsNum = this.readBuffer.getByte();
		byte bl=this.readBuffer.getByte();
		
		if(soulItemHashtable==null){
			soulItemHashtable=new Hashtable();
		}else{
			soulItemHashtable.clear();
		}
		
		// The nine totals cover the pattern kind plus fun soul qualities 0 to 7; a quality outside
		// that range would index past the array.
		if(this.totalNum == null || this.totalNum.length != 9)	
			this.totalNum = new int[9];
		
		for(int i=0; i<9; i++)
			this.totalNum[i] = 0;
	
		for(int i=0;i<bl;i++){
			SoulItem item=new SoulItem(readBuffer);
			if(item.getType() == SoulItem.Type_Soul_Pattern){
				this.totalNum[0] +=item.getNum();
			}else {
				this.totalNum[item.getQuality()+1] += item.getNum();
				}
			soulItemHashtable.put(new Integer(item.getId()), item);	
		}
		
		releaseChangeSoulItemHashtable(false);
		
	}
	
	/**
	 * Requests the bag under id 667 with an empty body. processMsg_CALLED_ITEM_BAG_MSG reads the
	 * reply.
	 */
	public boolean sendMsg_CALLED_ITEM_BAG_MSG(){	
		gw.setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
	
		return gs.gameWorld.network.SendData(667, sendBuffer.toBuffer());

	}
	
	/**
	 * Paints the conversion screen: the input slot with the first staged item's icon and the total
	 * staged count, an arrow, the output slot showing targetItem, the fill-all button, the bag
	 * grid, and the convert and unload buttons.
	 */
	private void draw_Soul_Change(Graphics g){

		DraftingUtil.paintDialog_SplitFloating_H2(g, "妖神精魄转化", 150);
		
		w = 75;
		w-=12;
		h = 50;
		
		topY = Defaults.lableTop;
		leftX = Defaults.DIALOG_LEFTX;
		
		DraftingUtil.paintIconBlock(leftX+w, topY+h, g);
		// All staged items share one kind, so the first one the enumeration returns is enough to
		// pick the icon.
		if(changeSoulItemHashtable!=null&&changeSoulItemHashtable.size()>0){
			
			Enumeration ee=changeSoulItemHashtable.elements();
			SoulItem item= (SoulItem)ee.nextElement(); 
		
			if(item.getType()==SoulItem.Type_Fun_Soul){
								
					GUtil.drawImageRegion(g, this.iconImage, this.iconImage.getHeight()*(item.getQuality()+1), 0, 
								this.iconImage.getHeight(), this.iconImage.getHeight(),leftX+w+2, topY+h+1, false, false);
					
			}else{
					GUtil.drawImageRegion(g, this.iconImage, 0, 0, 
							this.iconImage.getHeight(), this.iconImage.getHeight(), leftX+w+2,topY+h+1, false, false);
			}
			
			int temp=getTotalNumChangeSoulHashtable();
				
			// The count moves 5 pixels further left for each extra digit so its right edge stays
			// put. Example: 100 to 999 are drawn 5 pixels left of the two-digit position.
			if(temp>=1000){
					DraftingUtil.showNumberNormal(leftX+w+(26-2)-8- 10, topY+h+(26-2) -5, temp, g);
			}else if(temp>=100){
				    DraftingUtil.showNumberNormal(leftX+w+(26-2)-8- 5, topY+h+(26-2) -5, temp, g);
			}else if(temp>=10){
					DraftingUtil.showNumberNormal(leftX+w+(26-2)-8,topY+h+(26-2) -5 , temp, g);
			}else{
				    DraftingUtil.showNumberNormal(leftX+w+(26-2)-8+5, topY+h+(26-2) -5, temp, g);
			}	
				
		}
			
		// A blinking frame marks the input slot while focus is on it.
		if(isLeftFocus_Merge){
			
			if(GameWorld.tickCounter%6<3){
				DraftingUtil.drawRectM(leftX+w, topY+h, 27, 27, 0, g);
				DraftingUtil.drawRectM(leftX+w+1, topY+h+1, 25, 25, 0, g);
			}else{
				DraftingUtil.drawRectM(leftX+w, topY+h, 27, 27, 0, g);
				DraftingUtil.drawRectM(leftX+w-1, topY+h-1, 29, 29, 0, g);
			}	
	
		}
		
		// arrow from the input slot down to the result slot
		g.setColor(16762624);

		// The shaft starts 30 pixels below the input slot top and ends where a 12-pixel-wide
		// triangle points down at the output slot.
		g.fillRect(leftX+w+12-1, topY+h+24+6, 6, h-24-15);
		g.fillTriangle(leftX+w+12+2-6, topY+h*2 - 10, leftX+w+12+2+6, topY+h*2 - 10, leftX+w+12+2, topY+h*2 - 10+6);
		
		DraftingUtil.paintIconBlock(leftX+w, topY+h*2, g);
		
		// Output counts use the same right-aligned stepping, with one more step for five digits.
		if(targetItem!=null){
			if(targetItem.getType()==SoulItem.Type_Fun_Soul){
					
				GUtil.drawImageRegion(g, this.iconImage, this.iconImage.getHeight()*(targetItem.getQuality()+1), 0, 
								this.iconImage.getHeight(), this.iconImage.getHeight(), leftX+w+2, topY+h*2+3, false, false);
			}else{
					
					GUtil.drawImageRegion(g, this.iconImage, 0, 0, 
							this.iconImage.getHeight(), this.iconImage.getHeight(), leftX+w+2, topY+h*2+3, false, false);
				
			}
			if(targetItem.getNum()>=10000){	
				
					DraftingUtil.showNumberNormal(leftX+w+(26-2)-8- 15, topY+h*2+(26-2) -5, targetItem.getNum(), g);
			}else if(targetItem.getNum()>=1000){		
					DraftingUtil.showNumberNormal(leftX+w+(26-2)-8- 10, topY+h*2+(26-2) -5, targetItem.getNum(), g);
			}else if(targetItem.getNum()>=100){		
				    DraftingUtil.showNumberNormal(leftX+w+(26-2)-8- 5, topY+h*2+(26-2) -5, targetItem.getNum(), g);
			}else if(targetItem.getNum()>=10){
			
					DraftingUtil.showNumberNormal(leftX+w+(26-2)-8,topY+h*2+(26-2) -5 , targetItem.getNum(), g);
			}else{	
					DraftingUtil.showNumberNormal(leftX+w+(26-2)-8+5, topY+h*2+(26-2) -5, targetItem.getNum(), g);
			}
		}
		
		// The fill-all button sits at the bottom of the left panel; the pointer handler maps it to
		// key code 48.
		DraftingUtil.paintCommand("一键放入", Defaults.DIALOG_LEFTX+150-Defaults.sfw*6, 204, Defaults.sfw*5, Defaults.sfh, g, false);
		
		draw_Right_Soul_Main_Soul_Merge(g,gs.getUI_GoodsBox(0),index_select_2);
		
		DraftingUtil.paintCommand("转化", Defaults.DIALOG_LEFTX+360-Defaults.sfw*5, 204, Defaults.sfw<<2, Defaults.sfh, g, false);
		DraftingUtil.paintCommand("卸下", Defaults.DIALOG_LEFTX+360-Defaults.sfw*10, 204, Defaults.sfw<<2, Defaults.sfh, g, false);
			
	}
	
	
	/**
	 * Sends conversion under id 669. Type 0 only asks for the rates; type 1 adds the staged
	 * entries as id and count bytes.
	 */
	public boolean sendMsg_SOUL_PATTERN_CHANGE_MSG(byte type){
		
		gw.setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
		sendBuffer.putByte(type);
	
		// Each count is cast to a byte, and staging keeps the total at or below 99.
		if(type==1){
			sendBuffer.putByte((byte) changeSoulItemHashtable.size());
			
			Enumeration ee=changeSoulItemHashtable.keys();
			while(ee.hasMoreElements()){
				Integer key=(Integer) ee.nextElement();
				SoulItem item=(SoulItem)changeSoulItemHashtable.get(key);
				sendBuffer.putByte(item.getId());
				sendBuffer.putByte((byte) item.getNum());
			}
		}

		return gs.gameWorld.network.SendData(669, sendBuffer.toBuffer());
	}
	/**
	 * Reads the conversion reply. Status 0 brings a count of two-byte rate rows and opens the
	 * conversion screen; any other status brings a message.
	 */
	private void processMsg_Soul_Pattern_Change(){
		if(this.readBuffer.getByte()==0){
			byte bl=this.readBuffer.getByte();
			if(changeRate==null || changeRate.length!=bl){
				changeRate=new byte[bl][2];
			}
			for(byte i=0;i<bl;i++){
				changeRate[i][0]=this.readBuffer.getByte();
				changeRate[i][1]=this.readBuffer.getByte();
			}
			this.changeDialogIdTo(Dialog_Soul_Change);
		}else{
			this.gw.addmsg(this.readBuffer.getString());
		}
	}
	
		/**
		 * Only the focus is reset. Staged items and the preview are cleared elsewhere, on leaving
		 * with -7 and on each bag reply.
		 */
		private void  init_Soul_Change(){
			isLeftFocus_Merge = false;
			
		}
		
		/**
		 * A tap on the input slot, when something is staged, focuses it the first time and returns
		 * everything the second time. Any other tap goes to the bag grid and then to the fill-all,
		 * convert and unload buttons.
		 */
		private void pointerEvent_Soul_Change(){
						
		w = 75;
		w-=12;
		h = 50;
			
		topY = Defaults.lableTop;
		leftX = Defaults.DIALOG_LEFTX;
		
		// The input slot hit box is 24x24 at the same (63, 50) offset the draw uses.
		if((changeSoulItemHashtable!=null&&changeSoulItemHashtable.size()>0)&&PointerUtil.isPointerInArea(leftX+w, PointerUtil.s_iPointerPressedX, topY+h, 
				PointerUtil.s_iPointerPressedY, 24, 24)){
			
			if(!isLeftFocus_Merge){
				this.isLeftFocus_Merge = true ;
				this.index_select_1 = 0;
			}else{
				releaseChangeSoulItemHashtable(true);
			}
		
		}else{		
			
			pointerEvent_Right_Soul_Main_Soul_Merge();
				
			 // The button tests run after the grid test, so a tap inside both is handled by both.
			 if(PointerUtil.isPointerInArea(Defaults.DIALOG_LEFTX+150-Defaults.sfw*6, PointerUtil.s_iPointerPressedX, 204, PointerUtil.s_iPointerPressedY, Defaults.sfw*5, Defaults.sfh)){
						pressKeyEvent_Soul_Change(48);
				
				}else if(PointerUtil.isPointerInArea(Defaults.DIALOG_LEFTX+360-Defaults.sfw*5, PointerUtil.s_iPointerPressedX, 204, PointerUtil.s_iPointerPressedY, Defaults.sfw<<2,Defaults.sfh)){
					if(changeSoulItemHashtable!=null&&changeSoulItemHashtable.size()>0){					
						sendMsg_SOUL_PATTERN_CHANGE_MSG((byte)1);
					}					
			
				}else if(PointerUtil.isPointerInArea(Defaults.DIALOG_LEFTX+360-Defaults.sfw*10, PointerUtil.s_iPointerPressedX, 
						204, PointerUtil.s_iPointerPressedY, Defaults.sfw<<2, Defaults.sfh)){	
				
					releaseChangeSoulItemHashtable(true);
					
				} 	
					
			}
				
		}
		
	
	/**
	 * -7 returns staged items and leaves, -6 converts, -5 stages one batch or unloads, 48 stages
	 * all whole batches of one stack, and the arrows move over the grid or onto the input slot.
	 */
	private void pressKeyEvent_Soul_Change(int keyCode){
					
		// Leaving returns every staged count to the bag, so local counts match what the server
		// holds.
		if(keyCode==-7){
			releaseChangeSoulItemHashtable(true);
			
			dialogId = Dialog_Soul_Main;
				
		}else if(keyCode==-6){
				if(changeSoulItemHashtable!=null&&changeSoulItemHashtable.size()>0){
					 sendMsg_SOUL_PATTERN_CHANGE_MSG((byte)1);
				}
				
				return;
			
		}else if(keyCode == -5){
			
				// In the grid, -5 stages one batch of the selected item's kind. With the input
				// slot focused, it returns everything.
				if(!isLeftFocus_Merge){
					SoulItem item = (SoulItem)soulItemHashtable.get(new Integer(index_select_2));
					if(item!=null&&item.getNum()>=1){
				
						// only items of the same kind as those already placed may be added
						if(changeSoulItemHashtable!=null ){
							
							// The first staged item stands for all of them: pattern items match
							// only pattern items, and fun souls must match its quality.
							Enumeration ee  =changeSoulItemHashtable.elements();
							SoulItem soul = (SoulItem)ee.nextElement();
							if(item.getType()==SoulItem.Type_Soul_Pattern){
									if(soul.getType()!=SoulItem.Type_Soul_Pattern){
										return;
									}
							}else {
								if(item.getQuality()!=soul.getQuality()){
									return;
								}
							}
							
						}
						
					// Kind index k: 0 for pattern items, quality+1 for fun souls, matching the
					// rows of totalNum and changeRate.
					int k=(item.getType()==SoulItem.Type_Soul_Pattern?0:(item.getQuality()+1)); 
					
					// Staging needs the bag to hold at least one batch (changeRate[k][0]) of this
					// kind across all stacks, less what is already staged.
					if(totalNum[k]-(changeSoulItemHashtable==null?0:getTotalNumChangeSoulHashtable())>=changeRate[k][0]){
						
						// Example of the availability check above: a bag total of 12 with 5 staged
						// and a batch of 4 leaves 7, which is at least 4, so staging goes ahead.
						if(changeSoulItemHashtable == null){
							changeSoulItemHashtable = new Hashtable();
						}
						
						// Staging is refused with an alert when one more batch would push the
						// staged total past 99. Example: 95 staged with batch 4 is allowed (99),
						// but 96 is not.
						if ((getTotalNumChangeSoulHashtable() + changeRate[k][0]) > 99) {	
							gw.addFrontAlertMessage("堆叠达到上限，请转化后再继续放入",306);

						}else{
							// When the selected stack alone holds a full batch, exactly one batch
							// comes from it, added to an existing staged entry or to a new entry
							// copied from the bag item.
							if(item.getNum() > changeRate[k][0] - 1){
								
								if(changeSoulItemHashtable.containsKey(new Integer(item.getId()))){									
									SoulItem tempSoulItem = (SoulItem)changeSoulItemHashtable.get(new Integer(item.getId()));
									tempSoulItem.setNum(tempSoulItem.getNum() + changeRate[k][0]);
									item.setNum(item.getNum() - changeRate[k][0]);
								}else{
									SoulItem tempSoulItem = new SoulItem();
									tempSoulItem.setId(item.getId());
									tempSoulItem.setName(item.getName());
									tempSoulItem.setQuality(item.getQuality());
									tempSoulItem.setType(item.getType());
									tempSoulItem.setNum(changeRate[k][0]);
									item.setNum(item.getNum() - changeRate[k][0]);
									changeSoulItemHashtable.put(new Integer(tempSoulItem.getId()), tempSoulItem);
								}
							
							}else{
								
								// Otherwise the whole stack is staged and num tracks how much this
								// press has taken so far.
								int num = 0;
								
								if(changeSoulItemHashtable.containsKey(new Integer(item.getId()))){
									SoulItem tempSoulItem = (SoulItem)changeSoulItemHashtable.get(new Integer(item.getId()));
									num = item.getNum();
									tempSoulItem.setNum(tempSoulItem.getNum() + num);
									item.setNum(0);
								}else{
									SoulItem tempSoulItem = new SoulItem();
									tempSoulItem.setId(item.getId());
									tempSoulItem.setName(item.getName());
									tempSoulItem.setQuality(item.getQuality());
									tempSoulItem.setType(item.getType());
									
									num = num + item.getNum();
									tempSoulItem.setNum(item.getNum());
									item.setNum(0);
									changeSoulItemHashtable.put(new Integer(tempSoulItem.getId()), tempSoulItem);
								}
								
								// fill up to one conversion unit from other stacks of the same kind
								for(int i=0; i<this.boxsNum; i++){
									// The batch is topped up from other stacks of the same kind
									// that are not yet staged, in cell order. Example: batch 10,
									// selected stack 4, next stack 8: take all 4, then 6 of the 8,
									// leaving 2.
									SoulItem tempSoulItem = (SoulItem)soulItemHashtable.get(new Integer(i));
										if(tempSoulItem!=null&&changeSoulItemHashtable.get(new Integer(tempSoulItem.getId()))==null&&tempSoulItem.getNum()>=1){
											if(k==0){
												if(tempSoulItem.getType()==SoulItem.Type_Soul_Pattern){										
												}else{continue ;}											
											}else{
													if(k==(tempSoulItem.getQuality()+1)){
													}else{continue ;}											
											}
											// When the next stack holds more than is still needed,
											// only the shortfall is staged and the rest stays in
											// the bag.
											if(tempSoulItem.getNum()+num>changeRate[k][0]){
											
													SoulItem temp = new SoulItem();
													temp.setId(tempSoulItem.getId());
													temp.setName(tempSoulItem.getName());
													temp.setQuality(tempSoulItem.getQuality());
													temp.setType(tempSoulItem.getType());
													temp.setNum(changeRate[k][0] - num);
													tempSoulItem.setNum(tempSoulItem.getNum() + num - changeRate[k][0]);
													changeSoulItemHashtable.put(new Integer(temp.getId()), temp);
													
													setTargetSoulItem();
													return;
											}else{
													SoulItem temp = new SoulItem();
													temp.setId(tempSoulItem.getId());
													temp.setName(tempSoulItem.getName());
													temp.setQuality(tempSoulItem.getQuality());
													temp.setType(tempSoulItem.getType());
													num = num + tempSoulItem.getNum();
													temp.setNum(tempSoulItem.getNum());
													tempSoulItem.setNum(0);
													changeSoulItemHashtable.put(new Integer(temp.getId()), temp);
											
													// Stops once this press has staged a full batch. If
													// the stacks run out first, the loop ends with a
													// partial batch staged.
													if(num >= changeRate[k][0]){
														setTargetSoulItem();
														return;
												    }	
												}
											
										}
									}
								
							}
							// The preview is recomputed after every successful staging path.
							setTargetSoulItem();
						}
					}
					
				}
					
			}else{
				// With the input slot focused, -5 returns everything staged and ends there.
				releaseChangeSoulItemHashtable(true);
				return;
				 
			}
				
		}else if(keyCode == 48){
				
				// One-key staging works on the stack under the cursor only, and requires it to
				// hold more than one batch.
				SoulItem item=(SoulItem) soulItemHashtable.get(new Integer( this.index_select_2));
				if(item!=null&&item.getNum()>=1){
					int k =(item.getType()==SoulItem.Type_Soul_Pattern?0:(item.getQuality()+1));
					
					if(item.getNum()>=changeRate[k][0]+1){
				
						if(changeSoulItemHashtable!=null&&changeSoulItemHashtable.size()>=1){
							
							// When this stack is already staged, whole batches are added up to the
							// 99 limit. Example: 20 staged, 90 in the stack, batch 10: min(90, 79)
							// = 79 gives 7 batches, so 70 move.
							if(changeSoulItemHashtable.containsKey(new Integer(item.getId()))){
								int tempNum = getTotalNumChangeSoulHashtable();
								
								if((changeRate[k][0] + tempNum) < 99){
									SoulItem so		= (SoulItem)changeSoulItemHashtable.get(new Integer(item.getId()));
									int temp=(item.getNum() > 99-tempNum?99-tempNum:item.getNum())/changeRate[k][0];
									so.setNum(changeRate[k][0]*temp+so.getNum());
									item.setNum(item.getNum()-changeRate[k][0]*temp);
								}else{
									gw.addFrontAlertMessage("堆叠达到上限，请转化后再继续放入",306);
								}
								
							} else{
								
								Enumeration ee  =changeSoulItemHashtable.elements();
								SoulItem soul = (SoulItem)ee.nextElement();	
								
								if(item.getType()==SoulItem.Type_Soul_Pattern){
									if(soul.getType()!=SoulItem.Type_Soul_Pattern){
										return;
									}
							    }else {
										if(item.getQuality()!=soul.getQuality()){
											return;
							      }
							    }
								
								int tempNum = getTotalNumChangeSoulHashtable();
								if((changeRate[k][0] + tempNum) < 99){
								
								SoulItem so	= new SoulItem();
								so.setId(item.getId());
								so.setName(item.getName());
								so.setQuality(item.getQuality());
								so.setType(item.getType());
								
								// The same limit applies when a new stack of the staged kind is
								// added: whole batches of min(count, 99 - staged).
								int temp=(item.getNum() > 99-tempNum?99-tempNum:item.getNum())/changeRate[k][0] ;
								
								so.setNum(changeRate[k][0]*temp);
								item.setNum(item.getNum()-temp*changeRate[k][0]);
								changeSoulItemHashtable.put(new Integer(so.getId()), so);
								
								}else{
									gw.addFrontAlertMessage("堆叠达到上限，请转化后再继续放入",306);
								}
		
							}
							
						}else{
							
							// With nothing staged, every whole batch in the stack is staged.
							// Example: 47 with batch 10 stages 40 and leaves 7.
							if(changeSoulItemHashtable==null){
								changeSoulItemHashtable =  new Hashtable();
							}
							
							SoulItem so	= new SoulItem();
							so.setId(item.getId());
							so.setName(item.getName());
							so.setQuality(item.getQuality());
							so.setType(item.getType());
							
							int temp=(item.getNum() /changeRate[k][0]);
							
							so.setNum(changeRate[k][0]*temp);
							item.setNum(item.getNum()-temp*changeRate[k][0]);
							changeSoulItemHashtable.put(new Integer(so.getId()), so);
						}
					
						setTargetSoulItem();
					}
				}
				
		}else if(keyCode==-3){
				// Moving left from cell 0 puts focus on the input slot, with the cursor at -1.
				if( !isLeftFocus_Merge){	
					index_select_2-=1;
					if(index_select_2<0){	
						index_select_2=-1;
						isLeftFocus_Merge = true;				
					}
				}
				
		}else if(keyCode==-4){
			
			// Moving right from the input slot returns focus to bag cell 0.
			if(!isLeftFocus_Merge){
				index_select_2 +=1;
				if(index_select_2 > this.boxsNum-1){
					index_select_2 = (byte)(this.boxsNum-1);
				}
				
			}else{
				
				isLeftFocus_Merge=false;
				index_select_2 = 0;
			
			}
			
		}else if(keyCode==-1){
				// Up and down act only in the grid, moving by one row and being undone when out of
				// range.
				if( !isLeftFocus_Merge){	
					
					index_select_2 -= num;
					if(index_select_2<0){
						index_select_2 +=num;						
					}
					
				}
			
		}else if(keyCode==-2){
				if( !isLeftFocus_Merge){	
					index_select_2 += num;
					if(index_select_2 > boxsNum-1){
						index_select_2 -= num;
					}
				}
			
		}

	}
	
	
	/**
	 * Builds the conversion preview. It adds up all staged counts and takes the kind from the last
	 * entry enumerated, since all staged entries share a kind. Pattern items turn into quality-0
	 * fun souls, and fun souls turn into pattern items.
	 */
	private void setTargetSoulItem(){
	
		SoulItem sI = null;
		int totalNum = 0;
		Enumeration ee = changeSoulItemHashtable.keys();
			
		while(ee.hasMoreElements()){
			Integer key = (Integer)ee.nextElement();
			sI = (SoulItem)changeSoulItemHashtable.get(key);
			if(sI!=null)
				totalNum += sI.getNum();
		}
		
		if(targetItem==null)
			targetItem = new SoulItem();
		
		if(sI.getType() == SoulItem.Type_Soul_Pattern){
					targetItem.setType(SoulItem.Type_Fun_Soul);
					targetItem.setQuality((byte)0);
					
					// Integer division decides the formula: when [0]/[1] is above 1 the output is
					// total/[0], otherwise [1]*total. Example: rates {10, 1} with 30 staged give
					// 3; rates {1, 5} give 1/5 = 0, so 5*30 = 150.
					if(changeRate[0][0]/changeRate[0][1]>1){
						targetItem.setNum(totalNum / changeRate[0][0]);
					}else{ 
						targetItem.setNum(changeRate[0][1] * totalNum);
					}
			
		}else{
					targetItem.setType(SoulItem.Type_Soul_Pattern);
					
					// Fun souls use the rate row at quality+1, the same k used when staging.
					if(changeRate[sI.getQuality()+1][0]/changeRate[sI.getQuality()+1][1]>1){
						targetItem.setNum(totalNum / changeRate[sI.getQuality()+1][0]);
					}else{
						targetItem.setNum(changeRate[sI.getQuality()+1][1] * totalNum);
					}
					
		   }
		
	}

	/**
	 * Reads the append reply. Status 0 brings an alert; otherwise the updated equipment and
	 * attributes follow, then the suite level. Both paths reset the scroll and show the append
	 * list by direct assignment, so the cursor row is kept.
	 */
	private void processMsg_SOUL_PATTERN_PASTE_MSG(){						
		if(this.readBuffer.getByte()==0){
			gw.addFrontAlertMessage(this.readBuffer.getString(), 665);
		}else{
			processMsg_SoulRoleGood_AddAttribute();
			this.levelOutFit=this.readBuffer.getByte();
		}
			startIndex = 0;
		    dialogId = Dialog_Soul_Append;
	}
	
	
	/**
	 * Reads the paste-view reply. Status 0 brings a message. Otherwise a mode byte follows: 0
	 * carries the fourteen equipment records, the suite level and an int named timer, and any
	 * other value carries the attribute data of one item.
	 */
	private void processMsg_SOUL_PATTERN_PASTE_VIEW_MSG(){
		if(this.readBuffer.getByte()==0){
			this.gw.addmsg(this.readBuffer.getString());
		}else{
			// With timer above 0, gs.viewStateOfDialog becomes 35 and the equipment view is built
			// with the goods box focused, without changing dialogId here. Otherwise
			// gs.setDialog(-44) is called and the equipment view is entered.
			if(this.readBuffer.getByte()==0){
				this.outFitOn=new RoleOutfit[14];
				for(int i=0;i<outFitOn.length;i++){
					outFitOn[i]=new RoleOutfit();
					outFitOn[i].id=this.readBuffer.getByte();
					outFitOn[i].name=this.readBuffer.getString();
					outFitOn[i].color=this.readBuffer.getByte();
					outFitOn[i].grade=this.readBuffer.getShort();
					outFitOn[i].iconId=this.readBuffer.getShort();
				}
				this.levelOutFit=this.readBuffer.getByte();
				int timer=this.readBuffer.getInt();
				if(timer > 0){
					gs.viewStateOfDialog=35;
					this.init_Soul_Main();
					gs.getUI_GoodsBox(0).isFocus=true;
				}else{
					gs.setDialog((byte) -44);
					changeDialogIdTo(Dialog_Soul_Main);
				}
			}else{
				// When gs.dialogId is not -44, the attribute view is shown through
				// gs.viewStateOfDialog 36 with the list reset. Otherwise this class switches to
				// its append screen.
				processMsg_SoulRoleGood_AddAttribute();
				if(this.gs.dialogId!=-44){
					gs.viewStateOfDialog=36;
					this.init_Soul_Append();
				}else{
					this.changeDialogIdTo(Dialog_Soul_Append);
				}
				
			}
		}
	}
	

	/**
	 * Requests equipment or attribute data under id 664. modelid is -1 from this class's own
	 * screens and the given id from the ChaKan handlers.
	 */
	public boolean sendMsg_SOUL_PATTERN_PASTE_VIEW_MSG(byte type, int modelid){
		gw.setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
		sendBuffer.putInt(modelid);

		sendBuffer.putByte(type);
		
		// Type 1 adds the outfit id of the goods box's selected slot; the slot must hold a
		// RoleOutfit for the cast.
		if(type==1){
			UI_GoodsBox ui_gBox=gs.getUI_GoodsBox(0);
			RoleOutfit roleGoods=(RoleOutfit)ui_gBox.boxs[ui_gBox.getIndex()];
			sendBuffer.putByte((byte)roleGoods.id);
		}
		
		return gw.network.SendData(664, sendBuffer.toBuffer());
	}

	
	/**
	 * Sends an append under id 665: the outfit position of the selected box slot, the type and the
	 * chosen menu option.
	 */
	public boolean sendMsg_SOUL_PATTERN_PASTE_MSG(byte type){

		gw.setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
		
		UI_GoodsBox ui_gBox=gs.getUI_GoodsBox(0);
		sendBuffer.putByte(gs.EQUE_POST_MAP[ui_gBox.getIndex()]);
		sendBuffer.putByte(type);
		sendBuffer.putByte(this.command);
		return gs.gameWorld.network.SendData(665, sendBuffer.toBuffer());
	}
	
	/**
	 * Reads the recast reply. Status 0 brings current and recast attribute texts with their
	 * qualities, which become a four-line alert with per-line colours, then a scrolling message,
	 * and the repeat alert opens. Any other status brings refreshed attributes and a return to the
	 * list.
	 */
	private void processMsg_SOUL_PATTERN_RECAST_MSG(){
		if(readBuffer.getByte()==0){
			
				StringBuffer temp=new StringBuffer();

				// gs.baoliuColor gets one colour per line: white for the two labels and the
				// quality colour for each attribute text.
				temp.append("当前属性：").append("\n");
				gs.baoliuColor[0]=0xffffff;
				temp.append(this.readBuffer.getString()).append("\n");
				gs.baoliuColor[1]=Palette.qualityColor[this.readBuffer.getByte()];
						
				temp.append("重铸后属性：").append("\n");
				gs.baoliuColor[2]=0xffffff;
				temp.append(this.readBuffer.getString());
				gs.baoliuColor[3]=Palette.qualityColor[this.readBuffer.getByte()];
						
				// A null array gets one element; an existing array keeps its length and only its
				// first text is replaced.
				if(describeStrings == null){
					describeStrings = new String[1];
					}
				describeStrings[0] = temp.toString();
				
				gw.functionAddAlertScrossMessage((byte)1, this.readBuffer.getString());
				
			changeDialogIdTo(Dialog_Soul_Append_AlertNote_Repeat);
		
		}else{
			// Attributes are refreshed and the list scrolls back to the top, keeping the cursor
			// row.
			processMsg_SoulRoleGood_AddAttribute();
			
			startIndex = 0;
			dialogId = Dialog_Soul_Append;
		}

	}
	/**
	 * Reads one equipment update and its attribute data. The outfit position comes first. When a
	 * goods-box slot maps to that position, the name, colour, grade and icon follow and the box
	 * slot is refreshed. After that come the attributes, the recast options with their flags, and
	 * the append options.
	 */
	private void processMsg_SoulRoleGood_AddAttribute(){
		byte OUTPOS=readBuffer.getByte();
		
		// The four equipment fields are read only when some slot maps to the position, so the
		// stream layout depends on EQUE_POST_MAP.
		for(int j=0;j<gs.EQUE_POST_MAP.length;j++){
			if(OUTPOS==gs.EQUE_POST_MAP[j]){
				outFitOn[OUTPOS].name=this.readBuffer.getString();
				outFitOn[OUTPOS].color=this.readBuffer.getByte();
				outFitOn[OUTPOS].grade=this.readBuffer.getShort();
				outFitOn[OUTPOS].iconId=this.readBuffer.getShort();
			
				gs.getUI_GoodsBox(0).boxs[j]=outFitOn[OUTPOS];
				
				break;
			}
		}
		// soulRoleGood keeps its object across updates; read refills it from the buffer.
		if(this.soulRoleGood == null){
			this.soulRoleGood = new SoulRoleGood(readBuffer);
		}else{
			this.soulRoleGood.read(readBuffer);
		}
		
		// Row 0 (recast options) and menuStringCanUse are read as one list of label and flag
		// pairs; row 1 (append options) follows as a second list.
		if(menuStrings==null){
			menuStrings=new String[2][];
		}
		byte bl=readBuffer.getByte();
		if(menuStrings[0]==null||menuStrings[0].length!=bl){
			menuStrings[0]=new String[bl];
		}
		if(menuStringCanUse==null || menuStringCanUse.length !=bl){
			menuStringCanUse =new byte[bl];
		}
		for(byte i=0; i<bl; i++){
			menuStrings[0][i] = readBuffer.getString();
			menuStringCanUse[i] = readBuffer.getByte();
		}
		
		bl=readBuffer.getByte();
		if(menuStrings[1]==null||menuStrings[1].length!=bl){
			menuStrings[1]=new String[bl];
		}
		for(byte i=0; i<bl; i++){
			menuStrings[1][i] = readBuffer.getString();
		}
	}
	
	
	/**
	 * Maps a tap to a row with the same window and geometry as pointerEvent_Soul_Append, but a tap
	 * only selects and never confirms.
	 */
	public void pointerEvent_Soul_Append_ChaKan(){
		
		topY = Defaults.lableTop + (Defaults.sfw>>1);	
		leftX = Defaults.DIALOG_LEFTX + Defaults.sfw;
		w = (360 - (Defaults.sfw<<1))/3;
		
		int item_num = (200-(Defaults.sfh * 3 / 2))/ (Defaults.sfh * 3 / 2);
		if(this.index_select_2 < this.startIndex){
			this.startIndex = this.index_select_2;
		} 
		this.endIndex 	= (byte)(this.startIndex + item_num);
		if(this.index_select_2 > this.endIndex-1 ){
			this.endIndex  = (byte)(this.index_select_2 + 1);
			this.startIndex= (byte)(this.endIndex - item_num);
		}
		
		if(this.startIndex == 0){
			topY += Defaults.sfh * 3 / 2;
			if(PointerUtil.isPointerInArea(leftX, PointerUtil.s_iPointerPressedX, topY,
					PointerUtil.s_iPointerPressedY, 360, Defaults.sfh) ){
				
				if (index_select_2 != 0) {
					this.index_select_2 = 0;
				}
				return;
			}
		}
		
		if(this.startIndex < 2){
			topY += Defaults.sfh * 3 / 2;
			if(PointerUtil.isPointerInArea(leftX, PointerUtil.s_iPointerPressedX, topY,
					PointerUtil.s_iPointerPressedY, 360, Defaults.sfh) ){
				if (index_select_2 != 1) {
					this.index_select_2 = 1;
				} 
				
				return;
			
			}
			
		}
		
		int index = 0;
		
	if(this.startIndex > 2)
		index = this.startIndex - 2;
	for(; index < soulRoleGood.getAttributeStrings().length - 2; index++){
			topY += Defaults.sfh * 3 / 2;
			if(topY + Defaults.sfh * 3 / 2 > Defaults.lableTop + (Defaults.sfw >>1)+ Defaults.sfh * 3 / 2 + Defaults.sfh * 3 / 2*item_num)
				break;
			
				if(PointerUtil.isPointerInArea(leftX, PointerUtil.s_iPointerPressedX, topY,
						PointerUtil.s_iPointerPressedY, 360, Defaults.sfh) ){
					if (index_select_2 != index + 2) {
							this.index_select_2 = (byte) (index + 2);
							} 
						return;
					
				}	
				
			}
	
		if(index > soulRoleGood.getAttributeStrings().length - 2 - 1 - 1)	{
			if(this.endIndex > soulRoleGood.getAttributeStrings().length){
				topY += Defaults.sfh * 3 / 2;
				if(PointerUtil.isPointerInArea(leftX, PointerUtil.s_iPointerPressedX, topY,
							PointerUtil.s_iPointerPressedY, 360, Defaults.sfh) ){
						if (index_select_2 != soulRoleGood.getAttributeStrings().length) {
							this.index_select_2 = (byte) soulRoleGood.getAttributeStrings().length;
							} 
							return;
						}
				
			}
			if(this.endIndex > soulRoleGood.getAttributeStrings().length + 1){
				topY += Defaults.sfh * 3 / 2;
					if(PointerUtil.isPointerInArea(leftX, PointerUtil.s_iPointerPressedX, topY,
							PointerUtil.s_iPointerPressedY, 360, Defaults.sfh) ){
						if (index_select_2 != soulRoleGood.getAttributeStrings().length + 1) {
							this.index_select_2 = (byte) (soulRoleGood.getAttributeStrings().length + 1);
						}
					
						return;
					
					}
					
				}
			}		
	}
	/**
	 * Moves the cursor up and down with the same caption skip and lower limit as
	 * pressKeyEvent_Soul_Append; other keys are ignored.
	 */
	public void pressKeyEvent_Soul_Append_ChaKan(int keyCode){
		if(keyCode== -2){
			index_select_2+=1;
			if(index_select_2 == 1){
				index_select_2+=1;
			}else{
				if(index_select_2 >soulRoleGood.getAttributeStrings().length+1){
					index_select_2 =(byte)(soulRoleGood.getAttributeStrings().length+1);
					
				}
			}
			return;
		}
		
		if(keyCode ==-1){
			index_select_2-=1;
			if(index_select_2<0){
				index_select_2=0;
			}else{
				if(index_select_2==1){
					index_select_2-=1;
				}
			}
			return;
		}
		
	}
	/**
	 * A tap that the goods box answers with 0 requests the attribute view for the given id.
	 */
	public void  pointerEvent_Soul_Main_ChaKan(int gbId){
		int index=gs.getUI_GoodsBox(0).pointEvent(PointerUtil.s_iPointerPressedX, PointerUtil.s_iPointerPressedY);
		if(index==0){
			this.sendMsg_SOUL_PATTERN_PASTE_VIEW_MSG((byte)1, gbId);
		}
		
	}
	/**
	 * -5, -6 and 48 request the attribute view of a non-empty selected slot. Other keys move
	 * inside the goods box and keep it focused.
	 */
	public void pressKeyEvent_Soul_Main_ChaKan(int keyCode, int gbId){
		if(keyCode==-5||keyCode==-6|| keyCode==48){
			UI_GoodsBox ui_gBox=gs.getUI_GoodsBox(0);
			if(ui_gBox.boxs[ui_gBox.getIndex()]!=null){
				this.sendMsg_SOUL_PATTERN_PASTE_VIEW_MSG((byte)1, gbId);
			}
		}else{
		
			if(this.gs.getUI_GoodsBox(0)!=null){
				this.gs.getUI_GoodsBox(0).keyEvent(keyCode);
				this.gs.getUI_GoodsBox(0).isFocus=true;
			 
			}
		}
		
	}
	/**
	 * Uses the same slot geometry as draw_Soul_Merge. The first tap on a slot focuses it, and a
	 * second tap acts as key -5, which returns the highest filled slot rather than the tapped one.
	 * Other taps go to the bag grid and then to the merge and unload buttons.
	 */
	private void  pointerEvent_Soul_Merge(){
		
		w=21;
		
		h = (200 - (Defaults.sfh <<2))/7;
		
		topY = Defaults.lableTop;
		leftX = Defaults.DIALOG_LEFTX;
		
		// Each slot hit box is 24x24, slightly larger than the 21-pixel spacing unit.
		if(PointerUtil.isPointerInArea(leftX+w, PointerUtil.s_iPointerPressedX, topY+h, PointerUtil.s_iPointerPressedY, 24, 24)){
			
			if(this.isLeftFocus_Merge&&index_select_1 == 0){
				pressKeyEvent_Soul_Merge(-5);
				
			}else{	
	
				this.isLeftFocus_Merge = true;
				this.index_select_1 	= 0;
				this.index_select_2  =-1;
			}
		}
		
		else  if(PointerUtil.isPointerInArea(leftX+w*5, PointerUtil.s_iPointerPressedX, topY+h, PointerUtil.s_iPointerPressedY, 24, 24)){
				if( this.isLeftFocus_Merge&&index_select_1 == 1){
					
					pressKeyEvent_Soul_Merge(-5);
					
				}else{
					
					this.isLeftFocus_Merge 	= true;
					this.index_select_1 	= 1;
					this.index_select_2  =-1;
				}	
		}
		
		else if(PointerUtil.isPointerInArea(leftX+w, PointerUtil.s_iPointerPressedX, topY+h*5, PointerUtil.s_iPointerPressedY, 24, 24)){
				
				if( this.isLeftFocus_Merge&&index_select_1 == 2){
					
					pressKeyEvent_Soul_Merge(-5);
					
				}else{
					
					this.isLeftFocus_Merge 	= true;
					this.index_select_1 	= 2;
					this.index_select_2  =-1;

				}	
				
		}
		
		else if(PointerUtil.isPointerInArea(leftX+w*5, PointerUtil.s_iPointerPressedX, topY+h*5, PointerUtil.s_iPointerPressedY, 24, 24)){
				
				if( this.isLeftFocus_Merge&&index_select_1 == 3){
					
					pressKeyEvent_Soul_Merge(-5);
					
				}else{
					
					this.isLeftFocus_Merge = true;
					this.index_select_1 	= 3;
					this.index_select_2  =-1;					
					
				}	
				
		}

		else{
		
			// The grid is tested first, then both buttons, without stopping between them.
			pointerEvent_Right_Soul_Main_Soul_Merge();
			 
			if(PointerUtil.isPointerInArea(Defaults.DIALOG_LEFTX+360-Defaults.sfw*5,PointerUtil.s_iPointerPressedX, 204,PointerUtil.s_iPointerPressedY, 
					Defaults.sfw<<2, Defaults.sfh))
				{
					boolean canSend=false;
				
					for(int i=0;i<4;i++){
						if(mergeItems[i]>-1){						
							canSend=true;
							break;
						}						
					}
					if(canSend){
						sendMsg_FINE_SOUL_CHANGE_MSG(false);
					}					
			
				}
			
			// Unload returns only one item per tap: the slot with the highest index that is
			// filled.
			if(PointerUtil.isPointerInArea(Defaults.DIALOG_LEFTX+360-Defaults.sfw*10,PointerUtil.s_iPointerPressedX, 204, PointerUtil.s_iPointerPressedY, 
						Defaults.sfw<<2, Defaults.sfh)){
				
					for(int i=3;i>-1;i--){
						if(mergeItems[i]>-1){
							
								SoulItem item=(SoulItem) soulItemHashtable.get(new Integer(mergeItems[i] ));
								
								if(item!=null){
									 item.setNum(item.getNum()+1);								 
									 mergeItems[i]=-1;
								}else{
									return;
								}
								
								break;
								
						}
					}
					
				}
	
		}
	
	}
	/**
	 * Maps a tap on the bag grid to a cell. A tap on a new cell selects it and clears slot focus;
	 * a tap on the selected cell acts as key -5 for the current screen.
	 */
	private void pointerEvent_Right_Soul_Main_Soul_Merge(){
		
		leftX=Defaults.DIALOG_LEFTX+Defaults.sfw;

		w=28;
		topY = gs.getUI_GoodsBox(0).y;
		
		// With 28-pixel cells, 210/28 gives 7 columns. The grid is centred in a 210-pixel band
		// that starts 150 pixels right of the dialog edge: (210-196)/2+150 = 157.
		num = (byte)((210)/w) ;
		if(num>8){
			num=8;
			}
		leftX-=Defaults.sfw;
		leftX	+=(210-w*num)/2+150;
		
		// Rows are rounded up. Example: 20 cells at 7 per row gives 2 full rows plus 1 partial
		// row, and one more row is added because 7 is below 8.
		int row=boxsNum/num;
		
		if(num * row < boxsNum){
			row=row+1;
		}
		if(num<8){
			row+=1;
		}
	
		for(int j=0;j<row;j++){			
		
			for(int k=0;k<num;k++){
				
				// Cells past the last usable one end the row's scan.
				if(num*j+k > this.boxsNum-1){
						break;
				}
				if(PointerUtil.isPointerInArea(leftX+w*k, PointerUtil.s_iPointerPressedX, topY, 
							PointerUtil.s_iPointerPressedY,w,w)){
					
					gs.getUI_GoodsBox(0).isFocus=false;

					// a second tap on the selected slot acts like the confirm key
					if(index_select_2==num*j+k){	
							// The confirm is routed by dialogId, since the merge, conversion and
							// equipment screens share this grid.
							switch(this.dialogId){
								case Dialog_Soul_Main:
									pressKeyEvent_Soul_Main(-5); 
									break;
								case Dialog_Soul_Merge:
									pressKeyEvent_Soul_Merge(-5);
									break;
								
								case Dialog_Soul_Change:
									pressKeyEvent_Soul_Change(-5);
									break;
								
							}
					
					}else{			
						// The selection is stored as a byte.
						index_select_2=(byte)(num*j+k);	
						// Selecting a bag slot clears the merge slot selection and its focus.
						this.index_select_1=-1;
						this.isLeftFocus_Merge=false;
					}	
					return;

				}
	
        }
			
		topY+=w;		
		}
			 
	}
	
	
	/**
	 * Paints the bag grid in two passes. The first draws every cell, with usable cells showing the
	 * item icon, a border in the quality colour and the count. The second draws the blinking
	 * cursor and the item name over the grid, so the label is not covered by later cells.
	 */
	private void draw_Right_Soul_Main_Soul_Merge(Graphics g, UI_GoodsBox ui_gBox_soul, byte index_soul){
	
		leftX=Defaults.DIALOG_LEFTX+Defaults.sfw;
		w=28;
		
		topY = ui_gBox_soul.y;
		
		// Here the column count subtracts sfw first. Example: sfw 12 gives 198/28 = 7, the same as
		// the pointer grid; sfw 15 or more gives 6.
		num = (byte)((210-Defaults.sfw)/w) ;
		leftX-=Defaults.sfw;
		leftX	+=(210-w*num)/2+150;
		
		int row=boxsNum/num;
		
		if(num * row < boxsNum){
			row=row+1;
		}
		
		for(int j=0;j<row;j++){			
		
			for(int k=0;k<num;k++){
			
				// Cells beyond boxsNum are drawn as closed blocks and get no item.
				if(num*j+k > this.boxsNum-1){
					DraftingUtil.paintIconBlockNoOpen(leftX+w*k, topY, g);
					continue;
				}else{
					DraftingUtil.paintIconBlock(leftX+w*k, topY, g);
				}
				if(soulItemHashtable!=null){
				
					SoulItem  item=(SoulItem)soulItemHashtable.get(new Integer(num*j+k));
					
					if(item!=null&&item.getNum()>0){
							
							if(item.getType()==SoulItem.Type_Soul_Pattern){
								GUtil.drawImageRegion(g, iconImage, 0, 0, iconImage.getHeight(), iconImage.getHeight(), leftX+w*k+2, topY+1, false, false);
								
							}else{
								if(item.getNum()>0){
									GUtil.drawImageRegion(g, this.iconImage,
											iconImage.getHeight()*(item.getQuality()+1), 0,
											iconImage.getHeight(), 
											iconImage.getHeight(), leftX+w*k+2,topY+1, false, false);								

								}else{
									continue;
								}
							}
							
							// Items with a negative quality get the fixed border colour COLORS[3].
							if(item.getQuality()<0){
								g.setColor(Palette.COLORS[3]);
								}else{
									g.setColor(Palette.qualityColor[item.getQuality()]);
								}
									g.drawRect(leftX+w*k+1, topY+1, 25, 25);
									g.setColor(16762624);

									// Counts of two or more digits start 4 pixels further left.
									int temp=item.getNum();
									if(item.getNum()>0){
										if(temp>=10){
										DraftingUtil.showNumberNormal(leftX+w*k+2 +14, topY+18, temp, g);
										}else{
											DraftingUtil.showNumberNormal(leftX+w*k+2 +18, topY+18, temp, g);
										}

									}
								
					}
					
				}
			
        }
			
		topY+=w;		
		}
		// The cursor is hidden while the goods box has focus, so only one focus mark shows at a
		// time.
		topY=ui_gBox_soul.y;
		for(int j=0;j<row;j++){			
			
			for(int k=0;k<num;k++){
      
				// The name label goes under the selected cell: pattern items in the fixed colour,
				// and fun souls with a positive count in their quality colour.
				if(num*j+k <= this.boxsNum-1 && !ui_gBox_soul.isFocus)
				{
				
					if(num*j+k==index_soul){
						if(GameWorld.tickCounter%6<3){
							DraftingUtil.drawRectM(leftX+w*k, topY, w-1, w-1, 0, g);
							DraftingUtil.drawRectM(leftX+w*k+1, topY+1, w-3, w-3, 0, g);
				
						}else{
							DraftingUtil.drawRectM(leftX+w*k, topY, w-1, w-1, 0, g);
							DraftingUtil.drawRectM(leftX+w*k-1, topY-1, w+1, w+1, 0, g);
						
						}
						
						if(soulItemHashtable!=null){
							 SoulItem item = (SoulItem)soulItemHashtable.get(new Integer(num*j+k));
							 if(item!=null){
								 if(item.getType()==SoulItem.Type_Soul_Pattern){
									 gs.paintFunctionIntro(item.getName(), leftX+w*k, topY+w, g, Palette.COLORS[3]);
								 }else if(item.getNum()>0){
									 gs.paintFunctionIntro(item.getName(), leftX+w*k, topY+w, g, Palette.qualityColor[item.getQuality()]);
								 }
							}
						
						}
						
					}
				}
			
        }
			
		topY+=w;		
		}
			 
	}
	

/**
 * Clears the conversion staging. When the flag is true, each staged count is added back to its bag
 * item first. Afterwards the table is null, the preview is gone and focus is back on the grid.
 */
private void releaseChangeSoulItemHashtable(boolean isRefreshSoulItemHashtable){
	
	if(changeSoulItemHashtable!=null){				
		Enumeration ee = changeSoulItemHashtable.keys();
		while(ee.hasMoreElements()){
			Integer key = (Integer)ee.nextElement();
			SoulItem tempSoulItem = (SoulItem)changeSoulItemHashtable.get(key);
			if(tempSoulItem!=null){
				// Adding back needs the bag entry with the same id to still exist. The bag reply
				// passes false because its counts are already fresh.
				if(isRefreshSoulItemHashtable){
					SoulItem s = (SoulItem)soulItemHashtable.get(new Integer(tempSoulItem.getId()));
					s.setNum(s.getNum() + tempSoulItem.getNum());
				}
				changeSoulItemHashtable.remove(new Integer( tempSoulItem.getId()));
			}
		}
		// Hashtable key enumerations are not fail-fast, so removing during the loop does not
		// throw. This check prints a note when any entry is left.
		if(changeSoulItemHashtable.size()>0){
			System.out.println("if(changeSoulItemHashtable.size() > 0){ 成立！！！");
		}
		changeSoulItemHashtable = null;
		
	}
	// These resets run even when nothing was staged.
	targetItem =null;
	isLeftFocus_Merge = false;
}
	
	/**
	 * Drops images, texts, UI objects, the icon cache, merge slots, equipment records, attribute
	 * data and menus. The bag table, the staged items, the summon results and the tag renderers
	 * are kept.
	 */
	private void  release(){
		selectImage = null;
		this.images=null;
		this.position_Y = null;
		this.position_X = null;
		attributrsStrings=null;
		describeStrings = null;
		nameSpiritDemonByQuality = null;
		iconImage = null;
		if(gs.ui!=null){
			gs.ui.release();
			gs.ui=null;
		}
		
		gs.gameWorld.iconHash.clear();
		menu = null;
		
		mergeItems=null;
		outFitOn=null;
		soulRoleGood = null;
		menuStringCanUse = null;
		colorOutFitDetails = null;
		this.menuStrings = null;
		
		if(ui!=null){
			ui.release();
			ui=null;
		}

	}
	/**
	 * Tabs share 356 pixels evenly. Example: 5 tabs are 71 wide each; a tap sets the tab it falls
	 * in.
	 */
	private void pointerEvent_Get_Details(){

		leftX=Defaults.DIALOG_LEFTX+2;
		topY = Defaults.lableTop;
		w = 356/nameSpiritDemonByQuality.length;
		for(byte i=0;i<nameSpiritDemonByQuality.length;i++){
			if(PointerUtil.isPointerInArea(leftX+w*i, PointerUtil.s_iPointerPressedX, topY, PointerUtil.s_iPointerPressedY, w, Defaults.sfh)){
				index_select_3=i;
			}
		}

	}

	/**
	 * -7 and -5 return to the summoning view by direct assignment, so its images and positions are
	 * reused, and select the second button. -3 and -4 change tabs, clamped to the tab count.
	 */
	private void pressKeyEvent_Get_Details(int keyCode){

		if(keyCode==-7 || keyCode==-5){
				dialogId =Dialog_Get_Main;
				index_select_3 =1;
		}else if(keyCode == -4){
			index_select_3++;
			if(index_select_3>nameSpiritDemonByQuality.length-1){
				index_select_3=(byte)(nameSpiritDemonByQuality.length-1);
			}
		}else if(keyCode == -3){
			index_select_3--;
			if(index_select_3<0){
				index_select_3=0;
			}
		}
		
	}
	/**
	 * Paints the details view: a row of tabs, each named in its quality colour with the selected
	 * one highlighted, and the selected tab's description wrapped below.
	 */
	private void  draw_Get_Details(Graphics graphics){
			DraftingUtil.paintDialog(graphics, "寻妖录详情", Defaults.DIALOG_LEFTX, 4, 360, 260);
			leftX=Defaults.DIALOG_LEFTX + 2;
			topY = Defaults.lableTop;
			w = 356/nameSpiritDemonByQuality.length;
			
			for(byte i=0;i<nameSpiritDemonByQuality.length;i++){
				if(index_select_3==i){
					
					UIPainter.getInstance().drawPanel((byte)19, leftX+w*i, topY, w, Defaults.sfh);
				}else{

					UIPainter.getInstance().drawPanel((byte)18, leftX+w*i, topY, w, Defaults.sfh);
				}
				Util.drawString(nameSpiritDemonByQuality[i], leftX+w*i+w/2+2, topY+4, Defaults.TOP_HCENTER, -1, Palette.qualityColor[i],graphics);
			}
			
			topY += (Defaults.sfh<<1);
			leftX+=Defaults.sfw;
			// The description is skipped when describeStrings is null or the selected text is
			// empty.
			if(describeStrings!=null && !"".equals(describeStrings[index_select_3])){
				DraftingUtil.paintString(describeStrings[index_select_3], leftX, topY, Defaults.DIALOG_LEFTX+360-leftX - Defaults.sfw, Defaults.TOP_LEFT, -1, 16762624, graphics);
			}
	}
	/**
	 * The two alert ids first paint the append list and then the alert over it.
	 */
	public void draw(Graphics g){
		switch(dialogId){
			case Dialog_Get_Main:
				draw_Get_Main(g);
				break;
			// Ids 8 and 4 share a case; the check inside adds the repeat alert only for 8.
			case Dialog_Soul_Append_AlertNote_Repeat:
			case Dialog_Soul_Append:
				draw_Soul_Append(g);
				if(dialogId==Dialog_Soul_Append_AlertNote_Repeat){
					draw_Soul_Append_AlertNote_Repeat(g);
				}
				break;
			case Dialog_Soul_Append_AlertNote_Save:
				draw_Soul_Append(g);
				draw_Soul_Append_AlertNote_Save(g);
				break;
			case Dialog_Soul_Change:
				draw_Soul_Change(g);
				break;
			case Dialog_Soul_Main:
				draw_Soul_Main(g);
				break;
			case Dialog_Soul_Merge:
				draw_Soul_Merge(g);
				break;
			case Dialog_Soul_Level_Details:
				draw_Soul_Level_Details(g);
				break;
			case Dialog_Get_Details:
				draw_Get_Details(g);
				break;
		}

	}
	/**
	 * The alert ids 6 and 8 have no pointer case, so taps do nothing while an alert is shown.
	 */
	public void pointerEvent(){
		switch(dialogId){
			case Dialog_Get_Main:
				pointerEvent_Get_Mian();
				break;
			case Dialog_Get_Details:
				pointerEvent_Get_Details();
				break;
			case Dialog_Soul_Main:
				pointerEvent_Soul_Main();
				break;
			case Dialog_Soul_Merge:
				pointerEvent_Soul_Merge();
				break;
			case Dialog_Soul_Append:
				pointerEvent_Soul_Append();
				break;
			case Dialog_Soul_Level_Details:
				pointerEvent_Soul_Level_Details();
				break;
			case Dialog_Soul_Change:
				pointerEvent_Soul_Change();
				break;
		}
	}
	/**
	 * Every screen id, the alerts included, has a key handler.
	 */
	public void pressKeyEvent(int keyCode){
		switch(dialogId){
			case Dialog_Get_Main:
				pressKeyEvent_Get_Main(keyCode);
				break;
			case Dialog_Soul_Append:
				pressKeyEvent_Soul_Append(keyCode);
				break;
			case Dialog_Soul_Append_AlertNote_Repeat:
				pressKeyEvent_Soul_Append_AlertNote_Repeat(keyCode);
				break;
			case Dialog_Soul_Append_AlertNote_Save:
				pressKeyEvent_Soul_Append_AlertNote_Save(keyCode);
				break;
			case Dialog_Soul_Change:
				pressKeyEvent_Soul_Change(keyCode);
				break;
			case Dialog_Soul_Main:
				pressKeyEvent_Soul_Main(keyCode);
				break;
			case Dialog_Soul_Merge:
				pressKeyEvent_Soul_Merge(keyCode);
				break;
			case Dialog_Soul_Level_Details:
				pressKeyEvent_Soul_Level_Details(keyCode);
				break;
			case Dialog_Get_Details:
				pressKeyEvent_Get_Details(keyCode);
				break;
				
		}

	}
	
	/**
	 * Sends a summon under id 662: 1 when the first button is chosen and 0 otherwise, then the
	 * selected slot, then the given index.
	 */
	public boolean sendMsg_CALL_SOUL_PATTERN_MSG(byte index){
		gw.setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
		sendBuffer.putByte((byte)(index_select_3==0?1:0));
		sendBuffer.putByte(index_select_2);
		sendBuffer.putByte(index);
		return gs.gameWorld.network.SendData(662, sendBuffer.toBuffer());
	}

	/**
	 * Every reply first sets the loading state to LOADINGBACK, then goes to the reader for its id.
	 * Ids outside 661 to 669 are ignored after that.
	 */
	public void processMsg(int cmd){
		gw.setLoadingState(GameWorld.LOADINGBACK);
		switch(cmd){
		case 661:
			processMsg_Get_Main();
			break;
		case 662:
			processMsg_CALL_SOUL_PATTERN_MSG();
			break;
		case 663:
			processMsg_FINE_SOUL_CHANGE_MSG();
			break;
		case 664:
			processMsg_SOUL_PATTERN_PASTE_VIEW_MSG();
			break;
		case 665:
			processMsg_SOUL_PATTERN_PASTE_MSG();
			break;
		case 666:
			processMsg_SOUL_PATTERN_RECAST_MSG();
			break;
		case 667:
				processMsg_CALLED_ITEM_BAG_MSG();
			break;
		case 668:
				processMsg_SOUL_LEVEL_DETAILS_MSG();
			break;
		case 669:
				processMsg_Soul_Pattern_Change();
			break;
		}
	}
	
	/**
	 * The save alert shows the text and colours built by the recast reply, with keep and discard
	 * choices.
	 */
	private void  draw_Soul_Append_AlertNote_Save(Graphics g){
		DraftingUtil.paintAlertColorSplit(g, describeStrings[0], gs.baoliuColor, "保留", "不保留");
	}
	
	private void  draw_Soul_Append_AlertNote_Repeat(Graphics g){
		
		DraftingUtil.paintAlertColorSplit(g, describeStrings[0], gs.baoliuColor, "继续重铸", "停止");	
	}
	
	/**
	 * Confirm sends a recast of type 1 for the same attribute row; -7 returns to the list without
	 * sending.
	 */
	private void pressKeyEvent_Soul_Append_AlertNote_Save(int keyCode){
		if(keyCode==-6||keyCode==-5){
			sendMsg_SOUL_PATTERN_RECAST_MSG((byte)1);
		}else if(keyCode==-7){
			dialogId = Dialog_Soul_Append;
		}
	}
	
	/**
	 * Confirm recasts again with type 0; -7 moves to the save alert (id 6).
	 */
	private void pressKeyEvent_Soul_Append_AlertNote_Repeat(int keyCode){
		if(keyCode==-6||keyCode==-5){
			sendMsg_SOUL_PATTERN_RECAST_MSG((byte)0);
		}else if(keyCode==-7){
			dialogId = Dialog_Soul_Append_AlertNote_Save;
		}
		
	}
	

	/**
	 * Sends a recast under id 666: the outfit position, the type, the absolute option (attribute
	 * quality plus command) and the attribute index row-2. The cursor must be on an attribute row,
	 * 2 or more. Example: quality 2 and command 1 send option 3 and index row-2.
	 */
	public boolean sendMsg_SOUL_PATTERN_RECAST_MSG(byte type){
		gw.setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
		
		UI_GoodsBox ui_gBox=gs.getUI_GoodsBox(0);
		byte index = gs.EQUE_POST_MAP[ui_gBox.getIndex()];
		sendBuffer.putByte(index);
		sendBuffer.putByte(type);
		// A direct recast from the list sets command to 0, so the option sent is the attribute's
		// own quality.
		sendBuffer.putByte((byte)(soulRoleGood.getAttributeQualitys()[index_select_2 - 2][0]+this.command));
		sendBuffer.putByte((byte)(index_select_2 - 2));
		return gw.network.SendData(666, sendBuffer.toBuffer());
	}
	
	/**
	 * Paints the equipment view for gs.gameWorld.viewUser, with that user's name in the title, the
	 * goods box, the figure and the suite level. It has no bag grid and no command button.
	 */
	public void draw_Soul_Main_ChaKan(Graphics g){
		
		DraftingUtil.paintDialog_SplitFloating_H2(g, gs.gameWorld.viewUser.name + "信息", 150);
		if(gs.ui!=null){
			UI_GoodsBox ui_gBox=gs.getUI_GoodsBox(0);
			ui_gBox.drawWithRoleGoodGrade(g, (short)0, Palette.qualityColor);
			
			// The figure here sits 150 pixels further right than in draw_Soul_Main.
			int x=ui_gBox.x +(ui_gBox.w>>1)+150;
			int y=ui_gBox.y +((ui_gBox.h + 30)>>1);
			gs.gameWorld.viewUser.drawOut(g, x, y, 2, 3);
			gs.ui.drawBubbleWithRoleGoodGrade(g,Palette.qualityColor);
			
			leftX= Defaults.DIALOG_LEFTX+Defaults.sfw;
			topY = Defaults.lableTop +200-36;
					
			topY += (Defaults.sfh >> 1);
			DraftingUtil.drawString("灵纹套装"+this.levelOutFit+"级", leftX, topY, Defaults.TOP_LEFT, -1, 16762624, g);
				
			}
		
	}
	
	/**
	 * init runs before dialogId changes and uses only its argument. Code that assigns dialogId
	 * directly skips this setup.
	 */
	public void changeDialogIdTo(byte type){
		init(type);
		dialogId=type;
	}
}
