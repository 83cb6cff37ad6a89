/*
 * Unchecked exception holding the HTTP status, the response summary and the error body of a failed
 * Retrofit call, with -1 and empty strings when no response is given.
 */
package com.valmeria.mr.exception;

import retrofit2.Response;

public class NetworkException extends RuntimeException {

    private int statusCode = -1;
    private String message = "";
    private String responseBody = "";

    public NetworkException() {
        this(null);
    }

    public NetworkException(final Response response) {
        super();
        if (response != null) {
            statusCode = response.code();
            message = response.toString();
            try {
                if (response.errorBody() != null) {
                    responseBody = response.errorBody().string();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only statuses 400 to 499 are not retryable: 404 gives false, while 503 and the default -1
     * give true.
     */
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
