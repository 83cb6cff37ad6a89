/*
 * Single-method interface for signalling that an operation has finished.
 */
package com.valmeria.mr.util;

public interface Callback {
    public void onDone();
}
