// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-*:2.9.x is not served; 2.14+ differs):
// what a data source is asked to read.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import com.google.android.exoplayer2.C;

public final class DataSpec {

    public final Uri uri;
    /** Body of a POST request, or null for GET. */
    public final byte[] httpBody;
    public final long position;
    public final long length;

    public DataSpec(Uri uri) {
        this(uri, null, 0, C.LENGTH_UNSET);
    }

    public DataSpec(Uri uri, byte[] httpBody, long position, long length) {
        this.uri = uri;
        this.httpBody = httpBody;
        this.position = position;
        this.length = length;
    }
}
