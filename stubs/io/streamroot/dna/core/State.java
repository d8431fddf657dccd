// Stand-in for io.streamroot.dna.core.State of the Streamroot DNA peer-to-peer SDK, which no
// registry serves: the state of the peer-to-peer client reported with its statistics.
package io.streamroot.dna.core;

public enum State {
    IDLE,
    RUNNING,
    STOPPED
}
