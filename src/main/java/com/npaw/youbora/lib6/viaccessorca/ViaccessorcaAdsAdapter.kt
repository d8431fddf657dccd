/*
 * Turns the player's info events into ad lifecycle events: onInfo maps code pairs to start, join
 * and stop. getPlayhead caches the last position it read. fireStop sets a flag so that any
 * playhead read while the stop is being reported gives that cached value, then clears both fields
 * for the next ad.
 */
package com.npaw.youbora.lib6.viaccessorca

import com.npaw.youbora.lib6.adapter.PlayerAdapter
import com.viaccessorca.voplayer.VOPlayer

open class ViaccessorcaAdsAdapter(player: VOPlayer) : PlayerAdapter<VOPlayer>(player), VOPlayer.OnInfoListener {

    private var lastPlayhead = 0.0
    private var firingStop = false

    init {
        registerListeners()
    }

    override fun registerListeners() {
        super.registerListeners()
        player.setOnInfoListener(this)
    }

    override fun unregisterListeners() {
        super.unregisterListeners()
        player.removeOnInfoListener(this)
    }

    // Player info codes signalling ad start, ad join and ad end
    override fun onInfo(voPlayer: VOPlayer, what: Int, extra: Int): Boolean {
        if (11000 == what &&
            11001 == extra) {
            // A new ad start while one is still running first closes the earlier ad, so
            // back-to-back ads each get their own stop.
            if (flags.isStarted) {
                fireStop()
            }
            fireStart()
        }
        if (8000 == what &&
            8003 == extra) {
            fireJoin()
        }
        if (11000 == what &&
            11002 == extra) {
            fireStop()
        }
        return false
    }


    override fun getPlayhead(): Double? {
        // While a stop is being fired the player is not read, so the cached value is reported;
        // otherwise milliseconds become seconds, e.g. 12500 gives 12.5.
        if (!firingStop) {
            lastPlayhead = player.currentPosition / 1000.0
        }
        return lastPlayhead
    }

    override fun fireStop(params: MutableMap<String, String>?) {
        firingStop = true
        super.fireStop(params)
        // Runs after super.fireStop so the stop report still sees the cached playhead; the next ad
        // then starts from 0.0 with live reads.
        resetValues()
    }

    private fun resetValues() {
        lastPlayhead = 0.0
        firingStop = false
    }

}
