// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-*:2.9.x is not served; 2.14+ differs):
// what builds the player's renderers.
package com.google.android.exoplayer2;

public interface RenderersFactory {
}
