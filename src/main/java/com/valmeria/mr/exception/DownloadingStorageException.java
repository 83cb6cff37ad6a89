/*
 * Checked exception whose only state is the message passed to Exception.
 */
package com.valmeria.mr.exception;

public class DownloadingStorageException extends Exception {

    public DownloadingStorageException(String mErrorMsg) {
        super(mErrorMsg);
    }
}
