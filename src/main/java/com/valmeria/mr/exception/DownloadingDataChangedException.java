/*
 * Checked exception that only passes its message string to Exception.
 */
package com.valmeria.mr.exception;

public class DownloadingDataChangedException extends Exception {

    public DownloadingDataChangedException(String mErrorMsg) {
        super(mErrorMsg);
    }
}
