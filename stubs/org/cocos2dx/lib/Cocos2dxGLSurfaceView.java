// Stand-in for the Cocos2d-x engine's GL view: a plain view that logs being paused and resumed.
package org.cocos2dx.lib;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public void onResume() {
		Log.i("Cocos2dxGLSurfaceView", "onResume");
	}

	public void onPause() {
		Log.i("Cocos2dxGLSurfaceView", "onPause");
	}
}
