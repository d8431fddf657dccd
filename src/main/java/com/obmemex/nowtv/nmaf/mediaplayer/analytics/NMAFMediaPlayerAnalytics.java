/*
 * Feeds playback analytics to a Youbora plugin and records which of Youbora and comScore were
 * switched on by init parameters. When an account code is given, framework initialization creates
 * one shared Options object and Plugin. setNextPlayItem copies metadata from a catalog model or
 * from plain strings into the data_ fields. newSession later turns those fields into Youbora
 * options and builds player and ads adapters by reflection, from classes the controller suggests.
 * handleEvent maps the controller's start, end, pause, resume and error events onto these calls,
 * so an item must be set before a start event, or that session is skipped.
 */
package com.obmemex.nowtv.nmaf.mediaplayer.analytics;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.npaw.youbora.lib6.YouboraLog;
import com.npaw.youbora.lib6.adapter.PlayerAdapter;
import com.npaw.youbora.lib6.plugin.Options;
import com.npaw.youbora.lib6.plugin.Plugin;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;
import com.obmemex.nowtv.nmaf.utilities.Log;
import com.obmemex.nowtv.nmaf.utilities.NMAFLanguageUtils;
import com.obmemex.nowtv.nmaf.utilities.NMAFLogging;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * NMAFMediaPlayerAnalytics - Handling media player analytics
 *
 */
public class NMAFMediaPlayerAnalytics
    extends NMAFBaseModule
{
    private static final String LOGTAG = NMAFMediaPlayerAnalytics.class.getSimpleName();
    /**
     * Metadata for the item about to play, written by setNextPlayItem and read by newSession and
     * setImmediatePlayItem. data_live_broadcast is either "1" or null, and a null
     * data_content_type means no item has been prepared.
     */
    private String data_content_type;
    private String data_live_broadcast;
    private String data_clip_length;
    private String data_initial_broadcast_time;
    private String data_tv_air_date;
    private String data_episode_id;
    private String data_episode_title;
    private String data_program_id;
    private String data_program_name;
    private String data_channel_id;

    /**
     * Adapter for the current session; a non-null value marks a session as open, and
     * cleanupSession, pauseSession, resumeSession and reportError all check it.
     */
    private PlayerAdapter youbora_adapter;
    private PlayerAdapter youbora_ad_adapter;
    private Plugin youbora_plugin;

    /**
     * Held weakly so this module does not keep the player alive; resumeSession fires only while
     * this reference still resolves.
     */
    private WeakReference<Object> youbora_player; // Mediaplayer

    /**
     * Built once at initialization and edited in place for each item and session, then handed to
     * the plugin again with setOptions. Values not overwritten carry over from earlier sessions.
     */
    private Options youbora_options;

    private String comScore_clientId;
    private String youbora_accountCode;
    private String youbora_appId;

    /**
     * Each flag is set only when its init parameter is non-empty; newSession returns at once while
     * enableYoubora is false.
     */
    private boolean enableYoubora;
    private boolean enableComScore;

    /**
     * Get shared instance of NMAFMediaPlayerAnalytics
     *
     * @return  shared instance
     */
    public static NMAFMediaPlayerAnalytics getSharedInstance()
    {
        return (NMAFMediaPlayerAnalytics) NMAFFramework.getModuleInstance(NMAFMediaPlayerAnalytics.class);
    }

    /**
     * Get array of module class dependencies
     *
     * @return  array of module class dependencies
     */
    public static Class []_frameworkGetDependencies()
    {
        // Declares the logging module as this module's only dependency.
        return new Class[] { NMAFLogging.class };
    }

    /**
     * Keys read from the initParams map by _frameworkInitialize; infinity is switched on only by
     * the exact value "Y".
     */
    public static final String NMAFMPAInitParam_Youbora_AccountCode = "NMAFMPAInitParam_Youbora_AccountCode";
    public static final String NMAFMPAInitParam_Youbora_Enable_Infinity = "NMAFMPAInitParam_Youbora_Enable_Infinity";
    public static final String NMAFMPAInitParam_Youbora_AppID = "NMAFMPAInitParam_Youbora_AppID";
    public static final String NMAFMPAInitParam_ComScore_ClientID = "NMAFMPAInitParam_ComScore_ClientID";

    /**
     * Both constants are true, so whenever an account code is present the plugin is created.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private static final boolean HAS_COMSCORE = true;
    @SuppressWarnings("FieldCanBeLocal")
    private static final boolean HAS_YOUBORA = true;


    /**
     * Initialize the module - for framework use only!!
     *
     * @param initParams initialization parameters
     * @return true if initialization completed successfully
     */
    @Override
    protected boolean _frameworkInitialize(Map<String, String> initParams)
    {
        // A null map leaves both engines disabled, and the method still reports success.
        if (initParams != null)
        {
            String youbora_acc = initParams.get(NMAFMPAInitParam_Youbora_AccountCode);
            // A missing or empty account code disables Youbora entirely, leaving youbora_options
            // and youbora_plugin null.
            if (youbora_acc != null && youbora_acc.length() > 0)
            {
                youbora_accountCode = youbora_acc;
                enableYoubora = true;

                // Verbose Youbora logging is turned on only outside production builds.
                if (!NMAFFramework.isProductionBuild())
                    YouboraLog.setDebugLevel(YouboraLog.Level.VERBOSE);

                // The app ID may be null; newSession then falls back to the framework's app ID.
                youbora_appId = initParams.get(NMAFMPAInitParam_Youbora_AppID);
                Log.i(LOGTAG, "Enabled Youbora with account code: " + youbora_accountCode);
                youbora_options = new Options();
                youbora_options.setAccountCode(youbora_accountCode);
                youbora_options.setEnabled(true);
                if ("Y".equals(initParams.get(NMAFMPAInitParam_Youbora_Enable_Infinity))) {
                    youbora_options.setInfinity(true);
                }

                if (HAS_YOUBORA) {
                    youbora_plugin = new Plugin(youbora_options);
                    // Throws NullPointerException if the framework has no base context yet.
                    youbora_plugin.setApplicationContext(Objects.requireNonNull(NMAFFramework.getSharedInstance().getBaseContext()).getApplicationContext());
                }
            }

            // comScore is enabled by a non-empty client ID alone; only the ID and the flag are
            // stored.
            String comScore_id = initParams.get(NMAFMPAInitParam_ComScore_ClientID);
            if (comScore_id != null && comScore_id.length() > 0)
            {
                comScore_clientId = comScore_id;
                enableComScore = true;
                Log.i(LOGTAG, "Enabled comScore with client ID: " + comScore_clientId);
            }
        }


        // Always true, even when neither engine is configured.
        return true;
    }

    /**
     * This function should be call when new media is about to play.
     * This function will setup the required fields for analytics engine.
     * We'll only extract out information from the data object but not deal with any threading.
     * @param nextPlayItem an instance of object. Only allows NPXEpgProgramDetailDataModel, NPXEpgChannelListChannelModel and NPXGetVodMoreOptionVodModel
     */
    public void setNextPlayItem(@Nullable Object nextPlayItem) {
        // Null clears every field, so newSession skips sessions until another item is set.
        if (nextPlayItem == null) {
            data_content_type = null;
            data_live_broadcast = null;
            data_clip_length = null;
            data_initial_broadcast_time = null;
            data_tv_air_date = null;
            data_episode_id = null;
            data_episode_title = null;
            data_program_id = null;
            data_program_name = null;
            data_channel_id = null;
        } else if (nextPlayItem instanceof DataModels.NPXGetLiveProgramsProgramModel) {
            // Live program summaries are rejected outright rather than filled in part.
            throw new IllegalArgumentException(nextPlayItem.getClass().getSimpleName() + " has not enough information to fill details");
        } else if (nextPlayItem instanceof DataModels.NPXEpgProgramDetailDataModel) {
            DataModels.NPXEpgProgramDetailDataModel detailModel = (DataModels.NPXEpgProgramDetailDataModel) nextPlayItem;
            // Any language code containing "zh" selects the Chinese names; anything else selects
            // the English ones.
            boolean isChinese = NMAFLanguageUtils.getSharedInstance().getLanguage().contains("zh");
            data_channel_id = Integer.toString(detailModel.channelId);
            // The series name is preferred. When it is null, the program name in the same language
            // is used, so a standalone program supplies both the program name and the episode
            // title.
            data_program_name = isChinese ? detailModel.chiSeriesName : detailModel.engSeriesName;
            if (data_program_name == null)
                data_program_name = isChinese ? detailModel.chiProgName : detailModel.engProgName;
            data_program_id = detailModel.programId;
            data_episode_title = isChinese ? detailModel.chiProgName : detailModel.engProgName;
            data_episode_id = detailModel.programId;
            // Both stamps come from actualStartTime read as epoch milliseconds and formatted in
            // the default time zone with US digits. The first is an eight-digit year-month-day and
            // the second a four-digit 24-hour hour-minute.
            data_tv_air_date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(detailModel.actualStartTime));
            data_initial_broadcast_time = new SimpleDateFormat("HHmm", Locale.US).format(new Date(detailModel.actualStartTime));
            // Duration times 60000, so a duration of 45 gives "2700000".
            data_clip_length = Long.toString((detailModel.duration * 1000 * 60));
            data_live_broadcast = "1";
            data_content_type = "0006";
        } else if (nextPlayItem instanceof DataModels.NPXGetVodMoreOptionVodModel) {
            DataModels.NPXGetVodMoreOptionVodModel vodModel = (DataModels.NPXGetVodMoreOptionVodModel) nextPlayItem;

            data_channel_id = null;
            data_program_name = vodModel.brandName;
            // Uses the series ID when present; otherwise the episode ID also serves as the program
            // ID.
            data_program_id = vodModel.seriesId != null ? vodModel.seriesId : vodModel.episodeId;
            data_episode_title = vodModel.episodeTitle;
            data_episode_id = vodModel.episodeId;
            // On-demand items carry no air date or broadcast time and are not marked live.
            data_tv_air_date = null;
            data_initial_broadcast_time = null;
            data_clip_length = Long.toString((vodModel.duration * 1000 * 60));
            data_live_broadcast = null;
            data_content_type = "0005";
        } else if (nextPlayItem instanceof DataModels.NPXEpgChannelListChannelModel) {
            // Fake
            DataModels.NPXEpgChannelListChannelModel channelId = (DataModels.NPXEpgChannelListChannelModel) nextPlayItem;
            // The channel model gives only an ID, so it fills the channel, program and episode IDs
            // alike, is marked live and gets content type "9999".
            data_channel_id = channelId.id;
            data_program_name = null;
            data_program_id = channelId.id;
            data_episode_title = null;
            data_episode_id = channelId.id;
            data_clip_length = null;
            data_initial_broadcast_time = null;
            data_tv_air_date = null;
            data_live_broadcast = "1";
            data_content_type = "9999";
        } else {
            // Any other type is rejected, with its simple class name in the message.
            throw new IllegalArgumentException("Unsupported class passed to setNextPlayItem: " + nextPlayItem.getClass().getSimpleName());
        }
    }

    /**
     * Chooses one of three shapes based on which arguments are empty (null or zero length). With
     * no channel ID the item is on demand, content type "0005", not live. With a channel ID and a
     * display name it is live, "0006". With a channel ID but no display name it is marked live
     * with "9999" and has no names. For example, episode "e1" with an empty channel gives a null
     * channel ID and a null live flag.
     */
    public void setNextPlayItem(@Nullable String program_id, @Nullable String episode_id, @Nullable String channel_id, @Nullable String display_name) {
        if (TextUtils.isEmpty(episode_id) && TextUtils.isEmpty(channel_id)) {
            throw new IllegalArgumentException("Both channel id and episode ID  are empty ");
        } else if (TextUtils.isEmpty(channel_id)) {
            data_channel_id = null;
            data_program_name = display_name;
            data_program_id = program_id;
            data_episode_title = display_name;
            data_episode_id = episode_id;
            data_live_broadcast = null;
            data_clip_length = null;
            data_initial_broadcast_time = null;
            data_tv_air_date = null;
            data_content_type = "0005";
        } else if (!TextUtils.isEmpty(display_name)) {
            // live
            data_channel_id = channel_id;
            data_program_name = display_name;
            data_program_id = program_id;
            data_episode_title = display_name;
            data_episode_id = episode_id;
            data_clip_length = null;
            data_initial_broadcast_time = null;
            data_tv_air_date = null;
            data_live_broadcast = "1";
            data_content_type = "0006";
        } else { // fake as live
            data_channel_id = channel_id;
            data_program_name = null;
            data_program_id = program_id;
            data_episode_title = null;
            data_episode_id = episode_id;
            data_clip_length = null;
            data_initial_broadcast_time = null;
            data_tv_air_date = null;
            data_live_broadcast = "1";
            data_content_type = "9999";
        }
    }

    /**
     * Fills the fields as setNextPlayItem does and, when Youbora is set up, pushes a title and
     * program to the plugin at once without starting a session. Live items use the channel ID for
     * both, other items the episode ID.
     */
    public void setImmediatePlayItem(@NonNull Object nextPlayItem)
    {
        setNextPlayItem(nextPlayItem);

        if (youbora_plugin != null) {
            if ("1".equals(data_live_broadcast)) {
                youbora_options.setContentTitle(data_channel_id);
                youbora_options.setProgram(data_channel_id);
            } else {
                youbora_options.setContentTitle(data_episode_id);
                youbora_options.setProgram(data_episode_id);
            }
            youbora_options.setContentIsLive("1".equals(data_live_broadcast));
            youbora_plugin.setOptions(youbora_options);
        }
    }

    /**
     * Initialize session with Youbora analytics engine
     */
    public void newSession(@NonNull NMAFMediaPlayerControllerBaseClass nextPlayController)
    {
        Log.i(LOGTAG, "newSession");
        // Returns without touching the plugin unless Youbora was enabled at init and an item has
        // been prepared.
        if (!enableYoubora) {
            return;
        } else if (data_content_type == null) {
            // No prepared play item? Ignore
            return;
        }


        // Feature id 2: identity manager
        final UserIdentityInterface baseMod = (UserIdentityInterface) NMAFFramework.getModuleInstance(2);

        // The module may be absent. A missing or empty user ID leaves any username from an earlier
        // session in the shared options.
        if (baseMod != null) {
            String userID = baseMod.getUserIdForAnalytics();
            if (TextUtils.isEmpty(userID) == false)
            {
                youbora_options.setUsername(userID);
            }
        }

        BasicCheckoutModels.NMAFCheckoutDataImpl checkoutData = nextPlayController.mCheckoutData;
        // The transaction code is set only when the controller carries checkout data; otherwise
        // the previous code stays in the options.
        if (checkoutData != null) {
            youbora_options.setContentTransactionCode(checkoutData.checkoutResponse.serverReferenceNo);
        }
        // The program is always the episode title, replacing what setImmediatePlayItem set. Only
        // the content title differs: the channel ID for live items, the episode ID for on-demand
        // ones.
        if ("1".equals(data_live_broadcast)) {
            youbora_options.setProgram(data_episode_title);
            youbora_options.setContentTitle(data_channel_id);
        } else {
            youbora_options.setProgram(data_episode_title);
            youbora_options.setContentTitle(data_episode_id);
        }
        youbora_options.setContentIsLive("1".equals(data_live_broadcast));
        // The same app ID, or the framework's own when none was given at init, goes into custom
        // dimension 1 and the app name.
        youbora_options.setContentCustomDimension1(youbora_appId != null ? youbora_appId : NMAFFramework.getSharedInstance().getAppId());
        youbora_options.setAppName(youbora_appId != null ? youbora_appId : NMAFFramework.getSharedInstance().getAppId());

        // The version name of this app's package goes into dimension 2 and the release version; if
        // the lookup fails, both options stay unchanged.
        try {
            PackageInfo pInfo = Objects.requireNonNull(NMAFFramework.getSharedInstance().getBaseContext()).getPackageManager().getPackageInfo(Objects.requireNonNull(NMAFFramework.getSharedInstance().getBaseContext()).getPackageName(), 0);
            youbora_options.setContentCustomDimension2(pInfo.versionName);
            youbora_options.setAppReleaseVersion(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException ignored) {}

        // Only when Build.BRAND matches exactly does dimension 3 get the ro.boot.mac property,
        // read through a getprop child process in one read of at most 256 bytes. The value is
        // trimmed and its colons removed, so "aa:bb:cc" becomes "aabbcc". An empty read or any
        // exception stores the fixed fallback text instead.
        if ("Now_E".equals (Build.BRAND)) {
            try {
                Process p = Runtime.getRuntime().exec("getprop ro.boot.mac");
                byte[] output = new byte[256];
                int sz = p.getInputStream().read(output);
                if (sz > 0)
                {
                    String mac = (new String(output, 0, sz)).trim().replace(":", "");
                    youbora_options.setContentCustomDimension3(mac);
                }
                else
                    youbora_options.setContentCustomDimension3("NowE_unknown");
            } catch (Exception e) {
                youbora_options.setContentCustomDimension3("NowE_unknown");
                e.printStackTrace();
            }
        }


        // Hands the options edited above back to the plugin.
        youbora_plugin.setOptions(youbora_options);

        // A session still open is stopped and detached first, so its adapter stops reporting
        // before the new adapters are attached.
        if (youbora_adapter != null)
        {
            youbora_adapter.fireStop();
            youbora_adapter = null;
            youbora_ad_adapter = null;
            youbora_plugin.setAdapter(null);
        }

        // Adapter classes come only from controllers that implement the Youbora interface; other
        // controllers leave youbora_adapter null at this point.
        if (nextPlayController instanceof MediaPlayerControllerYouboraInterface)
        {
            Class youboraClass = null;
            try {
                youboraClass = ((MediaPlayerControllerYouboraInterface)nextPlayController).suggestYouboraPluginClass();
            } catch (ClassNotFoundException ignore) {}

            // A missing player adapter class aborts the session, whereas a missing ads class is
            // only logged.
            if (youboraClass == null)
            {
                throw new IllegalArgumentException("Failed to obtain Youbora class for " + nextPlayController.getClass().getName());
            }
            else
            {
                Log.i(LOGTAG, "Youbora player adapter: " + youboraClass.getName());

                try {
                    // getConstructor looks for a public constructor whose parameter type is
                    // exactly the player's runtime class, so a constructor declared for a
                    // supertype does not match. Any reflection failure is printed and leaves the
                    // adapter null.
                    youbora_adapter = (PlayerAdapter) youboraClass.getConstructor(nextPlayController.getMediaPlayer().getClass()).newInstance(nextPlayController.getMediaPlayer());
                } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
                    e.printStackTrace();
                }
            }

            Class youboraAdClass = null;
            try {
                youboraAdClass = ((MediaPlayerControllerYouboraInterface)nextPlayController).suggestYouboraAdPluginClass();
            } catch (ClassNotFoundException ignore) {}

            if (youboraAdClass == null)
            {
                Log.i(LOGTAG, "Missing or probe failed of Youbora Ad class");
            }
            else
            {
                Log.i(LOGTAG, "Youbora ads adapter: " + youboraAdClass.getName());

                try {
                    youbora_ad_adapter = (PlayerAdapter) youboraAdClass.getConstructor(nextPlayController.getMediaPlayer().getClass()).newInstance(nextPlayController.getMediaPlayer());
                } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
                    e.printStackTrace();
                }
            }
        }

        // The weak reference lets resumeSession tell whether the player is still reachable.
        youbora_player = new WeakReference<>(nextPlayController.getMediaPlayer());

        // The player adapter is attached before the optional ads adapter, and fireStart then
        // begins reporting for the new session.
        youbora_plugin.setAdapter(youbora_adapter);

        if (youbora_ad_adapter != null)
            youbora_plugin.setAdsAdapter(youbora_ad_adapter);

        youbora_adapter.fireStart();
    }

    /**
     * Indicator that we're closing session
     */
    public void cleanupSession() {
        // Locks on this module, as pause, resume and error reporting do. Stop is fired and the
        // plugin detached only while the adapter still holds a player; the adapter references are
        // dropped in either case.
        synchronized (this) {
            if (youbora_adapter != null) {
                if (isYouboraPlayerValid()) {
                    youbora_adapter.fireStop();
                    youbora_adapter.setPlayer(null);
                    youbora_plugin.setAdapter(null);
                    youbora_plugin.setAdsAdapter(null);
                }

                youbora_adapter = null;
                youbora_ad_adapter = null;
            }
        }
    }

    public void pauseSession() {
        synchronized (this) {
            // Pausing sends stop, and resuming sends start again on the same adapter.
            if (youbora_adapter != null && isYouboraPlayerValid()) {
                youbora_adapter.fireStop();
            }
        }
    }

    public void resumeSession() {
        synchronized (this) {
            // Resume depends on the weak player reference still resolving, whereas pause checks
            // the adapter's own player.
            if (youbora_adapter != null && youbora_player != null && youbora_player.get() != null) {
                youbora_adapter.fireStart();
            }
        }
    }

    public void reportError(NMAFException e) {
        synchronized (this) {
            if (youbora_adapter != null) {
                // Passes the error code, the numeric error number as text, and the exception
                // itself.
                youbora_adapter.fireError(e.getErrorCode(), Integer.toString(e.getErrorNumber()), null, e);
            }
        }
    }

    /**
     * Check for valid instances of Youbora player
     * @return  true if player is valid and ready to receive beat data
     */
    private boolean isYouboraPlayerValid()
    {
        // True only while a session adapter exists and still holds a player.
        return (youbora_adapter != null && youbora_adapter.getPlayer() != null);
    }

    /**
     * @return youbora plugin instance
     */
    public Plugin getYoubora_plugin_v6()
    {
        // Null when no Youbora account code was given at init.
        return youbora_plugin;
    }

    @Override
    public void handleEvent(@NonNull String eventID, @Nullable HashMap<String, Object> eventData)
    {
        // Base handling runs first, then event IDs are matched without regard to case.
        super.handleEvent(eventID, eventData);

        if ("NMAFMPC_EVENT_START_SESSION".equalsIgnoreCase(eventID)) {
            if (eventData != null) {
                // The start event must carry the controller under "playerController". A missing
                // map or entry is ignored, but a value of another type throws ClassCastException.
                NMAFMediaPlayerControllerBaseClass mediaPlayerController = (NMAFMediaPlayerControllerBaseClass) eventData.get("playerController");
                if (mediaPlayerController != null) {
                    newSession(mediaPlayerController);
                }
            }
        } else if ("NMAFMPC_EVENT_END_SESSION".equalsIgnoreCase(eventID)) {
            cleanupSession();
        } else if ("NMAFMPC_EVENT_PAUSE_SESSION".equalsIgnoreCase(eventID))  {
            pauseSession();
        } else if ("NMAFMPC_EVENT_RESUME_SESSION".equalsIgnoreCase(eventID)) {
            resumeSession();
        } else if ("NMAFMPC_EVENT_REPORT_ERROR".equalsIgnoreCase(eventID)) {
            if (eventData != null) {
                // The error event works the same way, with the exception stored under
                // "NMAF_Exception".
                NMAFException e = (NMAFException) eventData.get("NMAF_Exception");
                if (e != null) {
                    reportError(e);
                }
            }

        }
    }

    /**
     * Version string reported to the framework for this module.
     */
    public static String _frameworkGetVersion() { return "20190510-NOI2-1780"; }
}
