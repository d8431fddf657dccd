// Stand-in for io.streamroot.dna.core.InformationCallback of the Streamroot DNA peer-to-peer SDK,
// which no registry serves.
package io.streamroot.dna.core;

public interface InformationCallback {

    /**
     * @param cdn    bytes fetched from the CDN
     * @param dna    bytes fetched from peers
     * @param upload bytes sent to peers
     * @param peers  peers connected
     */
    void onInformation(State state, long cdn, long dna, long upload, int peers);
}
