// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-*:2.9.x is not served; 2.14+ differs):
// posts license requests over HTTP to the license server (the default URL unless the request
// names one).
package com.google.android.exoplayer2.drm;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.util.UUID;

/**
 * Posts key requests to the request's URL or the default; unlike ExoPlayer's, it sets no extra key
 * request properties and always sends application/octet-stream, where ExoPlayer uses text/xml for
 * PlayReady.
 */
public final class HttpMediaDrmCallback implements MediaDrmCallback {

    private final String defaultLicenseUrl;
    private final HttpDataSource.Factory dataSourceFactory;

    public HttpMediaDrmCallback(String defaultLicenseUrl, HttpDataSource.Factory dataSourceFactory) {
        this.defaultLicenseUrl = defaultLicenseUrl;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, byte[] keyRequestData, String licenseServerUrl)
            throws Exception {
        String url = TextUtils.isEmpty(licenseServerUrl) ? defaultLicenseUrl : licenseServerUrl;
        HttpDataSource dataSource = dataSourceFactory.createDataSource();
        dataSource.setRequestProperty("Content-Type", "application/octet-stream");
        DataSourceInputStream in = new DataSourceInputStream(dataSource,
                new DataSpec(Uri.parse(url), keyRequestData, 0, C.LENGTH_UNSET));
        try {
            return Util.toByteArray(in);
        } finally {
            in.close();
        }
    }
}
