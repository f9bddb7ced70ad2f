/*
 * A process-wide singleton drives the billing core in three steps. init starts a UtilsInitThread
 * off the main thread. loadCore creates the core by class name and posts a UtilsStartTask to the
 * main looper. startCore gives the core a result handler and pays any order that pay stored while
 * the core was loading.
 */
package com.unicom.dcLoader;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.Timer;

/**
 * Loads the Unicom billing core on its own thread, starts it on the main thread and hands it the
 * orders to pay.
 */
public class Utils {
	/** The lowest Android version (API level) that the billing core runs on. */
	static final int MIN_SDK_VERSION = 8;
	/** The billing core, loaded by name. */
	private static final String CORE_CLASS = "com.unicom.billing.BillingCore";
	/** How often the watchdog looks at a load, in milliseconds. */
	private static final long WATCHDOG_PERIOD = 1000;

	private static Utils instance;

	static PayResultCallback payCallback;

	Context context;
	int[] deadPids;
	int[] newDeadPids;
	int[] knownPids;
	int loadCount;

	/** Whether a load was started: a second init then does nothing. */
	private boolean loading;
	private Object core;
	private Handler resultHandler;
	/** The order not yet handed to the core, which waits while the core loads. */
	private Object[] pendingOrder;

	public static synchronized Utils getInstance() {
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}

	public synchronized void init(Context context) {
		// Stored before the loading check, so a repeated init still replaces the context.
		this.context = context;
		if (loading) {
			return;
		}
		// Below the minimum, a LowVersionToastTask is posted and loading stays false, so a later
		// init tries again.
		if (Build.VERSION.SDK_INT < MIN_SDK_VERSION) {
			new Handler(Looper.getMainLooper()).post(new LowVersionToastTask(this, context));
			return;
		}
		loading = true;
		new UtilsInitThread(this, context).start();
	}

	public void pay(Context context, String appId, String cpId, String channel, String appName,
			String payCode, String propName, String cost, String cpparam, PayResultCallback callback) {
		payCallback = callback;
		pendingOrder = new Object[] { context, appId, cpId, channel, appName, payCode, propName, cost, cpparam };
		// Until startCore has run there is no handler, so the order waits; a newer pay before then
		// replaces it.
		if (resultHandler != null) {
			payPendingOrder();
		}
	}

	private void payPendingOrder() {
		// Cleared before the call, so the same order is never handed to the core twice.
		Object[] order = pendingOrder;
		pendingOrder = null;
		callCore("pay", order);
	}

	private void callCore(String name, Object... args) {
		try {
			// Takes the first public method whose name matches, whatever its parameters; any
			// exception is printed and swallowed.
			for (Method method : core.getClass().getMethods()) {
				if (method.getName().equals(name)) {
					method.invoke(core, args);
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the billing core, watched by a ProcessKillTimerTask that kills a stuck child process
	 * and loads again. On success the core is started on the main thread.
	 */
	static void loadCore(Utils utils, Context context) {
		utils.loadCount++;
		int[] pids = ProcessScanner.getDeadProcessIds();
		utils.knownPids = pids != null ? pids : new int[0];
		// A daemon timer, so it never keeps the process alive; it first fires after one second and
		// then every second.
		Timer watchdog = new Timer("unipay-watchdog", true);
		watchdog.schedule(new ProcessKillTimerTask(utils), WATCHDOG_PERIOD, WATCHDOG_PERIOD);
		Handler main = new Handler(Looper.getMainLooper());
		try {
			utils.core = Class.forName(CORE_CLASS).newInstance();
			watchdog.cancel();
			main.post(new UtilsStartTask(utils, context));
		} catch (Exception e) {
			ShellLogger.log("load failed: " + e);
			// A failed load leaves loading true, so further init calls do nothing until reset.
			main.post(new InitFailedToast(utils));
		}
	}

	/** Starts the loaded core with a PayResultHandler on the main looper, then pays a waiting order. */
	static void startCore(Utils utils, Context context) {
		utils.resultHandler = new PayResultHandler(utils, Looper.getMainLooper());
		utils.callCore("start", context, utils.resultHandler);
		if (utils.pendingOrder != null) {
			utils.payPendingOrder();
		}
	}

	/** Forgets the loaded core and the load count, so that the next init loads again. */
	static void reset(Utils utils) {
		// Locks the same monitor as init, so a reset cannot interleave with init's loading check.
		synchronized (utils) {
			utils.core = null;
			utils.resultHandler = null;
			utils.loadCount = 0;
			utils.loading = false;
		}
	}
}
