// Stand-in for com.viaccessorca.voplayer.VOAudioTrack of the Viaccess-Orca player SDK, which no
// registry serves: an audio rendition of the stream. In-band tracks have no playlist of their own.
package com.viaccessorca.voplayer;

public class VOAudioTrack {
    private final String language;
    private final String name;
    private final boolean inband;

    VOAudioTrack(String language, String name, boolean inband) {
        this.language = language;
        this.name = name;
        this.inband = inband;
    }

    public String getLanguage() {
        return language;
    }

    public String getName() {
        return name;
    }

    public boolean IsInband() {
        return inband;
    }
}
