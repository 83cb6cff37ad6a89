/*
 * Checked exception that adds no fields or constructors to Exception.
 */
package com.valmeria.mr.exception;

public class PrefetchImageFailedException extends Exception {
}
