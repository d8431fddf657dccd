/*
 * Immutable online/offline flag. Each factory call makes a new instance, so compare states through
 * isOnline().
 */
package axis.android.sdk.client.net;

public class NetworkState {
    private final boolean isOnline;

    private NetworkState(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public static NetworkState online() {
        return new NetworkState(true);
    }

    public static NetworkState offline() {
        return new NetworkState(false);
    }

    public boolean isOnline() {
        return isOnline;
    }
}
