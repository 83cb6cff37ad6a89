/*
 * Checked exception that adds nothing to Exception beyond its type.
 */
package com.valmeria.mr.exception;

public class AuthenticatorException extends Exception {
}
