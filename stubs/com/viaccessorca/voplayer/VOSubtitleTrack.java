// Stand-in for com.viaccessorca.voplayer.VOSubtitleTrack of the Viaccess-Orca player SDK, which no
// registry serves: a subtitle rendition of the stream.
package com.viaccessorca.voplayer;

public class VOSubtitleTrack {
    private final String language;
    private final String name;

    VOSubtitleTrack(String language, String name) {
        this.language = language;
        this.name = name;
    }

    public String getLanguage() {
        return language;
    }

    public String getName() {
        return name;
    }
}
