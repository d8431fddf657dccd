package com.obmemex.nowtv.nmaf;

/**
 * Where the player UI plays: on this device, on a cast receiver, or on a set-top box.
 */
public enum PlayerMode {
    Local,
    Remote,
    TVBox
}
