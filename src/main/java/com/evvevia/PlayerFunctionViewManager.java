/*
 * Builds the two-level menu for viewing another player's details and sends the request for the
 * chosen view. A single shared instance walks a three-step state: First returns a menu of level
 * groups, Second returns the views unlocked in the chosen group, and Excute sends the request.
 * menuIndex is read at each step, so the caller must store the chosen item with setMenuIndex
 * between calls. It means the group at the Second step and a view id at the Excute step. init
 * resets the walk.
 */
package com.evvevia;

public class PlayerFunctionViewManager {
   /**
    * These ids match positions in playerFunctionView and playerFunctionOpenGrade. They are the
    * values excute switches on.
    */
   public static final byte PLAY_CHAKANZHUANGBEI = 0;
   public static final byte PLAY_CHAKANFABAO = 1;
   public static final byte PLAY_CHAKANZUOQI = 2;
   public static final byte PLAY_CHAKANJINGJIE = 3;
   public static final byte PLAY_CHAKANBAGUA = 4;
   public static final byte PLAY_CHAKANCONSTELLATION = 5;
   public static final byte PLAY_CHAKANSHENWEI = 6;
   public static final byte PLAY_CHAKAN_lINGWEN = 7;
   public static final byte PLAY_CHAKANLIANHUN = 8;
   public static final byte PLAY_CHAKANSANHUA = 9;
   public static final byte PLAY_CHAKAN_YOUMENGYING = 10;
   public static final byte PLAY_CHAKANWUXING = 11;
   public static final byte PLAY_CHAKAN_TOTALNUM = 12;
   private static PlayerFunctionViewManager manager;
   public final byte MenuState_Excute = 0;
   public final byte MenuState_First = 1;
   public final byte MenuState_Secend = 2;
   private String[] playerFunctionView = new String[]{"查看装备", "查看法宝", "查看坐骑", "查看境界", "查看八卦", "查看星宿", "查看神位", "查看灵纹", "查看魂位", "查看三花", "查看幽梦影", "查看五行"};
   /**
    * Each entry is the lowest grade at which the view at that position is offered. Both count
    * loops stop at the first entry above the grade, so the order of this array decides which views
    * appear.
    */
   private byte[] playerFunctionOpenGrade = new byte[]{1, 20, 20, 28, 30, 40, 50, 55, 60, 60, 60, 70};
   private byte menuState = MenuState_First;
   private byte menuIndex = 0;

   public PlayerFunctionViewManager() {
   }

   public static PlayerFunctionViewManager getInstence() {
      if (manager == null) {
         manager = new PlayerFunctionViewManager();
      }

      return manager;
   }

   /**
    * Does nothing unless the walk has reached Excute. menuIndex must then hold a view id from the
    * Second menu.
    */
   public void excute(GameWorld gw, GameScreen gs, String name, int playerId, byte preState) {
      if (this.menuState == MenuState_Excute) {
         switch(this.menuIndex) {
         case PLAY_CHAKANZHUANGBEI:
            gw.sendViewOtherPlayerInfoMessage(name, playerId);
            break;
         case PLAY_CHAKANFABAO:
            // The flag is set before the request goes out.
            gw.getFabaoPackFromPack = true;
            gw.sendFaBaoPackMessage((byte)1, playerId, -1);
            break;
         case PLAY_CHAKANZUOQI:
            gw.sendLOOK_ROLE_HORSE_ATTRIBUTE(playerId);
            break;
         case PLAY_CHAKANJINGJIE:
            gw.sendJingJieMessage(playerId, false);
            break;
         case PLAY_CHAKANBAGUA:
            gw.sendBaGuaMessage(playerId, false);
            break;
         case PLAY_CHAKANCONSTELLATION:
            // A new Constellation is made for each view. It records the current screen state, the
            // dialog and preState before sending its request.
            gs.cons = new Constellation(gs);
            gs.cons.setPreState(gs.State, gs.dialogId, preState);
            gs.cons.sendMessageCONSTELLATIONS_VIEW_MSG(playerId, false);
            break;
         case PLAY_CHAKANSHENWEI:
            gw.sendShenWeiMessage(playerId);
            break;
         case PLAY_CHAKAN_lINGWEN:
            // The lingwen and youmengying views first replace viewUser with a fresh GUser holding
            // the target's name and id, then send their requests.
            gw.viewUser = null;
            gw.viewUser = new GUser();
            gw.viewUser.visible = true;
            gw.viewUser.name = name;
            gw.viewUser.intId = playerId;
            SoulPattern.getInstance().getContext(gs);
            SoulPattern.getInstance().sendMsg_SOUL_PATTERN_PASTE_VIEW_MSG((byte)0, playerId);
            break;
         case PLAY_CHAKANLIANHUN:
            gw.sendBATTLE_SOUL_MANAGER(playerId, (byte)0);
            break;
         case PLAY_CHAKANSANHUA:
            gw.sendSANHUA(playerId);
            break;
         case PLAY_CHAKAN_YOUMENGYING:
            gw.viewUser = null;
            gw.viewUser = new GUser();
            gw.viewUser.visible = true;
            gw.viewUser.name = name;
            gw.viewUser.intId = playerId;
            DreamShadow.getInstance().getContext(gs);
            DreamShadow.getInstance().sendMessageDREAMSHADOWS_UPDATE_BAG_MSG(playerId);
            break;
         case PLAY_CHAKANWUXING:
            gw.sendWuXing(playerId);
            break;
         default:
            System.out.println(this.getClass() + "========this.menuIndex====" + this.menuIndex);
         }

      }
   }

   public byte getMenuIndex() {
      return this.menuIndex;
   }

   public byte getMenuState() {
      return this.menuState;
   }

   /**
    * Returns null when already in Excute. In the other two states it advances the state, so each
    * call both builds a menu and moves the walk on.
    */
   public UI_Menu getRoleFunctionViewMenu(int grade, String[] title) {
      UI_Menu menu;
      switch(this.menuState) {
      case MenuState_First:
         ++this.menuState;
         // The second group is offered only from grade 60.
         menu = grade < 60 ? new UI_Menu(new String[]{"10-59级"}) : new UI_Menu(new String[]{"10-59级", "60-100级"});
         break;
      case MenuState_Secend:
         this.menuState = MenuState_Excute;
         String[] items;
         byte[] ids;
         int count;
         // the first group holds the first 8 view functions, the second group the rest
         if (this.menuIndex == 0) {
            count = 0;

            // Counts leading views whose open grade is at most the given grade, among the first 8.
            // For example, grade 45 meets 1, 20, 20, 28, 30 and 40, then stops at 50, giving 6
            // items with ids 0 to 5.
            for(byte i = 0; i < 8 && this.playerFunctionOpenGrade[i] < grade + 1; ++count) {
               ++i;
            }

            items = new String[count];
            ids = new byte[count];

            for(int i = 0; i < items.length; ++i) {
               items[i] = this.playerFunctionView[i];
               ids[i] = (byte)i;
            }
         } else {
            count = 0;

            byte j;
            // Counts the same way from position 8 on. Grade 65 passes 60, 60 and 60 and stops at
            // 70, giving 3 items with ids 8 to 10. Grade 45 gives an empty menu.
            for(j = 8; j < this.playerFunctionOpenGrade.length && this.playerFunctionOpenGrade[j] < grade + 1; ++count) {
               ++j;
            }

            items = new String[count];
            ids = new byte[count];

            for(j = 0; j < items.length; ++j) {
               items[j] = this.playerFunctionView[j + 8];
               // Ids are offset by 8 so they match the PLAY_ constants that excute switches on.
               ids[j] = (byte)(j + 8);
            }
         }

         // A title is passed only when the array has at least one entry.
         if (title != null && title.length >= 1) {
            menu = new UI_Menu(items, ids, title);
         } else {
            menu = new UI_Menu(items, ids);
         }
         break;
      default:
         menu = null;
      }

      return menu;
   }

   public void init() {
      // menuIndex -2 matches no group or view until the caller sets one.
      this.menuIndex = -2;
      this.menuState = MenuState_First;
   }

   public boolean isMenuState_Excute() {
      return this.menuState == MenuState_Excute;
   }

   public void setMenuIndex(byte menuIndex) {
      this.menuIndex = menuIndex;
   }

   public void setMenuState(byte menuState) {
      this.menuState = menuState;
   }
}
