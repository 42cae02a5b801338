// Stand-in for the FitCloud SDK's error when the watch refuses the user id it is logged in with.
package com.htsmart.wristband2.exceptions;

public class AuthenticatedException extends Exception {
    public AuthenticatedException(String message) { super(message); }
}
