/*
 * Holds a function name and one argument, and renders them as a call statement. JSONObject.quote
 * escapes quotes and backslashes inside the content, so the content stays one string literal.
 */
package com.fs.common;

import org.json.JSONObject;

/**
 * The script statement that calls a script function with one string argument.
 */
final class JsCallback {

    private final String method;
    private final String content;

    JsCallback(String method, String content) {
        this.method = method;
        this.content = content;
    }

    /** The statement, e.g. {@code onAndroidBack("")}, with the content quoted as a string literal. */
    String toScript() {
        return method + "(" + JSONObject.quote(content) + ")";
    }
}
