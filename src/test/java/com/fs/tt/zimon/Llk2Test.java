/*
 * Drives the game activity through Robolectric's ActivityController and checks, by the log lines
 * under each class's tag, what start, BACK, pause, resume, stop and start do. The log is streamed
 * to standard output for reading a failed run. ShadowLog.clear before an action keeps start-up
 * lines out of the comparison.
 */
package com.fs.tt.zimon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;
import android.view.KeyEvent;

import com.fs.common.AppUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the game as Android does, presses BACK and takes it through its lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class Llk2Test {

	private ActivityController<Llk2> game;

	@Before
	public void startGame() {
		ShadowLog.stream = System.out;
		game = Robolectric.buildActivity(Llk2.class).setup();
	}

	static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void startSetsUpTheBridgeAndReportsTheStart() {
		assertSame(game.get(), AppUtil.activity);
		assertNotNull(AppUtil.handler);
		// setReportMode is the first DCAgent line, so it comes before any other report.
		assertEquals("setReportMode 1", logs("DCAgent").get(0));
		assertEquals(List.of("upload 1 {action=1}"), logs("RecordEvent"));
	}

	@Test
	public void onlyTheFirstBackKeyDownTellsTheScripts() {
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		game.get().dispatchKeyEvent(down);
		// A repeat of the same key-down, with repeat count 1, must not tell the scripts a second
		// time.
		game.get().dispatchKeyEvent(KeyEvent.changeTimeRepeat(down, down.getEventTime(), 1));
		game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(List.of("onAndroidBack(\"\")"), logs("Cocos2dxJavascriptJavaBridge"));
		// Telling the scripts does not consume BACK: the activity still handles the key and
		// finishes.
		assertTrue("BACK goes on to the activity", game.get().isFinishing());
	}

	@Test
	public void pauseWithTheScreenOnLeavesTheEngineRunning() {
		ShadowLog.clear();
		game.pause().resume();

		// With the screen on, a pause reaches the reporting agents but leaves the engine
		// untouched.
		assertEquals(List.of(), logs("Cocos2dxHelper"));
		assertEquals(List.of("onPause", "onResume"), logs("DCAgent"));
		assertEquals(List.of("onPause", "onResume"), logs("SessionAgent"));
	}

	@Test
	public void pauseWithTheScreenOffPausesTheEngine() {
		PowerManager power = (PowerManager) game.get().getSystemService(Context.POWER_SERVICE);
		ShadowLog.clear();
		// The screen is off only while pausing and is on again for the resume, so the pause is the
		// step that sees it off.
		shadowOf(power).setIsInteractive(false);
		game.pause();
		shadowOf(power).setIsInteractive(true);
		game.resume();

		assertEquals(List.of("onPause", "onResume"), logs("Cocos2dxHelper"));
		assertEquals(List.of("onPause", "onResume"), logs("Cocos2dxGLSurfaceView"));
	}

	@Test
	public void stopAndStartPauseAndResumeTheEngine() {
		// The pause runs before the clear, so only stop and start are compared; stop pauses the
		// engine, which the screen-on pause does not.
		game.pause();
		ShadowLog.clear();
		game.stop().start();

		assertEquals(List.of("onPause", "onResume"), logs("Cocos2dxHelper"));
		assertEquals(List.of("onPause", "onResume"), logs("Cocos2dxGLSurfaceView"));
	}
}
