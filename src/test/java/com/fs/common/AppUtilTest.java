/*
 * Starts the game activity under Robolectric before each test, so AppUtil has its activity. The
 * tests then check AppUtil's answers from the manifest and assets, its metadata lookup, and where
 * posted tasks run.
 */
package com.fs.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.fs.tt.zimon.Llk2;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {

	@Before
	public void startGame() {
		Robolectric.buildActivity(Llk2.class).setup();
	}

	@Test
	public void answersFromTheManifestAndAssets() {
		assertEquals(3, AppUtil.getVersionCode());
		assertEquals("CHANNEL0001", AppUtil.readAsset("ZYF_ChannelID"));
		assertTrue(AppUtil.readAsset("zmfiles/payinfo.xml").contains("加时30秒"));
		// An asset that does not exist reads as an empty string, with no exception.
		assertEquals("", AppUtil.readAsset("no_such_asset"));
		assertEquals("", AppUtil.getTopActivityName());
	}

	@Test
	public void readsTheApplicationsMetaData() throws Exception {
		PackageManager packageManager = AppUtil.activity.getPackageManager();
		PackageInfo info = packageManager.getPackageInfo(AppUtil.activity.getPackageName(), 0);
		info.applicationInfo.metaData = new Bundle();
		info.applicationInfo.metaData.putString("CHANNEL", "store-7");
		// Installing the changed package info makes the shadow package manager return the new
		// metaData to AppUtil.getMetaData.
		shadowOf(packageManager).installPackage(info);

		assertEquals("store-7", AppUtil.getMetaData("CHANNEL"));
	}

	@Test
	public void postRunnableRunsOnTheUiThreadAfterAThrowingOne() {
		AtomicReference<Thread> ranOn = new AtomicReference<Thread>();
		// The first task throws, so the second one still running shows that one failing task does
		// not stop later ones.
		AppUtil.postRunnable(() -> {
			throw new IllegalStateException("thrown on purpose");
		});
		AppUtil.postRunnable(() -> ranOn.set(Thread.currentThread()));
		// Posted tasks run only when the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();

		assertSame(Looper.getMainLooper().getThread(), ranOn.get());
	}
}
