package com.valmeria.mr.exception;

import b.k;

public class NetworkException extends RuntimeException {

    private int statusCode = -1;
    private String message = "";
    private String responseBody = "";

    public NetworkException() {
        this(null);
    }

    public NetworkException(final k response) {
        super();
        if (response != null) {
            statusCode = response.a();
            message = response.toString();
            try {
                if (response.d() != null) {
                    responseBody = response.d().f();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isRetryable() {
        return statusCode < 400 || statusCode > 499;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String getMessage() {
        return message + "\n" + responseBody;
    }
}
