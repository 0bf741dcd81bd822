/*
 * Drives the recharge flow end to end through GameRun. Each test enters the game as test01 and
 * opens the payment menu from the function menu. It then presses keys, taps input boxes and fills
 * the native forms that those taps open. Replies arrive asynchronously, so every step that depends
 * on the game (a dialog, a message, an alert, a started activity) is polled for with until before
 * asserting. The Recharge singleton's handler, read by reflection, holds the view's boxes and
 * fields, and stop releases it so the next test builds a new one.
 */
package com.evvevia;

import static com.evvevia.GameRun.field;
import static com.evvevia.GameRun.idle;
import static com.evvevia.GameRun.setStatic;
import static com.evvevia.GameRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;

import javax.microedition.lcdui.Alert;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/**
 * 充值 as a user does it: in the game with test01's role, the function menu's 充值, a
 * way, then the recharge view's keys, taps and forms, against the stand-in, which never pays.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = Launcher.SCREEN)
public class RechargeJobsTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets its own GameRun.
	 */
	private final GameRun run = new GameRun();

	private GameScreen gs;

	private GameWorld gw;

	@Before
	public void openRecharge() throws Exception {
		gs = run.enterGame("test01");
		gw = gs.gameWorld;
		key(-6);
		key(-1);
		key(-1); // 充值, the last function above 0.返回
		key(-5);
		assertEquals(GameScreen.STATE_PAY_MENU, gs.State);
	}

	@After
	public void stop() {
		// Released before the run stops, so the handler and its view are not reused by the next
		// test.
		Recharge.getInstance().release();
		run.stop();
	}

	@Test
	public void consumeChecksTheAmountAndSpendsTianBi() throws Exception {
		way(0);
		assertEquals("天币余额：500天币", text(0));
		// With the amount box still empty, confirming shows message 849 and sends no request.
		key(-5);
		assertEquals(Language.getStr((byte) 1, 849), lastMsg());
		// A lone minus sign is refused by the form itself, in an alert, before it reaches the
		// view.
		enter(474, 121, "-");
		assertEquals("请确保输入值大于0。", alert());
		form(474, 121, "0");
		key(-5);
		assertEquals(Language.getStr((byte) 1, 851), lastMsg());
		form(474, 121, "20");
		key(-5);
		// 20 spent from the 500 shown above leaves 480. The message comes with the reply, so the
		// test waits for it.
		untilMsg("消费20天币，余额480天币");
		assertEquals("消费20天币，余额480天币", text(0));
		key(-7);
		assertEquals(GameScreen.STATE_PAY_MENU, gs.State);
	}

	@Test
	public void chargeListOpensTheViewOfItsKind() throws Exception {
		String[] kinds = { "SMS", "CARD", "CMCC_NEW_PLT" };
		for (int i = 0; i < kinds.length; i++) {
			// Ways 1 to 3 (digits 2 to 4) each open their own view, and RechargeType names the
			// handler's kind.
			way(i + 1);
			assertEquals(kinds[i], field(rc(), "RechargeType"));
			assertTrue(text(0).length() > 0);
			// Going back must return to the pay menu, or the next digit would land on another
			// screen.
			key(-7);
			assertEquals(GameScreen.STATE_PAY_MENU, gs.State);
		}
	}

	@Test
	public void smsChecksTheCountAndSendsTheTexts() throws Exception {
		way(1);
		key(-5);
		assertEquals(Language.getStr((byte) 1, 860), lastMsg());
		enter(474, 181, "-");
		assertEquals("请确保输入值大于0。", alert());
		// A count of 0 gets the same message as an empty box, and no text is sent.
		form(474, 181, "0");
		key(-5);
		assertEquals(Language.getStr((byte) 1, 860), lastMsg());
		assertNull(sms().getLastSentTextMessageParams());
		form(474, 181, "2");
		key(-5);
		assertEquals(Language.getStr((byte) 1, 861), lastMsg());
		// A count of 2 sends the texts; the last one carries CZ followed by the role's id.
		assertEquals("10660000", sms().getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("CZ" + gw.user.intId, sms().getLastSentTextMessageParams().getText());
		assertEquals(GameScreen.STATE_PAY_MENU, gs.State);
	}

	@Test
	public void prepaidCardNeedsItsFieldsAndIsRefused() throws Exception {
		way(2);
		// Input box 5 already holds the account name without any typing.
		assertEquals("test01", rc().getInputBox(5).ShowString);
		key(-5);
		assertEquals(Language.getStr((byte) 1, 857), lastMsg());
		// The three boxes are stacked 44 pixels apart, at y 153, 197 and 241.
		form(474, 153, "1234567890");
		form(474, 197, "888888");
		enter(474, 241, "-");
		assertEquals("请确保输入值大于0。", alert());
		form(474, 241, "50");
		key(-5);
		untilDialog();
		assertEquals("卡号1234567890无效，充值失败", field(rc(), "view_infor"));
		key(-7);
		assertEquals(GameScreen.STATE_PAY_MENU, gs.State);
		assertEquals("", rc().getInputBox(6).ShowString);
	}

	@Test
	public void operatorOrderStaysUnconfirmed() throws Exception {
		way(3);
		// Moves to the second order before confirming, and the reply names it item 2.
		key(-2);
		key(-5);
		untilDialog();
		assertEquals("第2项订单已提交，运营商未确认，天币未到账", field(rc(), "view_infor"));
		key(-7);
		assertEquals(GameScreen.STATE_PAY_MENU, gs.State);
	}

	@Test
	public void bankWaysOpenTheirAddress() throws Exception {
		// Digits 5 and 6 need no way() call. They start an ACTION_VIEW intent for a page instead
		// of opening a dialog, so the screen stays on the pay menu.
		key(53); // 网银转账
		Intent page = started();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertTrue(page.getDataString().endsWith("/bank/transfer?role=" + gw.user.intId));
		key(54); // 网上银行
		assertTrue(started().getDataString().endsWith("/bank/online?role=" + gw.user.intId));
		assertEquals(GameScreen.STATE_PAY_MENU, gs.State);
	}

	@Test
	public void amountMenuListsTheAmountsAndItsBackRowGoesBack() throws Exception {
		way(6);
		assertEquals(8, Sdk_LD.getInstance().money.length);
		assertEquals("100元=1000天币", Sdk_LD.str[7]);
		// Confirming the back row closes the amount menu and clears the handler's menu field.
		key(-1); // 0.返回
		key(-5);
		assertEquals(GameScreen.STATE_PAY_MENU, gs.State);
		assertNull(field(rc(), "menu"));
	}

	@Test
	public void umpayOrderOpensInTheWebView() throws Exception {
		way(6);
		// The second row's amount 2 ends the url handed to the web view activity.
		key(-2);
		key(-5);
		Intent page = started();
		assertEquals("j2ab.android.app.ShowWebViewActivity", page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").endsWith("&amount=2"));
		key(-2);
		// One more row down gives amount 5, this time confirmed by a tap rather than a key.
		tap(60, 462); // the left soft key confirms the selected row
		assertTrue(started().getStringExtra("url").endsWith("&amount=5"));
	}

	@Test
	public void alipayUnpaidEndsInTheFailureToast() throws Exception {
		way(7);
		key(-5);
		// An unpaid order ends in a toast; by then loading must also have ended.
		until(new GameRun.Condition() {
			public boolean met() {
				return ShadowToast.shownToastCount() > 0;
			}
		});
		assertEquals("充值失败", ShadowToast.getTextOfLatestToast());
		assertEquals(GameWorld.NOLOADING, gw.loadingState);
	}

	private T4gameRecharge rc() throws Exception {
		// The handler field is private, so it is read by reflection and cast to the view's class.
		return (T4gameRecharge) field(Recharge.getInstance(), "handler");
	}

	/** Picks way i of the 充值 menu by its digit and waits for the view that the reply opens. */
	private void way(int i) throws Exception {
		// 49 is the digit 1 key code, so way i presses digit i + 1.
		key(49 + i);
		untilDialog();
	}

	private void untilDialog() throws Exception {
		until(new GameRun.Condition() {
			public boolean met() throws Exception {
				// The loading state is checked as well, so the view is only read once no reply is
				// still pending.
				return gs.State == GameScreen.STATE_DIALOG && gw.loadingState == GameWorld.NOLOADING;
			}
		});
	}

	private String text(int id) throws Exception {
		return (String) field(rc().getTextBox(id), "text");
	}

	private String lastMsg() {
		// Each message is an Object array whose first element is its text.
		return (String) ((Object[]) gw.msgs.lastElement())[0];
	}

	private void untilMsg(final String text) throws Exception {
		until(new GameRun.Condition() {
			public boolean met() {
				// size() is checked first because Vector.lastElement throws on an empty vector.
				return gw.msgs.size() > 0 && text.equals(lastMsg());
			}
		});
	}

	/** Enters value in the box at x, y (see enter) and waits for the recharge view again. */
	private void form(int x, int y, String value) throws Exception {
		enter(x, y, value);
		until(new GameRun.Condition() {
			public boolean met() {
				// The form is a separate screen, so the test goes on only once the game screen is
				// current and shown again.
				return run.current() == gs && gs.getView().isShown();
			}
		});
	}

	/** Waits for the form's alert and gives its text. */
	private String alert() throws Exception {
		until(new GameRun.Condition() {
			public boolean met() {
				return run.current() instanceof Alert;
			}
		});
		// The alert's text field is private and is read by reflection.
		return (String) field(run.current(), "text");
	}

	/**
	 * Taps the input box at x, y until the form opens (a box opens it on its second tap unless it
	 * had the focus), types value into the form and sends it.
	 */
	private void enter(int x, int y, String value) throws Exception {
		// Runs up to 30 rounds of 50 ms and taps on rounds 0, 10 and 20. A box that needs two taps
		// gets them 500 ms apart, and tapping stops as soon as the form is current.
		for (int i = 0; i < 30 && !(run.current() instanceof RechargeForm); i++) {
			if (i % 10 == 0) {
				tap(x, y);
			}
			idle(50);
		}
		until(new GameRun.Condition() {
			public boolean met() {
				// The form's widgets appear after it becomes current, so the test also waits for
				// its EditText.
				return run.current() instanceof RechargeForm
						&& GameRun.views(run.activity.getWindow().getDecorView(), EditText.class).size() > 0;
			}
		});
		GameRun.views(run.activity.getWindow().getDecorView(), EditText.class).get(0).setText(value);
		// Clicks every button labelled 发送, which hands the value back to the game.
		for (Button b : GameRun.views(run.activity.getWindow().getDecorView(), Button.class)) {
			if (b.getText().toString().equals("发送")) {
				b.performClick();
			}
		}
	}

	private Intent started() throws Exception {
		// A one-slot array carries the intent out of the anonymous condition, which can only
		// capture final locals.
		final Intent[] i = new Intent[1];
		until(new GameRun.Condition() {
			public boolean met() {
				// getNextStartedActivity removes the intent it returns, so each call of started
				// sees the next one.
				return (i[0] = shadowOf(run.activity).getNextStartedActivity()) != null;
			}
		});
		return i[0];
	}

	private ShadowSmsManager sms() {
		return shadowOf(SmsManager.getDefault());
	}

	/** A key held until a frame of the game loop has taken it. */
	private void key(int midp) throws Exception {
		run.key(gs, midp);
	}

	private void tap(int x, int y) throws Exception {
		run.tap(x, y);
	}
}
