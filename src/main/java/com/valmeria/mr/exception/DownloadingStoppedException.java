/*
 * Checked exception that carries just a message, handed to Exception unchanged.
 */
package com.valmeria.mr.exception;

public class DownloadingStoppedException extends Exception {

    public DownloadingStoppedException(String mErrorMsg) {
        super(mErrorMsg);
    }
}
