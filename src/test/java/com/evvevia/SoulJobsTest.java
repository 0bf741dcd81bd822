/*
 * Plays the soul, dream-shadow and avatar modules through GameRun with key codes and screen taps,
 * reading the modules' private state by reflection after each step. Each test enters the game
 * under an account and opens a module by stepping down the function menu. After every key or tap
 * that sends a request, it calls settle, so the reply and whatever follows it are processed before
 * it asserts. The SoulPattern and DreamShadow singletons are cleared on entry. The last test reads
 * another player's data instead of the user's own.
 */
package com.evvevia;

import static com.evvevia.GameRun.field;
import static com.evvevia.GameRun.idle;
import static com.evvevia.GameRun.setStatic;
import static com.evvevia.GameRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * 灵纹 (寻妖录 and the own souls), 幽梦影 and 化神 as a user does them: from the function menu, on
 * keys and touches, against the game-server stand-in; and another player's 灵纹 and 幽梦影 from
 * 查看玩家.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = Launcher.SCREEN)
public class SoulJobsTest {

	private final GameRun run = new GameRun();

	private GameScreen gs;

	private GameWorld gw;

	private void enterGame(String account) throws Exception {
		// Both static singletons are nulled before entering, so no state from an earlier test
		// remains in them.
		setStatic(SoulPattern.class, "soulPattern", null);
		setStatic(DreamShadow.class, "dreamShadow", null);
		gs = run.enterGame(account);
		gw = gs.gameWorld;
	}

	@After
	public void stop() {
		run.stop();
	}

	/** Opens the function menu's n-th module here (1 寻妖录, 2 灵纹, 3 幽梦影, 4 化神) and waits for its reply. */
	private void open(int n) throws Exception {
		key(-6);
		// The modules come after 18 other rows, so module n takes 18 + n presses of -2.
		for (int i = 0; i < 18 + n; i++) {
			key(-2);
		}
		key(-5);
		settle();
	}

	private SoulPattern sp() {
		return SoulPattern.getInstance();
	}

	private DreamShadow ds() {
		return DreamShadow.getInstance();
	}

	@Test
	public void seekViewSeeksSummonsAndShowsDetails() throws Exception {
		enterGame("test01");
		open(1);
		// Both ids are checked: the game screen's dialog and the module's own page within it.
		assertEquals(-44, gs.dialogId);
		assertEquals((byte) 0, field(sp(), "dialogId"));
		key(-5); // 寻妖瓶 on 鹰妖
		// The first seek gives two results, and the second seek marks index 1 of isOpen.
		assertEquals(2, ((java.util.Vector) field(sp(), "resultSoulItemVector")).size());
		key(-5); // the second seek brings 狼妖
		assertEquals(1, ((byte[]) field(sp(), "isOpen"))[1]);
		key(-3); // 唤紫妖
		key(-5);
		assertEquals("紫色精魄", ((SoulItem) ((java.util.Vector) field(sp(), "resultSoulItemVector")).elementAt(1)).getName());
		key(48); // 详情
		key(-4);
		assertEquals((byte) 1, field(sp(), "dialogId"));
		// Two steps back: one closes the details and one leaves the module.
		key(-7);
		key(-7);
		assertEquals(GameScreen.STATE_MENU, gs.State);
	}

	@Test
	public void ownSoulsTidyAppendAndRecast() throws Exception {
		enterGame("test01");
		open(2);
		assertEquals((byte) 2, field(sp(), "dialogId"));
		assertEquals(3, ((Hashtable) field(sp(), "soulItemHashtable")).size());
		key(-5);
		key(52); // 整理
		settle();
		// After 整理 the box count is 24.
		assertEquals((byte) 24, field(sp(), "boxsNum"));
		key(-5);
		key(49); // 附灵: the equipment, 武器 青锋剑
		key(-5);
		settle();
		assertEquals((byte) 4, field(sp(), "dialogId"));
		SoulRoleGood souls = (SoulRoleGood) field(sp(), "soulRoleGood");
		// Four attaches of 30 each; only the fourth raises the first box's grade to 1.
		for (int i = 0; i < 4; i++) {
			key(-5);
			key(49); // 魂魄图附灵, 30 a time: the fourth reaches level 1
			settle();
		}
		assertEquals(1, gs.getUI_GoodsBox(0).boxs[0].grade);
		assertEquals(1, souls.getAttributeQualitys()[0][1]);
		assertEquals(16, ((SoulItem) ((Hashtable) field(sp(), "soulItemHashtable")).get(Integer.valueOf(0))).getNum());
		key(-2); // the first attribute
		key(-5);
		key(51); // 蓝色品质重铸
		settle();
		assertEquals((byte) 8, field(sp(), "dialogId"));
		// Stops the recast and keeps the result, which returns to page 4 with quality 2 on the
		// first attribute.
		key(-7); // 停止
		key(-5); // 保留
		settle();
		assertEquals((byte) 4, field(sp(), "dialogId"));
		assertEquals(2, souls.getAttributeQualitys()[0][0]);
		assertEquals("+33", souls.getAttributeStrings()[0][1]);
	}

	@Test
	public void advanceConvertAndTheSuitEffect() throws Exception {
		enterGame("test01");
		open(2);
		key(-4); // 白色精魄 x6
		key(-5);
		key(50); // 进阶
		// h is a seventh of what is left of 200 after four font heights. With sfh 20 that is (200
		// - 80) / 7 = 17, and the first input slot is tapped 12 pixels into it.
		int h = (200 - (Defaults.sfh << 2)) / 7;
		tap(Defaults.DIALOG_LEFTX + 21 + 12, Defaults.lableTop + h + 12); // the first input slot
		int bagX = Defaults.DIALOG_LEFTX + 157 + 28 + 14, bagY = gs.getUI_GoodsBox(0).y + 14;
		tap(bagX, bagY);
		tap(bagX, bagY); // the second tap on 白色精魄 puts one in
		assertEquals(1, ((byte[]) field(sp(), "mergeItems"))[0]);
		key(-5);
		key(-5);
		key(-6);
		settle();
		assertEquals((short) 1, field(sp(), "mergeResultQuality"));
		key(-5); // the alert
		Hashtable bag = (Hashtable) field(sp(), "soulItemHashtable");
		assertEquals(3, ((SoulItem) bag.get(Integer.valueOf(1))).getNum());
		assertEquals(3, ((SoulItem) bag.get(Integer.valueOf(2))).getNum());
		key(-7);
		key(-3); // 魂魄图 x20
		key(-5);
		key(51); // 转化
		settle();
		assertEquals((byte) 7, field(sp(), "dialogId"));
		// One confirm stages 5 魂魄图, so 20 - 5 = 15 remain and 白色精魄 goes from 3 to 4.
		key(-5); // 5 staged
		key(-6);
		settle();
		bag = (Hashtable) field(sp(), "soulItemHashtable");
		assertEquals(15, ((SoulItem) bag.get(Integer.valueOf(0))).getNum());
		assertEquals(4, ((SoulItem) bag.get(Integer.valueOf(1))).getNum());
		key(-4);
		key(-5);
		// Converting one 白色精魄 back adds 2, giving 15 + 2 = 17.
		key(-6); // a 白色精魄 makes 2 魂魄图: 17
		settle();
		key(-3);
		key(-5);
		key(-5);
		key(-5); // 15 staged
		// Three confirms stage 15 of the 17. The fourth finds only 2, short of a batch of 5, so 2
		// stay in the bag.
		key(-5); // the 2 left are no whole batch
		assertEquals(2, ((SoulItem) ((Hashtable) field(sp(), "soulItemHashtable")).get(Integer.valueOf(0))).getNum());
		key(-7);
		key(48); // 查看套装激活效果
		settle();
		assertEquals((byte) 5, field(sp(), "dialogId"));
		assertEquals(4, ((String[]) field(sp(), "describeStrings")).length);
		assertEquals((byte) 0, field(sp(), "isOpenEffect"));
		// (150 - sfw * 7) >> 1 centres a seven-character label in 150 pixels, and one more sfw
		// puts the tap inside it, half a font height below y 204.
		tap(Defaults.DIALOG_LEFTX + ((150 - Defaults.sfw * 7) >> 1) + Defaults.sfw, 204 + Defaults.sfh / 2); // 关闭套装效果
		settle();
		assertEquals((byte) 1, field(sp(), "isOpenEffect"));
	}

	@Test
	public void dreamShadowDrawsInlaysAndShowsAStone() throws Exception {
		enterGame("test01");
		open(3);
		assertEquals(-42, gs.dialogId);
		key(-5); // 蝶舞
		settle();
		// Three single draws are left at first; one draw uses one of them.
		assertEquals((byte) 3, field(ds(), "leftTimesOne"));
		key(-3); // once
		key(-5);
		settle();
		assertEquals(1, ((String[]) field(ds(), "getStoneName")).length);
		assertEquals((byte) 2, field(ds(), "leftTimesOne"));
		key(-4); // ten times
		key(-5);
		settle();
		assertEquals(10, ((String[]) field(ds(), "getStoneName")).length);
		key(-7);
		key(-4); // 蝉鸣
		key(-5);
		settle();
		assertEquals((byte) 2, field(ds(), "dialogId"));
		byte[][] types = (byte[][]) field(ds(), "stoneType");
		assertEquals(14, types[0][0]);
		// Slot 0 holds type 14 and slot 1 is empty, marked -1.
		assertEquals(-1, types[0][1]);
		key(-4); // slot 1, empty
		key(-5);
		key(-2);
		key(-5); // the last entry closes the popup, no bag stone awaited
		assertEquals((byte) 0, field(ds(), "bagState"));
		key(-5);
		key(-1);
		key(-5); // 镶嵌三生石: pick from the bag
		key(-2); // the first tab's stones
		key(-5); // 忘川石 into slot 1
		settle();
		types = (byte[][]) field(ds(), "stoneType");
		assertEquals(0, types[0][1]);
		key(-5); // the alert
		key(48); // the stone of slot 1
		settle();
		assertEquals((byte) 5, field(ds(), "dialogId"));
		assertEquals("名称：忘川石", ((String[]) field(ds(), "attribute"))[0]);
	}

	@Test
	public void dreamShadowDevoursAndUnloads() throws Exception {
		enterGame("test01");
		open(3);
		key(-4);
		key(-5); // 蝉鸣
		settle();
		key(-5); // slot 0: 魔阶 of level 2
		pick(2); // 吞噬三生石
		key(-2);
		key(-5); // the first bag stone
		// Six tabs share 360 - 150 - 4 = 206 pixels, so each is 206 / 6 = 34 wide. The tap lands
		// 17 pixels into the second tab.
		int tabW = (360 - 150 - 4) / 6;
		tap(Defaults.DIALOG_LEFTX + 150 + 2 + tabW + tabW / 2, 34 + 5); // 灵阶 is locked now
		// Tapping the locked tab leaves qualityIndex at 0.
		assertEquals((byte) 0, field(ds(), "qualityIndex"));
		key(-2);
		key(-6);
		// The second element of the first alert is its message id.
		assertEquals(631, ((Integer) ((Object[]) gw.alerts.elementAt(0))[1]).intValue());
		key(-5); // 确定
		settle();
		assertEquals(2, ((byte[][]) field(ds(), "stoneType"))[1].length);
		assertEquals((byte) 0, field(ds(), "bagState"));
		key(-5);
		pick(3); // 吞噬低品质三生石
		key(-5);
		settle();
		// Devouring low-quality stones empties stoneType rows 1 and 3 and leaves one stone in row
		// 4.
		assertEquals(0, ((byte[][]) field(ds(), "stoneType"))[1].length);
		assertEquals(0, ((byte[][]) field(ds(), "stoneType"))[3].length);
		assertEquals(1, ((byte[][]) field(ds(), "stoneType"))[4].length);
		key(-5);
		pick(4); // 卸下三生石
		key(-5);
		settle();
		// Unloading empties slot 0 and adds its stone to row 4, which grows from 1 to 2.
		assertEquals(-1, ((byte[][]) field(ds(), "stoneType"))[0][0]);
		assertEquals(2, ((byte[][]) field(ds(), "stoneType"))[4].length);
	}

	@Test
	public void leavesExchangeAndSnowRewards() throws Exception {
		enterGame("test01");
		open(3);
		key(-4);
		key(-4); // 落叶
		key(-5);
		settle();
		assertEquals((byte) 3, field(ds(), "dialogId"));
		key(-6); // 兑换 the first: two 凡阶 stones
		settle();
		// No alert appears while stones remain; the second exchange, with one left, raises alert
		// 634.
		assertEquals(0, gw.alerts.size());
		key(-6); // one 凡阶 stone left
		settle();
		assertEquals(634, ((Integer) ((Object[]) gw.alerts.elementAt(0))[1]).intValue());
		key(-5);
		key(-7);
		key(-4); // 飘雪
		key(-5);
		settle();
		assertEquals((byte) 4, field(ds(), "dialogId"));
		byte[] canGet = (byte[]) field(ds(), "canGet");
		// canGet starts at 2, 2, 0 for the three rewards, and claiming the first drops it to 1.
		assertEquals(2, canGet[0]);
		assertEquals(2, canGet[1]);
		assertEquals(0, canGet[2]);
		key(-5); // 领取 the first
		settle();
		assertEquals(1, ((byte[]) field(ds(), "canGet"))[0]);
	}

	@Test
	public void newJobCreatesAndSwitchesAvatars() throws Exception {
		enterGame("test01");
		open(4);
		assertEquals(-28, gs.dialogId);
		// userName stays null until the reply to the create step.
		assertNull(gs.newJob.userName);
		key(-4); // 化神
		key(-2);
		key(-4); // 圣仙
		key(-5);
		settle();
		assertEquals("青云弟子·圣仙", gs.newJob.userName[1]);
		key(-1);
		key(-4); // 帮助
		key(-2);
		key(-4);
		assertEquals(1, gs.newJob.pageIndex);
		key(-1);
		key(-4); // 转化
		tap(Defaults.DIALOG_LEFTX + 20, gs.newJob.mid + 21 + Defaults.sfh + 11 + 5); // the second row: 青云弟子·圣仙
		assertEquals(1, ((PageTable) field(gs.newJob, "pt")).list.index);
		key(-5);
		settle();
		assertEquals("青云弟子·圣仙", gw.user.name);
		assertEquals(2, gw.user.job);
		assertEquals(gs.newJob.id[1], gs.newJob.currentId);
		assertEquals(1, gw.quickUse1[0].type);
		assertEquals(202, gw.quickUse1[0].QUICK_SKILL_ID);
		assertNull(gw.quickUse1[1]);
		// Switching to job 2 puts skill 202 in the first quick slot, empties the second slot and
		// marks the first outfit block as not usable.
		assertTrue(!gw.pack.outFitBagBlock[0].jobCanUse);
		key(-7);
		// Leaving the module discards newJob.
		assertNull(gs.newJob);
	}

	@Test
	public void anotherPlayersSoulsAndStones() throws Exception {
		enterGame("test02");
		key(-6);
		key(-5); // 查看玩家
		settle();
		key(-5); // 青云弟子
		key(-5); // 10-59级
		key(56); // 查看灵纹
		settle();
		assertEquals(35, gs.viewStateOfDialog);
		key(-5); // 武器 青锋剑
		settle();
		assertEquals(36, gs.viewStateOfDialog);
		key(-7);
		key(-7);
		assertEquals(0, gs.viewStateOfDialog);
		viewMenu();
		key(50); // 60-100级
		// System.out is captured around the 幽梦影 request because an unhandled message only shows as
		// a printed line. Restoring it in finally keeps later output even if the step fails.
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			key(51); // 查看幽梦影: the slots alone, nothing left over in the stream
			settle();
		} finally {
			System.setOut(out);
		}
		// The captured log is used as the failure message, so a failing run shows what was
		// printed.
		assertTrue(log.toString(), log.toString().indexOf("no handler") < 0);
		assertEquals(33, gs.viewStateOfDialog);
		key(-5); // slot 0
		settle();
		assertEquals(34, gs.viewStateOfDialog);
		assertEquals("品质：魔阶", ((String[]) field(ds(), "attribute"))[1]);
	}

	/** Row n of 幽梦影's stone menu, which keeps the row it showed last. */
	private void pick(int n) throws Exception {
		// The menu keeps its last row, so five presses of -1 come first, and only then are n rows
		// counted with -2.
		for (int i = 0; i < 5; i++) {
			key(-1);
		}
		for (int i = 0; i < n; i++) {
			key(-2);
		}
		key(-5);
	}

	/** Back to the range menu of the player viewed. */
	private void viewMenu() throws Exception {
		// Rebuilds the range menu for the user's grade and writes it into the screen's private
		// viewMenu field, without walking back through the dialogs.
		PlayerFunctionViewManager.getInstence().init();
		GameRun.set(gs, "viewMenu", PlayerFunctionViewManager.getInstence().getRoleFunctionViewMenu(gw.user.grade,
				new String[] { "青云弟子" }));
	}

	/** Waits until the reply (and what the server sent after it) is read. */
	private void settle() throws Exception {
		// Idles first because loading may not have started when the key returns, and idles again
		// afterwards for messages that follow the reply.
		idle(300);
		until(new GameRun.Condition() {
			public boolean met() {
				return gw.loadingState == GameWorld.NOLOADING;
			}
		});
		idle(300);
	}

	/** A key held until a frame of the game loop has taken it. */
	private void key(int midp) throws Exception {
		run.key(gs, midp);
	}

	private void tap(int x, int y) throws Exception {
		run.tap(x, y);
	}
}
