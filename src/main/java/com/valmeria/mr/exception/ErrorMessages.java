/*
 * Maps a throwable to a localized user message, testing the most specific network cases first and
 * falling back to a generic application error.
 */
package com.valmeria.mr.exception;

import android.content.Context;

import com.valmeria.mangareader.global.R;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

public class ErrorMessages {

    /**
     * Order matters: the timeout types are IOException subclasses, so testing IOException first
     * would hide them; a NetworkException with status 503 gives the server message, while one with
     * 404 or the default -1 gives the network message.
     */
    public static String getErrorMessage(final Context context, final Throwable throwable) {
        if (throwable instanceof UnknownHostException || throwable instanceof ConnectException) {
            return context.getString(R.string.api_err_network_off);
        } else if (throwable instanceof SocketTimeoutException || throwable instanceof ConnectTimeoutException) {
            return context.getString(R.string.api_err_timed_out);
        } else if (throwable instanceof IOException) {
            return context.getString(R.string.api_err_network);
        } else if (throwable instanceof NetworkException) {
            if (((NetworkException) throwable).getStatusCode() >= 500) {
                return context.getString(R.string.api_err_server);
            }
            return context.getString(R.string.api_err_network);
        } else if (throwable instanceof ApiException) {
            return context.getString(R.string.api_err_network);
        }
        return context.getString(R.string.api_err_application);
    }

}
