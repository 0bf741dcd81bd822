/*
 * Drives the game screen after test01's login with keys and taps against a GameServerStub, and
 * checks the role the server sent, the function menu, alert and loading handling, message timing
 * and the view of another player. Each test gets a fresh game from enterGame and stops it
 * afterwards.
 */
package com.evvevia;

import static com.evvevia.GameRun.field;
import static com.evvevia.GameRun.idle;
import static com.evvevia.GameRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The game's jobs as a user does them: from the server list into the game screen with test01's
 * role, the function menu, alerts, loading and the view of another player, on Android keys and
 * touches, against the game-server stand-in.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = Launcher.SCREEN)
public class GameJobsTest {

	private final GameRun run = new GameRun();

	private GameScreen gs;

	private GameWorld gw;

	@Before
	public void enterGame() throws Exception {
		gs = run.enterGame();
		gw = gs.gameWorld;
	}

	@After
	public void stop() {
		run.stop();
	}

	@Test
	public void enteringShowsTheAccountsRole() throws Exception {
		// These figures come from the account data the server sends for test01; FormJobsTest's
		// trade check relies on the 12000.
		assertEquals("青云弟子", gw.user.name);
		assertEquals(35, gw.user.grade);
		assertEquals(12000, gw.user.money);
		assertEquals(800, gw.user.maxHp);
		assertEquals("青锋剑", gw.user.outFitOn[0].name);
		assertTrue(gw.user.visible);
		assertEquals("回春丹", gw.pack.getGoodsFromPackOfType(RolePack.TYPE_MISC)[0].name);
		assertEquals("欢迎进入游戏，青云弟子", ((Object[]) gw.msgs.elementAt(0))[0]);
		assertEquals(GameScreen.STATE_GAME, gs.State);
	}

	@Test
	public void functionMenuOpensOnTheLeftSoftKeyAndClosesOnBack() throws Exception {
		key(-6);
		assertEquals(GameScreen.STATE_MENU, gs.State);
		assertNotNull(gs.menu);
		key(-7);
		assertEquals(GameScreen.STATE_GAME, gs.State);
		// y 462 lies on the bottom command bar: x 100 hits the left command and x 700 the right
		// one.
		tap(100, 462); // 功能
		assertEquals(GameScreen.STATE_MENU, gs.State);
		tap(700, 462); // 返回
		assertEquals(GameScreen.STATE_GAME, gs.State);
	}

	@Test
	public void alertTakesTheKeysUntilClosedAndABrokenLinkGoesBackToLogin() throws Exception {
		gw.addFrontAlertMessage("提示", GameWorld.ALERT_INFORM);
		// The open alert takes the key: the alert closes and the menu does not open.
		key(-6);
		assertEquals(0, gw.alerts.size());
		assertEquals(GameScreen.STATE_GAME, gs.State);
		// Stopping the server breaks the link, which shows exactly one ALERT_LINK_BROKEN alert; OK
		// on it leads back to a MainMenu, stored in run.menu so that stop stops it.
		run.server.stop();
		until(new GameRun.Condition() {
			public boolean met() {
				return gw.alerts.size() == 1;
			}
		});
		assertEquals(GameWorld.ALERT_LINK_BROKEN, ((Integer) ((Object[]) gw.alerts.elementAt(0))[1]).intValue());
		tap(340, 290); // 确定
		until(new GameRun.Condition() {
			public boolean met() {
				return run.current() instanceof MainMenu;
			}
		});
		run.menu = (MainMenu) run.current();
	}

	@Test
	public void messageLineGoesAfterItsTime() throws Exception {
		gw.addmsg("一行");
		int ticks = GameWorld.tickCounter;
		until(new GameRun.Condition() {
			public boolean met() {
				return gw.msgs.size() == 0;
			}
		});
		// A line stays at least 40 ticks of GameWorld.tickCounter before it is removed.
		assertTrue(GameWorld.tickCounter - ticks >= 40);
	}

	@Test
	public void loadingTakesNoKeysUntilTheReply() throws Exception {
		// While ONLOADING the key is ignored; LOADINGBACK is then set by hand, the game loop moves
		// it on to NOLOADING, and the same key opens the menu.
		gw.setLoadingState(GameWorld.ONLOADING);
		key(-6);
		assertEquals(GameScreen.STATE_GAME, gs.State);
		gw.setLoadingState(GameWorld.LOADINGBACK);
		until(new GameRun.Condition() {
			public boolean met() {
				return gw.loadingState == GameWorld.NOLOADING;
			}
		});
		key(-6);
		assertEquals(GameScreen.STATE_MENU, gs.State);
	}

	@Test
	public void replyAwaitedSeventySecondsCountsAsABrokenLink() throws Exception {
		gw.setLoadingState(GameWorld.ONLOADING);
		// 300 ms of loading is too short to raise any alert.
		idle(300);
		assertEquals(0, gw.alerts.size());
		// Backdating both the loading start and the last receive by 70000 ms, 70 s, makes the next
		// check treat the link as broken: one alert shows and loading ends.
		GameRun.set(gw, "loadingSince", Long.valueOf(Util.getTime() - 70000L));
		Defaults.lastRecvedTime = Util.getTime() - 70000L;
		until(new GameRun.Condition() {
			public boolean met() {
				return gw.alerts.size() == 1;
			}
		});
		assertEquals(GameWorld.NOLOADING, gw.loadingState);
	}

	@Test
	public void viewAnotherPlayersEquipment() throws Exception {
		key(-6);
		key(-5); // 查看玩家
		until(new GameRun.Condition() {
			public boolean met() {
				return gs.State == GameScreen.STATE_VIEW_PLAYER;
			}
		});
		// onlineIds holds one id, so the next -5 picks the only player listed.
		assertEquals(1, ((int[]) field(gs, "onlineIds")).length);
		key(-5); // 天音弟子
		assertEquals("天音弟子", field(gs, "viewName"));
		key(-5); // 10-59级
		assertTrue(PlayerFunctionViewManager.getInstence().isMenuState_Excute());
		key(-5); // 查看装备
		until(new GameRun.Condition() {
			public boolean met() throws Exception {
				return field(gs, "bulletin") != null;
			}
		});
		assertEquals("天音弟子的装备", field(gs, "bulletinTitle"));
		assertEquals("武器：天音琴", ((String[]) field(field(gs, "bulletin"), "lines"))[1]);
		key(-7);
		assertNull(field(gs, "bulletin"));
		assertEquals(GameScreen.STATE_VIEW_PLAYER, gs.State);
	}

	private void key(int midp) throws Exception {
		run.key(gs, midp);
	}

	private void tap(int x, int y) throws Exception {
		run.tap(x, y);
	}
}
