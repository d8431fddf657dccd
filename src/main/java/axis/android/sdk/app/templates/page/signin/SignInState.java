/*
 * Last sign-in outcome; SignInViewModel sets it and SignInFragment uses it to pick a dialog.
 */
package axis.android.sdk.app.templates.page.signin;

public enum SignInState {
    DEFAULT,
    SUCCESS,
    BAD_CREDENTIALS,
    SERVICE_ERROR,
    UNKNOWN,
    SSO_ERROR_DEFAULT,
    SSO_ERROR_LINK_ACCOUNTS
}
