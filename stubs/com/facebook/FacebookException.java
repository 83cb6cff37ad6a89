// Stands in for the Facebook SDK's FacebookException (com.facebook.FacebookException).
package com.facebook;

public class FacebookException extends RuntimeException {
}
