package com.valmeria.mr.event;

import com.valmeria.mr.api.vo.AuthBody;

/**
 * Posted by AuthJob: it carries the AuthBody it signed in with, and on failure the error too.
 */
public class AuthResult {
    public boolean success;
    public AuthBody body;
    public Throwable error;

    /**
     * error stays null here; only the three-argument form sets it.
     */
    public AuthResult(boolean success, AuthBody body) {
        this.success = success;
        this.body = body;
    }

    public AuthResult(boolean success, AuthBody body, Throwable error) {
        this.success = success;
        this.body = body;
        this.error = error;
    }
}
