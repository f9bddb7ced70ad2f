// Stand-in for the Cocos2d-x engine's activity (the engine is not rebuilt here): it holds the GL
// view and pauses/resumes it with Cocos2dxHelper; nothing is drawn.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

	protected Cocos2dxGLSurfaceView mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unlike the engine's activity, which puts a GL view with a renderer inside a frame
		// layout, this sets one bare view.
		mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
		setContentView(mGLSurfaceView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Cocos2dxHelper.onResume();
		mGLSurfaceView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Cocos2dxHelper.onPause();
		mGLSurfaceView.onPause();
	}

	/** Resumes the activity alone, leaving the engine as it is. */
	public void onResumeActivity() {
		super.onResume();
	}

	/** Pauses the activity alone, leaving the engine running. */
	public void onPauseActivity() {
		super.onPause();
	}
}
