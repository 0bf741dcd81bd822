/*
 * Drives the fairy house screen with key presses on test01's logged-in role against a
 * GameServerStub, and checks both what FairyHouse shows and what it holds. Each test starts at the
 * main view that enterFairyHouse reaches, walks the menus with helpers that press keys, and reads
 * FairyHouse's private fields by reflection through get. Every key press waits for the game loop
 * to take it and for any loading to end, so assertions read state after the server's reply.
 * FairyHouse is a singleton whose dialog state is static, and stop clears it between tests.
 */
package com.evvevia;

import static com.evvevia.GameRun.field;
import static com.evvevia.GameRun.idle;
import static com.evvevia.GameRun.setStatic;
import static com.evvevia.GameRun.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The fairy house's jobs (仙府) as a user does them: test01's
 * role in the game, 仙府 from the function menu, then keys, against the game-server stand-in.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = Launcher.SCREEN)
public class FairyHouseJobsTest {

	/**
	 * JUnit builds a new instance for each test, so each test starts its own activity and server
	 * through its own GameRun.
	 */
	private final GameRun run = new GameRun();

	private GameScreen gs;

	private GameWorld gw;

	private FairyHouse fh;

	@Before
	public void enterFairyHouse() throws Exception {
		gs = run.enterGame("test01");
		gw = gs.gameWorld;
		// Opens the function menu and steps down 18 entries before selecting; the count must match
		// the menu's order or another entry opens.
		key(-6);
		for (int i = 0; i < 18; i++) {
			key(-2);
		}
		key(-5); // 仙府
		// gs.dialogId must read -43 once 仙府 is chosen, and FairyHouse.id_dialog 0 is the view
		// every test starts from.
		assertEquals(-43, gs.dialogId);
		fh = FairyHouse.getInstance();
		assertEquals(0, FairyHouse.id_dialog);
	}

	/**
	 * fairyHouse, id_dialog and index_activity are static, so without resetting them the next
	 * test's getInstance and first view would carry this test's state.
	 */
	@After
	public void stop() throws Exception {
		run.stop();
		setStatic(FairyHouse.class, "fairyHouse", null);
		FairyHouse.id_dialog = 0;
		FairyHouse.index_activity = 0;
	}

	@Test
	public void mainViewShowsTheFiveTemplesAndBackLeaves() throws Exception {
		assertEquals(500, get("xianlingbiTotal"));
		assertEquals(1000, get("fairyGasValue"));
		// One byte per temple: the first four start at level 1 and the fifth, 天命殿, at 0, which is
		// why it must be activated before use.
		assertArrayEquals(new byte[] { 1, 1, 1, 1, 0 }, (byte[]) get("level"));
		// Two moves take index_fairyTemple from 0 to 4, the inactive temple, whose description
		// says it must be activated first.
		key(-4);
		key(-4);
		assertEquals(4, get("index_fairyTemple"));
		assertEquals("天命殿尚未激活，激活后方可使用。", ((String[]) get("templeDescribeString"))[4]);
		key(-7);
		assertEquals(GameScreen.STATE_MENU, gs.State);
	}

	@Test
	public void activateATempleAfterItsCosts() throws Exception {
		activateMandateTemple();
		assertEquals(1, ((byte[]) get("level"))[4]);
		// Activation costs the 仙气 x100 listed in lose, so fairyGasValue drops from 1000 to 900.
		assertEquals(900, get("fairyGasValue"));
		assertEquals(0, FairyHouse.id_dialog);
	}

	@Test
	public void templeMenuUpgradesAndDemolishes() throws Exception {
		key(-5); // 仙灵殿's menu
		key(-2);
		key(-5); // 仙殿升级
		// id_dialog -1 is the confirmation that lists the upgrade's costs in lose before it goes
		// through.
		assertEquals(-1, FairyHouse.id_dialog);
		assertEquals("仙气 x200", ((String[]) get("lose"))[0]);
		key(-5); // 是
		assertEquals("仙灵殿升级成功，现为2级", alert());
		key(-3);
		key(-5); // 真仙殿's menu
		key(-2);
		key(-2);
		key(-5); // 仙殿拆除
		assertEquals(3, get("type_alertDialog"));
		key(-5);
		assertEquals("真仙殿已拆除", alert());
		// After demolition level[1] reads 0, as level[4] did before activation.
		assertEquals(0, ((byte[]) get("level"))[1]);
	}

	@Test
	public void templeDetailsShowTheLevels() throws Exception {
		key(-5);
		key(-5); // 仙殿查看
		assertEquals(1, FairyHouse.id_dialog);
		assertEquals("10点/小时", get("speed"));
		key(-7);
		assertEquals(0, FairyHouse.id_dialog);
	}

	@Test
	public void garrisonAFairyThenSeeIt() throws Exception {
		menu(0, 2); // 仙殿入驻: nobody is there, so the fairies to choose from
		// With nobody garrisoned the entry leads on to the fairy list, which needs a server reply,
		// so the test waits for id_dialog 16 rather than asserting it.
		until(new GameRun.Condition() {
			public boolean met() {
				return FairyHouse.id_dialog == 16;
			}
		});
		key(-5);
		key(-6); // 入驻
		assertEquals("赤松子入驻仙灵殿", alert());
		assertEquals(0, FairyHouse.id_dialog);
		menu(0, 2);
		assertEquals(15, FairyHouse.id_dialog);
		assertEquals("赤松子", ((FairyImpl) get("garrisonFairy")).getName());
	}

	@Test
	public void patrolAfterPlunderTargetsListsTheOwnFairies() throws Exception {
		enterPlunder();
		key(-2);
		key(-2);
		key(-5); // targets (654 fills the fairy list)
		key(-7);
		key(-7);
		key(-3); // 仙灵殿
		// The targets screen has refilled fairyImpls; back in the patrol temple, the list must
		// show the role's own three fairies once 647 arrives.
		enterPatrol();
		key(-5); // drawn at once, before the fairy list (647) comes
		idleUntilLoaded();
		assertEquals(5, FairyHouse.id_dialog);
		key(-5);
		assertEquals(3, fairies().size());
	}

	@Test
	public void summonFairiesFreeThenPaid() throws Exception {
		enterTrueFairyTemple();
		key(-2);
		key(-5); // 苍璧礼天, free
		assertEquals("获得仙人：何仙姑", alert());
		assertEquals(4, fairies().size());
		assertEquals(2, get("lefttimes"));
		key(-4);
		key(-5); // 天帝传诏: ten, paid
		assertEquals("没有免费次数，是否花费900仙气抽取？", alert());
		// The paid draw of ten takes fairyImpls from 4 to 14 and costs 900 of the 1000 仙气, leaving
		// 100.
		assertEquals(14, fairies().size());
		assertEquals(100, get("fairyGasValue"));
	}

	@Test
	public void browseFairiesAndTheirDetails() throws Exception {
		enterTrueFairyTemple();
		key(-4); // 仙人
		key(-2);
		key(-4);
		assertEquals(1, get("index_Temple"));
		// Key 48, the 0 key in MIDP, moves focus into the details list uListScroll, whose second
		// line shows the fairy's level and experience.
		key(48);
		UList details = (UList) get("uListScroll");
		assertTrue(details.bFocus);
		assertEquals("仙人等级：1级(0/100)", details.str[1]);
	}

	@Test
	public void mergeAFairyIntoAnother() throws Exception {
		enterTrueFairyTemple();
		key(-4);
		key(-2);
		key(-4);
		key(-4); // 云中君
		key(-6);
		key(-5); // 融灵
		assertEquals(3, get("pre_index_fairy"));
		key(-3);
		key(-5); // 广成子 as material
		key(-6);
		// The first alert asks to confirm that the material fairy disappears; OK on it brings the
		// result alert.
		assertEquals("被融灵的1名仙人将消失，是否融灵？", alert());
		assertEquals("云中君融灵成功，现为2级", alert());
		// Three fairies less the one used as material leave two.
		assertEquals(2, fairies().size());
	}

	@Test
	public void patrolTempleShowsItsOptions() throws Exception {
		enterPatrol();
		assertEquals(0, get("state"));
		assertEquals("巡守10秒", ((String[]) get("patrolActivityString"))[0]);
		key(-7);
		assertEquals(3, FairyHouse.id_dialog);
	}

	@Test
	public void sendFairiesOnPatrol() throws Exception {
		patrol();
		assertEquals(4, FairyHouse.id_dialog);
		assertEquals(1, get("state"));
		// xianlingbiNum is the full reward of 20 that the early claim below halves.
		assertEquals(20, get("xianlingbiNum"));
	}

	@Test
	public void claimThePatrolRewardEarly() throws Exception {
		patrol();
		key(-5); // 领奖
		assertEquals("尚未结束，提前领奖只得一半奖励，是否领取？", alert());
		// Half of the 20 is 10, so xianlingbiTotal goes from 500 to 510.
		assertEquals("领取仙灵币10", alert());
		assertEquals(3, FairyHouse.id_dialog);
		assertEquals(510, get("xianlingbiTotal"));
	}

	@Test
	public void patrolRecordsThenRevenge() throws Exception {
		patrol();
		key(-2);
		key(-5); // 查看巡守记录
		assertEquals(7, FairyHouse.id_dialog);
		assertEquals("赤松子不敌巡山妖兵", ((String[]) get("resultstStrings"))[0]);
		key(-5); // 前往复仇
		// The revenge needs a fairy chosen from a list the server fills, so both waits also need
		// loading to be over, not just the dialog id.
		until(new GameRun.Condition() {
			public boolean met() {
				return FairyHouse.id_dialog == 6 && gw.loadingState == GameWorld.NOLOADING;
			}
		});
		key(-4);
		key(-4);
		key(-5); // 云中君
		key(-6);
		key(-2);
		key(-5); // 复仇
		until(new GameRun.Condition() {
			public boolean met() {
				return FairyHouse.id_dialog == 4 && gw.loadingState == GameWorld.NOLOADING;
			}
		});
		assertEquals(530, get("xianlingbiTotal"));
	}

	@Test
	public void synthesizeAFairyFromElements() throws Exception {
		enterPlunder();
		// Row 0 of elementsNum starts at one of each of three counts; the synthesis uses all three
		// and leaves zeros.
		assertArrayEquals(new int[] { 1, 1, 1 }, ((int[][]) get("elementsNum"))[0]);
		key(-2);
		key(-2);
		key(-2); // 合成
		key(-5);
		assertEquals("合成成功，获得仙人何仙姑", alert());
		assertArrayEquals(new int[] { 0, 0, 0 }, ((int[][]) get("elementsNum"))[0]);
	}

	@Test
	public void plunderTargetsThenPlunderAddsTheElement() throws Exception {
		enterPlunder();
		key(-2);
		key(-2);
		key(-5); // 拂尘's targets
		assertEquals(9, FairyHouse.id_dialog);
		assertEquals(3, fairies().size());
		key(-5); // 夺5次 on 玄天散人
		assertEquals(7, FairyHouse.id_dialog);
		assertEquals("第1次抢夺玄天散人：获得拂尘", ((String[]) get("resultstStrings"))[0]);
		key(-5);
		until(new GameRun.Condition() {
			public boolean met() {
				return FairyHouse.id_dialog == 8 && gw.loadingState == GameWorld.NOLOADING;
			}
		});
		// The plunder adds one to the first count of row 0, taking it from 1 to 2.
		assertEquals(2, ((int[][]) get("elementsNum"))[0][0]);
		assertEquals(90, get("energyValue"));
	}

	@Test
	public void noPlunderBoughtAfterAsking() throws Exception {
		enterPlunder();
		key(-2);
		key(-2);
		key(-2);
		key(-2); // 免战
		key(-5);
		assertEquals("开启免战一小时需要20金元宝，是否开启？", alert());
		assertEquals("免战已开启", alert());
		// leftTime is in milliseconds: an hour is 3,600,000, so over 3,500,000 means the hour has
		// just been set.
		assertTrue(((Long) get("leftTime")).longValue() > 3500000L);
	}

	@Test
	public void revengeOnAPlunderer() throws Exception {
		enterPlunder();
		key(-4); // 复仇
		key(-2);
		key(-5); // 我要复仇 on 夺宝狂人
		assertEquals("复仇成功，夺回仙袍", alert());
		assertEquals(0, ((byte[]) get("canRevengeEnemy"))[0]);
	}

	@Test
	public void collectWithAFairyThenClaim() throws Exception {
		enterMandate();
		key(-5); // 采集灵草
		assertEquals(11, FairyHouse.id_dialog);
		key(-5); // 前往收集
		idleUntilLoaded();
		key(-5);
		key(-6);
		idleUntilLoaded();
		assertEquals(11, FairyHouse.id_dialog);
		// The collection keeps dialog 11 while state goes from 0 to 1 for the running job, and
		// back to 0 once the reward is claimed.
		assertEquals(1, get("state"));
		key(-5); // 领奖
		assertEquals("尚未结束，提前领奖只得一半奖励，是否领取？", alert());
		assertEquals("领取仙灵币10", alert());
		assertEquals(0, get("state"));
	}

	@Test
	public void seizeAFairyPulse() throws Exception {
		enterMandate();
		key(-2);
		key(-2);
		key(-2); // 仙脉大盗
		key(-5);
		assertEquals(12, FairyHouse.id_dialog);
		key(-5); // 人阶 pulse 1
		idleUntilLoaded();
		key(-4);
		key(-4);
		key(-5); // 云中君
		key(-6);
		assertEquals(14, FairyHouse.id_dialog);
		assertEquals("云中君击败守卫，占领了仙脉", get("describeString"));
		key(-7);
		assertEquals(12, FairyHouse.id_dialog);
		assertEquals(0, get("qualityXianMai"));
		assertEquals("青云弟子", ((String[][]) get("nameStrings"))[0][0]);
	}

	@Test
	public void storeBuysAndRefreshes() throws Exception {
		menu(0, 3); // 仙店
		assertEquals(FairyHouse.ID_Dialog_Stroe, FairyHouse.id_dialog);
		assertEquals("回春丹 20仙灵币", gw.goodsPay[0].name);
		key(-5);
		key(-5); // 购买
		assertEquals("购买回春丹，花费仙灵币20", alert());
		assertEquals("回春丹", gw.pack.miscBagBlock[2].name);
		key(-5);
		key(-2);
		key(-5); // 刷新
		assertEquals("确定花费5金元宝刷新？", alert());
		assertEquals("已刷新", alert());
		// The refresh replaces goodsPay with new stock, so the first item's name changes.
		assertEquals("天灵石 60仙灵币", gw.goodsPay[0].name);
		key(-7);
		assertEquals(0, FairyHouse.id_dialog);
		assertEquals(-43, gs.dialogId);
	}

	/** A field of the fairy house; a byte or short as an Integer. */
	private Object get(String name) throws Exception {
		// A boxed Byte or Short never equals the Integer that assertEquals(int, Object) boxes, so
		// they are widened; arrays and other values pass through as read.
		Object v = field(fh, name);
		return v instanceof Byte || v instanceof Short ? Integer.valueOf(((Number) v).intValue()) : v;
	}

	private Vector fairies() throws Exception {
		return (Vector) get("fairyImpls");
	}

	/** From the main view: temple t's menu, its entry cmd. */
	private void menu(int t, int cmd) throws Exception {
		// Key sequences from the main view to each temple: none for t 0, one move of -3 or -4 for
		// 1 and 2, two for 3 and 4. For example menu(3, 0) presses -3, -3, then -5 to open the
		// temple's menu and -5 again on its first entry.
		int[][] path = { {}, { -3 }, { -4 }, { -3, -3 }, { -4, -4 } };
		for (int i = 0; i < path[t].length; i++) {
			key(path[t][i]);
		}
		key(-5);
		for (int i = 0; i < cmd; i++) {
			key(-2);
		}
		key(-5);
	}

	private void enterTrueFairyTemple() throws Exception {
		menu(1, 0);
		// The true fairy temple opens at dialog 2 with the role's three starting fairies, which
		// the summon and merge counts build on.
		assertEquals(2, FairyHouse.id_dialog);
		assertEquals(3, fairies().size());
	}

	private void enterPatrol() throws Exception {
		menu(3, 0);
		assertEquals(3, FairyHouse.id_dialog);
		key(-5); // 代天巡守
		assertEquals(4, FairyHouse.id_dialog);
	}

	/** 巡守10秒 with the first two fairies. */
	private void patrol() throws Exception {
		enterPatrol();
		key(-5);
		idleUntilLoaded();
		assertEquals(5, FairyHouse.id_dialog);
		key(-5);
		key(-4);
		key(-5);
		key(-6);
		key(-2);
		key(-5); // 前往巡守
		idleUntilLoaded();
	}

	private void enterPlunder() throws Exception {
		menu(2, 0);
		assertEquals(8, FairyHouse.id_dialog);
	}

	private void activateMandateTemple() throws Exception {
		key(-4);
		key(-4);
		key(-5);
		assertEquals(-1, FairyHouse.id_dialog);
		assertEquals("仙气 x100", ((String[]) get("lose"))[0]);
		key(-5);
		assertEquals("天命殿激活成功", alert());
	}

	private void enterMandate() throws Exception {
		activateMandateTemple();
		key(-5);
		key(-5); // 仙殿查看
		assertEquals(10, FairyHouse.id_dialog);
		assertEquals("仙脉大盗", ((String[]) get("activityName"))[3]);
	}

	private void idleUntilLoaded() throws Exception {
		until(new GameRun.Condition() {
			public boolean met() {
				return gw.loadingState == GameWorld.NOLOADING;
			}
		});
		// The extra 200 ms lets the main looper run what the game thread posted after loading
		// ended, before the test reads state.
		idle(200);
	}

	/** The text of the alert shown, closed with OK. */
	private String alert() throws Exception {
		until(new GameRun.Condition() {
			public boolean met() {
				return gw.alerts.size() > 0;
			}
		});
		// Each alert entry is an Object[] whose element 0 is the text; it is read before the key
		// closes the alert.
		String text = (String) ((Object[]) gw.alerts.elementAt(0))[0];
		key(-5);
		return text;
	}

	/** A key held until a frame of the game loop has taken it, then the reply it asks for. */
	private void key(int midp) throws Exception {
		// Waiting for loading after every key means a key that sends a request returns only after
		// its reply, so callers can assert at once.
		run.key(gs, midp);
		idleUntilLoaded();
	}
}
