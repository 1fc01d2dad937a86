// Stand-in for the Facebook SDK 3 (the sign-in service); see Request for where its data lives.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
