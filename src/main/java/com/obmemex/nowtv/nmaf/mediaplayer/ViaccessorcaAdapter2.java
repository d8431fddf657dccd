/*
 * Youbora ViaccessorcaAdapter that reports the VOPlayer SDK version, falling back to the parent's
 * value on VOException, and reports player errors with code "10007".
 */
package com.obmemex.nowtv.nmaf.mediaplayer;

import com.npaw.youbora.lib6.viaccessorca.ViaccessorcaAdapter;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.viaccessorca.exceptions.VOException;
import com.viaccessorca.voplayer.VOPlayer;

public class ViaccessorcaAdapter2 extends ViaccessorcaAdapter {

	public ViaccessorcaAdapter2(VOPlayer player) {
		super(player);
	}
	
	@Override
	public String getPlayerVersion() {
		try {
			return com.viaccessorca.voplayer.VOPlayer.getSdkVersion(NMAFFramework.getSharedInstance().getBaseContext());
		} catch (VOException e) {
			return super.getPlayerVersion();
		}
	}
	
	@Override
	public boolean onError(VOPlayer voPlayer, int errorCode, int extra) {
		// Example: errorCode 1 and extra 2 give "0x00010002(1, 2)".
		fireError("Playback Error - 0x" + String.format("%04x%04x", errorCode, extra) + "(" + errorCode + ", " + extra + ")", "10007", null);
		return true;
	}
}
