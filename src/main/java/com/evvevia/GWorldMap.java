/*
 * Loads the world map in its constructor, then draws it and moves a highlighted location by key
 * presses; current starts at the first location read. Locations are read in two passes, all
 * records first and then the links, so every link can resolve to a location that already exists.
 * Drawing subtracts screen_mapx and screen_mapy to turn scene points into screen points.
 */
package com.evvevia;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * 大地图: the world's locations (GWorldLocation) read from /data/map/world.bin, drawn in the body
 * of the screen; the arrows move the highlighted location along its links (LEFT, UP, RIGHT, DOWN
 * as read), 返回 leaves. The file: short map id, byte n, n location records (GWorldLocation.init),
 * then n x 4 link ids (GWorldLocation.initNextLocationList). Scene coordinates are grid units of
 * GRID pixels from the window's top left.
 */
public class GWorldMap {

	private static final int GRID = 8;

	/** The window the map shows in, and the scene point at the screen's top left. */
	public int WX, WY, WW, WH;

	public int screen_mapx, screen_mapy;

	public short intId;

	private GWorldLocation[] locations;

	private GWorldLocation current;

	private GameScreen gs;

	public GWorldMap(GameScreen gs) throws Exception {
		this.gs = gs;
		WX = 0;
		WY = Defaults.lableTop;
		WW = Defaults.CANVAS_W;
		WH = Defaults.CANVAS_H - Defaults.lableTop - 36;
		// The scene origin is the window's corner, so scene point 0,0 is drawn at WX, WY.
		screen_mapx = -WX;
		screen_mapy = -WY;
		InputStream is = getClass().getResourceAsStream("/data/map/world.bin");
		try {
			intId = GUtil.readShort(is);
			locations = new GWorldLocation[is.read()];
			for (int i = 0; i < locations.length; i++) {
				locations[i] = new GWorldLocation(this);
				locations[i].init(is);
			}
			for (int i = 0; i < locations.length; i++) {
				locations[i].initNextLocationList(is);
			}
		} finally {
			is.close();
		}
		current = locations[0];
	}

	public short getIntId() {
		return intId;
	}

	public int gridX2SceneX(int x) {
		return x * GRID;
	}

	public int gridY2SceneY(int y) {
		return y * GRID;
	}

	/** The location whose id is id (as the links give it, a byte); null if none. */
	public GWorldLocation getWorldLocation(byte id) {
		for (int i = 0; i < locations.length; i++) {
			// The byte is widened as unsigned, so an id of 200, stored as -56, still matches.
			if (locations[i].id == (id & 0xFF)) {
				return locations[i];
			}
		}
		return null;
	}

	public void draw(Graphics g) {
		DraftingUtil.paintDialog("大地图", g);
		for (int i = 0; i < locations.length; i++) {
			GWorldLocation l = locations[i];
			g.setColor(0x4A6A3A);
			g.fillRect(l.rectX - screen_mapx, l.rectY - screen_mapy, l.rectWidth, l.rectHeight);
			for (int d = 0; d < 4; d++) {
				GWorldLocation n = l.nextLocationList[d];
				if (n != null) {
					g.setColor(0x7A654A);
					g.drawLine(l.mapX - screen_mapx, l.mapY - screen_mapy, n.mapX - screen_mapx, n.mapY - screen_mapy);
				}
			}
			// The highlighted location skips its plain label here and draws itself last through
			// current.draw, on top of the rest.
			if (l != current) {
				DraftingUtil.drawString(l.name, l.mapX - screen_mapx, l.mapY - screen_mapy - (Defaults.sfh >> 1),
						Defaults.TOP_HCENTER, -1, 0xFFFFFF, g);
			}
		}
		current.draw(g);
		DraftingUtil.paintCommand_FullScreen(null, "返回", g);
	}

	/** Arrows follow the highlighted location's links; -7 leaves the map. */
	public void keyEvent(int key) {
		// Keys -3, -1, -4 and -2 map to link slots 0 to 3; any other key gives -1.
		int dir = key == -3 ? 0 : key == -1 ? 1 : key == -4 ? 2 : key == -2 ? 3 : -1;
		// An arrow whose slot has no link does nothing; only -7 returns to the previous state.
		if (dir >= 0 && current.nextLocationList[dir] != null) {
			current = current.nextLocationList[dir];
		} else if (key == -7) {
			gs.setState(gs.PreState, false);
		}
	}

	public GWorldLocation getCurrent() {
		return current;
	}
}
