/*
 * Builds the script text from its JsCallback only when run, on whatever thread runs it, and passes
 * that text to Cocos2dxJavascriptJavaBridge.evalString.
 */
package com.fs.common;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Hands a script call to the engine's script bridge.
 */
final class JsCallTask implements Runnable {

    private final JsCallback jsCallback;

    JsCallTask(JsCallback jsCallback) {
        this.jsCallback = jsCallback;
    }

    @Override
    public void run() {
        Cocos2dxJavascriptJavaBridge.evalString(jsCallback.toScript());
    }
}
