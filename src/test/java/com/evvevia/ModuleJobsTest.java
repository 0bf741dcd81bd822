package com.evvevia;

import static com.evvevia.GameRun.field;
import static com.evvevia.GameRun.idle;
import static com.evvevia.GameRun.setStatic;
import static com.evvevia.GameRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The modules of the function menu as a user does them with test01's role against the
 * stand-in: 星宿, 悟道, 五行, VIP, 法宝 with 乾坤法器, 封神, 便捷组队, 大地图, and the read-only
 * views of another player.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = Launcher.SCREEN)
public class ModuleJobsTest {

	private final GameRun run = new GameRun();

	private GameScreen gs;

	private GameWorld gw;

	@Before
	public void enterGame() throws Exception {
		gs = run.enterGame("test01");
		gw = gs.gameWorld;
	}

	@After
	public void stop() {
		run.stop();
	}

	@Test
	public void constellationStudyTurnsThePageAndNeedsMoney() throws Exception {
		// Entry 10 of the function menu: left soft key, ten downs, OK.
		menu(10);
		assertEquals(-30, gs.dialogId);
		key(-5); // 青龙's chart in progress
		assertEquals(1, ((Byte) field(gs.cons, "currentPage")).intValue());
		key(-5);
		assertEquals(607, alertId());
		key(-5); // the last point lit: the page is done and the next one shown
		assertEquals(2, ((Byte) field(gs.cons, "currentPage")).intValue());
		assertEquals("本张星图已全部点亮，开启下一张星图", alertText());
		assertEquals(7000, gw.user.money); // 5000 a study
		key(-5);
		key(-5);
		key(-5);
		assertEquals(5, ((Byte) field(gs.cons, "clickNum")).intValue());
		key(-5);
		key(-5); // 2000 left
		// With 2000 left the study is refused with a message, and the money stays at 2000.
		assertEquals("金钱不足5000，无法学习星点", lastMsg());
		assertEquals(2000, gw.user.money);
		key(-7);
		assertEquals(-30, gs.dialogId);
		assertEquals("已点亮星点：14", ((String[][]) field(gs.cons, "attrInfo"))[0][0]);
		key(-7);
		assertEquals(GameScreen.STATE_MENU, gs.State);
		// Leaving to the menu drops gs.cons.
		assertNull(gs.cons);
		// Opened from another screen (a grandparent state), it is kept on leaving and fills again.
		gs.cons = new Constellation(gs);
		// setPreState records the state and dialog to return to; with STATE_MENU as grandparent,
		// the -7 below leaves cons set.
		gs.cons.setPreState(gs.State, gs.dialogId, (byte) 0, GameScreen.STATE_MENU);
		overview();
		key(-7);
		assertTrue(gs.cons != null);
		overview();
		// Filled again after leaving, the overview shows the same 14 lit points.
		assertEquals("已点亮星点：14", ((String[][]) field(gs.cons, "attrInfo"))[0][0]);
	}

	private void overview() throws Exception {
		// Sends the view request for the role's own id and waits for the reply.
		gs.cons.sendMessageCONSTELLATIONS_VIEW_MSG(gw.user.intId, true);
		untilReplied();
	}

	@Test
	public void enlightenmentLearnsUntilVigorRunsOutAndBuysMore() throws Exception {
		menu(11);
		// Enlightenment is a singleton, so its fields are read from getInstance and not from gs.
		Enlightenment e = Enlightenment.getInstance();
		key(-2);
		key(-5); // 顿悟学习
		assertEquals(Enlightenment.ID_Dialog_Insight_Main, ((Byte) field(e, "dialogId")).byteValue());
		key(-5);
		key(-5);
		assertEquals(20, ((Integer) field(e, "attributeVigor")).intValue());
		key(-5);
		assertEquals(672, alertId());
		key(-5); // OK: the options to buy
		// The refusal, alert 672, is followed by OK, which opens the buying options,
		// show_buy_point_state 1.
		assertEquals(1, ((Byte) field(e, "show_buy_point_state")).intValue());
		key(-5);
		// Buying adds 50 vigor, from 20 to 70, and closes the options again.
		assertEquals(70, ((Integer) field(e, "attributeVigor")).intValue());
		assertEquals(0, ((Byte) field(e, "show_buy_point_state")).intValue());
		key(-7);
		key(-1);
		key(-5); // 悟道程度: three insights make the next level ready
		assertEquals(1, ((Byte) field(e, "Award_state")).intValue());
		key(-5);
		assertEquals("第2重", field(e, "Enlightenment_Level"));
		key(-7);
		key(-7);
		assertEquals(GameScreen.STATE_MENU, gs.State);
	}

	@Test
	public void wuxingCultivationRaisesTheElementAndItsSkillText() throws Exception {
		menu(12);
		assertEquals(-11, gs.dialogId);
		key(-5); // 木's description
		key(-5);
		assertEquals(0, ((Byte) field(gs.wuxing, "type")).intValue());
		key(-5);
		assertEquals(3, ((Byte) field(gs.wuxing, "type")).intValue());
		assertEquals(20, ((short[]) field(gs.wuxing, "wuxing_grade"))[1]);
		assertTrue(((String[]) field(gs.wuxing, "wuxing_skill_show"))[0].startsWith("青木诀（2重）"));
		assertEquals("木修行成功，经验+50，五行等级提升", lastMsg());
		key(-7);
		key(-7);
		assertEquals(GameScreen.STATE_MENU, gs.State);
		// Leaving to the menu drops gs.wuxing.
		assertNull(gs.wuxing);
	}

	@Test
	public void vipActivationSetsTheLevelAndTheGiftIsClaimedOnce() throws Exception {
		menu(13);
		assertEquals(GameScreen.DIALOG_VIP, gs.dialogId);
		key(-5); // V1: asks to confirm
		key(-5);
		assertEquals(0, gw.user.vipLevel);
		// The expiry is 30 days in seconds: 30 * 24 * 3600 = 2592000.
		assertEquals(30 * 24 * 3600, gw.user.vipExpireTime);
		key(-5);
		key(-3);
		key(-2); // 领取
		key(-5);
		assertEquals(0, ((Byte) field(gs.vip, "activation")).intValue());
		key(-2);
		key(-2);
		key(-2);
		key(-5); // V4
		// Four downs reach V4, which the role's VIP points cannot pay for; the refusal text sits
		// in the module's msg field.
		assertEquals("VIP积分不足，激活V4需要1000VIP积分", field(gs.vip, "msg"));
		key(-5);
		key(-7);
		assertEquals(GameScreen.STATE_MENU, gs.State);
	}

	@Test
	public void fabaoBagOpensQianKunFaQiWhoseHolesLockAndRecast() throws Exception {
		menu(14);
		assertEquals(GameScreen.DIALOG_FABAO, gs.dialogId);
		assertEquals("青锋剑", gw.fabaoPack[0].name);
		assertEquals(2, gw.fabaoPack.length);
		key(-5);
		// The 乾坤法器 view fills when its own reply arrives, so the test waits for the first skill
		// name as well.
		until(new GameRun.Condition() {
			public boolean met() {
				return "破甲".equals(gs.qianKunFaQi.skillName[0]);
			}
		});
		assertEquals(29, gs.viewStateOfDialog);
		key(-5);
		key(-2);
		key(-2);
		key(-5); // 锁定
		key(-5);
		untilMsg("技能已锁定");
		key(-4);
		key(-5);
		key(-2);
		key(-2);
		key(-2);
		key(-5); // 解锁 an empty hole
		assertEquals("技能不存在，无法解锁", lastMsg());
		key(-5);
		key(-5); // 法器重铸: the locked 破甲 stays, the empty hole gets a skill
		untilMsg("法器重铸成功");
		assertEquals("破甲", gs.qianKunFaQi.skillName[0]);
		assertEquals("凝神", gs.qianKunFaQi.skillName[1]);
		key(-7);
		// -7 goes back from the 乾坤法器 view, viewStateOfDialog 29, to the bag's view 0 in the same
		// dialog.
		assertEquals(0, gs.viewStateOfDialog);
		assertEquals(GameScreen.DIALOG_FABAO, gs.dialogId);
	}

	@Test
	public void fengShenShowsTheChallengersOfThreeCountries() throws Exception {
		menu(15);
		assertEquals(-37, gs.dialogId);
		// Row 1 holds the first challenger; two rights move the page label to index 2, whose list
		// is list3.
		assertEquals("1. 天音弟子  62级", ((UList) field(gs.fengShen, "list1")).str[1]);
		key(-4);
		key(-4);
		assertEquals(2, ((UPageLable) field(gs.fengShen, "page")).getIndex());
		assertEquals("1. 青云弟子  35级", ((UList) field(gs.fengShen, "list3")).str[1]);
		key(-7);
		assertEquals(GameScreen.STATE_MENU, gs.State);
	}

	@Test
	public void quickTeamQueuesForAMapOfTheRolesLevel() throws Exception {
		menu(16);
		assertEquals(-32, gs.dialogId);
		key(-5);
		assertEquals(0, ((Byte) field(QTeam.getInstance(), "showWait")).intValue());
		assertEquals("已加入幽冥洞的组队排队，请等待", lastMsg());
		key(-2);
		// Two downs reach a map whose 50-level minimum the role lacks, so no queue is joined.
		key(-2);
		key(-5);
		assertEquals("等级不足50级，无法加入天帝宝库的队伍", lastMsg());
		assertEquals(0, ((Byte) field(QTeam.getInstance(), "showWait")).intValue());
		key(-7);
		assertEquals(GameScreen.STATE_MENU, gs.State);
	}

	@Test
	public void worldMapMovesAlongTheLinks() throws Exception {
		menu(17);
		// worldMap is private in GameScreen, read by reflection.
		GWorldMap map = (GWorldMap) field(gs, "worldMap");
		assertEquals("河阳城", map.getCurrent().name);
		key(-4);
		key(-4); // 流波山 has nothing to its right
		assertEquals("流波山", map.getCurrent().name);
		key(-2);
		assertEquals("空桑山", map.getCurrent().name);
		key(-7);
		assertEquals(GameScreen.STATE_MENU, gs.State);
	}

	@Test
	public void anotherPlayersConstellationFabaoAndWuxingAreReadOnly() throws Exception {
		gw.user.grade = 75;
		viewPlayer(0);
		for (int i = 0; i < 5; i++) {
			key(-2);
		}
		key(-5); // 查看星宿
		assertEquals(-30, gs.dialogId);
		// The viewed player has four charts open; OK on one leaves viewStateOfDialogL2 at 0.
		assertEquals(4, ((Byte) field(gs.cons, "consOpenNum")).intValue());
		key(-5);
		assertEquals(0, ((Integer) field(gs.cons, "viewStateOfDialogL2")).intValue());
		key(-7);
		assertEquals(GameScreen.STATE_VIEW_PLAYER, gs.State);
		for (int i = 0; i < 4; i++) {
			key(-1);
		}
		key(-5); // 查看法宝
		assertEquals(GameScreen.DIALOG_FABAO, gs.dialogId);
		// The bag shown belongs to the viewed player, not the role, and OK on it opens no 乾坤法器.
		assertTrue(gw.fabaoPackOwner != gw.user.intId);
		key(-5);
		assertNull(gs.qianKunFaQi);
		key(-7);
		key(-7);
		viewPlayer(1);
		key(-2);
		key(-2);
		key(-2);
		key(-5); // 查看五行
		assertEquals(GameScreen.DIALOG_WUXING_VIEW, gs.dialogId);
		key(-5);
		assertEquals(1, ((Byte) field(gs.wuxing, "type")).intValue());
		key(-7);
		assertEquals(GameScreen.STATE_VIEW_PLAYER, gs.State);
	}

	/** 查看玩家 of 天音弟子, then the range (0: 10-59级, 1: 60-100级). */
	private void viewPlayer(int range) throws Exception {
		key(-6);
		key(-5);
		key(-5);
		if (range == 1) {
			// The upper range is one down from the lower.
			key(-2);
		}
		key(-5);
	}

	/** Opens the function menu's entry index. */
	private void menu(int index) throws Exception {
		// Left soft key opens the function menu, and index downs move from its first entry.
		key(-6);
		for (int i = 0; i < index; i++) {
			key(-2);
		}
		key(-5);
	}

	private int alertId() {
		// The id of the first queued alert.
		return ((Integer) ((Object[]) gw.alerts.elementAt(0))[1]).intValue();
	}

	private String alertText() {
		return (String) ((Object[]) gw.alerts.elementAt(0))[0];
	}

	private String lastMsg() {
		// The latest message, at the end of msgs.
		return (String) ((Object[]) gw.msgs.lastElement())[0];
	}

	private void untilMsg(final String text) throws Exception {
		until(new GameRun.Condition() {
			public boolean met() {
				return gw.msgs.size() > 0 && text.equals(lastMsg());
			}
		});
	}

	/** A key held until a frame of the game loop has taken it, then its reply awaited. */
	private void key(int midp) throws Exception {
		// run.key holds the key until a game frame has taken it.
		run.key(gs, midp);
		untilReplied();
	}

	/** Waits until no reply is awaited, and a few frames more. */
	private void untilReplied() throws Exception {
		until(new GameRun.Condition() {
			public boolean met() {
				// NOLOADING means no request awaits a reply; the 250 ms after it let the frames
				// that show the reply run.
				return gw.loadingState == GameWorld.NOLOADING;
			}
		});
		idle(250);
	}
}
