package com.valmeria.mr.event;

import com.valmeria.mr.api.vo.AuthBody;

/**
 * Posted by AuthJob: on success it carries the signed-in AuthBody, on failure only the error.
 */
public class AuthResult {
    public boolean success;
    public AuthBody body;
    public Throwable error;

    public AuthResult(boolean success, AuthBody body) {
        this.success = success;
        this.body = body;
    }

    public AuthResult(boolean success, Throwable error) {
        this.success = success;
        this.error = error;
    }
}
