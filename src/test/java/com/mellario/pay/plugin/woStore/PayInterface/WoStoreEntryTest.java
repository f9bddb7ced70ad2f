/*
 * Drives the Unicom pay entry under Robolectric. Each test resets the shared pay state, builds an
 * activity, parses its app info and fakes a SIM subscriber id, so the generated pay ids can be
 * checked. A pay goes through startPay, and its answer arrives on a main-looper handler. The
 * BillingCore stub's log line shows what the billing core was asked. The tests cover both pay-info
 * forms, a pay info with no price, a result code the stub never sends, the pay-type check, and how
 * ability depends on the bundled resource.
 */
package com.mellario.pay.plugin.woStore.PayInterface;

import static com.mellario.pay.maxture.PayTestSupport.resetPay;
import static com.mellario.pay.maxture.PayTestSupport.runUntil;
import static com.mellario.pay.maxture.PayTestSupport.withAssets;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.mellario.pay.maxture.tools.PayXmlInfo;
import com.unicom.billing.BillingCore;
import com.unicom.dcLoader.PayResultCallback;
import com.unicom.dcLoader.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WoStoreEntryTest {

	private Activity activity;
	private final WoStoreEntry entry = new WoStoreEntry();
	private final List<Message> answers = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The message is copied because the looper recycles the delivered message after
			// dispatch, which would clear its obj and data before the assertions read them.
			answers.add(Message.obtain(msg));
		}
	};

	@Before
	public void setUp() {
		resetPay();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		PayXmlInfo.parseAppInfo(activity);
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// This subscriber id is expected again at the end of the KEY_PAYID extra.
		shadowOf(telephony).setSubscriberId("460010123456789");
	}

	@After
	public void tearDown() {
		resetPay();
	}

	/** Pays and gives the message that comes back, and what the billing core was asked. */
	private String[] pay(String payInfo) throws InterruptedException {
		// Answers already in the list are skipped, so one test can pay several times and still
		// read only the newest answer.
		int before = answers.size();
		// The log is cleared so that entry 0 under the BillingCore tag is this pay's request,
		// logged as "pay payCode propName cost cpparam".
		ShadowLog.clear();
		entry.startPay(activity, payInfo, handler);
		runUntil(() -> answers.size() > before);
		return new String[] { (String) answers.get(before).obj, ShadowLog.getLogsForTag("BillingCore").get(0).msg };
	}

	@Test
	public void anUnpaidCpFormPayIsAFailureWithItsExtras() throws Exception {
		String[] answer = pay("payPointNum=8&price=2000&orderId=o1");

		// The stub answers unpaid by default, so the status is 101 with error 591. Price 2000 is
		// echoed as pay_price 2000.
		assertEquals("msg_code=100&pay_status=101&pay_price=2000&error_code=591", answer[0]);
		// Price 2000 reaches the core as cost 20.0 and payPointNum 8 as pay code 008. The given
		// orderId o1 is not passed on; a generated id starting 70000018 is.
		assertTrue(answer[1], answer[1].matches("pay 008 加时30秒 20\\.0 70000018\\d+"));
		Message message = answers.get(0);
		assertEquals(WoStoreEntry.MSG_TO_APP, message.what);
		assertEquals(WoStoreEntry.ShowPluginResult_YES, message.arg1);
		Bundle extras = message.getData();
		assertEquals("008", extras.getString(WoStoreEntry.KEY_FEECODE));
		assertEquals("418", extras.getString(WoStoreEntry.KEY_SPCODE));
		assertEquals("0000", extras.getString(WoStoreEntry.KEY_PAYCHL));
		assertTrue(extras.getString(WoStoreEntry.KEY_PAYID).matches("\\d+460010123456789"));
	}

	@Test
	public void thePluginFormCarriesTheOrderIdUnlessItsStatusIsZero() throws Exception {
		BillingCore.setPaid(true);

		// Status 1035 passes the fourth field through as the order id. With paid set, the answer
		// is status 102 with no error code.
		String[] answer = pay("1035#3#1000#server-order");
		assertEquals("msg_code=100&pay_status=102&pay_price=1000", answer[0]);
		assertEquals("pay 003 提示道具礼包 10.0 server-order", answer[1]);

		// Status 0000 ignores the given order id and generates one. The next pay's generated id
		// differs, so the two log lines are not equal.
		String local = pay("0000#3#1000#server-order")[1];
		assertTrue(local, local.matches("pay 003 提示道具礼包 10\\.0 70000013\\d+"));
		assertNotEquals(local, pay("0000#3#1000#")[1]);
		// An empty fourth field also falls back to a generated id.
		String empty = pay("1035#4#2000#")[1];
		assertTrue(empty, empty.matches("pay 004 时间道具礼包 20\\.0 70000014\\d+"));
	}

	@Test
	public void aPayInfoWithoutAPriceFailsWithoutCharging() throws Exception {
		ShadowLog.clear();
		entry.startPay(activity, "1035#3", handler);
		runUntil(() -> answers.size() == 1);

		// Only two fields means no price: the answer is msg_code 101 with error 591, and the empty
		// log shows the core was never asked.
		assertEquals("msg_code=101&error_code=591", answers.get(0).obj);
		assertTrue(ShadowLog.getLogsForTag("BillingCore").isEmpty());
	}

	@Test
	public void anyOtherResultIsACancel() throws Exception {
		pay("1035#3#1000#o3");
		// The stub only answers 1 or 2, so the registered callback is read from Utils and given
		// code 3 directly, which becomes error 592.
		PayResultCallback callback = ReflectionHelpers.getStaticField(Utils.class, "payCallback");
		callback.PayResult("003", 3, "");
		runUntil(() -> answers.size() == 2);

		assertEquals("msg_code=101&error_code=592", answers.get(1).obj);
	}

	@Test
	public void onlyItsOwnPayTypeIsItsPayInfo() {
		assertTrue(entry.checkPayInfo("1035#3#1000#o4"));
		assertFalse(entry.checkPayInfo("0000#3#1000#o4"));
		assertFalse(entry.checkPayInfo(null));
	}

	@Test
	public void abilityFollowsTheUnicomResource() throws Exception {
		assertEquals("01", entry.getAbility(activity));
		// Giving unicom_resource.dat empty content through withAssets turns ability 01 into 00.
		assertEquals("00", entry.getAbility(withAssets(activity, "unicom_resource.dat", "")));
	}
}
