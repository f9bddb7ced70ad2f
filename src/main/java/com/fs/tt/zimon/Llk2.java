/*
 * Hosts the Cocos2d-x game: it loads the native "game" library, passes the first back-key press to
 * the script side through AppUtil.callJs, and stores itself and a Handler in AppUtil's static
 * fields. On create it sets the DCAgent report mode and uploads one RecordEvent. Pause and resume
 * are split by screen state, and both analytics agents are told of each one. The renderer and
 * Cocos2dxHelper are paused in onStop and resumed in onStart.
 */
package com.fs.tt.zimon;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;

import com.analytics.session.SessionAgent;
import com.dataeye.DCAgent;
import com.fs.common.AppUtil;
import com.mellario.pay.sdk.normal.zimon.event.RecordEvent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class Llk2 extends Cocos2dxActivity {

	static {
		// Runs once when the class loads, so the native code is present before onCreate runs.
		System.loadLibrary("game");
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		// Only the first down event of a back press calls the script; held-key repeats and the up
		// event do not, and every event still goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0)
			AppUtil.callJs("onAndroidBack", "");
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtil.activity = this;
		// Created on the thread that runs onCreate, so it posts to that thread's looper.
		AppUtil.handler = new Handler();
		DCAgent.setReportMode(1);
		this.startApp();
	}

	private boolean isPaused = false;

	@Override
	protected void onPause() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		boolean on = pm.isScreenOn();
		// A full pause happens only with the screen off; otherwise only onPauseActivity runs.
		// isPaused records which one, so onResume can call the matching resume.
		if (!on) {
			// 屏幕已关闭：走完整的暂停流程
			isPaused = true;
			super.onPause();
		} else {
			super.onPauseActivity();

		}
		try {
			DCAgent.onPause(this);
			SessionAgent.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		Log.e("onResume", AppUtil.getTopActivityName());
		if (isPaused) {
			super.onResume();
		} else {
			super.onResumeActivity();
		}
		try {
			DCAgent.onResume(this);
			SessionAgent.onResume();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared after each resume so that the next onPause decides again.
		isPaused = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.e("onStart", AppUtil.getTopActivityName());
		Cocos2dxHelper.onResume();
		mGLSurfaceView.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("onStop", AppUtil.getTopActivityName());
		Cocos2dxHelper.onPause();
		mGLSurfaceView.onPause();
	}
	

	public void startApp() {
		RecordEvent evt = new RecordEvent("1");
		evt.put("action", "1");
		evt.upload(this);
	}


}
