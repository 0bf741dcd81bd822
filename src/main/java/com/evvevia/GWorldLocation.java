/*
 * Represents one location on a world map. `init` reads the location's record from a stream in a
 * fixed field order and converts its grid rectangle to scene coordinates through the owning
 * `GWorldMap`. It then caches the rectangle's centre in `mapX`/`mapY`. `initNextLocationList`
 * resolves neighbour ids through the map, so the map must be able to look up those locations when
 * it runs. `draw` uses the map's scroll offset and window to place a blinking outline and a name
 * label.
 */
package com.evvevia;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public class GWorldLocation{
	public short id;
	public short realId;
	public short mapX;
	public short mapY;
	public String name;
	public byte locationType;
	public short targetSceneId;
	public short transferSceneId;
	public byte transferAreaId;
	/**
	 * Four neighbour slots filled by `initNextLocationList`; a null slot means no neighbour in
	 * that position.
	 */
	public GWorldLocation[] nextLocationList;
	public short rectX;
	public short rectY;
	public short rectWidth;
	public short rectHeight;

	public GWorldMap worldMap;
	public GWorldLocation(GWorldMap wm) {
		name			=	"\u672a\u77e5";
		locationType	= 	0;
		rectX			= 	0;
		rectY			= 	0;
		rectWidth		= 	0;
		rectHeight		= 	0;
		nextLocationList	=	new GWorldLocation[4];
		// -1 until `init` reads a real value from the stream.
		transferAreaId	=	-1;
		
		worldMap	= wm;
	}
	/**
	 * Counts `draw` calls. Bit 1 of the count picks the outline, so it alternates every two draws:
	 * counts 1 and 4 give the inner pair, counts 2 and 3 give the outer pair.
	 */
	private int nowFrame = 0;
	public void drawName(Graphics g) {
	}
	public void draw(Graphics g) {
		int width = rectWidth;
		int height = rectHeight;
		// Screen position is the scene position minus the map's current scroll.
		int px = rectX - worldMap.screen_mapx;
		int py = rectY - worldMap.screen_mapy;
		if (worldMap.intId == 7)
			px += 100;
		g.setColor(0xffff00);
		nowFrame++;
		if (((nowFrame>>1)&1) == 0) {

		DraftingUtil.drawRectM(px, py, width ,height, 3, g);
		DraftingUtil.drawRectM(px-1, py-1, width + 2,height + 2, 4 , g);
		} else {
			DraftingUtil.drawRectM(px-2, py-2, width + 4, height + 4, 3, g);
			DraftingUtil.drawRectM(px-3, py-3, width + 6,height + 6, 4 , g);
		}
		// The label box is font height plus 4. Since `mapY` is the rectangle's centre, `mapY +
		// rectHeight/2` is its bottom edge, so the label sits just below the rectangle.
		int h = Defaults.sfh+4;
		int mx = mapX - worldMap.screen_mapx;
		int my = mapY+rectHeight/2+4 +h/2 - worldMap.screen_mapy;
		int w = Util.getStringWidth(name)+16;
		// If the label would cross the window's bottom, it moves to just above the rectangle's top
		// edge instead.
		if (my+Defaults.sfh>worldMap.WY+worldMap.WH)
			my = rectY - worldMap.screen_mapy - Defaults.sfh;
		// Clamps the label inside the window's left and right edges. The right check runs second,
		// so it wins when the label is wider than the window.
		if (mx-w/2 < worldMap.WX)
			mx = worldMap.WX + w/2;
		if (mx+w/2 > worldMap.WX+worldMap.WW)
			mx = worldMap.WX + worldMap.WW - w/2;
		DraftingUtil.paintFaceBoxSmall(mx-w/2, my-Defaults.sfh/2, w, Defaults.sfh, 0x2B2825, g);
		DraftingUtil.drawString(name, mx, my-Defaults.sfh/2, 
				Defaults.TOP_HCENTER, -1, 0xffc700, g);
	}
	public void init(InputStream is) throws Exception {
		// `read()` gives one unsigned byte, 0 to 255. `realId` makes the id unique across maps,
		// e.g. id 5 on map 3 gives 305.
		id = (short)is.read();
		realId = (short) (id + worldMap.getIntId()*100);
		locationType = (byte)is.read();
		targetSceneId = GUtil.readShort(is);
		name = GUtil.readUTF(is);
		transferSceneId = GUtil.readShort(is);
		// A transfer scene of -1 falls back to the target scene.
		if (transferSceneId == -1)
			transferSceneId = targetSceneId;
		transferAreaId = (byte)is.read();
		rectX = (short)is.read();
		rectY = (short)is.read();
		rectWidth = (short)is.read();
		rectHeight = (short)is.read();
		
		rectX = (short) worldMap.gridX2SceneX(rectX);
		rectY = (short) worldMap.gridY2SceneY(rectY);
		rectWidth = (short) worldMap.gridX2SceneX(rectWidth);
		rectHeight = (short)worldMap.gridY2SceneY(rectHeight);
		// Centre of the scene rectangle, e.g. `rectX` 40 and width 20 give `mapX` 50.
		mapX = (short)(rectX + rectWidth/2);
		mapY = (short)(rectY + rectHeight/2);
	}
	public void initNextLocationList(InputStream is) throws Exception {
		for(int i=0;i<4;i++) {
			// The byte cast turns a stored 255, or end of stream, into -1, which leaves the slot
			// empty.
			byte id = (byte)is.read();
			if (id==-1) {
				nextLocationList[i] = null;
			} else {
				nextLocationList[i] = worldMap.getWorldLocation(id);
			}
		}
	}
}
