// Stand-in for the Verimatrix agent of the Viaccess-Orca downloader SDK (what
// VODownloader.getAgentVerimatrix() returns), which no registry serves: the Verimatrix boot server
// and company the downloader's key requests go through. When a boot address is set, each key of
// the stream is fetched from that server (the key file's path on the boot address host), with the
// company name sent along as a query parameter.
package com.viaccessorca.drm;

import android.net.Uri;

public class VOVerimatrixAgent {
    private String bootAddress;
    private String companyName;

    public void setBootAddress(String bootAddress) {
        this.bootAddress = bootAddress;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /** The URL a key file is fetched from. */
    public String keyUrl(String keyUri) {
        if (bootAddress == null || bootAddress.isEmpty()) {
            return keyUri;
        }
        Uri key = Uri.parse(keyUri);
        String base = bootAddress.contains("://") ? bootAddress : "http://" + bootAddress;
        Uri.Builder builder = Uri.parse(base).buildUpon().encodedPath(key.getEncodedPath())
                .encodedQuery(key.getEncodedQuery());
        if (companyName != null && !companyName.isEmpty()) {
            builder.appendQueryParameter("company", companyName);
        }
        return builder.build().toString();
    }
}
