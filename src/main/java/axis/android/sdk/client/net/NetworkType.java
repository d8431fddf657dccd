/*
 * Connection kinds reported by NetworkDetector. NONE covers a disconnected state and unrecognised
 * connection types.
 */
package axis.android.sdk.client.net;

public enum NetworkType {
    WIFI,
    MOBILE,
    NONE
}
