/*
 * resetPay clears the cached singletons by reflection, so each test builds the router, environment
 * and loader again from its own assets. withAssets wraps a context so that chosen asset names read
 * as given text. runUntil pumps the main looper while the loader's thread works.
 */
package com.mellario.pay.maxture;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.os.Looper;

import com.unicom.billing.BillingCore;
import com.unicom.dcLoader.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers;

/** What the pay tests share: fresh singletons, other assets, waiting for the loader's thread. */
public final class PayTestSupport {

	/** Forgets the pay router's, its environment's and the Unicom loader's instances; billing answers unpaid. */
	public static void resetPay() {
		// The names must match the private static fields of those classes; if one is renamed, this
		// fails only at run time.
		ReflectionHelpers.setStaticField(MaxturePaySDK.class, "mPaySDK", null);
		ReflectionHelpers.setStaticField(MaxturePayEnv.class, "mPayEnv", null);
		ReflectionHelpers.setStaticField(Utils.class, "instance", null);
		BillingCore.setPaid(false);
	}

	/** The context, whose named assets hold the given texts instead: name, text, name, text, … */
	public static Context withAssets(Context base, String... namesAndTexts) throws IOException {
		// A Mockito mock that delegates every call to the real AssetManager, except the opens
		// overridden below.
		final AssetManager assets = mock(AssetManager.class, delegatesTo(base.getAssets()));
		for (int i = 0; i < namesAndTexts.length; i += 2) {
			// Names sit at even indexes with their texts after them, so an odd count throws
			// ArrayIndexOutOfBoundsException.
			final byte[] text = namesAndTexts[i + 1].getBytes(UTF_8);
			// Each open returns a fresh stream, so the same asset can be read more than once.
			doAnswer(invocation -> new ByteArrayInputStream(text)).when(assets).open(namesAndTexts[i]);
		}
		return new ContextWrapper(base) {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		};
	}

	/** Runs the main looper until the condition holds; fails after five seconds. */
	public static void runUntil(BooleanSupplier condition) throws InterruptedException {
		// Sleeps 10 ms between rounds so the other thread can post its work; about 500 rounds fit
		// in five seconds.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
		}
		throw new AssertionError("timed out");
	}
}
