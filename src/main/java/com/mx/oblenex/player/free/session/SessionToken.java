/*
 * Identifies a session by an int id and optionally carries a callback. Equality and hashing use
 * only the id, so a token built from a bare id equals the callback-carrying token with the same
 * id.
 */
package com.mx.oblenex.player.free.session;

import java.util.ArrayList;
import java.util.Random;

public class SessionToken {

    private static Random random;

    private Callback callback;

    private int sessionId;

    public SessionToken(ArrayList<String> paths, Callback callback) {
        this.callback = callback;
        // A single Random is shared by all tokens and is created lazily on the first
        // callback-carrying construction.
        if (random == null) {
            random = new Random();
        }
        // Ids range from 0 to 32767, so two sessions can draw the same id and compare equal.
        sessionId = random.nextInt(32768);

    }

    /**
     * Tokens built this way have a null callback.
     */
    public SessionToken(int sessionId) {
        this.sessionId = sessionId;
    }

    public Callback getCallback() {
        return callback;
    }

    public int getSessionId() {
        return sessionId;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (!(other instanceof SessionToken)) {
            return false;
        }
        SessionToken otherToken = (SessionToken) other;
        return otherToken.sessionId == sessionId;
    }
        @Override
        public int hashCode() {
            return sessionId;
        }

}
