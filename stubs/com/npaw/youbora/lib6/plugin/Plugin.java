// Stand-in for com.npaw.youbora.lib6.plugin.Plugin of NPAW's Youbora analytics library (lib6),
// which no registry serves. The plugin turns each event its content and ads adapters fire into a
// JSON beacon: the event, the options, and what the adapter reads from its player. The options
// this app sets name no analytics host, so the beacons are recorded in the plugin and written to
// the Youbora log rather than sent anywhere.
package com.npaw.youbora.lib6.plugin;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.npaw.youbora.lib6.YouboraLog;
import com.npaw.youbora.lib6.adapter.PlayerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Plugin {
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final List<String> beacons = new ArrayList<>();
    private Options options;
    private Context context;
    private PlayerAdapter adapter;
    private PlayerAdapter adsAdapter;

    public Plugin(Options options) {
        this.options = options;
    }

    public void setApplicationContext(Context context) {
        this.context = context;
    }

    public void setOptions(Options options) {
        this.options = options;
    }

    public void setAdapter(PlayerAdapter adapter) {
        if (this.adapter != null && this.adapter != adapter) {
            this.adapter.setPlugin(null);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setPlugin(this);
        }
    }

    public void setAdsAdapter(PlayerAdapter adsAdapter) {
        if (this.adsAdapter != null && this.adsAdapter != adsAdapter) {
            this.adsAdapter.setPlugin(null);
        }
        this.adsAdapter = adsAdapter;
        if (adsAdapter != null) {
            adsAdapter.setPlugin(this);
        }
    }

    /** Called by an adapter of this plugin for each event it fires. */
    public void onAdapterEvent(PlayerAdapter source, String event, Map<String, String> params) {
        Options options = this.options;
        if (options == null || !options.isEnabled()) {
            return;
        }
        boolean ads = source == adsAdapter && source != adapter;
        JsonObject beacon = new JsonObject();
        beacon.addProperty("event", ads ? "ad" + Character.toUpperCase(event.charAt(0)) + event.substring(1) : event);
        beacon.addProperty("timemark", System.currentTimeMillis());
        options.writeTo(beacon);
        if (context != null) {
            beacon.addProperty("app", context.getPackageName());
        }
        beacon.addProperty(ads ? "adPlayhead" : "playhead", source.getPlayhead());
        PlayerAdapter content = adapter != null ? adapter : source;
        beacon.addProperty("playerVersion", content.getPlayerVersion());
        if (ads && adapter != null) {
            beacon.addProperty("playhead", adapter.getPlayhead());
        }
        Boolean p2p = content.getIsP2PEnabled();
        if (p2p != null) {
            beacon.addProperty("p2pEnabled", p2p);
            beacon.addProperty("p2pDownloadedTraffic", content.getP2PTraffic());
            beacon.addProperty("cdnDownloadedTraffic", content.getCdnTraffic());
            beacon.addProperty("uploadTraffic", content.getUploadTraffic());
        }
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                beacon.addProperty(entry.getKey(), entry.getValue());
            }
        }
        String json = gson.toJson(beacon);
        synchronized (beacons) {
            beacons.add(json);
        }
        YouboraLog.log(YouboraLog.Level.DEBUG, "Beacon " + json);
    }
}
