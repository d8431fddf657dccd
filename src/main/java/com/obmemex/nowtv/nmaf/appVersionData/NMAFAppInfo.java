package com.obmemex.nowtv.nmaf.appVersionData;

/**
 * What the NMAF modules know about the hosting app: its NMAF app id, the region code used in
 * pixel logs (null when unknown) and the mode sent with checkout and web form requests.
 */
public class NMAFAppInfo {
    public String appId;
    public String region;
    public String mode;
}
