/*
 * Fixed set of kinds a user profile can be.
 */
package axis.android.sdk.client.account.profile;

public enum ProfileType {
    STANDARD,
    KIDS,
    RESTRICTED
}
