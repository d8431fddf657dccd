package com.obmemex.nowtv.nmaf;

/**
 * Process-wide player state shared by the player activity, its fragments and the HBO downloader.
 */
public final class Constants {

    /**
     * True while a player fragment is being created and its player is not ready yet.
     */
    public static boolean isPlayerFragmentLoading = false;

    /**
     * True once the HBO SDK settings have been set up in this process.
     */
    public static boolean isHBOinitized = false;

    private Constants() {
    }
}
