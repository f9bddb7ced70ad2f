/*
 * Makes one random UUID when the class loads, and every later call returns that same id.
 */
package com.fs.common;

import java.util.UUID;

/**
 * This run of the game.
 */
public final class GameSession {

    private static final String sessionId = UUID.randomUUID().toString();

    /** The id of this run, made once. */
    public static String getSessionId() {
        return sessionId;
    }
}
