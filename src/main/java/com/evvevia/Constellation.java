/*
 * Drives a two-level constellation dialog: an overview of four constellations, and a star-map page
 * where the points of one constellation are studied. sendMessageCONSTELLATIONS_VIEW_MSG sends
 * request 605. Its reply fills open counts, map levels and attribute text, and
 * processLoadingBack(605) then opens the dialog and builds the layout. Choosing an open
 * constellation sends 606, and its reply loads page, point and reward data before
 * processLoadingBack(606) switches viewStateOfDialogL2 to 1. Studying a point goes through 607
 * with a confirm round trip. Drawing and key handling both dispatch on viewStateOfDialogL2, so
 * that field must match the data last loaded.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Constellation {
	
	//3种绘制状态
	private static final byte STAR_POINTE_STATE_ORIGINAL=0;//原始
	private static final byte STAR_POINTE_STATE_LIGHTING=1;//正在点亮中
	private static final byte STAR_POINTE_STATE_LIGHTED=2;//已点亮
	
	private static final String TIP_NOT_OPEN = "抱歉，此星图未满足开启条件，暂时无法开启";
	
	/**
	 * Holds the last study result code read from a 607 reply, or -1 for none; a value of
	 * POINT_STUDY_NEXT_PAGE makes initDialogStarPoint reuse the loaded star images.
	 */
	byte state;
	
	/**
	 * Overview layout, set by initImgeAndPosition; imageWW and imageHH are half of imageW and
	 * imageH and are used to centre the constellation images.
	 */
	private int imageW;
	private int imageH;
	private int imageX;
	private int imageY;
	private int imageWW;
	private int imageHH;
	
	//星宿界面
	private static final byte CONSTELLATION_TYPE_DRAGON=0;//青龙  右
	private static final byte CONSTELLATION_TYPE_TIGER=1;//白虎   左
	private static final byte CONSTELLATION_TYPE_ROSEFINCH=2;//朱雀   下
	private static final byte CONSTELLATION_TYPE_TORTOISE=3;//玄武  上
	/**
	 * The four type constants are row indexes for CONSTELLATION_TYPE, CONSTELLATION_NAME,
	 * starPointPos, NEIGHBOR and the per-constellation arrays.
	 */
	private static final byte CONS_TYPE_NUM=4;//星宿个数
	
	/**
	 * Thresholds that setInfoColors compares with starMapLevel: a level above 3 lights the first
	 * reward line, above 5 the first two, and exactly 7 all three.
	 */
	private static final byte OPEN_NUM_NULL=0;//未开启
	private static final byte OPEN_NUM_THREE=3;//开启星图数3
	private static final byte OPEN_NUM_FIVE=5;//开启星图数  5
	private static final byte OPEN_NUM_SEVEN=7;//开启星图数 7
	
	private static final String[] CONSTELLATION_TYPE={"青龙","白虎","朱雀","玄武"};
	/**
	 * NEIGHBOR[i][d] is the constellation reached from i in direction d, with columns ordered
	 * LEFT=0, UP=1, RIGHT=2, DOWN=3; -1 means no move. For example, from 0 a left press gives 1
	 * and a right press gives -1.
	 */
	private static final byte[][] NEIGHBOR = {{1, 3, -1, 2}, {-1, 3, 0, 2}, {1, 3, 0, -1}, {1, -1, 0, 2}};
	
	/**
	 * Six rows of three reward lines, one per threshold. Rows 0-3 follow the constellation index;
	 * when jobType is 1, drawOpenInfo uses row 4 for constellation 1 and row 5 for constellation
	 * 3.
	 */
	private static final String[][] ATTR_AWARD_CON={
		{"开启3张星图奖励 生命值提升3%", "开启5张星图奖励 生命值提升5%", "开启7张星图奖励 生命值提升7%"},//血
		{"开启3张星图奖励 物攻提升3%", "开启5张星图奖励 物攻提升5%", "开启7张星图奖励 物攻提升7%"},//物攻
		{"开启3张星图奖励 体力提升3%", "开启5张星图奖励 体力提升5%", "开启7张星图奖励 体力提升7%"},//体力
		{"开启3张星图奖励 物理暴击伤害提升3%", "开启5张星图奖励 物理暴击伤害提升5%", "开启7张星图奖励 物理暴击伤害提升7%"},//物暴
		{"开启3张星图奖励 法攻提升3%", "开启5张星图奖励 法攻提升5%", "开启7张星图奖励 法攻提升7%"},//法攻
		{"开启3张星图奖励 法术暴击伤害提升3%", "开启5张星图奖励 法术暴击伤害提升5%", "开启7张星图奖励 法术暴击伤害提升7%"}//法暴

	};
	/**
	 * One name per constellation and page, indexed by currentPage, which runs over seven pages.
	 */
	private static final String[][] CONSTELLATION_NAME={
		{"角木蛟","亢金龙","氐土貉","房日兔","心月狐","尾火虎","箕水豹"},
		{"奎木狼","娄金狗","胃土雉","昴日鸡","毕月乌","觜火猴","参水猿"},
		{"井木犴","鬼金羊","柳土獐","星日马","张月鹿","翼火蛇","轸水蚓"},
		{"斗木獬","牛金牛","女土蝠","虚日鼠","危月燕","室火猪","壁水貐"}
		};
	/**
	 * Pixel offsets of up to ten star points per constellation; x is added to spaceI, and
	 * seven-point pages use the first seven entries shifted 20 to the right.
	 */
	private static final int[][][] starPointPos=
		{
		{ {37,52},{53,90},{80,70},{103,42},{126,69},{119,102},{155,107},{178,78},{163,45},{190,36}},
		{ {34,41},{23,71},{59,87},{86,65},{111,40},{143,38},{154,72},{141,98},{173,110},{190,82}},
		{ {20,80},{34,56},{64,45},{100,72},{113,98},{145,86},{153,53},{179,41},{191,73},{182,104}},
		{ {50,104},{31,76},{51,46},{85,46},{99,79},{120,103},{150,76},{161,109},{189,83},{176,48}}
		};//星点分布图
	/**
	 * Colour value -1 marks a lit reward line or attribute and is also the ordinary text colour
	 * passed to Util.drawString.
	 */
	private static final int OPEN_COLOR=-1;
	/**
	 * Number of open constellations from the 605 reply; constellation i counts as open when i <
	 * consOpenNum.
	 */
	private byte consOpenNum;
	private byte jobType;
	//星图界面
	private static final int STAR_ATTR_COLOR_PRUPLE=0xfe05aa;//紫色星点
	private static final int STAR_ATTR_COLOR_GREEN=0x00ff00;//绿色星点
	private static final int STAR_ATTR_COLOR_BLUE=0x70dd;//蓝星
	private static final int STAR_ATTR_COLOR_GREY=0x808080;//未开启
	
	/**
	 * Allocated with ten rows, one per possible point, but only the rows of opened points are
	 * filled from replies.
	 */
	private String[][] attrOfStarPoint;//每个开启星点提升属性值
	private String[] nextAttrOfStarPoint;//每个开启星点下一级提升属性值
	private byte nextAttrSize;
	private String[][] awardProp;//点亮星点的奖励
	
	private Image starSkyImage;
	private Image juanZhouImage;
	private Image[] starImage;//星图星点的图片
	
	/**
	 * Pages 0-5 have seven points needing NORMAL_CLICK_NUM clicks each; page 6 has ten points, and
	 * points past the seventh need SPECIAL_CLICK_NUM.
	 */
	private static final byte CONS_PAGE_NUM=7;//星图页数
	private static final byte STAR_POINT_NMU=7;//基本星点数
	private static final byte STAR_POINT_NMU_MAX=10;
	
	private static final byte NORMAL_CLICK_NUM=10;
	private static final byte SPECIAL_CLICK_NUM=20;
	
	/**
	 * These codes go out as the first byte of a 607 request and come back as state in the reply.
	 */
	private static final byte POINT_STUDY_NEED_CONFIRM=0;//请求继续学习
	private static final byte POINT_STUDY_CONFIRM_OK=1;//确认继续学
	private static final byte POINT_STUDY_STILL=2;//当前专攻 提升不了了
	private static final byte POINT_STUDY_NEXT_POINT=3;//下一星点
	private static final byte POINT_STUDY_NEXT_PAGE=4;//下一页
	private static final byte POINT_STUDY_LACK_MONEY=5;//钱不足
	//星图变量
	private byte starOpenNum;//当前星图开启数
	private byte[] starPointState;//星点状态
	private Image[] starPointImage;//星点的图片
	private byte starPointIndex=0;//当前星点的下标
	private byte clickNum;//星点的进度
	private byte attrSize;//属性的个数
	/**
	 * Caps right-key movement on the star map at index currentStarNum-1, which is 9 here.
	 */
	private byte currentStarNum=STAR_POINT_NMU_MAX;//当前星图星点总数
	private byte currentPage;//当前星图的张数
	/**
	 * Read only when all four constellations are open; setInfoColors checks it.
	 */
	private byte colorFlag;//星图全开启的标志
	
	//属性界面
	private Image bgImage;
	private Image selectImage;
	
	/**
	 * The direction constants are column indexes into NEIGHBOR, not key codes.
	 */
	private static final byte UP=1;
	private static final byte RIGHT=2;
	private static final byte DOWN=3;
	private static final byte LEFT=0;
	
	/**
	 * consPosition holds each constellation image's top-left corner; selectPos holds where the
	 * selection frame is drawn for each index.
	 */
	private int[][] consPosition;
	private int[][] selectPos;
	/**
	 * Column 0 is the closed image and column 1 the open image; drawOfDialogCons picks the column
	 * from consOpenNum.
	 */
	private Image[][] constellationImage;
	/**
	 * Reward-line colours per constellation start grey, and setInfoColors only ever changes
	 * entries to OPEN_COLOR, so once lit a line stays lit for this object's lifetime.
	 */
	private int[][] infoColor;
	private String[][] attrInfo;
	private byte currentIndex;
	/**
	 * Opened map count per constellation, 0-7; shown as x/7, and it bounds how far page-down can
	 * go.
	 */
	private byte[] starMapLevel;//星图的进度
	
	private GameScreen gs;
	/**
	 * A value of -1 means there is no grandparent state; release clears gs.cons only in that case.
	 */
	public byte prePreState;
	private byte preState;
	/**
	 * Copy of gs.viewStateOfDialog taken by setPreState and written back by back2preState.
	 */
	private byte viewStateOfDialog;//预显示第一层
	private byte preDialogId;
	/**
	 * Set by each 605 request; when false, Enter on the overview opens nothing and back returns to
	 * the saved state instead of the menu.
	 */
	private boolean isMySelf=true;
	/**
	 * 0 shows the constellation overview and 1 shows the star map of currentIndex.
	 */
	private int viewStateOfDialogL2;//预显示第二层
	/**
	 * Sizes the arrays for four constellations and ten points. Starting infoColor as all grey lets
	 * setInfoColors light lines up, and state and prePreState start at -1, meaning none.
	 */
	public Constellation(GameScreen gs){
		  consPosition=new int[4][2];
		  selectPos=new int[4][2];
	   constellationImage=new Image[4][2];
	       infoColor=new int[][]{{STAR_ATTR_COLOR_GREY,STAR_ATTR_COLOR_GREY,STAR_ATTR_COLOR_GREY},
			{STAR_ATTR_COLOR_GREY,STAR_ATTR_COLOR_GREY,STAR_ATTR_COLOR_GREY},
			{STAR_ATTR_COLOR_GREY,STAR_ATTR_COLOR_GREY,STAR_ATTR_COLOR_GREY},
			{STAR_ATTR_COLOR_GREY,STAR_ATTR_COLOR_GREY,STAR_ATTR_COLOR_GREY},};
		     attrInfo=new String[CONS_TYPE_NUM][];
		 starPointImage=new Image[STAR_POINT_NMU_MAX];
				starMapLevel=new byte[CONS_TYPE_NUM];
				  prePreState=-1;
										    state=-1;
					   this.gs=gs;
	}
	
	private void pressedOfConstellation(int keyCode) {
		switch(keyCode){
		// Own view returns to the menu, another player's view restores the saved state; the images
		// are released in either case.
		case -7:
			if(isMySelf)
			gs.setState(GameScreen.STATE_MENU, false);
			else
				back2preState();
			release();
			break;
		case -1:
			//上键
			setCurrentIndex(NEIGHBOR[currentIndex][UP]);
			break;
		case -2:
			//下键
			setCurrentIndex(NEIGHBOR[currentIndex][DOWN]);
			break;
		case -3:
			//左键
			setCurrentIndex(NEIGHBOR[currentIndex][LEFT]);
			break;
		case -4:
			//右键
			setCurrentIndex(NEIGHBOR[currentIndex][RIGHT]);
			break;
		// Opens a star map only for an open constellation in one's own view. It sends page -1
		// instead of a page number, so the reply decides currentPage.
		case -6:
		case -5:
			if(currentIndex<=this.consOpenNum-1){
				if(isMySelf){
				setConIndex(currentIndex);
			sendMessageCONSTELLATIONSMAP_VIEW_MSG(this.currentIndex,(byte)-1);
				}
			}
			break;
		}
	}

	/**
	 * Restores the state and dialog saved by setPreState; when another player was being viewed, it
	 * also repoints the screen and world back-states.
	 */
	private void back2preState() {
		gs.setState(preState, true);
		if (preDialogId != 0)gs.setDialog(preDialogId);
		if(!isMySelf){
			gs.PreState=GameScreen.STATE_VIEW_PLAYER;
			gs.gameWorld.gameScreenPreState=GameScreen.STATE_GAME;
		}
		gs.viewStateOfDialog=viewStateOfDialog;
		
	}
	/**
	 * Ignores the -1 that NEIGHBOR returns at an edge, so the selection stays put.
	 */
	private void setCurrentIndex(byte value){
		if(value!=-1){
			currentIndex=value;
		}
	}
	private void setConIndex(byte value){
		currentIndex=value;
	}
	
	private void release() {
		bgImage=null;
		selectImage=null;
		for(int i=0;i<constellationImage.length;i++){
			constellationImage[i][1]=null;
			constellationImage[i][0]=null;
		}
		// The shared reference is dropped only when there is no grandparent state, so an instance
		// opened from another screen survives for the return, its overview table with it.
		if(prePreState==-1){
		gs.cons=null;
		attrInfo=null;
		}
	}

	/**
	 * Runs after the 605 reply, because the colours depend on starMapLevel and consOpenNum read
	 * there.
	 */
	private void initDialogConstellation() {
		initImgeAndPosition();
		setInfoColors();
	}
	private void initImgeAndPosition() {
		
		bgImage=Util.createImage("/constellation/bg.png");
		selectImage=Util.createImage("/constellation/select.png");
		// Index 0 uses one image for both states; the loop loads cons2 and cons3 for index 1, up
		// to cons6 and cons7 for index 3.
		constellationImage[0][0]=constellationImage[0][1]=Util.createImage("/constellation/cons1.png");
		//星宿图象
		for (int i = 1; i < constellationImage.length; i++) {
			constellationImage[i][0]=Util.createImage("/constellation/cons"+(i*2)+".png");
			constellationImage[i][1]=Util.createImage("/constellation/cons"+(i*2+1)+".png");
		}
		int width1=constellationImage[0][0].getWidth();
	        int width2=constellationImage[1][0].getWidth();
		    int width3=constellationImage[2][0].getWidth();
			int width4=constellationImage[3][0].getWidth();
		int height1=constellationImage[0][0].getHeight();
		    int height2=constellationImage[1][0].getHeight();
		       int height3=constellationImage[2][0].getHeight();
			      int height4=constellationImage[3][0].getHeight();
		//设置坐标
		imageW=width1+width2+width3;
		imageH=height3+height4;
		imageWW=imageW>>1;
		imageHH=imageH>>1;
		//设置左上角位置
		imageX=Defaults.DIALOG_LEFTX+22;
		consPosition[0][0]=imageX+width2+width3+10;
		imageY=Defaults.lableTop+2;
		consPosition[0][1]=imageY+imageHH-(height1>>1);
		
		consPosition[1][0]=imageX;
		consPosition[1][1]=imageY+imageHH-(height2>>1)+12;
       
		consPosition[2][0]=imageX+imageWW-(width3>>1)+5;
			consPosition[2][1]=imageY+imageH-height3+5;
		
	        consPosition[3][0]=imageX+imageWW-(width4>>1)+5;
		        consPosition[3][1]=imageY;
		//选择框位置
		int w=selectImage.getWidth();
		    int hh=selectImage.getHeight()>>1;
			int ww=w>>1;
		selectPos[0][0]=consPosition[0][0]+10;
		selectPos[0][1]=consPosition[1][1];
		
		selectPos[1][0]=consPosition[1][0]+ww;
		selectPos[1][1]=consPosition[1][1];
		
		selectPos[2][0]=consPosition[2][0]+10;
		selectPos[2][1]=consPosition[2][1]+hh;
		
		selectPos[3][0]=consPosition[3][0]+ww;
		selectPos[3][1]=consPosition[3][1];	

		
	}
	/**
	 * Example: level 6 lights the first two lines of that row, level 4 only the first, and level 3
	 * none. Level 7 lights the whole row only if the constellation is open; otherwise, with
	 * colorFlag 1, it lights the last line of the last row.
	 */
	private void setInfoColors() {
		for(int i=0;i<starMapLevel.length;i++){
				if(starMapLevel[i]==OPEN_NUM_SEVEN&&this.consOpenNum>=(i+1)){
					//全部开启后为白色
					for(int j=0;j<infoColor[i].length;j++){
						infoColor[i][j]=OPEN_COLOR;
					}
				}else if(starMapLevel[i]==OPEN_NUM_SEVEN&&this.colorFlag==1){
					infoColor[infoColor.length-1][infoColor[0].length-1]=OPEN_COLOR;
				}else if(starMapLevel[i]>OPEN_NUM_FIVE){
					//已开启数大于5时  前两个变为白色 最后一个仍然为灰色
					for(int j=0;j<infoColor[i].length-1;j++){
						infoColor[i][j]=OPEN_COLOR;
					}
				}else if(starMapLevel[i]>OPEN_NUM_THREE){
					infoColor[i][0]=OPEN_COLOR;
				}
		}
	}
	
	/**
	 * Dispatches on viewStateOfDialogL2; other values draw nothing.
	 */
	public void drawDialogConstelllation(Graphics g) {
		if(viewStateOfDialogL2==0){
			drawOfDialogCons(g);
		}else if(viewStateOfDialogL2==1){
			drawOfDialogStarPoint(g);
		}
		
	}
	private void drawOfDialogCons(Graphics g) {
		// Draws the mirrored background, each constellation in its open or closed image and the
		// selection frame, then divider lines, and fills the right column and bottom with details
		// of the selection.
		DraftingUtil.paintDialog(g, "二十八星宿图", (Defaults.CANVAS_W-360)>>1, 4, 360, 260);
		int imgeW =bgImage.getWidth();
		int x = Defaults.DIALOG_LEFTX+3;
		int x2 = x + imgeW;
		int y = Defaults.lableTop;
		int y2 = Defaults.lableTop+bgImage.getHeight()-10;
		drawBg(g, bgImage, x,  x2, y, y2);
		for(int i=0;i<consPosition.length;i++){
			byte open=(byte)(i<=(consOpenNum-1)?1:0);
			int cx=consPosition[i][0];
			int sx=selectPos[currentIndex][0];
			g.drawImage(constellationImage[i][open], cx, consPosition[i][1], Defaults.TOP_LEFT);
			
			g.drawImage(selectImage, sx, selectPos[currentIndex][1], Defaults.TOP_LEFT);
			
			}
		// YY is the bottom edge of the background grid, and xx its right edge; they bound the info
		// column on the right and the reward lines below.
		int YY = y2+bgImage.getHeight();
		int lineX=Defaults.DIALOG_LEFTX+2;
		g.setColor(0x7A654A);
		g.drawLine(lineX, YY, lineX+360-4, YY);
		int xx = x2 + bgImage.getWidth();
		g.drawLine(xx, y+2, xx, YY);
		// An open constellation shows its data; a closed one shows only the "not yet open" tip.
		if(currentIndex<consOpenNum){
			drawOpenInfo(g,YY, xx);
		}else{
			Util.drawStringCutLine(TIP_NOT_OPEN, x+20, YY+5, 360-x, 0,-1, g);
		}
	}
	/**
	 * The right column shows the title, the map progress as x/7 and the server-sent attribute
	 * strings. The lines below show the three reward thresholds, each in its infoColor.
	 */
	private void drawOpenInfo(Graphics g,int YY,int xx) {
	String title=CONSTELLATION_TYPE[currentIndex]+"七星宿";
		int x=xx+4;
	int lh=Defaults.sfh;
	int y=Defaults.lableTop+2;
	int y1=y+lh;
	int w=Defaults.DIALOG_LEFTX+360-x-8;
	Util.drawString(title, x, y, Defaults.TOP_LEFT, -1, -1, g);
	Util.drawString("星图进度  "+starMapLevel[currentIndex]+"/7", x, y1, Defaults.TOP_LEFT, -1, -1, g);
	y1+=lh;
	for(int i=0;i<attrInfo[currentIndex].length;i++){
		DraftingUtil.paintScrollString(attrInfo[currentIndex][i],x,i*lh+y1,w,lh,OPEN_COLOR,g);
	}
	YY+=3;
	int x1=Defaults.DIALOG_LEFTX+20;
	int width=Defaults.CANVAS_W-x1;
	for(int i=0;i<ATTR_AWARD_CON[currentIndex].length;i++){
		if(jobType==1){
			if(currentIndex==1||currentIndex==3){
				// For jobType 1, index 1 maps to row 4 and index 3 to row 5, while colours still
				// come from infoColor[currentIndex].
				byte value=(byte)(currentIndex==1?currentIndex+3:currentIndex+2);
				DraftingUtil.paintScrollString(ATTR_AWARD_CON[value][i],x1,i*lh+YY,width,lh,infoColor[currentIndex][i],g);
			}else{
				DraftingUtil.paintScrollString(ATTR_AWARD_CON[currentIndex][i],x1,i*lh+YY,width,lh,infoColor[currentIndex][i],g);
			}
		}else{
			DraftingUtil.paintScrollString(ATTR_AWARD_CON[currentIndex][i],x1,i*lh+YY,width,lh,infoColor[currentIndex][i],g);
		}
		
		
	}
	
	}
	/**
	 * Draws one image at the four corners given by x/x2 and y/y2, with Util.drawImage's two
	 * boolean flags set in each of the four combinations.
	 */
	private void drawBg(Graphics g,Image c,int x,int x2,int y,int y2){
		Util.drawImage(g,c, x , y, false, false);
		Util.drawImage(g,c, x2 , y, true, false);
		Util.drawImage(g,c, x ,y2, false, true);
		Util.drawImage(g,c, x2 , y2, true, true);
		
	}
	/**
	 * Keys go to the star map when it is shown, otherwise to the overview.
	 */
	public void pressedOfDialogConstellation(int keyCode) {
		if(viewStateOfDialogL2==1){
			pressedOfDialogStarPicture(keyCode);
		}else{
			pressedOfConstellation(keyCode);
		}
	}
	
	/**
	 * defCommand is the loadTypeMessageCommand set by the reply handlers below. 605 opens dialog
	 * -30 only if at least one constellation is open; with none open, the reply has already posted
	 * its message. 606 loads the star map before switching the view, so drawing never sees missing
	 * images.
	 */
	public void processLoadingBack(int defCommand) {
		switch (defCommand) {
			//二十八星宿 开启方面
			case 605:
				if(consOpenNum>0){
					gs.setDialog((byte)-30);
					initDialogConstellation();
					
				}
				break;
	
			case 606:
				initDialogStarPoint();
			viewStateOfDialogL2=1;
			break;
			case 607:
				//刷新星点图片
				setStarPointImages();
			break;
		}
	}
	//星图
	private void initDialogStarPoint() {
		starSkyImage=Util.createImage("/constellation/starSky.png");
		juanZhouImage=Util.createImage("/constellation/juanzhou.png");
		if(state!=POINT_STUDY_NEXT_PAGE){
		starImage=new Image[4];
		for (int i = 0; i < starImage.length; i++) {
			starImage[i]=Util.createImage("/constellation/starPoint"+i+".png");
		}
		}else{
			state=-1;
		}
		setStarPointImages();
		//选中最后一个已开启的星点
		setStarPointIndex((byte)(starOpenNum>1?(starOpenNum-1):0));
		
	}
	
	/**
	 * Pages 0-5 get seven states. Page 6 gets ten, and on it points 8-10 are redrawn over the
	 * seven-point pass. Example: starOpenNum 9 and clickNum 5 give index 7 half-lit, index 8 (the
	 * current point) half-lit and index 9 dim.
	 */
	private void setStarPointImages() {
		if(currentPage<6){
			starPointState= new byte[STAR_POINT_NMU];
			setNormalStarPointImage();
		}
		else {
			starPointState= new byte[STAR_POINT_NMU_MAX];
			if(starOpenNum<=STAR_POINT_NMU){
				//7个星点
				setNormalStarPointImage();
			}else {
				//前7个状态不变
				setNormalStarPointImage();
				//8-10星点
				for (int i = STAR_POINT_NMU; i < STAR_POINT_NMU_MAX; i++) {
					if((starOpenNum-STAR_POINT_NMU)>0&&i>(STAR_POINT_NMU-1)&&i<(starOpenNum-1)){
						//右半部全亮
						starPointImage[i] = starImage[3];
					}else  if(starOpenNum<=i&&i<=(STAR_POINT_NMU_MAX-1)){
						//未开启 暗淡
						starPointImage[i] = starImage[0];
					}else if(i==(starOpenNum-1)){
						if(clickNum==0){
							//未开启状态   暗淡
							starPointImage[i] = starImage[0];
						}else{
							//已开启  半亮
							starPointImage[i] = starImage[3];//半亮
						}
					}
				}
			}
		}
	}

	/**
	 * Points before the current one are lit, the current one (starOpenNum-1) takes its state from
	 * clickNum, and later ones stay original; each state value is used directly as the starImage
	 * index. With starOpenNum 0, every point is original.
	 */
	private void setNormalStarPointImage() {
		for (int i = 0; i < starPointState.length; i++) {
			if(i==(starOpenNum-1)){
				starPointState[i]=getStarPointState(clickNum);//获取当前进行中的学习状态
			}else if(i<(starOpenNum-1)){
				starPointState[i]=STAR_POINTE_STATE_LIGHTED;
			}else{
				starPointState[i]=STAR_POINTE_STATE_ORIGINAL;
			}
			starPointImage[i] = starImage[starPointState[i]];
		}
	}

	/**
	 * 0 gives original, exactly NORMAL_CLICK_NUM gives lit, and any other count, including counts
	 * above 10, gives lighting.
	 */
	private byte getStarPointState(byte clickNum) {
		//根据进度判断星点状态
		byte value=0;
		switch(clickNum){
		case 0:
			value=STAR_POINTE_STATE_ORIGINAL;
			break;
		case NORMAL_CLICK_NUM:
			value=STAR_POINTE_STATE_LIGHTED;
			break;
		default:
			value=STAR_POINTE_STATE_LIGHTING;
			break;
		}
		return value;
	}
	private void setStarPointIndex(byte value) {
		starPointIndex=value;
	}

	private void drawOfDialogStarPoint(Graphics g) {
		String title = CONSTELLATION_TYPE[currentIndex]
				+ "--"+ CONSTELLATION_NAME[currentIndex][currentPage];
		int pointNum=0;
		if(currentPage<6)
		pointNum=STAR_POINT_NMU;
		else
		pointNum=STAR_POINT_NMU_MAX;
		
		DraftingUtil.paintDialog(g, title,(Defaults.CANVAS_W-360)>>1, 4, 360, 260);
		
		
		// Centres the sky between two scroll images. Example: canvas 400, sky 240 and scroll 40
		// give spaceI (400-240-80)/2 = 40, skyX 80 and x2 320.
		int spaceI = (Defaults.CANVAS_W-starSkyImage.getWidth()-juanZhouImage.getWidth()*2)>>1;
		int x = spaceI;
		int x2 = x + starSkyImage.getWidth()+juanZhouImage.getWidth();
		int y = Defaults.lableTop+5;
		int y2 = Defaults.lableTop+starSkyImage.getHeight()-juanZhouImage.getHeight();
		int skyX=x+juanZhouImage.getWidth();
		g.drawImage(starSkyImage, skyX, y, Defaults.TOP_LEFT);
		
		drawBg(g, juanZhouImage, x, x2, y, y2);
		
		int XX = Defaults.CANVAS_WW+30;
		DraftingUtil.paintPageNumberAndTriangle(g, this.currentPage, CONS_PAGE_NUM, GameWorld.tickCounter%3, XX-Defaults.sfh,210+Defaults.sfh+10, true);
		int topSky = starSkyImage.getHeight()+Defaults.lableTop+3;
		int left = Defaults.DIALOG_LEFTX;
		// Attribute text is drawn before the sky is painted again, so text scrolled upward by
		// rollY ends up hidden behind the sky.
		drawStarPointAttr(skyX,topSky,title,g);
		
		g.drawImage(starSkyImage,skyX,y,Defaults.TOP_LEFT);
		g.setColor(0x7A654A);
		g.drawLine(left, topSky, left+360,topSky);
		
		for (int i = 0; i < pointNum; i++) {
			//7个星点时右移20
			int iX=pointNum==STAR_POINT_NMU?starPointPos[currentIndex][i][0]+20:starPointPos[currentIndex][i][0]+0;
			int iY=starPointPos[currentIndex][i][1];
			int starX=spaceI+iX;
			g.drawImage(starPointImage[i], starX, iY, Graphics.TOP|Graphics.LEFT);
			if (i == starPointIndex) {
				// The frame is square, using the width of the first point image for both sides.
				gs.paintFunctionBlockSelect(
						starX - 1,
						iY - 1,
						starPointImage[0].getWidth() + 1,
						starPointImage[0].getWidth() + 1, g);
			}
		}
	}
	
	//星图界面按键
	private void pressedOfDialogStarPicture(int keyCode) {
		switch(keyCode){
			// Leaving the star map re-requests the overview with the user's own id, so the
			// overview reflects any study done.
			case -7:// 返回键
			viewStateOfDialogL2=0;
			sendMessageCONSTELLATIONS_VIEW_MSG(gs.gameWorld.user.intId,true);
			releaseStarPoint();
				break;
				case -5:// 确认（学习）
				case -6:// 左软键（学习）
					byte endClickNum=0;
					if(currentPage<6)endClickNum =NORMAL_CLICK_NUM;
					else endClickNum=SPECIAL_CLICK_NUM;
					//点亮当前点
					if(starPointIndex==(starOpenNum-1)&&clickNum< endClickNum)
						sendMessageCONSTELLATIONSMAP_STUDY_MSG(POINT_STUDY_NEED_CONFIRM);
					break;
			case -1:
				int  pageNumWhenUp=this.currentPage-1;
				// Page-up stops at page 0; page-down stops below starMapLevel, so level 3 allows
				// pages 0-2.
				if(pageNumWhenUp>=0){
					sendMessageCONSTELLATIONSMAP_VIEW_MSG(this.currentIndex,(byte) pageNumWhenUp);
				}
				break;
				case -2:
			    int pageNumWhenDown=this.currentPage+1;
				if(pageNumWhenDown<starMapLevel[currentIndex]){
					sendMessageCONSTELLATIONSMAP_VIEW_MSG(this.currentIndex,(byte) pageNumWhenDown);
				}
				break;
			case -3:
				//星点移动
				if(starPointIndex>0)
				setStarPointIndex((byte)(starPointIndex-1));
				break;
			case -4:
				// Right moves at most to the current point, so only opened points can be selected.
				int cu=currentStarNum-1;
				if(starPointIndex<cu&&starPointIndex<(starOpenNum-1))
				setStarPointIndex((byte)(starPointIndex+1));
				break;
		}
	}
	
	
	
	/**
	 * Drops the star map images and clears state, so the next initDialogStarPoint reloads the
	 * point images.
	 */
	private void releaseStarPoint() {
		starSkyImage=null;
		juanZhouImage=null;
		state=-1;
		for (int i = 0; i < starImage.length; i++) {
			starImage[i]=null;
		}
		
	}

	/**
	 * Sends the confirmed study request under the same test as the study key, so nothing is sent
	 * if the selection or progress changed in between.
	 */
	public void pressedAlertOk() {
		byte endClickNum=0;
		if(currentPage<6)endClickNum =NORMAL_CLICK_NUM;
		else endClickNum=SPECIAL_CLICK_NUM;
		if(starPointIndex==(starOpenNum-1)&&clickNum<endClickNum)
		sendMessageCONSTELLATIONSMAP_STUDY_MSG(POINT_STUDY_CONFIRM_OK);
		
	}
	
	/**
	 * Example on the current point of page 6: clickNum 12 gives green, 17 blue and 20 purple. On
	 * pages with at most seven points, the current point below 10 clicks gives grey. Lit points
	 * before it give -1 for the first seven and purple for points 8-10.
	 */
	private int getStarPointAttrColor(){
		int value=-1;
		//当打开的星图 大于当前  颜色不变
		if(currentPage<(starMapLevel[currentIndex]-1)){
			value=-1;
		}else if((currentPage==(starMapLevel[currentIndex]-1))&&starMapLevel[currentIndex]==OPEN_NUM_SEVEN&&starOpenNum==STAR_POINT_NMU_MAX&&clickNum==SPECIAL_CLICK_NUM){
			//最后一页 
			//前7个 白色
			if(starPointIndex<=(STAR_POINT_NMU-1))
			value= -1;
					else
			value=STAR_ATTR_COLOR_PRUPLE;
		}
		else if((starOpenNum<=STAR_POINT_NMU)&&(starPointIndex==(starOpenNum-1))&&clickNum<NORMAL_CLICK_NUM){
			//当没开始学习时  显示灰色
	    value= STAR_ATTR_COLOR_GREY;		
		}else 
			//已点亮的前7个星点
			if(starPointIndex<(starOpenNum-1)&&starPointIndex<=(STAR_POINT_NMU-1)){
				value=-1;
			}else if(((starOpenNum-STAR_POINT_NMU)>0)&&starPointIndex>(STAR_POINT_NMU-1)&&starPointIndex<(starOpenNum-1)){
				//已点亮的第8-10个星点为紫色
				value=STAR_ATTR_COLOR_PRUPLE;
			} 
			else if(clickNum==0)
			value=STAR_ATTR_COLOR_GREY;
					else 			if(clickNum<NORMAL_CLICK_NUM&&clickNum>0){
				//0-10之间
				value=-1;
			}
			else if(clickNum>=NORMAL_CLICK_NUM&&clickNum<16){
					value= STAR_ATTR_COLOR_GREEN;
			}else if(clickNum>=16&&clickNum<SPECIAL_CLICK_NUM){
					value= STAR_ATTR_COLOR_BLUE;
			}else if(clickNum==SPECIAL_CLICK_NUM){
			//20为紫色
				value=STAR_ATTR_COLOR_PRUPLE;
			}
		return value;
	}
	
	//广播开启星宿页面赋值
	public void processMessageCONSTELLATIONS_VIEW_MSG() {
		gs.gameWorld.setLoadingState(GameWorld.LOADINGBACK);
		int index=0;
		 this.consOpenNum= gs.gameWorld.readBuffer.getByte();
		 jobType=gs.gameWorld.readBuffer.getByte();
		if (consOpenNum>0) {
			//二十八星宿 页面
			for(index=0;index<consOpenNum;index++){
				starMapLevel[index]=gs.gameWorld.readBuffer.getByte();
				byte attrSize=gs.gameWorld.readBuffer.getByte();//属性个数
				attrInfo[index]=new String[attrSize];
				for(int i=0;i<attrSize;i++){
					attrInfo[index][i]=gs.gameWorld.readBuffer.getString();
				}
			}
			if(this.consOpenNum==CONS_TYPE_NUM){
				this.colorFlag=gs.gameWorld.readBuffer.getByte();
			}
		}else{
			gs.gameWorld.addmsg(gs.gameWorld.readBuffer.getString());
		}
		gs.gameWorld.loadTypeMessageCommand=605;
	}
	//二十八星宿
	public void sendMessageCONSTELLATIONS_VIEW_MSG(int userId,boolean isMySelf) {
		gs.gameWorld.setLoadingState(GameWorld.ONLOADING);
		gs.gameWorld.sendBuffer.clearSend();
		gs.gameWorld.sendBuffer.putInt(userId);
		this.isMySelf=isMySelf;
		gs.gameWorld.network.SendData(605, gs.gameWorld.sendBuffer.toBuffer());
		gs.gameWorld.loadTypeMessageCommand = 0;
		
	}

	///星图界面 翻页
	public void sendMessageCONSTELLATIONSMAP_VIEW_MSG(byte index,byte page) {
		gs.gameWorld.setLoadingState(GameWorld.ONLOADING);
		gs.gameWorld.sendBuffer.clearSend();
		gs.gameWorld.sendBuffer.putByte(index);
		gs.gameWorld.sendBuffer.putByte(page);
		gs.gameWorld.network.SendData(606, gs.gameWorld.sendBuffer.toBuffer());
		gs.gameWorld.loadTypeMessageCommand = 0;
		
	}
	//广播   星图界面 赋值
	public void processMessageCONSTELLATIONSMAP_VIEW_MSG() {
		gs.gameWorld.setLoadingState(GameWorld.LOADINGBACK);
		//获取当前星图
		starMapLevel[this.currentIndex] =gs.gameWorld.readBuffer.getByte();
		//获取当前页
		currentPage=gs.gameWorld.readBuffer.getByte();
		starOpenNum=gs.gameWorld.readBuffer.getByte();//本星图 已开启星点数
		clickNum=gs.gameWorld.readBuffer.getByte();//当前点亮星点的进度
		attrSize=gs.gameWorld.readBuffer.getByte(); //属性个数
		if(starOpenNum>0&&attrSize>0){
			attrOfStarPoint=new String[STAR_POINT_NMU_MAX][attrSize];
			for(int i=0;i<starOpenNum;i++){
				for(int j=0;j<attrSize;j++){
					attrOfStarPoint[i][j]=gs.gameWorld.readBuffer.getString();
				}
			}
		    nextAttrOfStarPoint=new String[attrSize];
			for(int i=0;i<attrSize;i++){
			nextAttrOfStarPoint[i]=gs.gameWorld.readBuffer.getString();
			}
			byte rewardAtrSize = gs.gameWorld.readBuffer.getByte();
			// Reward arrays are reallocated only when their sizes change; otherwise they are
			// overwritten in place.
			if(this.awardProp==null||awardProp.length!=rewardAtrSize)
			{
				awardProp=new String[rewardAtrSize][];
			}
			for (int i = 0; i < rewardAtrSize; i++) {
				 byte propSize=gs.gameWorld.readBuffer.getByte();
				 if(awardProp[i]==null||(awardProp[i].length!=propSize))
					 awardProp[i]=new String[propSize];
				 for (int j = 0; j < propSize; j++) {
					awardProp[i][j]=gs.gameWorld.readBuffer.getString();
				}
			}
		}
		gs.gameWorld.loadTypeMessageCommand = 606;
	}


	/**
	 * Sends the study code, constellation and selected point as request 607.
	 */
	public void sendMessageCONSTELLATIONSMAP_STUDY_MSG(byte value) {
		gs.gameWorld.setLoadingState(GameWorld.ONLOADING);
		gs.gameWorld.sendBuffer.clearSend();
		gs.gameWorld.sendBuffer.putByte(value);
		gs.gameWorld.sendBuffer.putByte(currentIndex);
		gs.gameWorld.sendBuffer.putByte(starPointIndex);
		gs.gameWorld.network.SendData(607, gs.gameWorld.sendBuffer.toBuffer());
		gs.gameWorld.loadTypeMessageCommand = 0;
	}
	//星点学习结果
	public void processMessageCONSTELLATIONSMAP_STUDY_MSG() {
	state=gs.gameWorld.readBuffer.getByte();
		String warning=gs.gameWorld.readBuffer.getString();
		if(state==POINT_STUDY_NEED_CONFIRM){
			//需要确认，确认后发送607
			gs.gameWorld.addFrontAlertMessage(warning, 607);
		}else if(state==POINT_STUDY_STILL){
			gs.gameWorld.addFrontAlertMessage(warning, 306);
			//更新进度和属性
			this.clickNum=gs.gameWorld.readBuffer.getByte();
			this.attrSize=gs.gameWorld.readBuffer.getByte();
			for (int i = 0; i < attrSize; i++) {
				attrOfStarPoint[starOpenNum-1][i]=gs.gameWorld.readBuffer.getString();
				nextAttrOfStarPoint[i]=gs.gameWorld.readBuffer.getString();
			}
		}else if(state==POINT_STUDY_NEXT_POINT){
			//前一点点亮
			//一页中的下一个
			gs.gameWorld.addFrontAlertMessage(warning, 306);
			starMapLevel[currentIndex]=gs.gameWorld.readBuffer.getByte();
			this.clickNum=gs.gameWorld.readBuffer.getByte();
			this.starOpenNum++;
			this.starPointIndex++;
			this.attrSize=gs.gameWorld.readBuffer.getByte();//属性个数
			// When more than three values arrive, the first three replace the previous point's
			// attributes and the rest split into the new point's values and next values. Example:
			// attrSize 6 reads 3, then 3, then 3.
			if(attrSize>3){
			//前一个星点的属性
			for (int i = 0; i < 3; i++) {
				attrOfStarPoint[starOpenNum-2][i]=gs.gameWorld.readBuffer.getString();
			}
			for (int i = 0; i <attrSize-3; i++) {
			//	新开启星点的属性
				attrOfStarPoint[starOpenNum-1][i]=gs.gameWorld.readBuffer.getString();
			}
			for (int i = 0; i < attrSize-3; i++) {
				nextAttrOfStarPoint[i]=gs.gameWorld.readBuffer.getString();
			}
			byte rewardAtrSize = gs.gameWorld.readBuffer.getByte();
			if(this.awardProp==null||awardProp.length!=rewardAtrSize)
			{
				awardProp=new String[rewardAtrSize][];
			}
			for (int i = 0; i < rewardAtrSize; i++) {
				 byte propSize=gs.gameWorld.readBuffer.getByte();
				 if(awardProp[i]==null||(awardProp[i].length!=propSize))
					 awardProp[i]=new String[propSize];
				 for (int j = 0; j < propSize; j++) {
					awardProp[i][j]=gs.gameWorld.readBuffer.getString();
				}
			}
			}
			else{
			for (int i = 0; i < attrSize; i++) {
				attrOfStarPoint[starOpenNum-1][i]=gs.gameWorld.readBuffer.getString();
			nextAttrOfStarPoint[i]=gs.gameWorld.readBuffer.getString();
			}
			byte rewardAtrSize = gs.gameWorld.readBuffer.getByte();
			if(this.awardProp==null||awardProp.length!=rewardAtrSize)
			{
				awardProp=new String[rewardAtrSize][];
			}
			for (int i = 0; i < rewardAtrSize; i++) {
				 byte propSize=gs.gameWorld.readBuffer.getByte();
				 if(awardProp[i]==null||(awardProp[i].length!=propSize))
					 awardProp[i]=new String[propSize];
				 for (int j = 0; j < propSize; j++) {
					awardProp[i][j]=gs.gameWorld.readBuffer.getString();
				}
			}
			}
		}else if(state==POINT_STUDY_NEXT_PAGE){
			//翻到下一页，从第一个星点开始
			gs.gameWorld.addFrontAlertMessage(warning, 306);
			this.starPointIndex=0;
		}else if(state==POINT_STUDY_LACK_MONEY){
			gs.gameWorld.addmsg(warning);
		}
		gs.gameWorld.setLoadingState(GameWorld.LOADINGBACK);
		gs.gameWorld.loadTypeMessageCommand = 607;
	}
	
	/**
	 * Leaves prePreState unchanged; the four-argument form also sets it, which controls whether
	 * release clears gs.cons.
	 */
	public void setPreState(byte preState, byte preDialogId,byte viewStateOfDialog) {
		this.preState=preState;
		this.preDialogId=preDialogId;
		this.viewStateOfDialog=viewStateOfDialog;
	}
	public void setPreState(byte preState, byte preDialogId,byte viewStateOfDialog,byte parent) {
		this.preState=preState;
		this.preDialogId=preDialogId;
		this.viewStateOfDialog=viewStateOfDialog;
		this.prePreState=parent;
	}
    /**
     * rollY is the vertical scroll offset of the attribute text; it starts 15 px down and moves up
     * 1 px per draw while content overflows.
     */
    private byte visibleLines=0;
    private int rollY=15;
	
	 private void drawStarPointAttr(int x,int y,String stateTitle,Graphics g){
		 	// Example: lableTop 30, y 200 and sfh 20 give (230-200)/20 = 1 visible line.
		 	visibleLines = (byte) ((Defaults.lableTop+200-y)/Defaults.sfh); 
		  	if(visibleLines!=-1)
		  	g.setClip(0,0,Defaults.CANVAS_W,Defaults.lableTop+200);
		  	 int rowY = y;
		  	Util.drawString(stateTitle, x, rowY+rollY, Defaults.TOP_LEFT, -1, -1, g);
		  	rowY+=Defaults.sfh;
		  	Util.drawString("当前星图  "+(currentPage+1)+"/"+CONS_PAGE_NUM,x,rowY+rollY,Defaults.TOP_LEFT,-1,-1,g);
		  	rowY+=Defaults.sfh;
		  	String clicks = "";
		  	if(starPointIndex>=STAR_POINT_NMU){
		  		clicks = "/"+SPECIAL_CLICK_NUM;
		  	}else{
		  		clicks = "/"+NORMAL_CLICK_NUM;
		  	}
		  	// This local clickNum shadows the field; the conditions below that test clickNum use
		  	// the displayed value, while this.clickNum is the raw progress.
		  	byte clickNum=getClickNum();
		  	Util.drawString("星点进度  "+clickNum+clicks,x,rowY+rollY,Defaults.TOP_LEFT,-1,-1,g);
		  	rowY+=Defaults.sfh;
		  	int attrColor = getStarPointAttrColor();
		  	if(this.clickNum>0){
		  		attrColor = -1;
		  	}
		  	if(attrOfStarPoint!=null){
		  		for(int i=0;i<attrOfStarPoint[this.starPointIndex].length;i++){
		  			if(i==0){
		  				String[] strins = new String[attrOfStarPoint[this.starPointIndex].length];
		  				int[] colors =new int[attrOfStarPoint[this.starPointIndex].length];
		  				strins[0] = attrOfStarPoint[this.starPointIndex][i];
		  				
		  				colors[0] = attrColor;
		  				// The next-level value in parentheses is shown only while the selected
		  				// point is below its maximum, 20 for points past the seventh and 10
		  				// otherwise. Only the first three attributes are drawn.
		  				if(!((starPointIndex>=STAR_POINT_NMU&&clickNum==SPECIAL_CLICK_NUM)||(starPointIndex<STAR_POINT_NMU&&clickNum==NORMAL_CLICK_NUM))){
		  					strins[1] = "（"+nextAttrOfStarPoint[i]+"）";
		  					colors[1] = Defaults.StringFightAtrrbuiteColor[1];
		  				}
		  				Util.paintColorString(x,Defaults.sfh*i+rowY+rollY,strins,colors,g);
		  			}else if(i==1){
		  				String[] strins = new String[attrOfStarPoint[this.starPointIndex].length];
		  				int[] colors =new int[attrOfStarPoint[this.starPointIndex].length];
		  				strins[0] = attrOfStarPoint[this.starPointIndex][i];
		  				colors[0] = attrColor;
		  				
		  				if(!((starPointIndex>=STAR_POINT_NMU&&clickNum==SPECIAL_CLICK_NUM)||(starPointIndex<STAR_POINT_NMU&&clickNum==NORMAL_CLICK_NUM))){
		  					strins[1] = "（"+nextAttrOfStarPoint[i]+"）";
		  					colors[1] = Defaults.StringFightAtrrbuiteColor[1];
		  				}
		  				Util.paintColorString(x,Defaults.sfh*i+rowY+rollY,strins,colors,g);
		  			}else if(i==2){
		  				String[] strins = new String[attrOfStarPoint[this.starPointIndex].length];
		  				int[] colors =new int[attrOfStarPoint[this.starPointIndex].length];
		  				strins[0] = attrOfStarPoint[this.starPointIndex][i];
		  				colors[0] = attrColor;
		  				
		  				if(!((starPointIndex>=STAR_POINT_NMU&&clickNum==SPECIAL_CLICK_NUM)||(starPointIndex<STAR_POINT_NMU&&clickNum==NORMAL_CLICK_NUM))){
		  					strins[1] = "（"+nextAttrOfStarPoint[i]+"）";
		  					colors[1] = Defaults.StringFightAtrrbuiteColor[1];
		  				}
		  				Util.paintColorString(x,Defaults.sfh*i+rowY+rollY,strins,colors,g);
		  			}
		  		}
		  	// Rewards are listed only for the first seven points that have an award entry; they
		  	// are marked unearned in grey while the attribute colour is grey.
		  	if(this.starPointIndex<=6&&awardProp!=null&&(awardProp.length-1)>=this.starPointIndex&&awardProp[this.starPointIndex]!=null){
		  		if(awardProp[this.starPointIndex].length>=1){
		  			
		  			int awardY = rowY+Defaults.sfh*3;
		  			Util.drawString("点亮该星将获得以下奖励：", x, awardY+rollY, Defaults.TOP_LEFT, -1, -1, g);
		  			for(int i=0;i<awardProp[this.starPointIndex].length;i++){
		  				if(getStarPointAttrColor()==STAR_ATTR_COLOR_GREY){
		  					
		  					Util.drawString(awardProp[this.starPointIndex][i]+"(未获得)", x, rowY+Defaults.sfh*(3+i+1)+rollY, Defaults.TOP_LEFT, -1, STAR_ATTR_COLOR_GREY, g);
		  				}else{
		  					Util.drawString(awardProp[this.starPointIndex][i]+"(已获得)", x, rowY+Defaults.sfh*(3+i+1)+rollY, Defaults.TOP_LEFT, -1, -1, g);
		  				}
		  			}
		  			//内容超出显示区域时向上滚动
		  			int lines = attrOfStarPoint[this.starPointIndex].length+3+1+awardProp[this.starPointIndex].length;
		  			if(lines>visibleLines){
		  				if(Defaults.sfh*(lines-visibleLines+1)+rollY<=0){
		  					rollY=0;
		  				}else{
		  					rollY-=1;
		  				}
		  				
		  			}else{
		  				rollY=0;
		  			}
		  		}
		  	}
		  	}
		  
	  }
	/**
	 * Points before the current one show a full count, 10 for index 6 or lower and 20 above; the
	 * current point shows the live clickNum. Example: with starOpenNum 5, index 2 shows 10 and
	 * index 4 shows clickNum.
	 */
	private byte getClickNum() {
		byte clickNum = 0;
		if(starPointIndex<(starOpenNum-1)){
			if(starPointIndex<=6)
			clickNum = NORMAL_CLICK_NUM;
			else
			clickNum = SPECIAL_CLICK_NUM;
		}else{
			clickNum = this.clickNum;
		}
		return clickNum;
	}	

}
