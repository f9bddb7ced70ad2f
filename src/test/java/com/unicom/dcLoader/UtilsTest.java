/*
 * Tests the Unicom loader Utils and the helpers that share its fields. init loads and starts the
 * billing core, and pay reaches the BillingCore stub. PayResultHandler turns result messages into
 * callback calls or a reload, and the ProcessKillTimerTask watchdog counts runs before reloading.
 * Callback results are gathered as "payCode resultCode description" strings so whole sequences can
 * be compared. loadCount, the count of core loads, is the state most tests assert on.
 */
package com.unicom.dcLoader;

import static com.mellario.pay.maxture.PayTestSupport.resetPay;
import static com.mellario.pay.maxture.PayTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final List<String> results = new ArrayList<String>();
	private final PayResultCallback callback = (payCode, resultCode, description) ->
			results.add(payCode + " " + resultCode + " " + description);

	@Before
	@After
	public void fresh() {
		resetPay();
	}

	@Test
	public void initLoadsAndStartsTheCoreWhichAnswersAPay() throws Exception {
		Utils utils = Utils.getInstance();
		utils.init(context);
		utils.pay(context, "900000000001", "80000000001", "00000001", "Llk2", "008", "加时30秒", "20.0", "o1", callback);
		runUntil(() -> !results.isEmpty());

		// The stub's "no billing here[paycode=008]" is split into pay code 008 and the text before
		// the bracket. One init gives one load.
		assertEquals(List.of("008 2 no billing here"), results);
		assertEquals(1, utils.loadCount);
	}

	@Test
	public void resultsAreParsedAndCode100021LoadsAgain() throws Exception {
		Utils utils = Utils.getInstance();
		utils.init(context);
		utils.pay(context, "a", "c", "ch", "n", "001", "p", "10.0", "o2", callback);
		runUntil(() -> results.size() == 1);
		PayResultHandler handler = new PayResultHandler(utils, Looper.getMainLooper());

		// "cancelled[paycode=009]" yields code 009 and "cancelled". An empty obj yields an empty
		// code and description, giving " 1 ". Text with no bracket yields no result at all.
		handler.handleMessage(message(2, "cancelled[paycode=009]"));
		handler.handleMessage(message(1, ""));
		handler.handleMessage(message(2, "no bracket"));
		assertEquals(List.of("001 2 no billing here", "009 2 cancelled", " 1 "), results);

		utils.loadCount = 3;
		// Code 100021 reports nothing and reloads the core, which brings loadCount from 3 back to
		// 1.
		handler.handleMessage(message(100021, "reset[paycode=]"));
		runUntil(() -> utils.loadCount == 1);
		assertEquals(3, results.size());
	}

	private static Message message(int arg1, Object obj) {
		Message message = Message.obtain();
		message.arg1 = arg1;
		message.obj = obj;
		return message;
	}

	@Test
	public void theWatchdogLoadsAgainAfterFiveSecondsWhileLoadCountIsAtMostThree() {
		Utils utils = new Utils();
		utils.context = context;
		// A bare Utils with no init and an empty pid list lets the watchdog run without a started
		// core.
		utils.knownPids = new int[0];

		utils.loadCount = 3;
		ProcessKillTimerTask watchdog = new ProcessKillTimerTask(utils);
		// Each run counts as one second. Four runs do nothing, and the fifth reloads because
		// loadCount is 3, raising it to 4.
		for (int second = 1; second <= 4; second++) {
			watchdog.run();
		}
		assertEquals(3, utils.loadCount);
		watchdog.run();
		assertEquals(4, utils.loadCount);

		// A fresh watchdog at loadCount 4 is past the limit of three, so five runs leave it
		// unchanged.
		watchdog = new ProcessKillTimerTask(utils);
		for (int second = 1; second <= 5; second++) {
			watchdog.run();
		}
		assertEquals(4, utils.loadCount);
	}

	@Test
	public void belowTheLowestVersionInitOnlySaysSo() throws Exception {
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is lowered by reflection and restored in finally, so later tests see the real
		// value even if init throws.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Utils.MIN_SDK_VERSION - 1);
		try {
			Utils.getInstance().init(context);
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		// The toast is posted to the main looper, so the looper is idled before the toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("系统版本过低，无法使用SDK", ShadowToast.getTextOfLatestToast());

		// The pause gives any load started off the main thread time to raise loadCount, which must
		// stay 0.
		Thread.sleep(200);
		assertEquals(0, Utils.getInstance().loadCount);
	}
}
