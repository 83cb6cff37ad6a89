/*
 * Checked exception with no fields; ErrorMessages maps it to the generic network message.
 */
package com.valmeria.mr.exception;

public class ApiException extends Exception {
}
