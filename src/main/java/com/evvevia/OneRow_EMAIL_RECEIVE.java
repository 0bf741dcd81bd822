/*
 * Draws one received-mail row on the list screen: a read or unread icon, an optional lock icon,
 * the subject truncated to fit, and the time. The four icons are cut once from a shared sprite
 * sheet when the class loads and are shared by every row. Per-row fields set the content. paint
 * may draw a panel behind the row, then delegates to paintrow.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class OneRow_EMAIL_RECEIVE {
   static Image email_img_readed;
   static Image email_img_readno;
   static Image email_img_lock;
   static Image email_img_time;
   Image read;
   Image lock;
   int bg_color;
   int wS;
   int id;
   int text_color;
   String text;
   String time;
   boolean isLock;
   boolean isReaded;
   int color_text;
   static int color_system;
   static int color_strange;
   static int color_friend;

   static {
      // The sheet holds 8x9 icons side by side, so each icon is cut at x offsets 0, 8, 16 and 24.
      Image icons = Util.createImage("/ui/email_icon.png");
      email_img_readed = Image.createImage(icons, 0, 0, 8, 9, 0);
      email_img_readno = Image.createImage(icons, 8, 0, 8, 9, 0);
      email_img_lock = Image.createImage(icons, 16, 0, 8, 9, 0);
      email_img_time = Image.createImage(icons, 24, 0, 8, 9, 0);
      color_system = 16776960;
      color_strange = -1;
      color_friend = 16777215;
   }

   OneRow_EMAIL_RECEIVE() {
      this.bg_color = 7753216;
      this.wS = 360;
      this.id = 0;
      this.text_color = -1;
      this.text = "[系] 无信息";
      this.time = "00/00";
      this.isLock = true;
      this.isReaded = false;
      this.color_text = 0;
   }

   /**
    * Icons are placed relative to the row's right end, at startX + 360 minus three font heights.
    * The lock is drawn 4 pixels right of and 5 pixels below the read icon, so it overlays it.
    */
   private void paintrow(Graphics g, int startX, int startY) {
      if (this.isReaded) {
         this.read = email_img_readed;
      } else {
         this.read = email_img_readno;
      }

      g.drawImage(this.read, startX + 360 - Defaults.sfh * 3 + 7, startY, Defaults.TOP_LEFT);
      if (this.isLock) {
         this.lock = email_img_lock;
         g.drawImage(this.lock, startX + 360 - Defaults.sfh * 3 + 11, startY + 5, Defaults.TOP_LEFT);
      }

      // Values 4 and 5 in text_color select the two alternate palettes. Any other value uses
      // color_friend.
      if (this.text_color == 4) {
         this.color_text = color_system;
      } else if (this.text_color == 5) {
         this.color_text = color_strange;
      } else {
         this.color_text = color_friend;
      }

      // The clip keeps the subject inside a 158x23 box so long text cannot run into the icons or
      // the time.
      g.setClip(startX, startY, 158, 23);
      // Subjects longer than 7 characters are cut to 7 plus "..". For example, "ABCDEFGHIJ"
      // becomes "ABCDEFG..", which is drawn 3 pixels further right.
      if (this.text.length() > 7) {
         DraftingUtil.drawString(this.text.substring(0, 7) + "..", startX + 50 + 3, startY, 0, -1, this.color_text, g);
      } else {
         DraftingUtil.drawString(this.text, startX + 50, startY, 0, -1, this.color_text, g);
      }

      // The clip is reset to the full canvas first, because the time lies outside the subject box.
      g.setClip(0, 0, Defaults.CANVAS_W, Defaults.CANVAS_H);
      DraftingUtil.drawString(this.time, startX + 360 - Defaults.sfh * 5 - 10, startY, Defaults.TOP_LEFT, -1, this.color_text, g);

   }

   void paint(Graphics g, int x, int y, boolean draw_special) {
      if (draw_special) {
         UIPainter.getInstance().drawPanel((byte)9, x + 45, y, 280, Defaults.sfh);
      }

      this.paintrow(g, x, y);

   }
}
