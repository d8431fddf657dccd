// Stand-in for io.streamroot.dna.core.DnaClient of the Streamroot DNA peer-to-peer SDK, which no
// registry serves. The app is handed a client and only asks it for its traffic statistics; the
// peer-to-peer engine that owns and counts that traffic is not part of this app.
package io.streamroot.dna.core;

public interface DnaClient {

    /** Hands the client's current state and traffic counters to the callback. */
    void fetchStats(InformationCallback callback);
}
