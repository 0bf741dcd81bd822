/*
 * Parses text with <#|c=..|a=..$>text</#> tags into colored segments, wraps them to the panel
 * width and stores drawable fragments for paint. For each input line, analyzeTagString calls
 * initReady, then init to cut the line into segments with color and action entries, then
 * initHighColor to lay the segments out as fragments in the index-parallel StringV and xyV. The
 * fragments of each segment that carries an action are grouped into actionA, and paint underlines
 * those groups. index, lastIndex and startIndex are cursors shared by init and split, so initReady
 * must reset them before each line.
 */
package com.evvevia;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 支持标签字符串，目前标签为<#|c=..|a=..$>xxxx</#> 其中 </#>表示结束标签
 * |c表示颜色标签（16进制），|a表示动作标签（动作号），|a后面@后跟动作参数
 */

public class TagString {
	final String START1 = "<#";

	final String START2 = "$>";

	final String END = "</#>";

	final String CUTC = "|c=";

	final String CUTA = "|a=";

	final String CUT = "|";

	final byte ENDSIZE = 4;

	final byte START1SIZE = 2;

	final byte START2SIZE = 2;

	String scr = "";

	String[] cutString = null;

	/**
	 * One {segmentIndex, color} pair per segment; initHighColor reads the color from column 1.
	 */
	int[][] colorString = null;

	short[][] actionString = null;

	// 各段的动作表 {段索引, 动作号}
	Vector actionStor = new Vector();

	// 各动作的参数，没有参数时为null
	Vector actionParam = new Vector();

	/**
	 * One Vector per action, holding the xyV indices of that action's fragments in order.
	 */
	Vector[] actionA;
	
	/**
	 * Inclusive {start, end} character offsets of each segment within scr.
	 */
	short[][] colorStringIndex = null;
	
	private short width = 0;
	
	/**
	 * Lines laid out so far. initHighColor adds it to each fragment's line number so that later
	 * input lines stack below earlier ones.
	 */
	private int totalLine = 0;

	final static byte imageNum = 25;

	/**
	 * index is where the next search starts, lastIndex is just past the last consumed closing tag,
	 * and startIndex is the position of the current opening tag.
	 */
	int index = 0;

	int lastIndex = 0;

	int startIndex = 0;

	Vector cut = new Vector();

	Vector color = new Vector();

	Vector action = new Vector();

	/**
	 * StringV holds fragment text, and xyV holds {x, y, color, lineNumber} at the same index;
	 * paint reads the two lists in pairs.
	 */
	Vector StringV = new Vector();

	Vector xyV = new Vector();

	Vector actionV = new Vector();
	
	int defultColor = 0;

	int colorStringL = 0;

	/**
	 * 取得动作数据
	 * 
	 * @param scr
	 *            输入字符串<#|c=000000|a=05>
	 * @return 0为颜色信息，1为动作类型 如果其中元素为-1则表示对应的索引字段没有，两者都没有则为null
	 * 
	 */
	private int[] getAction(String scr) {
		// Color is the hex text between "|c=" and the next "|", so "|c=ff0000|" gives 0xFF0000.
		// Without the closing "|" the result is -1. Action text runs between "|a=" and the next
		// "|" and is split on "@", so "|a=05@x@y|" gives action 5 with params {"x", "y"}, and
		// "|a=05@x|" gives {"x", null}. Each action found also appends one entry to actionParam.
		int[] result = new int[2];
		int colorStart = scr.indexOf(CUTC);// 颜色开始字符
		int actionStart = scr.indexOf(CUTA);// 动作开始字符
		if (colorStart == -1 && actionStart == -1) {
			result = null;
		} else {
			if (colorStart == -1) {
				result[0] = -1;
			} else {
				// Searches start 3 characters past each marker, which is the length of "|c=" and
				// "|a=".
				int colorend = scr.indexOf(CUT, colorStart + 3);// 颜色结束字符
				if (colorend == -1) {
					result[0] = -1;
				} else {
					result[0] = Integer.parseInt(scr.substring(colorStart + 3,
							colorend), 16);
				}
			}

			if (actionStart == -1) {
				result[1] = -1;
			} else {
				int actionend = scr.indexOf(CUT, actionStart + 3);// 动作结束字符
				if (actionend == -1) {
					result[1] = -1;
				} else {
					String[] temp = Util.split(scr
							.substring(actionStart + 3, actionend), "@");
					if (temp == null) {
						result[1] = 0;
						actionParam.addElement(null);
					} else {
						if (temp.length > 1) {
							String[] p = { temp[1], temp.length > 2 ? temp[2] : null };
							actionParam.addElement(p);
						} else {
							actionParam.addElement(null);
						}

						result[1] = Integer.parseInt(temp[0]);
					}
				}
			}
		}
		return result;
	}

	/**
	 * True when fragment index lies between the first and last xyV indices recorded for action i,
	 * and false when there are no actions.
	 */
	private boolean haveCutInAction(int index, int i) {// 判断某段文字当前是否应该显示进度条
		if (actionA == null || actionA.length <= 0) {
			return false;
		}
		return index >= ((Integer) actionA[i].elementAt(0)).intValue()
				&& index <= ((Integer) actionA[i].lastElement()).intValue();
	}

	private void initReady() {// 初始化准备
		scr = "";
		cutString = null;
		colorString = null;
		actionString = null;
		colorStringIndex = null;
		index = 0;
		lastIndex = 0;
		startIndex = 0;
	}

	private boolean isAction(int index) {// 判断是否该显示进度条
		boolean result = false;
		for (int i = 0, temp = actionA.length; i < temp; i++) {
			if (haveCutInAction(index, i)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * With actionIndex -1, any action's range counts; otherwise only that action's range is
	 * checked.
	 */
	private boolean isDrawActionLineOfOneCut(int index, int actionIndex) {// 判断这段文字是否应该显示动作进度条
		boolean result = false;
		if (actionIndex != -1) {
			if (haveCutInAction(index, actionIndex)) {
				result = true;
			}
		} else {
			result = isAction(index);
		}
		return result;
	}

	private void setColor(int c) {
		// Keyed by cut.size() before the segment is added, so color entry n pairs with segment n.
		// Each call must therefore be followed by exactly one cut.addElement.
		int[] t = { cut.size(), c };
		color.addElement(t);
	}

	/**
	 * Consumes one tag starting at startIndex. For "ab<#|c=ff0000|$>red</#>cd", END is at 19 and
	 * "$>" at 14, so getAction sees "|c=ff0000|", the segment "red" is added, and index and
	 * lastIndex move to 23.
	 */
	private void split(String scr) {
		int end = scr.indexOf(END, index);
		String bak = null;
		// A missing closing tag is treated as one placed at the end of the line, so the rest of
		// the line becomes the segment text.
		if (end < 0) {
			bak = scr + END;
			end = bak.indexOf(END, index);
		} else {
			bak = scr;
		}
		
		if (end > 0) {
			int start2 = scr.indexOf(START2, index);
			// A "$>" past this tag's end belongs to a later tag.
			if (start2 > 0 && start2 < end) {
				String temp = scr.substring(startIndex + START1SIZE, start2);
				int[] t = getAction(temp);
				if (t != null) {
					if (t[0] != -1) {
						setColor(t[0]);
					} else {
						setColor(defultColor);
					}

					if (t[1] != -1) {
						short[] tt = { (short) cut.size(), (short) t[1] };
						action.addElement(tt);
					}
				} else {
					setColor(defultColor);
				}
				cut.addElement(bak.substring(start2 + START2SIZE, end));
			}
			// A tag with no "$>" before its end adds no segment but is still skipped.
			end = end + ENDSIZE;
			index = end;
			lastIndex = end;
		}
	}

	/**
	 * Returns the first actionString row whose segment index equals index, or -1 if there is none.
	 */
	private int testAction(int index) {
		int result = -1;
		for (int i = 0; i < actionString.length; i++) {
			if (index == actionString[i][0]) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * 分析文本
	 */
	public TagString(String scr,int defultColor,short panelWidth) {
		width = (short) (panelWidth - 14);
		this.defultColor = defultColor;
		analyzeTagString(scr);
		// Resets the shared static GameWorld.tagStartIndex after every parse.
		GameWorld.tagStartIndex = 0;
	}

	/**
	 * 分析文本
	 */
	public void analyzeTagString(String scr) {// 对整个字符串进行分析
		scr = Util.refreashChatString(scr);
		// Lines are split on the literal four characters "/r/n", not on escaped line breaks; a
		// null split result counts as no lines.
		String[] t = Util.split(scr, "/r/n");
		int length = t == null ? 0 : t.length;
		for (byte i = 0; i < length; i++) {
			initReady();
			init(t[i]);
			initHighColor();
			// totalLine grows only after initHighColor, so that call sees the number of lines laid
			// out before this one.
			totalLine += Util.refreashChat(Util.splitStringOneScreen(this.scr, width, Defaults.sf)).length;
		}
		// actionV is drained into actionA and then cleared. StringV, xyV and totalLine are not
		// cleared, so a further call appends after the existing fragments.
		actionA = new Vector[actionV.size()];// 进度条的显示高度
		for (int i = 0; i < actionA.length; i++) {
			actionA[i] = (Vector)actionV.elementAt(i);
		}
		actionV.removeAllElements();
		cutString = null;
		colorString = null;
		actionString = null;
		colorStringIndex = null;
	}
	
	public int getTotalLine() {
		return totalLine;
	}
	/**
	 * A line without "<#" leaves colorStringIndex null, which sends initHighColor down its
	 * single-color branch.
	 */
	public void init(String s) {//对一单行字符串进行分析
		if (s.indexOf(START1) == -1) {
			this.scr=s;
			return;
		}
		// The loop ends when no further "<#" is found. Text before a tag becomes a default-colored
		// segment, and a tag that starts right at lastIndex goes straight to split.
		while (index != -1) {
			startIndex = s.indexOf(START1, index);
			if (startIndex != -1) {
				if (startIndex > lastIndex) {
					setColor(defultColor);
					cut.addElement(s.substring(lastIndex, startIndex));
					split(s);
					continue;
				} else {
					split(s);
					continue;
				}
			}
			index = startIndex;
		}
		if (lastIndex < s.length()) {
			setColor(defultColor);
			cut.addElement(s.substring(lastIndex, s.length()));
		}
		this.cutString = new String[cut.size()];
		colorStringIndex = new short[cut.size()][2];
		for (int i = 0; i < cut.size(); i++) {
			cutString[i] = (String) cut.elementAt(i);
			this.scr += cutString[i];
			// For segments "ab", "red" and "cd", scr becomes "abredcd" and the offsets are [0,1],
			// [2,4] and [5,6].
			colorStringIndex[i][0] = (short) (this.scr.length() - cutString[i]
					.length());
			colorStringIndex[i][1] = (short) (this.scr.length() - 1);
		}
		this.colorString = new int[color.size()][];
		for (int i = 0; i < color.size(); i++) {
			this.colorString[i] = (int[]) color.elementAt(i);
		}

		this.actionString = new short[action.size()][];
		for (int i = 0; i < action.size(); i++) {
			this.actionString[i] = (short[]) action.elementAt(i);
			actionStor.addElement(this.actionString[i]);
		}
		cut.removeAllElements();
		color.removeAllElements();
		action.removeAllElements();
	}

	public void initHighColor() {// 取得正确的字符串与对应的颜色的表--无色索引情况与有颜色情况处理不同
		if (this.colorStringIndex == null) {
			// Each wrapped line becomes one fragment at x 0 in the default color.
			String[] tempS = Util.refreashChat(Util.splitStringOneScreen(scr, width, Defaults.sf));
			for (byte j = 0; j < tempS.length; j++) {
				StringV.addElement(tempS[j]);
				int[] i = { 0, (totalLine+j) * Defaults.sfh,
						defultColor, totalLine + j };
				xyV.addElement(i);
			}
		} else {
			int length = colorStringIndex.length;
			String[] lines = Util.splitStringOneScreen(scr, width, Defaults.sf);
			// The offsets assume the wrapped lines join back into scr exactly, so each line's
			// start continues from the previous line's end.
			short[][] st = new short[lines.length][2];// 每行在scr中的起止位置
			for (int i = 0; i < st.length; i++) {
				if (i == 0) {
					st[i][0] = 0;
					st[i][1] = (short) (lines[i].length() - 1);
				} else {
					st[i][0] = (short) (st[i - 1][1] + 1);
					st[i][1] = (short) (st[i][0] + lines[i].length() - 1);
				}
			}
			for (int j = 0; j < length; j++) {// 依次分析每个带色彩串
				int actionIndex = testAction(j);
				Vector currentFrameIndex = null;
				if (actionIndex != -1) {
					currentFrameIndex = new Vector();
				}
				if (colorStringIndex[j][0] != -1) {
					short startline = Util
							.getlineNum(st, colorStringIndex[j][0]);
					short startinline = (short) (colorStringIndex[j][0] - st[startline][0]);
					short endline = Util.getlineNum(st,
							colorStringIndex[j][1]);
					short endinline = (short) (colorStringIndex[j][1] - st[endline][0]);
					// A segment that fits on one line becomes one fragment. Its x is the width of
					// the text before it on that line, as measured by Util.getStringWidth, or 0 at
					// the line start.
					if (startline == endline) {
						StringV.addElement(cutString[j]);
						int[] c = new int[4];
						if (startinline == 0) {
							c[0] = 0;
							c[1] = (totalLine + startline) * Defaults.sfh;
							c[2] = colorString[j][1];
						} else {
							c[0] = Util
									.getStringWidth(scr.substring(st[startline][0], colorStringIndex[j][0]));
							c[1] = (totalLine + startline) * Defaults.sfh;
							c[2] = colorString[j][1];
						}
						c[3] = startline + totalLine;
						if (actionIndex != -1) {
							currentFrameIndex
									.addElement(new Integer(xyV.size()));
						}
						xyV.addElement(c);
					} else {
						// A segment crossing lines is cut into one piece per line. The first piece
						// runs from the segment's start to the end of its line, middle pieces are
						// whole lines at x 0, and the last piece runs from the line start to the
						// segment's end at x 0.
						String[] b = new String[endline - startline + 1];
						for (int i = 0; i < b.length; i++) {
							if (i == 0) {
								b[i] = scr.substring(colorStringIndex[j][0],
										st[startline][1] + 1);
								int[] c = new int[4];
								if (startinline == 0) {
									c[0] = 0;
									c[1] = (totalLine + startline) * Defaults.sfh;
									c[2] = colorString[j][1];
								} else {
									c[0] = Util
											.getStringWidth(scr.substring(st[startline][0],
																	colorStringIndex[j][0]));
									c[1] = (totalLine + startline) * Defaults.sfh;
									c[2] = colorString[j][1];
								}
								c[3] = (startline+totalLine);
								if (actionIndex != -1) {
									currentFrameIndex
											.addElement(new Integer(xyV.size()));
								}
								xyV.addElement(c);
							} else if (i == b.length - 1) {
								b[i] = scr.substring(st[endline][0],
									colorStringIndex[j][1] + 1);
								int[] k = { 0, (totalLine + endline) * Defaults.sfh,
										colorString[j][1], totalLine + endline };
								
								if (actionIndex != -1) {
									currentFrameIndex
											.addElement(new Integer(xyV.size()));
								}
								xyV.addElement(k);
							} else {
								b[i] = scr
									.substring(st[startline + i][0],
											st[startline + i][1] + 1);
								int[] k = { 0, (startline + i + totalLine)
										* Defaults.sfh, colorString[j][1],
										startline + i + totalLine };
								if (actionIndex != -1) {
									currentFrameIndex
											.addElement(new Integer(xyV.size()));
									}
								xyV.addElement(k);
							}
						}
						// Pieces pass through Util.refreashChat before being added to StringV,
						// while xyV got one entry per piece above; paint expects the two lists to
						// stay index-aligned.
						String[] tempS = Util.refreashChat(b);
						for (byte k = 0; k < tempS.length; k++) {
							StringV.addElement(tempS[k]);
						}
					}
				}
				if (actionIndex != -1) {
					actionV.addElement(currentFrameIndex);
				}
			}
		}
	}

	/**
	 * 绘制该段文本
	 * 
	 * @param x
	 *            绘制坐标x
	 * @param y
	 *            绘制坐标y
	 * @param firstLine
	 *            最上一行的行号
	 * @param lastLine
	 *            最下一行的行号
	 * @param g
	 *            Graphic
	 * @param index
	 *            要绘制进度条的动作索引，-1为全部
	 * @return 该模块的行数
	 */
	public int paint(int x, int y, int firstLine, int lastLine, Graphics g,
			int index) {
		for (int i = 0; i < this.StringV.size(); i++) {
			int[] t = (int[]) this.xyV.elementAt(i);
			// Only fragments on lines firstLine through lastLine are drawn, shifted up by
			// firstLine lines so that firstLine lands at y. A negative color falls back to the
			// default.
			if (t[3] <= lastLine && t[3] >= firstLine) {
				if (t[2] < 0) {
					g.setColor(defultColor);
				} else {
					g.setColor(t[2]);
				}
				DraftingUtil.drawStringWithImage(g, (String) StringV.elementAt(i),
						x + t[0], y + t[1] - Defaults.sfh * firstLine);// 绘制颜色字符
				// The underline is drawn one line height below the fragment's top in Data.color[0]
				// and spans the text's width in Defaults.sf.
				if (isDrawActionLineOfOneCut(i, index)) {// 判断指定的行是否应绘有进度条
					g
							.setColor(Data.color[0]);
					g
							.drawLine(
									x + t[0],
									y + t[1] + Defaults.sfh
											- Defaults.sfh * firstLine,
									x
											+ t[0]
											+ Defaults.sf
													.stringWidth((String) StringV
															.elementAt(i)),
									y + t[1] + Defaults.sfh
											- Defaults.sfh * firstLine);// 进度条
				}
			}
		}
		return StringV.size();
	}
}
