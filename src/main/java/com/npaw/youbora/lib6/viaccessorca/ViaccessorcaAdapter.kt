package com.npaw.youbora.lib6.viaccessorca

import com.npaw.youbora.lib6.adapter.PlayerAdapter
import com.viaccessorca.voplayer.VOPlayer

/**
 * Youbora adapter of the content played by a VOPlayer. It reports the player's errors, the first
 * frame of the content (join) and the playhead; subclasses add the player version and P2P traffic.
 */
open class ViaccessorcaAdapter(player: VOPlayer) : PlayerAdapter<VOPlayer>(player),
    VOPlayer.OnErrorListener, VOPlayer.OnInfoListener {

    init {
        registerListeners()
    }

    override fun registerListeners() {
        super.registerListeners()
        player.setOnErrorListener(this)
        player.setOnInfoListener(this)
    }

    override fun unregisterListeners() {
        player.removeOnErrorListener(this)
        player.removeOnInfoListener(this)
        super.unregisterListeners()
    }

    // errorCode and extra are shown in decimal, for example "Playback Error (1, -1004)".
    override fun onError(voPlayer: VOPlayer, errorCode: Int, extra: Int): Boolean {
        fireError("Playback Error ($errorCode, $extra)", errorCode.toString(), null)
        return false
    }

    // 8000 with 8003 is the first rendered frame; during an ad it belongs to the ads adapter.
    override fun onInfo(voPlayer: VOPlayer, what: Int, extra: Int): Boolean {
        if (8000 == what && 8003 == extra && voPlayer.isPrimaryContentPlaying) {
            fireJoin()
        }
        return false
    }

    // Position is in milliseconds, so 15250 becomes 15.25 seconds.
    override fun getPlayhead(): Double? = player.currentPosition / 1000.0
}
