/*
 * Tests the pay router and its environment on assets swapped through withAssets. With the app's
 * own config, the payclass plugin takes the order. Without a payclass, the subscriber's operator
 * and then the pay info choose the plugin. A lanucher line makes the router initialise the
 * payclass plugin when the router is made. RecordingPlugin's static call list shows which plugin
 * was asked, and in what order. It is cleared, and the singletons are reset, around every test.
 */
package com.mellario.pay.maxture;

import static com.mellario.pay.maxture.PayTestSupport.resetPay;
import static com.mellario.pay.maxture.PayTestSupport.runUntil;
import static com.mellario.pay.maxture.PayTestSupport.withAssets;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.mellario.pay.maxture.interfaces.MaxturePayExit;
import com.mellario.pay.maxture.interfaces.MaxturePayInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaxturePaySDKTest {

	static final String WOSTORE = "com.mellario.pay.plugin.woStore.PayInterface.WoStoreEntry";
	/**
	 * Plugin list lines are an operator number, '#', and a class name, as TWO_PLUGINS shows.
	 */
	static final String RECORDING = RecordingPlugin.class.getName();
	/** Two plugins: WoStore for Unicom (2) and the recording one for operator 1. */
	static final String TWO_PLUGINS = "2#" + WOSTORE + "\n1#" + RECORDING + "\n";

	/** A plugin that records what it is asked, and whether it was initialised before a pay. */
	public static class RecordingPlugin extends MaxturePayInterface {
		/**
		 * Static because the router makes the plugin itself from its class name, so the test can
		 * reach the calls only through the class.
		 */
		static List<String> calls = new ArrayList<String>();
		private boolean initialised;

		public boolean checkPayInfo(String payInfo) {
			return false;
		}

		public void exitApp(Activity actContext, MaxturePayExit payExit) {
			calls.add("exitApp");
		}

		public String getAbility(Context context) {
			// Only the first position is set, so in the ability test the result "110" gets its
			// second position from WoStore.
			return "100";
		}

		public void initPay(Context context) {
			initialised = true;
			calls.add("initPay");
		}

		public void startPay(Activity activity, String payInfo, Handler mHandler) {
			// The prefix shows whether initPay ran on this same instance before the pay.
			calls.add((initialised ? "initialised startPay " : "startPay ") + payInfo);
		}
	}

	private Activity activity;
	private final List<String> answers = new ArrayList<String>();
	/**
	 * Records each message as its what and obj, so a plugin's result reads as "1000 …".
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			answers.add(msg.what + " " + msg.obj);
		}
	};

	@Before
	public void setUp() {
		resetPay();
		RecordingPlugin.calls.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		resetPay();
	}

	/** The router on another game's pay_fixed.cfg, which names no payclass, and two plugins. */
	private MaxturePaySDK routerWithoutPayclass() throws Exception {
		// Only these two assets are swapped in; every other asset comes from the real app.
		Context context = withAssets(activity, "pay_fixed.cfg", "", MaxturePaySDK.Maxture_PAYCFGFILE, TWO_PLUGINS);
		MaxturePaySDK sdk = MaxturePaySDK.getInstance(context);
		sdk.initMaxturePay(context, null);
		return sdk;
	}

	@Test
	public void aCpPayUrlGoesToThePayclassPlugin() throws Exception {
		// The app's own assets set a payclass, so the pay-URL form goes to that plugin, and its
		// reply arrives later through the main looper.
		assertTrue(MaxturePaySDK.getInstance(activity).startPay(activity, "payPointNum=8&price=2000&orderId=o1", handler));

		runUntil(() -> !answers.isEmpty());
		assertEquals("1000 msg_code=100&pay_status=101&pay_price=2000&error_code=591", answers.get(0));
	}

	@Test
	public void aMissingActivityHandlerOrPayInfoIsRefused() {
		MaxturePaySDK sdk = MaxturePaySDK.getInstance(activity);

		// A null activity, an empty pay info or a null handler alone makes startPay return false.
		assertFalse(sdk.startPay(null, "1035#8#2000#o1", handler));
		assertFalse(sdk.startPay(activity, "", handler));
		assertFalse(sdk.startPay(activity, "1035#8#2000#o1", null));
	}

	@Test
	public void withoutPayclassTheOperatorThenThePayInfoChoose() throws Exception {
		MaxturePaySDK sdk = routerWithoutPayclass();
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

		// With this subscriber id, the operator-1 plugin receives the '#'-form pay info unchanged.
		shadowOf(telephony).setSubscriberId("460000123456789");
		assertTrue(sdk.startPay(activity, "0000#8#2000#", handler));
		assertEquals(List.of("startPay 0000#8#2000#"), RecordingPlugin.calls);

		// With this subscriber id, the order goes to the operator-2 plugin, WoStore, whose reply
		// comes later on the handler.
		shadowOf(telephony).setSubscriberId("460010123456789");
		assertTrue(sdk.startPay(activity, "1035#8#2000#o2", handler));
		runUntil(() -> !answers.isEmpty());
		assertEquals("1000 msg_code=100&pay_status=101&pay_price=2000&error_code=591", answers.get(0));

		// The pay-URL form is refused here, and the recording plugin's single call shows that it
		// was not tried instead.
		assertFalse(sdk.startPay(activity, "payPointNum=8&price=2000", handler));
		assertEquals(1, RecordingPlugin.calls.size());
	}

	@Test
	public void abilityIsThePluginsAbilitiesOrdTogether() throws Exception {
		// The plugins' ability strings are ORed position by position.
		assertEquals("110", routerWithoutPayclass().getMaxtureAbility(activity));
	}

	@Test
	public void exitGoesThroughThePluginOrStraightToTheGame() throws Exception {
		MaxturePaySDK sdk = routerWithoutPayclass();
		List<String> exits = new ArrayList<String>();

		// A known plugin handles the exit itself; this one never calls gameExit, so the game's
		// exit does not run.
		sdk.exitApp(activity, RECORDING, () -> exits.add("gameExit"));
		assertEquals(List.of("exitApp"), RecordingPlugin.calls);
		assertEquals(List.of(), exits);

		// An unknown class name skips the plugins and calls the game's exit directly.
		sdk.exitApp(activity, "com.example.NoSuchPlugin", () -> exits.add("gameExit"));
		assertEquals(List.of("gameExit"), exits);
	}

	@Test
	public void theEnvironmentNamesThePayclassAndTheLauncherString() {
		MaxturePayEnv env = MaxturePayEnv.getInstance(activity);
		env.initEnv();

		assertEquals(WOSTORE, env.getPayCls());
		assertEquals("com.fs.tt.zimon.Llk2", env.getLauncherActivity());
	}

	private Context launcherConfig() throws Exception {
		return withAssets(activity, "pay_fixed.cfg", "payclass=" + RECORDING + "\nlanucher=com.example.Game\n",
				MaxturePaySDK.Maxture_PAYCFGFILE, TWO_PLUGINS);
	}

	@Test
	public void aLauncherLineInitialisesThePayclassPluginOnce() throws Exception {
		Context context = launcherConfig();
		MaxturePayEnv env = MaxturePayEnv.getInstance(context);
		env.initEnv();
		// Making the router is what runs initPay on the payclass plugin, exactly once.
		MaxturePaySDK.getInstance(context);

		assertEquals("com.example.Game", env.getLauncherActivity());
		assertEquals(RECORDING, env.getPayCls());
		assertEquals(List.of("initPay"), RecordingPlugin.calls);
	}

	@Test
	public void theRouterThatALauncherLineMakesPaysThroughThePluginItInitialised() throws Exception {
		MaxturePaySDK.getInstance(launcherConfig()).startPay(activity, "payPointNum=8&price=2000", handler);

		// initPay comes first, and the prefix shows that the same instance then pays.
		assertEquals(List.of("initPay", "initialised startPay payPointNum=8&price=2000"), RecordingPlugin.calls);
	}
}
