/*
 * Draws and navigates a scrollable grid of goods cells, keeping the cursor as lineIndex and
 * colIndex and deriving the cell index as lineIndex * numOneLine + colIndex. init reads the grid
 * shape from the stream, and boxs with its parallel arrays is filled elsewhere before drawing.
 * draw or drawWithRoleGoodGrade paints the visible rows from startRow, then the focus frame, the
 * name bubble through drawShowName, and a scroll flag. keyEvent and pointEvent move the cursor,
 * hand focus back to the owning GameUi at the grid edges, and move startRow so the cursor row
 * stays visible. Calls through gs need setGameScreen first.
 */
package com.evvevia;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class UI_GoodsBox extends UI_Super
{
  /**
   * Goods per cell in row-major order; a null entry is an empty cell.
   */
  RoleGoods[] boxs = null;
  /**
   * When non-null, parallel to boxs: drawing sets an entry true whenever its goods is null, and a
   * true entry paints as empty even if goods is present.
   */
  boolean[] disable = null;
  short[] iconIndex = null;
  String[] name = null;
  /**
   * Name per cell, shown in the bubble for an empty body slot.
   */
  String[] position;
  /**
   * Per-cell value passed to paintOutfitBackImg for empty body slots.
   */
  byte[] black_image;
  boolean isFocus = false;
  /**
   * When not -1, the cell at stateIndex gets a flashing frame, and edge keys no longer pass focus
   * to ui.
   */
  byte state = -1;
  byte stateIndex;
  byte colIndex;
  /**
   * Absolute row of the cursor, not relative to startRow.
   */
  byte lineIndex;
  boolean showNoOpen = false;
  /**
   * Read from the stream; the right key treats index leng - 1 as the end of a row.
   */
  byte leng;
  /**
   * Columns per row, used as a divisor in cursor and row arithmetic.
   */
  byte numOneLine;
  byte startRow;
  /**
   * Visible rows, derived from the height in init.
   */
  byte rowMax;
  byte showType = 0;
  public static final byte blockWH = 24;
  public static final byte BLOCK_SPACE = 6;
  /**
   * Cell pitch in pixels, blockWH plus BLOCK_SPACE (24 + 6).
   */
  public static final int BLOCK_OFFSET = 30;
  /**
   * When true, gs.EQUE_POST_MAP tells which cells are usable slots; -1 marks a cell with no slot.
   */
  boolean isOnBody = false;
  GameScreen gs = null;
  /**
   * Per-cell index into Defaults.map_icon_hole; cells past its length get no marker.
   */
  byte[] color_of_hole;
  private GameUi ui;
  /**
   * Unreduced draw offset, kept for the bubble position in drawShowName.
   */
  int yy;

  public UI_GoodsBox(GameUi ui)
  {
    super(ui);
    this.ui = ui;
    this.type = GameUi.TYPE_UI_GOODSBOX;
  }

  protected UI_Super clone()
  {
    return null;
  }

  public void setGameScreen(GameScreen gs)
  {
    this.gs = gs;
  }

  public void draw(Graphics graphics, short offset)
  {
    if (this.boxs == null)
      return;
    // yy keeps the raw offset before it is reduced by 2; drawShowName positions from the raw
    // value.
    this.yy = offset;
    offset = ((short)(offset - 2));
    int rows = (byte)Util.getLineNumInt(this.boxs.length, this.numOneLine);
    // Only rowMax rows starting at startRow are drawn when the grid is taller. With rows 4, rowMax
    // 2 and startRow 1, rows 1 and 2 are painted; when rows fit, the loop runs from startRow to
    // the last row.
    int endRow = rows > this.rowMax ? (byte)(this.startRow + this.rowMax) : rows;
    for (int row = this.startRow; row < endRow; row++)
      for (int col = 0; col < this.numOneLine; col++)
      {
        // Row-major index: row 2, column 1 with 3 per line gives 7.
        int cell = (byte)(this.numOneLine * row + col);
        if (cell < this.boxs.length)
        {
          int showGoods = 0;
          if (this.disable == null)
          {
            if (this.boxs[cell] != null)
              showGoods = 1;
          }
          else
          {
            // Side effect: an empty cell is marked disabled in the shared array, so it stays
            // disabled even if goods is later put there without resetting disable.
            if (this.boxs[cell] == null)
              this.disable[cell] = true;
            if (!this.disable[cell])
              showGoods = 1;
          }
          int holeIndex;
          if (showGoods != 0)
          {
            // Each visible row sits BLOCK_OFFSET below the previous, counted from startRow, so
            // scrolling shifts every row up by 30 px.
            this.gs.paintGoodsIcon(this.x + col * BLOCK_OFFSET, this.y - offset + (row - this.startRow) * BLOCK_OFFSET, graphics, this.boxs[cell]);
            if (this.color_of_hole != null)
            {
              holeIndex = (byte)(this.numOneLine * row + col);
              // The hole marker is centred at 11 px into the cell.
              if (holeIndex < this.color_of_hole.length)
                graphics.drawImage(Defaults.iconBox[Defaults.map_icon_hole[this.color_of_hole[holeIndex]]], this.x + col * BLOCK_OFFSET + 12 - 1, this.y - offset + (row - this.startRow) * BLOCK_OFFSET + 12 - 1, Graphics.HCENTER | Graphics.VCENTER);
            }
          }
          else
          {
            // On the body, an empty cell paints its background only if it is a real slot; cells
            // without a slot are left blank.
            if (this.isOnBody)
            {
              if (this.gs.EQUE_POST_MAP[cell] > -1)
              {
                this.gs.paintOutfitBackImg(this.x + col * BLOCK_OFFSET, this.y - offset + (row - this.startRow) * BLOCK_OFFSET, this.black_image[cell], graphics);
                DraftingUtil.paintIconBlock(this.x + col * BLOCK_OFFSET - 2, this.y - offset + (row - this.startRow) * BLOCK_OFFSET - 2, graphics);
              }
            }
            else DraftingUtil.paintIconBlock(this.x + col * BLOCK_OFFSET - 2, this.y - offset + (row - this.startRow) * BLOCK_OFFSET - 2, graphics);
            if (this.color_of_hole != null)
            {
              holeIndex = (byte)(this.numOneLine * row + col);
              if (holeIndex < this.color_of_hole.length)
                graphics.drawImage(Defaults.iconBox[Defaults.map_icon_hole[this.color_of_hole[holeIndex]]], this.x + col * BLOCK_OFFSET + 12 - 1, this.y - offset + (row - this.startRow) * BLOCK_OFFSET + 12 - 1, Graphics.HCENTER | Graphics.VCENTER);
            }
          }
          // The selection frame alternates between a 28 px and a 31 px square, switching every two
          // ticks.
          if ((this.state != -1) && (this.stateIndex == cell))
          {
            graphics.setColor(16776960);
            if (UI_Super.tick % 4 < 2)
              graphics.drawRect(this.x + col * BLOCK_OFFSET - 2, this.y - offset + (row - this.startRow) * BLOCK_OFFSET - 2, 28, 28);
            else
              graphics.drawRect(this.x + col * BLOCK_OFFSET - 4, this.y - offset + (row - this.startRow) * BLOCK_OFFSET - 4, 31, 31);
          }
        }
        else if (this.showNoOpen)
        {
          // Positions past the end of boxs in the last row are drawn as not-open cells only when
          // showNoOpen is set.
          DraftingUtil.paintIconBlockNoOpen(this.x + col * BLOCK_OFFSET, this.y - offset + (row - this.startRow) * BLOCK_OFFSET, graphics);
        }
      }
    if (this.isFocus)
    {
      DraftingUtil.paintFunctionBlockSelect(this.x + this.colIndex * BLOCK_OFFSET - 1, (this.lineIndex - this.startRow) * BLOCK_OFFSET + this.y - offset - 1, graphics);
    }
    int showName;
    // The bubble is shown only when the cursor is inside boxs and its cell is not disabled,
    // repeating the null-marks-disabled rule above.
    if (this.lineIndex * this.numOneLine + this.colIndex < this.boxs.length)
    {
      showName = 0;
      if (this.disable == null)
      {
        showName = 1;
      }
      else
      {
        if (this.boxs[(this.lineIndex * this.numOneLine + this.colIndex)] == null)
          this.disable[(this.lineIndex * this.numOneLine + this.colIndex)] = true;
        if (!this.disable[(this.lineIndex * this.numOneLine + this.colIndex)])
          showName = 1;
      }
      if (showName != 0)
      {
        drawShowName(graphics, this.startRow);
      }
    }
    // The scroll flag sits 3 px right of the grid and uses the total row count, rowMax and the
    // cursor row.
    DraftingUtil.paintScrossFlag(rows, this.rowMax, this.lineIndex, this.x + this.w + 3, this.y - offset - 2, this.h + 4, graphics);
  }

  /**
   * Places the bubble to the right of the cursor cell and one row below it; row is the first
   * visible row. With colIndex 2, lineIndex 3, row 1, y 40 and yy 10: bubbleX = x + 84 and bubbleY
   * = 3 * 30 + 40 - 10 = 120. Nothing is opened without a top GameUi or without focus.
   */
  public void drawShowName(Graphics graphics, int row)
  {
    GameUi topGameUI = GameUi.topGameUI;
    if ((topGameUI != null) && (this.isFocus))
    {
      RoleGoods goods = this.boxs[(this.lineIndex * this.numOneLine + this.colIndex)];
      int bubbleX = this.x + this.colIndex * BLOCK_OFFSET + blockWH;
      int bubbleY = (this.lineIndex - row + 1) * BLOCK_OFFSET + this.y - this.yy;
      String str = null;
      // empty body slots show the slot's position name
      if ((goods == null) && (this.isOnBody))
        str = this.position[(this.lineIndex * this.numOneLine + this.colIndex)];
      topGameUI.openBubble(this.gs, goods, str, bubbleX, bubbleY, 16762624, this.isOnBody);
    }
  }

  /**
   * Same layout and cursor rules as draw, but each goods is painted through paintRoleGoodsIcon,
   * with its colour from colors[goods.color], limitUseLevel / 20 as the level, and usability
   * tested against the user's grade, plus overlays for counts, holes and flags.
   */
  public void drawWithRoleGoodGrade(Graphics graphics, short offset, int[] colors)
  {
    if (this.boxs == null)
      return;
    this.yy = offset;
    offset = ((short)(offset - 2));
    int rows = (byte)Util.getLineNumInt(this.boxs.length, this.numOneLine);
    int endRow = rows > this.rowMax ? (byte)(this.startRow + this.rowMax) : rows;
    for (int row = this.startRow; row < endRow; row++)
      for (byte col = 0; col < this.numOneLine; col = (byte)(col + 1))
      {
        int cell = (byte)(this.numOneLine * row + col);
        if (cell < this.boxs.length)
        {
          int showGoods = 0;
          if (this.disable == null)
          {
            if (this.boxs[cell] != null)
              showGoods = 1;
          }
          else
          {
            if (this.boxs[cell] == null)
              this.disable[cell] = true;
            if (!this.disable[cell])
              showGoods = 1;
          }
          int holeIndex;
          if (showGoods != 0)
          {
            RoleGoods goods = this.boxs[cell];
            if (goods != null)
            {
              // For type 0 goods that are not isGoodsPay, the goods is treated as a RoleOutfit and
              // a positive hole count is printed near the cell's bottom.
              if (goods.type == 0)
              {
                this.gs.paintRoleGoodsIcon(String.valueOf(goods.iconId), this.x + col * BLOCK_OFFSET, this.y - offset + (row - this.startRow) * BLOCK_OFFSET, graphics, colors[goods.color], goods.limitUseLevel / 20, goods.testCanUse(this.gs.gameWorld.user.grade), goods.selected, goods.canOperate);
                if (!goods.isGoodsPay)
                {
                  RoleOutfit outfit = (RoleOutfit)goods;
                  if (outfit.holeNum > 0)
                    DraftingUtil.showNumberNormal(this.x + col * BLOCK_OFFSET, this.y - offset + (row - this.startRow) * BLOCK_OFFSET + 18, outfit.holeNum, graphics);
                }
              }
              else
              {
                // For other types, a colour index above 5 uses a fixed value instead of the colors
                // array. Counts of 10 or more start 4 px further left (14 instead of 18) so two
                // digits fit.
                this.gs.paintRoleGoodsIcon(String.valueOf(goods.iconId), this.x + col * BLOCK_OFFSET, this.y - offset + (row - this.startRow) * BLOCK_OFFSET, graphics, goods.color > 5 ? 8021322 : colors[goods.color], goods.limitUseLevel / 20, goods.testCanUse(this.gs.gameWorld.user.grade), goods.selected, goods.canOperate);
                if (goods.num > 0)
                  if (goods.num >= 10)
                    DraftingUtil.showNumberNormal(this.x + col * BLOCK_OFFSET + 14, this.y - offset + (row - this.startRow) * BLOCK_OFFSET + 18, goods.num, graphics);
                  else
                    DraftingUtil.showNumberNormal(this.x + col * BLOCK_OFFSET + 18, this.y - offset + (row - this.startRow) * BLOCK_OFFSET + 18, goods.num, graphics);
              }
              // The time-limit image takes precedence; the bound lock shows only on goods without
              // a time limit.
              if (goods.limitTime)
                graphics.drawImage(OneRow_EMAIL_RECEIVE.email_img_time, this.x + col * BLOCK_OFFSET + 10, this.y - offset + (row - this.startRow) * BLOCK_OFFSET, Defaults.TOP_LEFT);
              else if (goods.binded)
                graphics.drawImage(OneRow_EMAIL_RECEIVE.email_img_lock, this.x + col * BLOCK_OFFSET + 2, this.y - offset + (row - this.startRow) * BLOCK_OFFSET + 2, Defaults.TOP_LEFT);
            }
            // A 22 px outline is drawn in whatever colour the Graphics currently holds.
            graphics.drawRect(this.x + col * BLOCK_OFFSET, this.y - offset + (row - this.startRow) * BLOCK_OFFSET, 22, 22);
            if (this.color_of_hole != null)
            {
              holeIndex = (byte)(this.numOneLine * row + col);
              if (holeIndex < this.color_of_hole.length)
                graphics.drawImage(Defaults.iconBox[Defaults.map_icon_hole[this.color_of_hole[holeIndex]]], this.x + col * BLOCK_OFFSET + 12 - 1, this.y - offset + (row - this.startRow) * BLOCK_OFFSET + 12 - 1, Graphics.HCENTER | Graphics.VCENTER);
            }
            // A grade above -1 is printed at the cell's top-left corner.
            if (this.boxs[cell].grade > -1)
              DraftingUtil.showNumberNormal(this.x + col * BLOCK_OFFSET, this.y - offset + (row - this.startRow) * BLOCK_OFFSET, this.boxs[cell].grade, graphics);
          }
          else
          {
            if (this.isOnBody)
            {
              if (this.gs.EQUE_POST_MAP[cell] > -1)
              {
                this.gs.paintOutfitBackImg(this.x + col * BLOCK_OFFSET, this.y - offset + (row - this.startRow) * BLOCK_OFFSET, this.black_image[cell], graphics);
                DraftingUtil.paintIconBlock(this.x + col * BLOCK_OFFSET - 2, this.y - offset + (row - this.startRow) * BLOCK_OFFSET - 2, graphics);
              }
            }
            else DraftingUtil.paintIconBlock(this.x + col * BLOCK_OFFSET - 2, this.y - offset + (row - this.startRow) * BLOCK_OFFSET - 2, graphics);
            if (this.color_of_hole != null)
            {
              holeIndex = (byte)(this.numOneLine * row + col);
              if (holeIndex < this.color_of_hole.length)
                graphics.drawImage(Defaults.iconBox[Defaults.map_icon_hole[this.color_of_hole[holeIndex]]], this.x + col * BLOCK_OFFSET + 12 - 1, this.y - offset + (row - this.startRow) * BLOCK_OFFSET + 12 - 1, Graphics.HCENTER | Graphics.VCENTER);
            }
          }
          if ((this.state != -1) && (this.stateIndex == cell))
          {
            graphics.setColor(16776960);
            if (UI_Super.tick % 4 < 2)
              graphics.drawRect(this.x + col * BLOCK_OFFSET - 2, this.y - offset + (row - this.startRow) * BLOCK_OFFSET - 2, 28, 28);
            else
              graphics.drawRect(this.x + col * BLOCK_OFFSET - 4, this.y - offset + (row - this.startRow) * BLOCK_OFFSET - 4, 31, 31);
          }
        }
        else if (this.showNoOpen)
        {
          DraftingUtil.paintIconBlockNoOpen(this.x + col * BLOCK_OFFSET, this.y - offset + (row - this.startRow) * BLOCK_OFFSET, graphics);
        }
      }
    if (this.isFocus)
    {
      DraftingUtil.paintFunctionBlockSelect(this.x + this.colIndex * BLOCK_OFFSET - 1, (this.lineIndex - this.startRow) * BLOCK_OFFSET + this.y - offset - 1, graphics);
    }
    int showName;
    if (this.lineIndex * this.numOneLine + this.colIndex < this.boxs.length)
    {
      showName = 0;
      if (this.disable == null)
      {
        showName = 1;
      }
      else
      {
        if (this.boxs[(this.lineIndex * this.numOneLine + this.colIndex)] == null)
          this.disable[(this.lineIndex * this.numOneLine + this.colIndex)] = true;
        if (!this.disable[(this.lineIndex * this.numOneLine + this.colIndex)])
          showName = 1;
      }
      if (showName != 0)
      {
        drawShowName(graphics, this.startRow);
      }
    }
    DraftingUtil.paintScrossFlag(rows, this.rowMax, this.lineIndex, this.x + this.w + 3, this.y - offset - 2, this.h + 4, graphics);
  }

  /**
   * Reads the base fields first, then leng and numOneLine, then derives rowMax: a height of 84
   * gives (84 + 6) / 30 = 3 rows. On an IOException, the trace is printed and the remaining fields
   * keep their earlier values.
   */
  public void init(DataInputStream stream)
  {
    try
    {
      super.init(stream);
      this.leng = stream.readByte();
      this.numOneLine = stream.readByte();
      this.rowMax = ((byte)((this.h + BLOCK_SPACE) / BLOCK_OFFSET));
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Reports whether a key would leave the grid from the current cursor, using the same edge tests
   * as keyEvent. Key -1 is out on the top row, -2 on the last row, -3 in the first column, and -4
   * in the last column or at index leng - 1.
   */
  public boolean isOutBox(int key)
  {
    int lineNum = Util.getLineNumInt(this.boxs.length, this.numOneLine);
    boolean out = false;
    if (key == -1)
      out = this.lineIndex == 0;
    else if (key == -2)
      out = this.lineIndex == lineNum + -1;
    else if (key == -3)
      out = this.colIndex == 0;
    else if (key == -4)
      out = (this.colIndex == this.numOneLine - 1) || (getIndex() == this.leng - 1);
    return out;
  }

  public void keyEvent(int key)
  {
    int lineNum = Util.getLineNumInt(this.boxs.length, this.numOneLine);
    int count = this.boxs.length;
    if (key == -1)
    {
      if (this.lineIndex == 0)
      {
        // At an edge, focus passes to ui only while no state is active; otherwise the key does
        // nothing.
        if (this.state == -1)
          this.ui.setFocus(this.id, key);
      }
      else
        this.lineIndex = ((byte)(this.lineIndex - 1));
    }
    else if (key == -2)
    {
      if (this.lineIndex == lineNum + -1)
      {
        if (this.state == -1)
          this.ui.setFocus(this.id, key);
      }
      else if (this.colIndex + (this.lineIndex + 1) * this.numOneLine >= count)
      {
        this.colIndex = 0;
        this.lineIndex += 1;
      }
      else if (this.colIndex + (this.lineIndex + 1) * this.numOneLine < count)
      {
        this.lineIndex += 1;
      }
    }
    else if (key == -3)
    {
      if (this.colIndex == 0)
      {
        if (this.state == -1)
          this.ui.setFocus(this.id, key);
        // wrap to the previous row, or to the last item
        if (this.ui.lose_focus != -1000)
        {
          if (this.lineIndex > 0)
          {
            this.lineIndex = ((byte)(this.lineIndex - 1));
            this.colIndex = ((byte)(this.numOneLine - 1));
          }
          else
          {
            // Jumps to the last item. With 7 goods at 3 per line this is row 2, column 0, which
            // equals (count - 1) % numOneLine.
            this.lineIndex = ((byte)((count - 1) / this.numOneLine));
            this.colIndex = ((byte)((count - 1) % (this.numOneLine * (this.lineIndex + 1)) % this.numOneLine));
          }
        }
      }
      else
      {
        this.colIndex = ((byte)(this.colIndex - 1));
      }
    }
    else if (key == -4)
    {
      // Moving right stays inside the row unless the cursor is in the last column or on index leng
      // - 1.
      if ((this.colIndex != this.numOneLine - 1) && (getIndex() != this.leng - 1))
      {
        // If the next column is past the last goods, the cursor goes back to cell 0.
        if (this.colIndex + 1 + this.lineIndex * this.numOneLine < count)
          this.colIndex = ((byte)(this.colIndex + 1));
        else
          this.lineIndex = (this.colIndex = 0);
      }
      else
      {
        if (this.state == -1)
          this.ui.setFocus(this.id, key);
        // wrap to the next row, or back to the first item
        if (this.ui.lose_focus != -1000)
        {
          // At the row end, the cursor moves to the next row if it holds any cell, otherwise back
          // to cell 0.
          if ((this.lineIndex + 1) * this.numOneLine < count)
          {
            this.lineIndex = ((byte)(this.lineIndex + 1));
            this.colIndex = 0;
          }
          else
          {
            this.lineIndex = (this.colIndex = 0);
          }
        }
      }
    }
    GameUi topGameUI = GameUi.topGameUI;
    // Any of the four movement keys closes an open bubble, since it belonged to the old cell.
    if ((topGameUI != null) && ((key == -1) || (key == -2) || (key == -3) || (key == -4)))
    {
      topGameUI.closeBubble();
    }
    // skip body positions that have no equipment slot
    if ((this.isOnBody) && (this.gs.EQUE_POST_MAP[(this.lineIndex * this.numOneLine + this.colIndex)] == -1))
      keyEvent(key);
    // Keeps the cursor row in view. With rowMax 3, lineIndex 5 and startRow 1: 1 + 3 < 6, so
    // startRow becomes 5 - 3 + 1 = 3 and rows 3 to 5 are shown.
    if (this.lineIndex < this.startRow)
    {
      this.startRow = this.lineIndex;
    }
    else if (this.startRow + this.rowMax < this.lineIndex + 1)
    {
      this.startRow = ((byte)(this.lineIndex - this.rowMax + 1));
    }
  }

  /**
   * Returns this id when the tap hits the already selected cell. Otherwise it returns -1, either
   * after moving the cursor there or when the tap misses. Taps in the bottom 36 px of the canvas
   * are ignored.
   */
  public byte pointEvent(int px, int py)
  {
    if (py >= Defaults.CANVAS_H - 36)
      return -1;
    int[] area = { this.x, this.y, this.x + this.w, this.y + this.h };
    if (!PointerUtil.isPointerInArea(px, py, area))
      return -1;
    this.isFocus = true;
    // The previously focused element is fetched before focus moves here; if it is a page label, it
    // is told to show its inside.
    UI_Super focusedUi = this.ui.getUI(this.ui.focus);
    this.ui.setFocus(this.id);
    if (focusedUi.type == GameUi.TYPE_UI_PAGELABLE)
      ((UI_PageLable)focusedUi).showInside = true;
    // The column is measured 6 px in from the grid edge: a tap at x + 70 gives (70 - 6) / 30 = 2.
    int row = (py - this.y) / BLOCK_OFFSET + this.startRow;
    int col = (px - this.x - 6) / BLOCK_OFFSET;
    if ((row - this.startRow > this.rowMax) || (col > this.numOneLine))
      return -1;
    int cell = this.numOneLine * row + col;
    if (cell >= this.boxs.length)
      return -1;
    // a tap on the selected cell activates it; otherwise it only moves the selection
    if (cell == getIndex())
      return this.id;
    // On the body, a tap on a cell without a slot leaves the cursor where it was.
    if (this.isOnBody)
    {
      if (this.gs.EQUE_POST_MAP[cell] != -1)
      {
        this.lineIndex = ((byte)row);
        this.colIndex = ((byte)col);
      }
    }
    else
    {
      this.lineIndex = ((byte)row);
      this.colIndex = ((byte)col);
    }
    return -1;
  }

  /**
   * Row-major cursor index, cast to byte like the cell indices used in drawing.
   */
  public byte getIndex()
  {
    return (byte)(this.lineIndex * this.numOneLine + this.colIndex);
  }

  public RoleGoods getIndexGood()
  {
    return this.boxs[(this.lineIndex * this.numOneLine + this.colIndex)];
  }

  /**
   * After release, both draw methods return at once because boxs is null.
   */
  public void release()
  {
    this.boxs = null;
    this.iconIndex = null;
    this.name = null;
  }

  /**
   * Changing focus closes any open bubble, because the bubble belongs to the old cursor cell.
   */
  public void setFocus(boolean isFocus)
  {
    this.isFocus = isFocus;
    GameUi topGameUI = GameUi.topGameUI;
    if (topGameUI != null)
      topGameUI.closeBubble();
  }
}
