/*
 * Adds peer-to-peer traffic figures from a DnaClient to the base adapter. Starting a view begins a
 * one-second timer that asks the client for stats. The callback stores the latest CDN, peer and
 * upload byte counts and marks P2P as enabled. The getters return those stored values, and
 * stopping cancels the timer.
 */
package com.npaw.youbora.lib6.viaccessorca

import com.viaccessorca.voplayer.VOPlayer
import io.streamroot.dna.core.DnaClient
import io.streamroot.dna.core.InformationCallback
import io.streamroot.dna.core.State
import java.util.Timer
import kotlin.concurrent.fixedRateTimer

class ViaccessorcaP2PAdapter(player: VOPlayer, private val dnaClient: DnaClient) : ViaccessorcaAdapter(player) {

    /**
     * The traffic fields stay null until the first stats callback, and stopping does not clear
     * them.
     */
    var lastCDNTraffic: Long? = null
    var lastUploadTraffic: Long? = null
    var lastP2PTraffic: Long? = null
    private val informationCallback: InformationCallback
    private var statsTimer: Timer? = null
    var isP2pEnabled = false

    init {
        informationCallback = object : InformationCallback {
            override fun onInformation(state: State, cdn: Long, dna: Long, upload: Long, peers: Int) {
                lastCDNTraffic = cdn
                lastUploadTraffic = upload
                lastP2PTraffic = dna
                // Only set to true here, once any stats have arrived, and never reset in this
                // class.
                isP2pEnabled = true
            }
        }
    }

    override fun  getIsP2PEnabled(): Boolean? = isP2PEnabledFlag()

    override fun getP2PTraffic(): Long? = lastP2PTraffic

    override fun getCdnTraffic(): Long? = lastCDNTraffic

    private fun isP2PEnabledFlag() = isP2pEnabled

    override fun getUploadTraffic(): Long? = lastUploadTraffic

    override fun fireStart(params: MutableMap<String, String>?) {
        // Non-daemon timer with zero initial delay and a 1000 ms period, so the first fetch runs
        // at once and then every second.
        val timer = fixedRateTimer("infoTimer", false, 0L, 1 * 1000L) {
            dnaClient.fetchStats(informationCallback)
        }
        this.statsTimer = timer
        super.fireStart(params)
    }

    override fun fireStop(params: MutableMap<String, String>?) {
        super.fireStop(params)
        // Cancelling stops further fetches, and nulling the field lets the next start create a
        // fresh timer.
        statsTimer?.purge()
        statsTimer?.cancel()
        this.statsTimer = null
    }

}
