/*
 * Each test resets the pay singletons, starts the game activity, calls PayEntry.pay, and waits for
 * the script call that carries its order id to show in the bridge's log. Billing starts each test
 * unpaid, so a purchase fails unless the test marks it paid. The expected texts use the same
 * session id that the code sends.
 */
package com.fs.common.pay;

import static com.mellario.pay.maxture.PayTestSupport.resetPay;
import static com.mellario.pay.maxture.PayTestSupport.runUntil;
import static com.mellario.pay.maxture.PayTestSupport.withAssets;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fs.common.GameSession;
import com.fs.tt.zimon.Llk2;
import com.mellario.pay.maxture.MaxturePayEnv;
import com.unicom.billing.BillingCore;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The scripts buy an item: from PayEntry through the pay SDK and billing back to the scripts. */
@RunWith(RobolectricTestRunner.class)
public class PayEntryTest {

	@Before
	public void startGame() {
		resetPay();
		Robolectric.buildActivity(Llk2.class).setup();
	}

	@After
	public void unpaid() {
		// Reset again afterwards, so a paid flag or swapped assets cannot leak into the next test
		// class.
		resetPay();
	}

	private static String answer(String orderId) throws InterruptedException {
		String[] script = new String[1];
		// Polls while running the main looper, because the reply comes only after work done on the
		// loader's thread; of several matching lines, the last is kept.
		runUntil(() -> {
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
				if (item.msg.contains(orderId)) {
					script[0] = item.msg;
				}
			}
			return script[0] != null;
		});
		return script[0];
	}

	private static String failure(String orderId, String message) {
		// Mirrors JSONObject.quote of the argument, which here needs no escaping.
		return "onChargeFailNotify(\"" + GameSession.getSessionId() + "|" + orderId + "|" + message + "\")";
	}

	@Test
	public void anUnpaidPurchaseTellsTheScriptsWhyItFailed() throws Exception {
		PayEntry.pay("1", "order-1");

		assertEquals(failure("order-1", "付费失败！原因：591"), answer("order-1"));
	}

	@Test
	public void aPaidPurchaseIsDeliveredAndReported() throws Exception {
		BillingCore.setPaid(true);
		PayEntry.pay("1", "order-2");

		assertEquals("onChargeOKNotify(\"" + GameSession.getSessionId() + "|order-2\")", answer("order-2"));
		List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("DCAgent");
		// The last two DCAgent lines are the pay event and then the item event, so logPay runs
		// before logPayItem.
		String pay = reports.get(reports.size() - 2).msg;
		assertTrue(pay, pay.startsWith("onEvent pay ") && pay.contains("amount=20") && pay.contains("channel=skyPay"));
		String item = reports.get(reports.size() - 1).msg;
		assertTrue(item, item.startsWith("onEvent payItem ") && item.contains("item=加时30秒") && item.contains("count=1"));
	}

	@Test
	public void aLevelThatNamesNoItemIsRefused() throws Exception {
		// Each code gets its own order id, so answer finds the right line for each refusal.
		for (String level : new String[] { "0", "abc", "8" }) {
			PayEntry.pay(level, "order-" + level);

			assertEquals(failure("order-" + level, "无效购买项"), answer("order-" + level));
		}
	}

	@Test
	public void anOrderNoPluginTakesFailsToStartTheSdk() throws Exception {
		// An empty pay_fixed.cfg names no payclass, so no plugin takes the order and EpsEntry's
		// ERR_NO_PLUGIN ends the text.
		MaxturePayEnv.getInstance(withAssets(RuntimeEnvironment.getApplication(), "pay_fixed.cfg", ""));
		PayEntry.pay("1", "order-3");

		assertEquals(failure("order-3", "启动SkyPay sdk失败：1"), answer("order-3"));
	}
}
