/*
 * Lists four OAuth flows as plain constants that carry no data.
 */
package axis.android.sdk.analytics.auth;

public enum OAuthFlow {
    accessCode, 
    implicit, 
    password, 
    application
}
