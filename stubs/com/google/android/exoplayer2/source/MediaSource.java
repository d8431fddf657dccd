// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-*:2.9.x is not served; 2.14+ differs):
// a media the player is prepared with. load() (the stand-in's own member) fetches what the
// player needs to know about the media; the player calls it off the main thread.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.io.IOException;

public interface MediaSource {

    Uri getUri();

    MediaInfo load() throws IOException;
}
