/*
 * Calls Authenticate's entry points directly (setLogin, the security-password, binding and
 * freezing calls) and checks the text each server reply leaves in its msg field. reply waits for
 * Defaults.showMsg and clears it, so calls and reply() must alternate one to one. Login goes
 * through MainMenu's OK key, and the run is stopped after each test.
 */
package com.evvevia;

import static com.evvevia.GameRun.field;
import static com.evvevia.GameRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The login phase against the game-server stand-in through the real link: the started program's
 * Authenticate gets the calls its forms make (IAuthenticateForm), and its handling of the replies
 * is checked.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = Launcher.SCREEN)
public class AuthenticateTest {

	private final GameRun run = new GameRun();

	private MainMenu menu;

	private Authenticate auth;

	@Before
	public void startAtTheMainMenu() throws Exception {
		run.start(true);
		menu = run.menu;
		auth = menu.authenticate;
		// the start chain (-11, -1) passes by itself; the network question (-2) is answered
		run.untilMainMenu();
	}

	@After
	public void stop() {
		run.stop();
	}

	@Test
	public void loginFillsTheServerList() throws Exception {
		loginAndList("test01", "123456");
		String[][] list = (String[][]) field(menu, "serverList");
		assertEquals(2, list.length);
		// Entry 0 points at this run's server port, and column 3 holds the expected name; column 5
		// is empty for it but not for entry 1.
		assertEquals("127.0.0.1:" + run.server.getPort(), list[0][2]);
		assertEquals("青云弟子", list[0][3]);
		assertEquals("", list[0][5]);
		assertTrue(list[1][5].length() > 0);
		// A successful login stores the account name in Defaults.userInfo[0].
		assertEquals("test01", Defaults.userInfo[0]);
	}

	@Test
	public void securityPasswordIsSetAndChanged() throws Exception {
		auth.setSetSecurityPW("test01", "123456", "sec111");
		assertEquals("高级密码设置成功", reply());
		auth.setSetSecurityPW("test01", "123456", "sec333");
		assertEquals("已设置过高级密码", reply());
		auth.setModifySercurityPW("test01", "sec111", "sec222", true);
		assertEquals("高级密码修改成功", reply());
		// Binding with sec111 after the security password changed to sec222 is refused.
		auth.setPhoneBinding("test01", "sec111", "13800000000");
		assertEquals("高级密码错误", reply());
	}

	@Test
	public void phoneIsBoundAndUnbound() throws Exception {
		auth.setPhoneBinding("test01", "sec111", "13800000000");
		assertEquals("请先设置高级密码", reply());
		auth.setSetSecurityPW("test01", "123456", "sec111");
		// The setup reply is consumed unchecked, so the next reply() sees the binding's answer.
		reply();
		auth.setPhoneBinding("test01", "sec111", "13800000000");
		assertEquals("手机绑定成功", reply());
		// Byte 0 asks for the password through the bound phone, and byte 1 (in
		// mailIsBoundAndUnbound) through the bound mail, as the replies show.
		auth.setSeekPassWord("test01", (byte) 0);
		assertEquals("密码已发送至手机13800000000", reply());
		auth.setPhoneSlacking("test01", "sec111");
		assertEquals("已解除手机绑定", reply());
		auth.setSeekPassWord("test01", (byte) 0);
		assertEquals("该账号未绑定手机", reply());
	}

	@Test
	public void mailIsBoundAndUnbound() throws Exception {
		auth.setSetSecurityPW("test01", "123456", "sec111");
		reply();
		auth.setSeekPassWord("test01", (byte) 1);
		assertEquals("该账号未绑定邮箱", reply());
		auth.setMailBinding("test01", "sec111", "a@b.cn");
		assertEquals("邮箱绑定成功", reply());
		auth.setSeekPassWord("test01", (byte) 1);
		assertEquals("密码已发送至邮箱a@b.cn", reply());
		auth.setMailSlacking("test01", "sec111");
		assertEquals("已解除邮箱绑定", reply());
	}

	@Test
	public void realNameThenFreezeAndUnfreeze() throws Exception {
		auth.setSetSecurityPW("test01", "123456", "sec111");
		reply();
		auth.setIdentityBinding("test01", "123456", "sec111", "张三", (byte) 1, "110101");
		assertEquals("实名绑定成功", reply());
		// A wrong identity number is refused before the matching one freezes the account.
		auth.setAccountFrozen("test01", "999999");
		assertEquals("证件号码与账号绑定的不符", reply());
		auth.setAccountFrozen("test01", "110101");
		assertEquals("账号已冻结", reply());
		// A frozen account's login only gets a message; after unfreezing, loginAndList reaches the
		// server list again.
		login("test01", "123456");
		assertEquals("账号已冻结", reply());
		auth.setAccountUnfreeze("test01", "110101");
		assertEquals("账号已解冻", reply());
		loginAndList("test01", "123456");
	}

	/** The login form's entries, then OK on 登录游戏 (focused once an account is filled in). */
	private void login(String acc, String pw) {
		auth.setLogin(acc, pw);
		menu.keyPressed(-5);
	}

	private void loginAndList(String acc, String pw) throws Exception {
		login(acc, pw);
		run.untilScreen(-5);
	}

	/** The message shown for the next reply; it is then dismissed. */
	private String reply() throws Exception {
		until(new GameRun.Condition() {
			public boolean met() {
				return Defaults.showMsg;
			}
		});
		// Clearing showMsg dismisses the message and lets the next call wait for a new one.
		Defaults.showMsg = false;
		return (String) field(auth, "msg");
	}
}
