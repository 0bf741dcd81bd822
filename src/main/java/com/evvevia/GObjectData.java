/*
 * Reads an object file once at construction into two flat arrays, animation bytes and frame ints,
 * each with a table of start offsets, then draws single layers of a frame from the picture.
 * Callers pick an animation with getActionAnimDataIndex and draw each layer with drawClipLayer,
 * optionally between setClip and resetClip. A missing or unreadable file leaves animDatas null,
 * which isReady reports.
 */
package com.evvevia;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An animated object: /data/object/<id>.bin, big-endian: str picture (a resource path), short
 * boundH, byte animation count, each {short n, n bytes}, byte frame count, each {short n, n
 * ints}. An animation's bytes: 2 reserved, byte frame count, then 4 bytes a frame (object-frame
 * index, transform flags, x offset, y offset). An object frame's ints: half width, half height,
 * then for each of 4 layers a count and that many pieces {sx, sy, w, h, dx, dy} cut from the
 * picture and drawn at dx, dy from the object's place.
 */
public class GObjectData extends GBaseData {

	public int boundH;

	public byte[] animDatas;

	public int[] animDataOffsets;

	public int[] objectFrameDatas;

	public int[] objectFrameDataOffsets;

	private Image picture;

	private int[] clip;

	GObjectData(String id) {
		type = GDataManager.DATATYPE_OBJECT;
		this.id = id;
		InputStream is = getClass().getResourceAsStream("/data/object/" + id + ".bin");
		// A missing file stops here, leaving the arrays null and isReady false.
		if (is == null) {
			System.out.println("GObjectData: no /data/object/" + id + ".bin");
			return;
		}
		try {
			DataInputStream in = new DataInputStream(is);
			picture = Util.createImage(in.readUTF());
			boundH = in.readShort();
			int n = in.readByte();
			animDataOffsets = new int[n];
			// Animations are appended one by one, growing a copy each time; animDataOffsets[i] is
			// where animation i starts, e.g. lengths 7 and 11 give offsets 0 and 7 in an 18-byte
			// array.
			byte[] all = new byte[0];
			for (int i = 0; i < n; i++) {
				byte[] anim = new byte[in.readShort()];
				in.readFully(anim);
				animDataOffsets[i] = all.length;
				byte[] grown = new byte[all.length + anim.length];
				System.arraycopy(all, 0, grown, 0, all.length);
				System.arraycopy(anim, 0, grown, all.length, anim.length);
				all = grown;
			}
			n = in.readByte();
			objectFrameDataOffsets = new int[n];
			int[] ints = new int[0];
			for (int i = 0; i < n; i++) {
				int len = in.readShort();
				// Same scheme for frames, counted in ints: frame lengths 14 and 20 give offsets 0
				// and 14.
				objectFrameDataOffsets[i] = ints.length;
				int[] grown = new int[ints.length + len];
				System.arraycopy(ints, 0, grown, 0, ints.length);
				for (int j = 0; j < len; j++) {
					grown[ints.length + j] = in.readInt();
				}
				ints = grown;
			}
			objectFrameDatas = ints;
			// animDatas is set only after both sections are read, so a failure midway leaves it
			// null and isReady false.
			animDatas = all;
			in.close();
		} catch (Exception e) {
			System.out.println("GObjectData: cannot read " + id + " (" + e + ")");
		}
	}

	public boolean isReady() {
		return animDatas != null && picture != null;
	}

	/**
	 * Index of the animation of action facing direction, of directions per action; a file with
	 * fewer animations gives its last one.
	 */
	public int getActionAnimDataIndex(int action, int direction, int directions) {
		// E.g. action 3, direction 2 and 4 directions give 14; with only 10 animations the result
		// is capped at 9.
		return Math.min(action * directions + direction, animDataOffsets.length - 1);
	}

	/** Clips the layers drawn next to the scene's x, y, w, h; null clips nothing. */
	public void setClip(int[] scene) {
		clip = scene;
	}

	public void resetClip() {
		clip = null;
	}

	/**
	 * Draws layer (0 to 3) of object frame frame at x, y, mirrored as flipH and flipV.
	 * 
	 * @param owner unused here (the role the object belongs to)
	 * @param colorType unused here (the palette of the layer)
	 */
	public void drawClipLayer(Graphics g, byte frame, int x, int y, boolean flipH, boolean flipV, Object owner,
			int layer, byte colorType) {
		// The caller's clip is saved and restored at the end, because clipRect can only narrow it.
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		if (clip != null) {
			g.clipRect(clip[0], clip[1], clip[2], clip[3]);
		}
		// Skips the frame's half width and half height, then each earlier layer's count int plus 6
		// ints per piece, e.g. layer counts 2 and 0 put layer 2 at 2 + 1 + 12 + 1 = 16 ints past
		// the frame start.
		int p = objectFrameDataOffsets[frame] + 2;
		for (int l = 0; l < layer; l++) {
			p += 1 + objectFrameDatas[p] * 6;
		}
		int count = objectFrameDatas[p++];
		for (int i = 0; i < count; i++, p += 6) {
			int w = objectFrameDatas[p + 2], h = objectFrameDatas[p + 3];
			// Mirroring negates the offset and subtracts the width, so a piece at dx 5 with width
			// 10 lands at -15, covering -15 to -5, the mirror of 5 to 15.
			int dx = flipH ? -objectFrameDatas[p + 4] - w : objectFrameDatas[p + 4];
			int dy = flipV ? -objectFrameDatas[p + 5] - h : objectFrameDatas[p + 5];
			GUtil.drawImageRegion(g, picture, objectFrameDatas[p], objectFrameDatas[p + 1], w, h, x + dx, y + dy,
					flipH, flipV);
		}
		g.setClip(cx, cy, cw, ch);
	}
}
