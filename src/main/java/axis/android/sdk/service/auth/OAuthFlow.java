/*
 * Lists four flow kinds; name() and valueOf() use exactly these lowercase spellings, with no
 * separate wire values.
 */
package axis.android.sdk.service.auth;

public enum OAuthFlow {
    accessCode, implicit, password, application
}
