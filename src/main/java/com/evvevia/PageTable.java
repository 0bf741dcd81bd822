/*
 * Shows a three-tab page with a tab strip and the selected tab's content, and turns key presses
 * into tab switching or content actions. The first tab shows a player list and a figure. The
 * second shows two choices toggled by buttonIndex and sends a request on confirm. The third pages
 * through help lines. The content and much of the state (buttonIndex, pageIndex, hasNewjob,
 * images) live in the NewJob object passed in, which this class reads and changes. init must run
 * before drawing or keys reach the first tab, because both read list. release drops list.
 */
package com.evvevia;

import com.evvevia.mmorpg.dreamgame.Palette;

import javax.microedition.lcdui.Graphics;

class PageTable {
   protected List list;
   /**
    * index is the selected tab. bFocus says whether keys go to that tab's content (true) or to
    * switching tabs (false).
    */
   protected int index = 0;
   protected boolean bFocus = false;
   protected int pageNum = 3;
   protected int w;
   protected int lableWidth;
   protected int lableHeight;
   protected int x;
   protected int y;
   protected int h;
   private String[] lable;
   private NewJob newJob;
   private GameScreen gs;
   private GameWorld gw;

   public PageTable(NewJob newJob) {
      this.w = 360;
      // With the width of 360 split over three tabs, each tab is 120 pixels wide.
      this.lableWidth = this.w / this.pageNum;
      this.lableHeight = 20;
      this.x = Defaults.DIALOG_LEFTX;
      // The strip sits one and a half lableTop below the top. For example, a lableTop of 20 gives
      // y = 30.
      this.y = Defaults.lableTop + (Defaults.lableTop >> 1);
      this.h = Defaults.CANVAS_H - this.y - this.lableHeight - 36;
      this.lable = new String[]{"转化", "化神", "帮助"};
      this.newJob = newJob;
      this.gs = newJob.gs;
      this.gw = newJob.gw;
   }

   private void drawContext(Graphics g, int index) {
      switch(index) {
      case 0:
         // Tab 0 draws its content only when hasNewjob is 1. It uses list.index to pick both the
         // player figure from cPlayer and its caption from list.content, so those two must line up
         // entry for entry.
         if (this.newJob.hasNewjob == 1) {
            int left = this.x + 45;
            int top = this.y + this.lableHeight + 65 + Defaults.sfh;
            ((MiniPlayer)this.newJob.cPlayer.elementAt(this.list.index)).drawOut(g, left, top, 2, 3);
            Util.drawString(this.list.content[this.list.index], left, this.y + this.lableHeight + 20, Defaults.TOP_HCENTER, -1, -1, g);
            // The width left for the wrapped text is what remains of the 360-pixel row after the
            // figure column, which is three font heights wide.
            int textWidth = 360 - left - Defaults.sfh * 3 + this.x;
            Util.drawStringCutLine("点击确定,进行本体与化神的转化,一定时间内只能进行一次转化", left + Defaults.sfh * 3, this.y + this.lableHeight + 20, textWidth, 10, -1, g);
            int lineY = this.newJob.mid + this.lableHeight;
            g.setColor(8021322);
            g.drawLine(this.x, lineY, this.x + 360, lineY);
            if (this.list != null) {
               this.list.draw(g);
            }
         } else {
            Util.drawStringCutLine("您还没有化神,无法转换!请进入化神界面进行化神", this.x + 10, this.y + this.lableHeight + 20, -1, g);
         }
         break;
      case 1:
         int x = this.x + (360 >> 1);
         int y = this.y + this.lableHeight + 65;
         // buttonIndex 0 or 1 chooses which pair of figures is shown. The focus image, the arrow
         // and the highlight color (COLORS[3]) mark the selected side. Any other value draws
         // neither pair.
         if (this.newJob.buttonIndex == 0) {
            if (this.newJob.zy[0] != null) {
               g.drawImage(this.newJob.zy[0], x - 80, y - 55, Defaults.TOP_LEFT);
            }

            if (this.newJob.wushenMan != null) {
               this.newJob.wushenMan.drawOut(g, x - 40, y, 2, 3);
            }

            if (this.newJob.zy[0] != null) {
               g.drawImage(this.newJob.zy[0], x, y - 55, Defaults.TOP_LEFT);
            }

            if (this.newJob.wushenWoman != null) {
               this.newJob.wushenWoman.drawOut(g, x + 40, y, 2, 3);
            }

            if (this.newJob.focusImage != null) {
               g.drawImage(this.newJob.focusImage, x - 40, y + 5, Defaults.TOP_HCENTER);
            }

            g.setColor(Palette.COLORS[3]);
            g.drawString("武神", x - 40, y + 5, Defaults.TOP_HCENTER);
            g.setColor(Palette.COLORS[1]);
            g.drawString("圣仙", x + 40, y + 5, Defaults.TOP_HCENTER);
            if (this.newJob.jiantouImage != null) {
               g.drawImage(this.newJob.jiantouImage, x - 30, y + 15, Defaults.TOP_HCENTER);
            }
         } else if (this.newJob.buttonIndex == 1) {
            if (this.newJob.zy[1] != null) {
               g.drawImage(this.newJob.zy[1], x - 80, y - 55, Defaults.TOP_LEFT);
            }

            if (this.newJob.shengxianMan != null) {
               this.newJob.shengxianMan.drawOut(g, x - 40, y, 2, 3);
            }

            if (this.newJob.zy[1] != null) {
               g.drawImage(this.newJob.zy[1], x, y - 55, Defaults.TOP_LEFT);
            }

            if (this.newJob.shengxianWoman != null) {
               this.newJob.shengxianWoman.drawOut(g, x + 40, y, 2, 3);
            }

            if (this.newJob.focusImage != null) {
               g.drawImage(this.newJob.focusImage, x + 40, y + 5, Defaults.TOP_HCENTER);
            }

            g.setColor(Palette.COLORS[1]);
            g.drawString("武神", x - 40, y + 5, Defaults.TOP_HCENTER);
            g.setColor(Palette.COLORS[3]);
            g.drawString("圣仙", x + 40, y + 5, Defaults.TOP_HCENTER);
            if (this.newJob.jiantouImage != null) {
               g.drawImage(this.newJob.jiantouImage, x + 60, y + 15, Defaults.TOP_HCENTER);
            }
         }

         if (this.newJob.zhiye != null) {
            g.drawImage(this.newJob.zhiye, this.x + 10, y + 5, Defaults.TOP_LEFT);
         }

         // jobInfo is indexed by buttonIndex, so it needs at least two entries.
         Util.drawStringCutLine(this.newJob.jobInfo[this.newJob.buttonIndex], this.x, y + 55, 400, 10, -1, g);
         break;
      case 2:
         int end = this.newJob.lineNum + this.newJob.pageIndex * this.newJob.lineNum;
         for(int line = this.newJob.pageIndex * this.newJob.lineNum; line < end; ++line) {
            int row = line - this.newJob.pageIndex * this.newJob.lineNum;
            g.setColor(16762624);
            if (line < this.newJob.helpInfo1.length) {
               g.drawString(this.newJob.helpInfo1[line], this.x + 5, this.y + this.lableHeight + row * (Defaults.sfh + 1) + 10, Defaults.TOP_LEFT);
            }
         }
      }

   }

   /**
    * The selected tab gets highlighted text and double lines along its top and bottom edges.
    */
   private void drawLable(String lable, Graphics g, int x, int y, int w, int h, boolean focus) {
      short top = (short)y;
      if (focus) {
         g.setColor(17, 113, 129);
         Util.drawString(lable, x + 3, top + 2, Defaults.TOP_LEFT, -1, 16762624, g);
         g.setColor(17, 113, 129);
         g.drawLine(x + 1, top + h, x + w - 2, top + h);
         g.drawLine(x + 1, top + h + 1, x + w - 2, top + h + 1);
         g.drawLine(x + 1, top, x + w - 2, top);
         g.drawLine(x + 1, top - 1, x + w - 2, top - 1);
         // The blinking frame appears only while keys still switch tabs. It alternates every two
         // ticks between a 1-pixel and a 2-pixel inset.
         if (!this.bFocus) {
            g.setColor(16776960);
            if (GameWorld.tickCounter % 4 < 2) {
               Util.drawRectM(x + 1, top + 1, w - 2, h - 2, 3, g);
            } else {
               Util.drawRectM(x + 2, top + 2, w - 4, h - 4, 3, g);
            }
         }
      } else {
         Util.drawString(lable, x + 3, top + 2, Defaults.TOP_LEFT, -1, 16777215, g);
      }

   }

   public void draw(Graphics g) {
      for(int i = 0; i < this.pageNum; ++i) {
         int lableX = this.x + this.lableWidth * i;
         if (i == this.index) {
            this.drawLable(this.lable[i], g, lableX, this.y, this.lableWidth, this.lableHeight, true);
         } else {
            this.drawLable(this.lable[i], g, lableX, this.y, this.lableWidth, this.lableHeight, false);
         }
      }

      this.drawContext(g, this.index);
   }

   public void init() {
      this.list = new List(this.newJob);
      // The list sits just below the divider line at newJob.mid + lableHeight. Each of its rows is
      // one font height plus 11 pixels tall.
      this.list.init((short)this.x, (short)(this.newJob.mid + this.lableHeight + 1), (short)this.w, (short)(Defaults.sfh + 11), this.newJob.userName);
   }

   public void keyPointEvent(int x, int y) {
   }

   public void keyPressEvent(int keycode) {
      // When focused, keys go to the selected tab's content. Each tab has its own way to give
      // focus back: the list decides on tab 0, and key -1 does it on tabs 1 and 2.
      if (this.bFocus) {
         if (this.index == 0) {
            if (this.list.keyEvent(keycode)) {
               this.bFocus = false;
            }
         } else if (this.index == 1) {
            // On tab 1, keys -3 and -4 both flip buttonIndex between 0 and 1. Key -1 leaves the
            // content, and -6 or -5 sends message 589.
            if (keycode != -4 && keycode != -3) {
               if (keycode == -1) {
                  this.bFocus = false;
               } else if (keycode == -6 || keycode == -5) {
                  System.out.println("向服务器发送化仙消息");
                  this.newJob.sendMsg(589, (byte)0);
               }
            } else {
               ++this.newJob.buttonIndex;
               if (this.newJob.buttonIndex > 1) {
                  this.newJob.buttonIndex = 0;
               }
            }
         } else if (this.index == 2) {
            if (keycode == -1) {
               this.bFocus = false;
            } else if (keycode == -3) {
               --this.newJob.pageIndex;
               if (this.newJob.pageIndex < 0) {
                  this.newJob.pageIndex = this.newJob.pageNum - 1;
               }
            } else if (keycode == -4) {
               ++this.newJob.pageIndex;
               if (this.newJob.pageIndex > this.newJob.pageNum - 1) {
                  this.newJob.pageIndex = 0;
               }
            }
         }
      } else if (keycode == -3) {
         --this.index;
         if (this.index <= -1) {
            this.index = this.pageNum - 1;
         }
      } else if (keycode == -4) {
         ++this.index;
         if (this.index >= this.pageNum) {
            this.index = 0;
         }
      } else if (keycode == -2 && !this.bFocus) {
         this.bFocus = true;
      }

   }

   public void release() {
      this.list = null;
   }
}
