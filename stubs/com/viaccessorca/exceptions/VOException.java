// Stand-in for com.viaccessorca.exceptions.VOException of the Viaccess-Orca player SDK, which no
// registry serves: the SDK's checked exception.
package com.viaccessorca.exceptions;

public class VOException extends Exception {

    public VOException(String message) {
        super(message);
    }

    public VOException(String message, Throwable cause) {
        super(message, cause);
    }
}
