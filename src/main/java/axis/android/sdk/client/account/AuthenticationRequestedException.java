package axis.android.sdk.client.account;

/**
 * Signals that an action needs a signed-in user and that sign-in was requested instead of
 * performing it.
 */
public class AuthenticationRequestedException extends RuntimeException {

    public AuthenticationRequestedException() {
        super("Authentication requested");
    }

    public AuthenticationRequestedException(String message) {
        super(message);
    }
}
