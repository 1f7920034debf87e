// Stand-in for com.facebook.FacebookException (facebook-core): an error of a Facebook call.
package com.facebook;

public class FacebookException extends RuntimeException {
}
