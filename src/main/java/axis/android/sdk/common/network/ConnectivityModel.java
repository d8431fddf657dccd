/*
 * Holds the latest connectivity state and type, plus the time of the last internet result, which
 * is used to judge poor connectivity. Each update sets the field first and then emits through a
 * relay, so subscribers that read getState or getType see the new value.
 */
package axis.android.sdk.common.network;

import androidx.annotation.NonNull;

import com.jakewharton.rxrelay2.PublishRelay;

import java.util.Calendar;

import javax.inject.Singleton;

@Singleton
public class ConnectivityModel {
    private static final int POOR_CONNECTIVITY_TIMEOUT = 3000; //milliseconds
    /**
     * Publish relays replay nothing, so a late subscriber misses earlier values and should read
     * getState first. Every update emits, even a repeat of the same state.
     */
    private final PublishRelay<State> connectivityChangesRelay = PublishRelay.create();
    private final PublishRelay<Type> connectivityTypeRelay = PublishRelay.create();

    private State state = State.DISCONNECTED;
    private Type type = Type.WIFI;
    /**
     * Starts at construction time, so the first poor check measures from when the model was built.
     */
    private long responseTimeMillis = Calendar.getInstance().getTimeInMillis();

    public enum State {
        DISCONNECTED,
        POOR_CONNECTIVITY,
        CONNECTED
    }

    public enum Type {
        WIFI,
        MOBILE,
        UNKNOWN
    }

    public State getState() {
        return state;
    }

    public PublishRelay<State> getConnectivityChangesRelay() {
        return connectivityChangesRelay;
    }

    public PublishRelay<Type> getConnectivityTypeRelay() {
        return connectivityTypeRelay;
    }

    public long getResponseTimeMillis() {
        return responseTimeMillis;
    }

    public void setResponseTimeMillis(long time) {
        this.responseTimeMillis = time;
    }

    public Type getType() {
        return type;
    }

    void updateConnectivityType(Type type) {
        this.type = type;
        connectivityTypeRelay.accept(type);
    }

    public void updateConnectivityState(@NonNull State state) {
        this.state = state;
        connectivityChangesRelay.accept(state);
    }

    /**
     * True only when the state is not DISCONNECTED and more than 3000 ms have passed since the
     * stored time. Exactly 3000 ms does not count as poor.
     */
    boolean isPoorConnectivity() {
        return this.state != State.DISCONNECTED
                && (Calendar.getInstance().getTimeInMillis() - responseTimeMillis) > POOR_CONNECTIVITY_TIMEOUT;
    }
}
