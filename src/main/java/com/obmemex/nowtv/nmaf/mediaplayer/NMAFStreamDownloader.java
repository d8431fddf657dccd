/*
 * Manages offline downloads of VOD/SVOD streams. It walks HLS master and media playlists, or sizes
 * DASH manifests, and writes the rewritten playlists and device-encrypted key files into a folder
 * for each item. Each collected URL is queued as a job in NMAFStreamDownloaderService, which
 * writes to a matching .tmp file. The state of every download is a JSON array in offline.json in
 * the cache directory, and the list methods read it whole with Gson, edit it and write it back
 * whole. handleBroadcast advances that state as the service reports finished jobs, and
 * getDownloadStatus recomputes progress by counting files on disk. Pause and remove send the item
 * identifier to the service with startService, add and resume bind to it to queue jobs, and expiry
 * changes are delegated to another module, after which callers must persist the item.
 */
package com.obmemex.nowtv.nmaf.mediaplayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.GetVideoURLBaseOutputModel;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFCheckoutDataImpl;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFCheckoutLocalDataImpl;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout.ItemType;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout.NMAFCheckoutData;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloaderService.DownloadItem;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking.NetworkCallback;
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID;
import com.obmemex.nowtv.nmaf.utilities.Log;
import com.obmemex.nowtv.nmaf.utilities.NMAFUUID;
import com.obmemex.nowtv.nmaf.utilities.XmlParserUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * This is the class to support VOD/SVOD offline download.
 */
public class NMAFStreamDownloader extends NMAFBaseModule {
    /**
     * DRM type values have two parts. The low four bits, selected by DRMTYPE_DRM_MASK (15), hold
     * the DRM kind (0 to 3), and the bits 16, 32 and 64 mark the source as HLS, DASH or unknown.
     * detectEncryptedVideo ORs one of each, so an HLS stream with Widevine gives 16 | 2 = 18, and
     * 18 & 15 gives back 2.
     */
    public static final int DRMTYPE_DRM_MASK = 15;
    public static final int DRMTYPE_FAIRPLAY = 3;
    public static final int DRMTYPE_NONE = 0;
    public static final int DRMTYPE_SOURCE_DASH = 32;
    public static final int DRMTYPE_SOURCE_HLS = 16;
    public static final int DRMTYPE_SOURCE_UNKNOWN = 64;
    public static final int DRMTYPE_VERIMATRIX = 1;
    public static final int DRMTYPE_WIDEVINE = 2;

    /**
     * Log tag used by this class and by its nested tasks and anonymous connections.
     */
    private static final String LOGTAG = NMAFStreamDownloader.class.getSimpleName();

    /**
     * Listener told by handleBroadcast after each processed job has been written to offline.json;
     * null when none is set, and handleBroadcast checks for null before calling it.
     */
    protected NMAFStreamDownloaderProgressUpdateListener progressListener;

    /**
     * Get an instance of this framework module. Calling to this method is the same to {@link
     * NMAFFramework#getModuleInstance(Class) NMAFFramework.getModuleInstance(NMAFStreamDownloader.class)}.
     *
     * @return Module instance if this module is ready for use, null otherwise.
     */
    public static NMAFStreamDownloader getSharedInstance() {
        //noinspection unchecked
        return (NMAFStreamDownloader) NMAFFramework.getModuleInstance(
                NMAFStreamDownloader.class);
    }

    /**
     * Declares NMAFNetworking and NMAFnowID as the modules this one depends on; the networking
     * module supplies the synchronous fetches used by the playlist walkers, the DRM probe and the
     * resume probe below.
     */
    public static Class[] _frameworkGetDependencies() {
        return new Class[]{NMAFNetworking.class, NMAFnowID.class};
    }

    /**
     * Readiness reported by isReady; in this class it is reset to false on launch and otherwise
     * set only when a snapshot is loaded.
     */
    private boolean readyFlag = false;

    /**
     * Launches the module by binding to the download service to reconcile its job queue with
     * offline.json. Binding is asynchronous, so the callback at the end reports success before
     * onServiceConnected runs; the reconciliation happens later, on the main thread, once the
     * service is connected.
     */
    @Override
    protected boolean _frameworkLaunch(ResultCallback callback) {
        // Result code passed to the callback; nothing in the launch path changes it, so launch
        // always reports 0.
        int result = 0; // NMAF_NOERROR

        // Walk the download service queue and flag failed download entries
        Log.i(LOGTAG, "Enumerating background downloads");
        readyFlag = false;
        Log.i(LOGTAG, "Connecting to download service");
        // requireNonNull makes launch throw if the framework has no base context yet, instead of
        // binding with a null context.
        final Context context = Objects.requireNonNull(NMAFFramework.getSharedInstance().getBaseContext());
        // Binding through the application context ties the connection to the application rather
        // than to a shorter-lived context; BIND_AUTO_CREATE creates the service if it is not
        // running.
        context.getApplicationContext().bindService(
                new Intent(context, NMAFStreamDownloaderService.class),
                new ServiceConnection() {
                    // Runs once the service is bound. Every job with status "F" is removed from
                    // the queue, the first offline item whose URL list holds that job's URL gets
                    // errorFlag set, and offline.json is rewritten only if some flag actually
                    // changed. A job with a null status is still pending or downloading and is
                    // left in the queue.
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        Log.i(LOGTAG, "onServiceConnected(): Get job list");
                        NMAFStreamDownloaderService downloaderService =
                                ((NMAFStreamDownloaderService.LocalBinder) service).getService();

                        //Walk queue for items in Error state
                        List<NMAFStreamDownloaderService.DownloadItem> items =
                                NMAFStreamDownloaderService.getJobList(context);
                        ArrayList<String> itemsToRemove = new ArrayList<>();
                        File offlineFilePath = getOfflineFilePath();
                        // Loaded lazily on the first failed job, so offline.json is not read at
                        // all when the queue holds no failures.
                        ArrayList<NMAFStreamDownloadItemImpl> itemImpls = null;
                        // Becomes true when at least one item's errorFlag changes from false to
                        // true; it gates the rewrite of offline.json below.
                        boolean itemImplsSynced = false;
                        for (NMAFStreamDownloaderService.DownloadItem downloadItem : items) {
                            String itemString = downloadItem.status;
                            String currentRid = downloadItem.id;

                            if ("F".equals(downloadItem.status)) {
                                itemsToRemove.add(downloadItem.id);
                                Log.i(LOGTAG, "Removing queue item "
                                        + downloadItem.id + " of status " + downloadItem.status);
                                String failedUrl = downloadItem.url;
                                Log.w(LOGTAG, "Reported download failed on "
                                        + downloadItem.url);
                                // A missing or unparsable offline.json leaves itemImpls as an
                                // empty list, so failed jobs are still removed from the queue even
                                // though no item can be flagged.
                                if (itemImpls == null) {
                                    try {
                                        Gson gson = new Gson();
                                        FileReader fr = new FileReader(offlineFilePath);
                                        itemImpls = gson.fromJson(fr,
                                                new TypeToken<ArrayList<NMAFStreamDownloadItemImpl>>() {}.getType());
                                        fr.close();
                                    } catch (Exception e) {
                                        //Nothing to do as it means cannot load the offline list
                                    }
                                    if (itemImpls == null) {
                                        itemImpls = new ArrayList<>();
                                    }
                                }

                                // Only the first item whose downloadArray contains the failed URL
                                // is considered; the loop breaks there whether or not its flag was
                                // already set.
                                for (NMAFStreamDownloadItemImpl itemImpl : itemImpls) {
                                    if (itemImpl.downloadArray.contains(failedUrl)) {
                                        if (!itemImpl.errorFlag) {
                                            Log.w(LOGTAG, "Found download item with error url, set error status");
                                            itemImpl.errorFlag = true;
                                            itemImplsSynced = true;
                                        }
                                        break;
                                    }
                                }
                            } else if (downloadItem.status == null) {
                                Log.i(LOGTAG, "Downloading / Pending - " + downloadItem.id);
                            }
                        }

                        // Writes the whole list back, replacing offline.json; an IOException here
                        // is caught without logging, and the flags then exist only in memory.
                        if (itemImplsSynced) {
                            try {
                                synchronized (this) {
                                    FileOutputStream fos = new FileOutputStream(offlineFilePath);
                                    fos.write(new Gson().toJson(itemImpls).getBytes());
                                    fos.close();
                                    Log.i(LOGTAG, "offline file list updated");
                                }
                            } catch (IOException e) {
                            }
                        }

                        //Clear up the service queue
                        Log.i(LOGTAG, "Removing " + 0 + " queue items");
                        // The failed jobs are removed after offline.json has been updated, so
                        // their URLs are recorded as errors before they leave the queue.
                        for (String rid : itemsToRemove) {
                            downloaderService.removeDownloads(rid);
                        }

                        // Unbinds as soon as reconciliation is done; a bound-only service stops
                        // once no client is bound and it has not been started.
                        Objects.requireNonNull(context.getApplicationContext()).unbindService(this);
                        // When every job in the queue was a failure, or the queue was empty,
                        // nothing is in flight, so recoverLostDownloads recomputes the state of
                        // items that are neither complete nor in error. Example: 3 jobs with 3
                        // failures gives 0 and triggers recovery; 3 jobs with 1 failure gives 2
                        // and does not.
                        if ((items.size() - itemsToRemove.size()) == 0) {
                            recoverLostDownloads();
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        Log.i(LOGTAG, "onServiceDisconnected(): " + name);
                    }
                }, Context.BIND_AUTO_CREATE);

        // Completes the launch immediately, before the service connection above has run.
        callback.operationComplete(result);
        return true;
    }

    /**
     * Get the database path for offline.json, for NMAF internal use.
     *
     * @return File path for offline.json.
     */
    protected static File getOfflineFilePath() {
        // Uses the framework's base context; throws NullPointerException when none is set.
        return getOfflineFilePath(Objects.requireNonNull(NMAFFramework.getSharedInstance().getBaseContext()));
    }

    /**
     * Get the database path for offline.json, for NMAF internal use.
     *
     * @param context Android Context.
     * @return File path for offline.json.
     */
    protected static File getOfflineFilePath(Context context) {
        // offline.json is always in the internal cache directory, whatever the SD-card preference
        // says, so the item list stays with the app while stream files may be on another volume.
        return new File(context.getCacheDir(), "offline.json");
    }

    /**
     * Get the download path for NMAF internal use.
     *
     * @return File path for NMAF Downloads folder. Stream is stored on its sub-directory named by
     * the download identifier.
     */
    public static File getDownloadBasePath() {
        // Passing null makes the one-argument form fall back to the framework's base context.
        return getDownloadBasePath(null);
    }

    /**
     * Get the download path for NMAF internal use.
     *
     * @param context Android Context.
     * @return File path for NMAF Downloads folder. Stream is stored on its sub-directory named by
     * the download identifier.
     */
    public static File getDownloadBasePath(Context context) {
        // Internal cache storage is used unless the ExternalSD preference is set; whichever folder
        // is chosen gets a Downloads subfolder.
        File storageFolder = null;

        if (context == null) {
            context = NMAFFramework.getSharedInstance().getBaseContext();
        }

        // Reads PREF_EXTERNALSD from the preferences file named after NMAFStreamDownloader, the
        // same file that isDownloadToSD and handleBroadcast read.
        if (Objects.requireNonNull(context).getSharedPreferences(NMAFStreamDownloader.class.getSimpleName(),
                Context.MODE_PRIVATE).getBoolean(PREF_EXTERNALSD, false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                File[] external = context.getExternalCacheDirs();
                // getExternalCacheDirs lists the primary external volume first. When the primary
                // volume is itself removable it is taken as the SD card (index 0); otherwise index
                // 1 is taken as a secondary volume. Example: a phone with built-in primary storage
                // and an inserted card returns two entries, and entry 1 is used.
                int index = (Environment.isExternalStorageRemovable()) ? 0 : 1;
                if (external.length > index) {
                    storageFolder = external[index];
                } else {
                    // With a single entry there is no secondary volume, so the primary external
                    // cache directory is used.
                    storageFolder = ((File[]) external)[0];
                }
            } else {
                // getExternalCacheDirs needs KitKat, so older releases read the card's mount point
                // from environment variables, SECONDARY_STORAGE first and EXTERNAL_SDCARD_STORAGE
                // second; an empty value counts as missing.
                String sdcardPath = System.getenv("SECONDARY_STORAGE");
                if ((sdcardPath == null) || (sdcardPath.length() == 0)) {
                    sdcardPath = System.getenv("EXTERNAL_SDCARD_STORAGE");
                }
                if ((sdcardPath != null) && (sdcardPath.length() > 0)) {
                    // Builds the app's cache folder on that volume by hand, following the
                    // Android/data/<package>/cache layout.
                    storageFolder = new File(sdcardPath,
                            "Android/data/" + context.getPackageName() + "/cache");
                } else {
                    // No card path was found, so the internal cache is used even though the
                    // preference asked for the SD card.
                    storageFolder = context.getCacheDir();
                }
            }
        } else {
            storageFolder = context.getCacheDir();
        }

        // The result of mkdirs is not checked here; AddDownloadAsyncTask and resumeDownload test
        // writability themselves.
        File directory = new File(storageFolder, "Downloads");
        directory.mkdirs();
        return directory;
    }

    protected File getLocalPath(File basePath, String url) {
        String uri = url.substring(url.indexOf("//") + 2);
        File localFile = new File(basePath, uri);
        File localPath = localFile.getParentFile();
        Log.i(LOGTAG, "getLocalPath: basePath=" + basePath);
        if (isInsideFolder(basePath, localFile)) {
            localPath.mkdirs();
        }
        return localFile;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, so a URL path such as
     * host/../../x resolves outside the base and fails the check. Appending the separator to the
     * base keeps a sibling such as Downloads2 from matching base Downloads. A null base stands for
     * the current directory, and any IOException counts as outside.
     */
    private static boolean isInsideFolder(File base, File target) {
        try {
            String basePath = (base != null ? base : new File("")).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return target.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Method to determine the contents to asset URL.   This function can be used to check if the
     * asset is serviceable or not.
     *
     * @param uri       URL to be analysed
     * @param fetchList (optional) If null, no file will be written, otherwise all the URIs
     *                  needed to be fetched by this particular URL
     * @param basePath  Folder where the playlists and keys are written when fetchList is not null.
     * @param maxWidth  Maximum bandwidth of the picked video stream, 0 for the default.
     * @return Estimated size of download
     */
    protected long processRootPlaylist(@NonNull String uri,
                                       @Nullable ArrayList<String> fetchList,
                                       @Nullable File basePath, int maxWidth) {
        // Walks HLS recursively. A master playlist yields its EXT-X-MEDIA renditions plus one
        // chosen variant, each handled by a recursive call that shares fetchList and basePath; a
        // media playlist yields its segments and its total EXTINF time. A media playlist returns
        // that time rounded to seconds, and a master returns the sum of its children's times
        // multiplied by byte rates. A -1 from any child makes the whole call return -1.
        Objects.requireNonNull(uri, "playlist must not be empty");
        NMAFNetworking networking = NMAFNetworking.getSharedInstance();
        Log.i(LOGTAG, "processRootPlaylist(): " + uri);

        try {
            // A maxWidth of 0 selects 3600000 as the bandwidth cap; the same value is passed to
            // every recursive call and to the DASH walker.
            if (maxWidth == 0) {
                maxWidth = 3600000;
            }
            // Any URI containing ".mpd" anywhere, including in its query, goes to the DASH walker,
            // which only estimates a size and adds nothing to fetchList.
            if (uri.contains(".mpd")) {
                return processRootPlaylistDash(uri, fetchList, basePath, maxWidth);
            }

            String line = "";
            byte[] plist = networking.getSync(uri);

            // plist keeps the raw bytes so that key URLs can be rewritten in them before the file
            // is saved; lines is the split copy used only for parsing.
            line = new String(plist, "UTF-8");
            // CRLF is normalised first so that splitting on "\n" leaves no trailing "\r" on tag
            // values or URIs.
            line = line.replace("\r\n", "\n");
            String lines[] = line.split("\\n");

            // Only a body whose first line starts with #EXTM3U is accepted; anything else, an
            // error page for example, returns -1 before any file is written.
            if (!lines[0].startsWith("#EXTM3U")) {
                Log.e(LOGTAG, "Bad file format");
                return -1;
            }

            FileOutputStream fos = null;
            if (fetchList != null) {
                File lpath;
                //Apply strip off for future items
                if (uri.contains("?")) {
                    lpath = getLocalPath(basePath, uri.substring(0, uri.indexOf('?')));
                } else {
                    lpath = getLocalPath(basePath, uri);
                }
                // The output stream is opened only after this containment check, so a playlist
                // whose path leaves basePath produces no file.
                if (!isInsideFolder(basePath, lpath)) {
                    Log.e(LOGTAG, "Playlist path outside download folder");
                    return -1;
                }

                lpath.getParentFile().mkdirs();
                fos = new FileOutputStream(lpath);
            }

            String keyFileUrlBase = uri.substring(0, uri.lastIndexOf("/") + 1);

            // subm3u lists every child to recurse into, while bwSubm3u holds only the EXT-X-MEDIA
            // renditions, so that their size can later be estimated at a fixed rate instead of the
            // video bandwidth.
            ArrayList<String> subm3u = new ArrayList<>();
            ArrayList<String> bwSubm3u = new ArrayList<>();
            double totalTime = 0;
            int currentWidth = 0;
            int keyCount = 0;
            String selectedM3U8 = null;
            for (int i = 0; i < lines.length; i++) {
                line = lines[i];
                // EXT-X-MEDIA lines are followed only when they carry a URI attribute, which is
                // cut at its closing quote. Example: URI="audio/en.m3u8" gives audio/en.m3u8.
                if (line.startsWith("#EXT-X-MEDIA:") && line.contains("URI=\"")) {
                    line = line.substring(line.indexOf("URI=\"") + 5);
                    line = line.substring(0, line.indexOf("\""));
                    Log.i(LOGTAG, "Add media " + line);
                    subm3u.add(line);
                    bwSubm3u.add(line);
                } else if (line.startsWith("#EXT-X-STREAM-INF") && line.contains("BANDWIDTH=")) {
                    line = line.substring(line.indexOf("BANDWIDTH=") + 10);
                    if (line.contains(",")) line = line.substring(0, line.indexOf(","));

                    // parseInt throws NumberFormatException, not IOException, on a malformed
                    // value, so such a value is not caught by the catch at the end of this method.
                    int width = Integer.parseInt(line);
                    if (width > currentWidth && width <= maxWidth) {
                        selectedM3U8 = lines[i + 1];
                        Log.i(LOGTAG, "Pick better video " + selectedM3U8 + " at " + width);
                        currentWidth = width;
                    }
                    i++;
                } else if (line.startsWith("#EXT-X-KEY:")) {
                    if (fetchList != null) {
                        Log.i(LOGTAG, "Download key");
                        //Download the keyfile and save with nomenclature
                        String url;
                        line = line.substring(line.indexOf("URI=\"") + 5);
                        line = line.substring(0, line.indexOf("\""));
                        // Relative key URIs are resolved against the playlist directory; URIs
                        // starting with http are used as given.
                        if (!line.startsWith("http")) {
                            url = new URL(new URL(keyFileUrlBase), line).toString();
                        } else {
                            url = line;
                        }
                        try {
                            byte[] bytes = networking.getSync(url);
                            // Playlist is rewritten to refer to the locally stored keyfile
                            byte[] mod = keyOperation(bytes, true);
                            // keyOperation returns null on any cipher failure, which ends the
                            // whole walk with -1.
                            if (mod == null) {
                                return -1;
                            }

                            // keyCount is local to this call, so numbering starts again at
                            // keyfile0 in each playlist processed.
                            String keyFileName = "keyfile" + (keyCount) + ".key";
                            String pl = new String(plist, "UTF-8");
                            // Replaces every occurrence of the resolved key URL in the playlist
                            // text, and plist is re-encoded so the rewritten text is what gets
                            // saved after the loop.
                            pl = pl.replace(url, keyFileName);
                            plist = pl.getBytes("UTF-8");
                            url = "http://" + keyFileName;

                            // Write encrypted keyfile to local
                            File lfile = getLocalPath(basePath, url);
                            FileOutputStream kfos = new FileOutputStream(lfile);
                            kfos.write(mod);
                            kfos.close();
                            Log.i(LOGTAG, "Key saved to " + lfile);
                            keyCount++;
                        } catch (IOException e) {
                            Log.e(LOGTAG, "Key download failed");
                            return -1;
                        }
                    }
                } else if (line.startsWith("#EXTINF:")) {
                    // The EXTINF duration is the text after the 8-character tag up to the comma.
                    // Example: #EXTINF:6.006, adds 6.006 seconds to totalTime.
                    String duration = line.substring(8);
                    if (duration.contains(",")) duration = duration.substring(0, duration.indexOf(","));
                    totalTime += Double.parseDouble(duration);
                } else if (!line.startsWith("#") && line.trim().length() > 0) {
                    if (fetchList != null) {
                        String segment = new URL(new URL(keyFileUrlBase), line).toString();
                        File segmentFile = new File(basePath, segment.substring(segment.indexOf("//") + 2));
                        if (!isInsideFolder(basePath, segmentFile)) {
                            Log.e(LOGTAG, "Segment path outside download folder");
                            return -1;
                        }
                        fetchList.add(segment);
                    }
                }
            }

            // The chosen variant is appended after the renditions, so it is processed last.
            if (selectedM3U8 != null) {
                subm3u.add(selectedM3U8);
            }

            // Recursively process sub-m3u8
            Log.i(LOGTAG, "Subm3u count: " + subm3u.size());
            // The playlist is saved only after the loop, so the file holds the text with all key
            // URLs already rewritten.
            if (fos != null) {
                fos.write(plist);
                fos.close();
            }

            long calculated = 0;
            // For a master playlist, each child returns a duration in seconds, which is turned
            // into bytes. Renditions use a flat 24000 bytes per second, and the variant uses the
            // chosen BANDWIDTH divided by 8 with integer division. Example: a 600-second variant
            // at 2000000 adds 600 * 250000 = 150000000 bytes, and a 600-second audio rendition
            // adds 14400000.
            if (subm3u.size() > 0) {
                for (String sub : subm3u) {
                    String segmentUrl = new URL(new URL(keyFileUrlBase), sub).toString();
                    long result = processRootPlaylist(segmentUrl, fetchList, basePath, maxWidth);

                    if (result == -1) {
                        return -1;
                    }
                    // Membership in bwSubm3u decides the rate: renditions came from EXT-X-MEDIA
                    // lines, and anything else is the chosen variant.
                    if (bwSubm3u.contains(sub)) {
                        //audio playlist
                        calculated += result * 24000;
                    } else {
                        //use bitrate bytes
                        calculated += result * (currentWidth / 8);
                    }
                    Log.i(LOGTAG, "subm3u=" + sub + " Bitrate=" + currentWidth + " Length=" + result + "Estimated size="  + result * (currentWidth / 8));
                }

                // Get subtitle configuration list
                try {
                    // The subtitle configuration URL comes from the NMAFMPCPARAM_SUBTITLE_CONFIG
                    // parameter, whose default is the translated "[subtitle_config]" pattern.
                    String config = NMAFFramework.getSharedInstance().getParameter(
                            "NMAFMPCPARAM_SUBTITLE_CONFIG",
                            networking.translatePattern(
                                    "[subtitle_config]",
                                    null));
                    // If the placeholder is still unresolved, a fixed template URL is used, and
                    // its [appId] part is filled in by translatePattern on the next line.
                    if ("[subtitle_config]".equals(config)) {
                        config = "https://catalog.example/public/[appId]/player_config.json";
                    }
                    config = networking.translatePattern(config, null);

                    byte[] data = networking.getSync(config);
                    if (data != null) {
                        String jStr = new String(data, "UTF-8");
                        Gson gson = new Gson();
                        NMAFMediaPlayerControllerBaseClass.SubtitleConfig scList = gson.fromJson(jStr, NMAFMediaPlayerControllerBaseClass.SubtitleConfig.class);

                        // The raw response, not the parsed object, is cached as
                        // NMAFMP_subtitleConfig.json in the internal cache directory; this happens
                        // on each walk of a master playlist that gets a parsable configuration.
                        if (scList != null) {
                            File scFile = new File(Objects.requireNonNull(NMAFFramework.getSharedInstance().getBaseContext()).getCacheDir(),
                                    "NMAFMP_subtitleConfig.json");
                            scFile.getParentFile().mkdirs();
                            FileOutputStream f = new FileOutputStream(scFile);
                            f.write(data);
                            f.close();

                            for (NMAFMediaPlayerControllerBaseClass.SubtitleConfig.SubtitleConfigItem subtitleConfigItem : scList.subtitle) {
                                String stUrl = uri.substring(0, uri.lastIndexOf(".m3u8")) + "-" + subtitleConfigItem.code + ".srt";
                                try {
                                    byte[] response = networking.getSync(stUrl);

                                    // A null response means there is no subtitle for that code,
                                    // and an IOException is skipped the same way, so a missing
                                    // subtitle never fails the walk.
                                    if (response != null) {
                                        // Each subtitle is saved under basePath by host and path,
                                        // after the same containment check used for other files; a
                                        // path outside skips only that subtitle.
                                        File outFile = new File(basePath, stUrl.substring(stUrl.indexOf("://") + 3));
                                        if (!isInsideFolder(basePath, outFile)) {
                                            Log.w(LOGTAG, "Subtitle path outside download folder");
                                            continue;
                                        }
                                        data = response;

                                        String savePath = outFile.getAbsolutePath();
                                        f = new FileOutputStream(savePath);
                                        f.write(data);
                                        f.close();
                                        Log.i(LOGTAG, "Subtitle available for " + subtitleConfigItem.code);
                                    }
                                } catch (IOException e) {
                                }
                            }
                        }
                    }

                } catch (IOException e) {
                    // A failure in the subtitle step is only printed and leaves the size already
                    // calculated unchanged.
                    e.printStackTrace();
                }

            } else {
                // For a media playlist, the total duration is rounded to whole seconds. Example:
                // 99 segments of 6.006 seconds give 594.594, returned as 595.
                calculated = Math.round(totalTime);
            }

            return calculated;

        } catch (IOException e) {
            // A network or file error anywhere in the walk, a recursive call included, ends it
            // with -1.
            Log.e(LOGTAG, "Failed to fetch root playlist", e);
            return -1;
        }
    }

    /**
     * Process root playlist for MPEG-DASH
     *
     * @param uri       URL of the MPD to be analysed
     * @param fetchList If not null, an empty local copy of the MPD is created under basePath
     * @param basePath  Folder for the local copy
     * @param maxWidth  Maximum bandwidth of the picked video stream, 0 for the default.
     * @return Estimated size of download, -1 on failure
     * @throws IOException on network or file error
     */
    public long processRootPlaylistDash(@NonNull String uri,
                                        @Nullable ArrayList<String> fetchList,
                                        @Nullable File basePath, int maxWidth) throws IOException {
        // Applies the same 0 default as the HLS walker, since this public method can also be
        // called directly.
        maxWidth = maxWidth == 0 ? 3600000 : maxWidth;
        try {
            // Path handling matches the HLS walker, including the query strip and the containment
            // check that returns -1.
            if (fetchList != null) {
                File lpath;
                //Apply strip off for future items
                if (uri.contains("?")) {
                    lpath = getLocalPath(basePath, uri.substring(0, uri.indexOf('?')));
                } else {
                    lpath = getLocalPath(basePath, uri);
                }
                if (!isInsideFolder(basePath, lpath)) {
                    Log.e(LOGTAG, "Playlist path outside download folder");
                    return -1;
                }

                lpath.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(lpath);
            }

            NMAFNetworking networking = NMAFNetworking.getSharedInstance();
            byte[] data = networking.getSync(uri);
            // The whole MPD is held in memory and parsed with a pull parser; a null encoding lets
            // the parser detect it from the XML itself.
            ByteArrayInputStream byteInput = new ByteArrayInputStream(data);

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();

            parser.setInput(byteInput, null);

            // The first parser event must open an MPD element; any other first event returns -1.
            int type = parser.next();
            if (type != XmlPullParser.START_TAG || !"MPD".equals(parser.getName())) {
                return -1;
            }

            long totalSize = 0;
            // Presentation duration from the MPD root attribute; it multiplies every bandwidth
            // below, so the estimate scales with it.
            double duration = XmlParserUtils.parseDuration(parser, "mediaPresentationDuration", -9.223372036854776E18);
            List<AdaptationSet> adaptationSets = new ArrayList<>();
            // Nested do-while loops descend MPD, Period, AdaptationSet and Representation,
            // collecting each Representation's bandwidth per set and skipping every other element.
            // Segment timelines are not read, and sets from all Periods end up in one list.
            do {
                parser.next();
                if (XmlParserUtils.isStartTag(parser, "Period")) {
                    //Timeline is ignored.
                    do {
                        parser.next();
                        if (XmlParserUtils.isStartTag(parser, "AdaptationSet")) {
                            String mimeType = parser.getAttributeValue(null, "mimeType");
                            AdaptationSet adaptationSet = new AdaptationSet(mimeType);
                            do {
                                parser.next();
                                if (XmlParserUtils.isStartTag(parser, "Representation")) {
                                    // -1 is passed as the default for a Representation without a
                                    // bandwidth attribute.
                                    int bandWidth = XmlParserUtils.parseInt(parser, "bandwidth", -1);
                                    adaptationSet.addStreamBandwidth(bandWidth);
                                } else {
                                    XmlParserUtils.maybeSkipTag(parser);
                                }
                            } while (!XmlParserUtils.isEndTag(parser, "AdaptationSet"));
                            adaptationSets.add(adaptationSet);
                        } else {
                            XmlParserUtils.maybeSkipTag(parser);
                        }
                    } while (!XmlParserUtils.isEndTag(parser, "Period"));
                } else {
                    XmlParserUtils.maybeSkipTag(parser);
                }
            } while (!XmlParserUtils.isEndTag(parser, "MPD"));

            // An MPD without any AdaptationSet cannot be sized and returns -1.
            if (adaptationSets.size() < 1) {
                return -1;
            }

            // A video set counts one representation: sorted from high to low, the first bandwidth
            // not above maxWidth is the highest one allowed. Example with a cap of 3600000:
            // 5000000, 3000000 and 1000000 pick 3000000. If none fits, width stays 0 and the set
            // adds nothing. Audio and text sets add every representation they list.
            for (AdaptationSet adaptationSet : adaptationSets) {
                if (adaptationSet.mimeType.contains("video")) {
                    Collections.sort(adaptationSet.bandwidths, Collections.reverseOrder());
                    //Only get higher quality
                    long width = 0;
                    for (long bandWidth : adaptationSet.bandwidths) {
                        if (width < bandWidth && bandWidth <= maxWidth) {
                            width = bandWidth;
                            break;
                        }
                    }
                    Log.d(LOGTAG, "Duration:" + duration + ", bandWidth:" + width);
                    totalSize += duration * width;
                } else if (adaptationSet.mimeType.contains("audio") || adaptationSet.mimeType.contains("text")) {
                    for (long bandWidth : adaptationSet.bandwidths) {
                        totalSize += duration * bandWidth;
                        Log.d(LOGTAG, adaptationSet.mimeType + " ,bandWidth:" + bandWidth);
                    }
                }
            }

            // The sum of duration times bandwidth is divided by 8 to turn bits into bytes.
            return (long) (totalSize / 8);
        } catch (XmlPullParserException e) {
        }

        // An XML parse error returns -1; an IOException is thrown instead, and processRootPlaylist
        // turns that into -1 too.
        return -1;
    }

    /**
     * Bandwidths of one AdaptationSet, grouped under its mimeType so that video, audio and text
     * can be sized differently.
     */
    private static class AdaptationSet {
        private String mimeType;

        private List<Long> bandwidths;

        AdaptationSet(String mimeType) {
            this.mimeType = mimeType;
            this.bandwidths = new ArrayList<>();
        }

        private void addStreamBandwidth(long bandwidth) {
            bandwidths.add(bandwidth);
        }
    }

    /**
     * Background task that prepares the download folder, writes the playlists and keys, and
     * queues the download jobs to {@link NMAFStreamDownloaderService}.
     */
    private static class AddDownloadAsyncTask extends AsyncTask<Void, Void, Throwable> {
        /**
         * Inputs set by setParameters; the task must be configured through it before execute,
         * since doInBackground and onPostExecute read these fields.
         */
        private NMAFCheckoutData checkoutData;
        private String identifier;
        private String title;
        private String customPayload;
        private ErrorCallback callback;
        private NMAFStreamDownloader context;
        private int maxBitrate;

        /**
         * Returns this so that configuration and execute can be chained in one expression.
         */
        public AddDownloadAsyncTask setParameters(NMAFStreamDownloader context,
                                                  NMAFCheckoutData checkoutData,
                                                  String identifier,
                                                  String title,
                                                  String customPayload,
                                                  int maxBitrate,
                                                  ErrorCallback callback) {
            this.checkoutData = checkoutData;
            this.identifier = identifier;
            this.title = title;
            this.customPayload = customPayload;
            this.callback = callback;
            this.context = context;
            this.maxBitrate = maxBitrate;
            return this;
        }

        /**
         * Runs off the main thread. It prepares basePath/identifier, rejects duplicates, writes
         * the receipt, walks each adaptive URL with processRootPlaylist to save playlists and keys
         * and build the fetch list, then binds the service to queue the jobs and record the item.
         * Returning null means the queueing was handed to the service connection, not that it has
         * finished; the offline entry appears only once the service connects.
         */
        @Override
        protected Throwable doInBackground(Void... voids) {
            // Renames the pooled worker thread for logging; several exit paths set the name to
            // "AsyncTask: Ended".
            Thread.currentThread().setName("AsyncTask: " + context.getClass().getSimpleName());

            File path = new File(getDownloadBasePath(), identifier);
            final File offlineFilePath = getOfflineFilePath();

            Log.i(LOGTAG, "Download path=" + path.getAbsolutePath());
            // mkdir creates only the last folder, since getDownloadBasePath has already created
            // Downloads; writability is checked right after, so an unusable volume fails early
            // with 30001.
            path.mkdir();
            if (!path.canWrite()) {
                Log.e(LOGTAG, "addDownload(): Download path not writeable");
                Thread.currentThread().setName("AsyncTask: Ended");
                return new NMAFException(30001,
                        "NMAFERR_SD_NOT_WRITEABLE");
            }

            // Check for existing download
            final Gson gson = new Gson();
            // offline.json is read once here, and the same list is appended to when the service
            // connects, so the new entry is added to the file as it stood at this point.
            ArrayList<NMAFStreamDownloadItemImpl> readIn = null;
            try {
                FileReader fr = new FileReader(offlineFilePath);
                readIn = gson.fromJson(fr,
                        new TypeToken<ArrayList<NMAFStreamDownloadItemImpl>>() {
                        }.getType());
                fr.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            final ArrayList<NMAFStreamDownloadItemImpl> downloadsFinal = readIn;
            // An existing entry with the same identifier stops the task with 30000 before any file
            // is written. When the list cannot be read, the check is skipped and a new list is
            // started when the service connects.
            if (downloadsFinal != null) {
                for (NMAFStreamDownloadItemImpl item : downloadsFinal) {
                    if (item.identifier.equals(identifier)) {
                        Log.e(LOGTAG,
                                "addDownload(): Download item with same identifier found");
                        return new NMAFException(
                                30000,
                                "NMAFERR_SD_DIRECTORY_EXIST");
                    }
                }
            } else {
                Log.w(LOGTAG, "addDownload(): Warning - offline file list parse fail");
            }

            // This second mkdir normally fails because the folder already exists; the task stops
            // only when the folder neither was created nor is a directory.
            if (!path.mkdir() && !path.isDirectory()) {
                Thread.currentThread().setName("AsyncTask: Ended");
                return new IOException(
                        "NMAFERR_SD_DIRECTORY_EXIST[30000]: Unable to create stream directory");
            }

            Log.i(LOGTAG, "ASSERT: path=" + path);
            // A .nomedia file makes the Android media scanner skip the files in this folder.
            File nomedia = new File(path, ".nomedia");
            try {
                nomedia.createNewFile();

                //Write out the receipt file
                final NMAFCheckoutDataImpl checkoutDataImpl = (NMAFCheckoutDataImpl) checkoutData;

                // Checkout data that is not VOD or SVOD, or a response of another model type,
                // throws AssertionError, which is not caught here and so propagates out of
                // doInBackground instead of reaching the callback.
                if (checkoutDataImpl.checkoutType != ItemType.Vod && checkoutDataImpl.checkoutType != ItemType.SVod) {
                    throw new AssertionError("Only VOD/SVOD is supported");
                }
                if (!(checkoutDataImpl.checkoutResponse instanceof GetVideoURLBaseOutputModel)) {
                    throw new AssertionError("Incorrect checkout output model");
                }
                final GetVideoURLBaseOutputModel model = (GetVideoURLBaseOutputModel) checkoutDataImpl.checkoutResponse;

                // The receipt stores the full checkout response as JSON in the item folder;
                // getMediaPlayerConfiguration reads it back for offline playback.
                FileOutputStream recept = new FileOutputStream(new File(path, "receipt"));
                recept.write(gson.toJson(model).getBytes());
                recept.close();

                // List all primary m3u8 and mpd
                List<String> m3u8Array = new ArrayList<>();
                final ArrayList<String> downloadArray = new ArrayList<>();

                // targetVideo is cleared after the receipt has been written, so the receipt keeps
                // it while the copy stored in offline.json does not.
                model.targetVideo = null;
                // Only the HLS adaptive URLs are walked; an MPD URL among them is still routed to
                // the DASH walker by processRootPlaylist.
                Collections.addAll(m3u8Array, model.asset.hls.adaptive);
                Log.i(LOGTAG, "Sources to be fetched: " + m3u8Array.size());

                // Analyze playlist URL and write to disk simultaneously
                Log.i(LOGTAG, "Analyze playlist URL");
                // A failing source discards everything collected so far; the playlists and keys
                // already written are removed with the folder below.
                for (String m3u8 : m3u8Array) {
                    if (context.processRootPlaylist(m3u8, downloadArray, path, maxBitrate) == -1) {
                        downloadArray.clear();
                        break;
                    }
                }

                Log.i(LOGTAG,
                        "Analyse complete, download count=" + downloadArray.size());
                // An empty fetch list, whether from a failure or from playlists without segments,
                // deletes the folder and reports 20019.
                if (downloadArray.size() == 0) {
                    context.deleteRecursive(path);
                    return new NMAFException(
                            20019, "CONCURRENT_PLAYING");
                }

                final Context baseContext = NMAFFramework.getSharedInstance().getBaseContext();

                Log.i(LOGTAG, "Connecting to download service");

                // Save the entire segment+key array to download service queue
                Objects.requireNonNull(baseContext).getApplicationContext().bindService(
                        new Intent(baseContext, NMAFStreamDownloaderService.class),
                        new ServiceConnection() {
                            // Runs on the main thread after doInBackground has returned. Each
                            // collected URL becomes a job writing to its mapped path plus ".tmp",
                            // which handleBroadcast later removes by renaming. The item is then
                            // built, its expiry set before download, appended to offline.json, and
                            // the job list saved and started.
                            @Override
                            public void onServiceConnected(ComponentName name, IBinder service) {
                                Log.i(LOGTAG, "Service Connected");
                                final NMAFStreamDownloaderService downloaderService =
                                        ((NMAFStreamDownloaderService.LocalBinder) service).getService();

                                // Add the download jobs
                                boolean allowCellular = context.isAllowCellularDownload();
                                for (String s : downloadArray) {
                                    downloaderService.addDownload(s, identifier,
                                            new File(path,
                                                    s.substring(s.indexOf("//") + 2) + ".tmp")
                                                    .getAbsolutePath());
                                }

                                // Populate the download list to file
                                final NMAFStreamDownloadItemImpl item = new NMAFStreamDownloadItemImpl();
                                item.identifier = identifier;
                                item.title = title;
                                item.productId = checkoutDataImpl.productId;
                                item.customPayload = customPayload;
                                item.checkoutResponse = model;
                                // downloadArray holds URLs, not file paths; progress is computed
                                // from the number of finished files against its size.
                                item.downloadArray = downloadArray;
                                item.basePath = path.getAbsolutePath();
                                // expiryHours is kept so that handleBroadcast can compute an
                                // expiry itself when the module instance is not available.
                                item.expiryHours = model.expiry;

                                // Update expiry first
                                context.triggerPreDownloadExpiryUpdate(item);

                                // Appends to the list read in doInBackground, or to a new list
                                // when that read failed, and replaces offline.json; a write
                                // failure is only logged, and the jobs are still started.
                                synchronized (this) {
                                    ArrayList<NMAFStreamDownloadItemImpl> list = (downloadsFinal != null ? downloadsFinal :
                                            new ArrayList<NMAFStreamDownloadItemImpl>());
                                    list.add(item);
                                    try {
                                        FileOutputStream os = new FileOutputStream(offlineFilePath);
                                        os.write(gson.toJson(list).getBytes());
                                        os.close();
                                        Log.i(LOGTAG, "offline file list updated");
                                    } catch (IOException e) {
                                        Log.e(LOGTAG,
                                                "Unable to update offline file list!");
                                    }
                                }

                                //Save all the joblist queue and start downloading
                                downloaderService.saveJobList();
                                downloaderService.startDownload();

                                baseContext.unbindService(this);
                            }

                            @Override
                            public void onServiceDisconnected(ComponentName name) {
                                Log.i(LOGTAG, "Service Disconnected");
                            }
                        }, Context.BIND_AUTO_CREATE);

                // Returns before the service connects, so the null result only means the job setup
                // was handed off.
                Thread.currentThread().setName("AsyncTask: Ended");
                return null;
            } catch (UnsupportedEncodingException e) {
                // UnsupportedEncodingException is caught before the general IOException and
                // reports null, the same value as success.
                Thread.currentThread().setName("AsyncTask: Ended");
                return null;
            } catch (IOException e) {
                // Other IO errors, such as failing to write the receipt, are returned and passed
                // to the callback.
                Log.e(LOGTAG, "IO Error", e);
                Thread.currentThread().setName("AsyncTask: Ended");
                return e;
            }
        }

        /**
         * onPostExecute runs on the main thread, so the callback is called there with null or the
         * returned error.
         */
        @Override
        protected void onPostExecute(Throwable error) {
            callback.operationComplete(error);
        }
    }

    /**
     * Ends the session of the item's checkout response through the module that
     * getModuleInstance(8) returns, when there is one. It is called when a download completes,
     * fails, pauses or is removed, and also when getDownloadStatus updates stored progress.
     */
    protected static void terminateSession(NMAFStreamDownloadItemImpl item) {
        CheckoutDownloadInterface checkoutDownload = (CheckoutDownloadInterface) NMAFFramework.getModuleInstance(8);
        if (checkoutDownload != null) {
            checkoutDownload.terminateDownloadSession(item.checkoutResponse);
        }
    }

    /**
     * This is internal routine to perform item deletion.
     * <p>
     * This method does not perform permission check
     *
     * @param identifier Download item to remove.
     * @return true on success.
     */
    public boolean removeDownload(String identifier) {
        // Visit offline list and get download list object;
        final File offlineFilePath = getOfflineFilePath();
        ArrayList<NMAFStreamDownloadItemImpl> list = null;
        final Gson gson = new Gson();
        try {
            FileReader r = new FileReader(offlineFilePath);
            list = gson.fromJson(r,
                    new TypeToken<ArrayList<NMAFStreamDownloadItemImpl>>() {
                    }.getType());
            r.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list != null) {
            // Acts on the first item with the identifier: it sends the identifier to the service,
            // deletes the item's folder, drops the item from the list, writes the list back and
            // ends the session. Removing from the list inside the for-each loop works only because
            // the method returns right after.
            for (final NMAFStreamDownloadItemImpl item : list) {
                if (item.identifier.equals(identifier)) {
                    Log.i(LOGTAG, "Existing offline download found");
                    final Context context = NMAFFramework.getSharedInstance().getBaseContext();

                    Intent intent = new Intent(context, NMAFStreamDownloaderService.class);
                    intent.putExtra("rid", item.identifier);
                    // The same "rid" intent is sent by pauseDownload and by handleBroadcast when a
                    // job fails.
                    Objects.requireNonNull(context).getApplicationContext().startService(intent);


                    // Deletes the basePath recorded when the item was added, so the files are
                    // found even if the SD preference has changed since.
                    File f = new File(item.basePath).getAbsoluteFile();
                    deleteRecursive(f);

                    // Purge this download item from the offline list
                    list.remove(item);
                    // The write holds the module lock, the same lock that the add, update and
                    // delete item methods take.
                    synchronized (this) {
                        try {
                            FileWriter jw = new FileWriter(offlineFilePath);
                            gson.toJson(list, jw);
                            jw.close();
                            Log.i(LOGTAG, "offline file list updated");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    terminateSession(item);
                    return true;
                }
            }
        } else {
            Log.w(LOGTAG, "addDownload(): Warning - offline file list parse fail");
        }
        return false;
    }

    /**
     * Get the download status.
     *
     * @return Array of downloaded items.
     */
    public NMAFStreamDownloader.NMAFStreamDownloadItem[] getDownloadList() {
        // Returns the stored items as a new array, empty when offline.json is missing; the
        // elements are NMAFStreamDownloadItemImpl instances, which the add, update and delete
        // methods rely on when copying into the Impl array type. Only IOException is caught, so
        // malformed JSON makes Gson throw out of this method.
        File offlineFilePath = getOfflineFilePath();
        ArrayList<NMAFStreamDownloadItemImpl> itemImpls = null;
        try {
            Gson gson = new Gson();
            FileReader fr = new FileReader(offlineFilePath);
            itemImpls = gson.fromJson(fr,
                    new TypeToken<ArrayList<NMAFStreamDownloadItemImpl>>() {
                    }.getType());
            fr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (itemImpls == null) {
            itemImpls = new ArrayList<>();
        }
        NMAFStreamDownloadItem[] itemResult = itemImpls.toArray(new NMAFStreamDownloadItem[itemImpls.size()]);
        return itemResult;
    }

    /**
     * This is internal routine to perform single item retrieval.
     * <p>
     * This method does not perform permission check
     *
     * @param identifier Download item identifier, to get the item details, call
     *                   {@link #getDownloadList()} to get all items, and find the identifier
     *                   in the array.
     * @return Attributes on provided identifier on success.
     */
    @Nullable
    protected NMAFStreamDownloadItem getDownloadItem(@NonNull String identifier) {
        // Returns the stored item for the identifier, or null when it is absent or the file cannot
        // be read or parsed. The item is freshly deserialised, so changes to it are not saved
        // until updateDownloadItem is called.
        File offlineFilePath = getOfflineFilePath();
        try {
            Gson gson = new Gson();
            FileReader fr = new FileReader(offlineFilePath);
            ArrayList<NMAFStreamDownloadItemImpl> list = gson.fromJson(fr,
                    new TypeToken<ArrayList<NMAFStreamDownloadItemImpl>>() {
                    }.getType());
            fr.close();
            if (list != null) {
                for (NMAFStreamDownloadItemImpl item : list) {
                    if (item.identifier.equals(identifier)) {
                        return item;
                    }
                }
                Log.e(LOGTAG, "getDownloadStatus(): Offline download not found");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * This is internal routine to add downloaded item to list.
     * <p>
     * This method is not intended to be called by application.
     * And does not carry permission assert.
     *
     * @param item Item to be added.
     * @return true on success, false on item conflict or IO error.
     */
    protected boolean addDownloadItem(NMAFStreamDownloadItemImpl item) {
        // Holds the module lock across the read and the write so that another add, update or
        // delete cannot interleave; a duplicate identifier returns false without writing.
        synchronized (this) {
            File offlineFilePath = getOfflineFilePath();
            NMAFStreamDownloadItem[] itemList = getDownloadList();
            if (itemList == null) {
                itemList = new NMAFStreamDownloadItem[0];
            }
            for (NMAFStreamDownloadItem sub : itemList) {
                if (sub.identifier.equals(item.identifier)) {
                    return false;
                }
            }
            // Copying into an Impl array works because each element was deserialised as the Impl
            // type by getDownloadList; the list is then rewritten whole with the new item last.
            NMAFStreamDownloadItemImpl[] asImpl =
                    Arrays.copyOf(itemList, itemList.length, NMAFStreamDownloadItemImpl[].class);
            ArrayList<NMAFStreamDownloadItemImpl> arrayList = new ArrayList<>(Arrays.asList(asImpl));
            arrayList.add(item);
            try {
                FileOutputStream os = new FileOutputStream(offlineFilePath);
                Gson gson = new Gson();
                os.write(gson.toJson(arrayList).getBytes());
                os.close();
                Log.i(LOGTAG, "offline file list updated");
                return true;
            } catch (IOException e) {
                Log.e(LOGTAG, "Unable to update offline file list!");
                return false;
            }
        }
    }

    /**
     * This is internal routine to update downloaded item on list.
     * <p>
     * This method is not intended to be called by application.
     * And does not carry permission assert.
     *
     * @param item Item to be updated.
     * @return true on success, false on item not found or IO error.
     */
    protected boolean updateDownloadItem(NMAFStreamDownloadItemImpl item) {
        // Replaces the entry with the same identifier at its original index, which keeps the order
        // of the file; if no entry matches, nothing is written and false is returned.
        synchronized (this) {
            File offlineFilePath = getOfflineFilePath();
            NMAFStreamDownloadItem[] itemList = getDownloadList();
            if (itemList == null) {
                return false;
            }
            NMAFStreamDownloadItemImpl[] asImpl =
                    Arrays.copyOf(itemList, itemList.length, NMAFStreamDownloadItemImpl[].class);
            ArrayList<NMAFStreamDownloadItemImpl> arrayList = new ArrayList<>(Arrays.asList(asImpl));
            boolean isUpdateSuccess = false;
            for (int i = 0; i < arrayList.size(); i++) {
                if (arrayList.get(i).identifier.equals(item.identifier)) {
                    arrayList.remove(i);
                    arrayList.add(i, item);
                    isUpdateSuccess = true;
                    break;
                }
            }

            if (!isUpdateSuccess) {
                return false;
            }

            try {
                FileOutputStream os = new FileOutputStream(offlineFilePath);
                Gson gson = new Gson();
                os.write(gson.toJson(arrayList).getBytes());
                os.close();
                Log.i(LOGTAG, "offline file list updated");
                return true;
            } catch (IOException e) {
                Log.e(LOGTAG, "Unable to update offline file list!");
                return false;
            }
        }
    }

    /**
     * This is internal routine to delete downloaded item from list.
     * <p>
     * This method is not intended to be called by application.
     * And does not carry permission assert.
     *
     * @param identifier Item identifier to be deleted.
     * @return true on success, false on item not found or IO error.
     */
    protected boolean deleteDownloadItem(String identifier) {
        // Removes only the first entry with the identifier and leaves its files on disk, unlike
        // removeDownload, which also deletes the folder and notifies the service.
        synchronized (this) {
            File offlineFilePath = getOfflineFilePath();
            NMAFStreamDownloadItem[] itemList = getDownloadList();
            if (itemList == null) {
                return false;
            }
            NMAFStreamDownloadItemImpl[] asImpl =
                    Arrays.copyOf(itemList, itemList.length, NMAFStreamDownloadItemImpl[].class);
            ArrayList<NMAFStreamDownloadItemImpl> arrayList = new ArrayList<>(Arrays.asList(asImpl));
            boolean isUpdateSuccess = false;
            for (int i = 0; i < arrayList.size(); i++) {
                if (arrayList.get(i).identifier.equals(identifier)) {
                    arrayList.remove(i);
                    isUpdateSuccess = true;
                    break;
                }
            }

            if (!isUpdateSuccess) {
                return false;
            }

            try {
                FileOutputStream os = new FileOutputStream(offlineFilePath);
                Gson gson = new Gson();
                os.write(gson.toJson(arrayList).getBytes());
                os.close();
                Log.i(LOGTAG, "offline file list updated");
                return true;
            } catch (IOException e) {
                Log.e(LOGTAG, "Unable to update offline file list!");
                return false;
            }
        }
    }

    /**
     * Get the offline download status.
     *
     * @param identifier Download item correlation ID
     * @return Progression in terms of 0 to 100
     * @deprecated Use {@link #getDownloadList()} and {@link #getDownloadStatus(NMAFStreamDownloadItem)}
     */
    @Deprecated
    public int getDownloadStatus(String identifier) {
        // Looks the item up by identifier and delegates to getDownloadStatus(item), which may
        // rewrite offline.json; -1 means not found, unreadable or unparsable.
        File offlineFilePath = getOfflineFilePath();
        try {
            Gson gson = new Gson();
            FileReader fr = new FileReader(offlineFilePath);
            ArrayList<NMAFStreamDownloadItemImpl> list = gson.fromJson(fr,
                    new TypeToken<ArrayList<NMAFStreamDownloadItemImpl>>() {
                    }.getType());
            fr.close();
            if (list != null) {
                for (NMAFStreamDownloadItemImpl item : list) {
                    if (item.identifier.equals(identifier)) {
                        return getDownloadStatus(item);
                    }
                }
                Log.e(LOGTAG, "getDownloadStatus(): Offline download not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Initiate the expiry update on download completion.  If this method return true, the
     * application must call {@link #updateDownloadItem(NMAFStreamDownloadItemImpl)} to serialize
     * the download item to database.
     *
     * @param updateItem Downloaded item to update
     * @return Expiry status updated or not.
     */
    protected boolean triggerPostDownloadExpiryUpdate(NMAFStreamDownloadItemImpl updateItem) {
        // The module from getModuleInstance(1) is used only if it implements the expiry interface.
        // Its method edits updateItem in place, and a true result is passed on after logging the
        // new expiry, read as milliseconds since the epoch. Nothing is saved here.
        NMAFBaseModule entitlementModule = NMAFFramework.getModuleInstance(1);
        if ((entitlementModule != null) && (entitlementModule instanceof NMAFStreamDownloaderUpdateExpiryInterface)) {
            NMAFStreamDownloaderUpdateExpiryInterface expiryIf = (NMAFStreamDownloaderUpdateExpiryInterface) entitlementModule;
            if (expiryIf.updateExpiryOnPostDownload(updateItem)) {
                Calendar calendar = GregorianCalendar.getInstance(TimeZone.getDefault());
                calendar.setTimeInMillis(updateItem.expiry);
                Log.i(LOGTAG, "triggerPostDownloadExpiryUpdate: Expiry is " + calendar.getTime().toString());
                return true;
            }
        }
        return false;
    }

    /**
     * Initiate the expiry update before download.  If this method return true, the application
     * must call {@link #updateDownloadItem(NMAFStreamDownloadItemImpl)} to serialize the
     * download item to database.
     *
     * @param updateItem Downloaded item to update
     * @return Expiry status updated or not.
     */
    protected boolean triggerPreDownloadExpiryUpdate(NMAFStreamDownloadItemImpl updateItem) {
        // Same flow as the post-download update, calling updateExpiryOnPreDownload;
        // AddDownloadAsyncTask calls it on the new item before appending it, so the result is
        // saved with the item.
        NMAFBaseModule entitlementModule = NMAFFramework.getModuleInstance(1);
        if ((entitlementModule != null) && (entitlementModule instanceof NMAFStreamDownloaderUpdateExpiryInterface)) {
            NMAFStreamDownloaderUpdateExpiryInterface expiryIf = (NMAFStreamDownloaderUpdateExpiryInterface) entitlementModule;
            if (expiryIf.updateExpiryOnPreDownload(updateItem)) {
                Calendar calendar = GregorianCalendar.getInstance(TimeZone.getDefault());
                calendar.setTimeInMillis(updateItem.expiry);
                Log.i(LOGTAG, "triggerPreDownloadExpiryUpdate: Expiry is " + calendar.getTime().toString());
                return true;
            }
        }
        return false;
    }

    /**
     * Initiate the expiry update on download session checkout.  If this method return true, the
     * application must call {@link #updateDownloadItem(NMAFStreamDownloadItemImpl)} to serialize
     * the download item to database.
     * <p>
     * The method is called to update expiry before playing from a downloaded item
     *
     * @param updateItem Downloaded item to update
     * @return Expiry status updated or not.
     */
    protected boolean triggerCheckoutExpiryUpdate(NMAFStreamDownloadItemImpl updateItem) {
        // Same flow, calling updateExpiryOnCheckout; getMediaPlayerConfiguration saves the item
        // when this returns true.
        NMAFBaseModule entitlementModule = NMAFFramework.getModuleInstance(1);
        if ((entitlementModule != null) && (entitlementModule instanceof NMAFStreamDownloaderUpdateExpiryInterface)) {
            NMAFStreamDownloaderUpdateExpiryInterface expiryIf = (NMAFStreamDownloaderUpdateExpiryInterface) entitlementModule;
            if (expiryIf.updateExpiryOnCheckout(updateItem)) {
                Calendar calendar = GregorianCalendar.getInstance(TimeZone.getDefault());
                calendar.setTimeInMillis(updateItem.expiry);
                Log.i(LOGTAG, "triggerCheckoutExpiryUpdate: Expiry is " + calendar.getTime().toString());
                return true;
            }
        }
        return false;
    }

    /**
     * Get the offline download status.
     *
     * @param download Download status object
     * @return Progression in terms of 0 to 100
     */
    public int getDownloadStatus(NMAFStreamDownloadItem download) {
        // Recomputes progress from disk rather than trusting the stored value. Failed queue jobs
        // first mark the item in error, then finished files are counted, and offline.json is
        // updated when the stored progress or completion differs. Only the stored copy is changed,
        // not the argument, so a caller holding it still sees the old values.
        NMAFStreamDownloadItemImpl asImpl = (NMAFStreamDownloadItemImpl) download;
        int retVal;
        String downloadBasePath = asImpl.basePath;
        Thread.currentThread();

        ArrayList<DownloadItem> failItems = new ArrayList<>();

        //Walk queue for items in Error state
        List<DownloadItem> items = NMAFStreamDownloaderService.getJobList(NMAFFramework.getSharedInstance().getBaseContext());
        // A job counts as failed when its status is "F"; offline.json is read again only when
        // there is at least one.
        for (DownloadItem downloadItem : items) {
            if ("F".equals(downloadItem.status)) {
                failItems.add(downloadItem);
            }
        }

        if (failItems.size() > 0) {
            synchronized (this) {
                File offlineFilePath = getOfflineFilePath();
                FileReader fr;
                Gson gson;
                try {
                    fr = new FileReader(offlineFilePath);
                    gson = new Gson();
                    ArrayList<NMAFStreamDownloadItemImpl> list = gson.fromJson(fr,
                            new TypeToken<ArrayList<NMAFStreamDownloadItemImpl>>() {
                            }.getType());
                    fr.close();
                    if (list != null) {
                        for (DownloadItem failed : failItems) {
                            // Only failed jobs whose URL belongs to this item set its flag, but
                            // the list is written back even when none match.
                            if (asImpl.downloadArray.contains(failed.url)) {
                                Log.w("getDownloadStatus()", "Error item found in queue, set error flag");
                                for (NMAFStreamDownloadItemImpl item : list) {
                                    if (item.identifier.equals(asImpl.identifier)) {
                                        item.errorFlag = true;
                                        break;
                                    }
                                }
                            }
                        }

                        FileWriter jw = new FileWriter(offlineFilePath, false);
                        gson.toJson(list, jw);
                        jw.close();
                        Log.i(LOGTAG, "offline file list updated");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        int downloaded = 0;
        File path = getDownloadBasePath();
        // A file counts once it exists at <download base>/<identifier>/<host and path>, the name
        // left after handleBroadcast renames the .tmp file, so files still ending in .tmp are not
        // counted.
        for (String downloadUrl : asImpl.downloadArray) {
            String uri = downloadUrl.substring(downloadUrl.indexOf("//") + 2);
            File localFile = new File(path, asImpl.identifier + "/" + uri);
            boolean exists = localFile.isFile();
            if (exists) {
                downloaded++;
            }
        }
        // Integer percentage, truncated down: 3 files of 7 give 42.857, stored as 42. With an
        // empty downloadArray the division is 0/0.0, which is NaN, and the int cast turns it into
        // 0.
        int expectedProgress = (int) ((((double) downloaded) / (asImpl.downloadArray.size() * 1.0F)) * 100);
        // Writes back when the stored progress differs, or when all files are present while
        // completionFlag is still false.
        if ((asImpl.progress != expectedProgress) || (downloaded >= asImpl.downloadArray.size() && !asImpl.completionFlag)) {
            // Update the download file
            Log.i(LOGTAG, "Download " + asImpl.identifier + " unmatched progress, stored=" + asImpl.progress
                    + " calculated=" + expectedProgress + ", will update");
            synchronized (this) {
                File offlineFilePath = getOfflineFilePath();
                try {
                    Gson gson = new Gson();
                    FileReader fr = new FileReader(offlineFilePath);
                    ArrayList<NMAFStreamDownloadItemImpl> list = gson.fromJson(fr,
                            new TypeToken<ArrayList<NMAFStreamDownloadItemImpl>>() {
                            }.getType());
                    fr.close();
                    if (list != null) {
                        for (NMAFStreamDownloadItemImpl item : list) {
                            if (!item.identifier.equals(asImpl.identifier)) {
                                continue;
                            }
                            item.progress = expectedProgress;
                            // Reaching 100 marks the stored copy complete, applies the
                            // post-download expiry change to it and ends the session.
                            if (expectedProgress == 100) {
                                item.completionFlag = true;

                                // Update Expiry on download completion
                                triggerPostDownloadExpiryUpdate(item);
                                // Expire
                                terminateSession(item);

                                Log.i(LOGTAG, "Download " + item.identifier + " updated status to complete");
                            }
                            break;
                        }
                        FileWriter jw = new FileWriter(offlineFilePath);
                        gson.toJson(list, jw);
                        jw.close();
                        Log.i(LOGTAG, "offline file list updated");

                        // Expire
                        terminateSession(asImpl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Same truncated percentage as expectedProgress, returned whether or not the write
        // succeeded.
        retVal = (int) (((double) downloaded) / (asImpl.downloadArray.size() * 1.0F) * 100);
        return retVal;
    }

    /**
     * Generate item data for download playback.
     *
     * @param identifier Download item identifier.
     * @return Local playback data.
     */
    public NMAFCheckoutData getMediaPlayerConfiguration(String identifier) {
        // Builds local playback data only for a complete item without errors: it rejects errorFlag
        // or a recomputed status below 100, then rebuilds the checkout response from the receipt
        // file, clearing targetVideo and setting bookmark to 0. Any exception, a missing receipt
        // included, returns null.
        File offlineFilePath = getOfflineFilePath();
        try {
            Gson gson = new Gson();
            FileReader fr = new FileReader(offlineFilePath);
            ArrayList<NMAFStreamDownloadItemImpl> list = gson.fromJson(fr,
                    new TypeToken<ArrayList<NMAFStreamDownloadItemImpl>>() {
                    }.getType());
            fr.close();

            if (list != null) {
                for (NMAFStreamDownloadItemImpl item : list) {
                    if (item.identifier.equals(identifier)) {
                        Log.i(LOGTAG, "getMediaPlayerConfiguration(): Existing offline download found");

                        // getDownloadStatus runs here for its side effects too, so asking for
                        // playback can mark an item complete or failed in offline.json.
                        if (item.errorFlag || getDownloadStatus(item) != 100) {
                            Log.e(LOGTAG, "getMediaPlayerConfiguration(): Incomplete download, reject checkout data generation");
                            return null;
                        }

                        // This download is valid, generate a JSON blob for return back
                        NMAFCheckoutLocalDataImpl output = new NMAFCheckoutLocalDataImpl();
                        // The local data is always typed Vod, even for an item downloaded from
                        // SVod checkout data.
                        output.checkoutType = ItemType.Vod;
                        output.downloadItem = item;
                        output.productId = item.productId;

                        fr = new FileReader(item.basePath + "/" + "receipt");
                        GetVideoURLBaseOutputModel history = gson.fromJson(fr,
                                new TypeToken<GetVideoURLBaseOutputModel>() {
                                }.getType());
                        fr.close();
                        if (history == null) {
                            throw new FileNotFoundException();
                        }
                        history.targetVideo = null;
                        history.bookmark = 0;
                        output.checkoutResponse = history;

                        // Update Expiry before playing offline media
                        if (triggerCheckoutExpiryUpdate(item)) {
                            // The checkout expiry change is saved only when the expiry module
                            // reported a change.
                            updateDownloadItem(item);
                        }

                        return output;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(LOGTAG, "getMediaPlayerConfiguration(): Unable to find receipt");
            return null;
        }
        Log.e(LOGTAG, "getMediaPlayerConfiguration(): Cannot find specified offline session");
        return null;
    }

    /**
     * Deletes children before their folder, since File.delete removes only empty directories;
     * failed deletions are ignored.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    // AES/CBC with the IV taken from SHA-1 of the device name and the key from SHA-1 of the
    // device UUID; enc selects encryption or decryption.
    public static byte[] keyOperation(byte[] data, boolean enc) {
        // Key and IV both come from SHA-1 digests (20 bytes) cut to the 16 bytes that AES-128 and
        // CBC need; digest() resets the MessageDigest, so one instance serves both. Data encrypted
        // here decrypts only with the same device name and device UUID, and any cipher error
        // returns null, which processRootPlaylist treats as a failure.
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            IvParameterSpec iv = new IvParameterSpec(Arrays.copyOf(sha.digest(Build.DEVICE.getBytes()), 16));
            SecretKeySpec keycode = new SecretKeySpec(Arrays.copyOf(sha.digest(NMAFUUID.getDeviceUUID().getBytes()), 16), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(enc ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, keycode, iv);
            byte[] destBytes = cipher.doFinal(data);
            return destBytes;
        } catch (NoSuchPaddingException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Public state of one download as stored in offline.json: downloaded is the number of finished
     * files and progress the percentage from 0 to 100. Equality is by identifier alone.
     */
    public static class NMAFStreamDownloadItem {
        public String identifier;
        public String title;
        public String productId;
        public String customPayload;
        /**
         * Milliseconds since the epoch; handleBroadcast can compute it from expiryHours, where 48
         * hours add 172800000.
         */
        public long expiry;
        public int downloaded;
        public int progress;
        /**
         * completionFlag is set once every file is present, errorFlag when one of the item's jobs
         * fails, and pauseFlag by pauseDownload; resumeDownload accepts only items with pauseFlag
         * or errorFlag set.
         */
        public boolean completionFlag;
        public boolean errorFlag;
        public boolean pauseFlag;

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof NMAFStreamDownloadItem) {
                NMAFStreamDownloadItem o = (NMAFStreamDownloadItem) obj;
                return o.identifier.equals(identifier);
            }
            return false;
        }
    }

    /**
     * Fields kept with each entry: basePath is the absolute item folder, downloadArray every URL
     * queued for it, and checkoutResponse the checkout response with targetVideo cleared.
     */
    public static class NMAFStreamDownloadItemImpl extends NMAFStreamDownloadItem {
        public String basePath;
        public List<String> downloadArray;
        public boolean encrypted;
        public int maxBitrate;
        public long expiryHours;

        public GetVideoURLBaseOutputModel checkoutResponse;

        public String drmLicenseUrl;
        public int drmType;

        @Override
        public boolean equals(Object obj) {
            // Items with the same identifier are equal; otherwise obj is cast to the Impl type and
            // compared by basePath.
            if (!super.equals(obj)) {
                NMAFStreamDownloadItemImpl item = (NMAFStreamDownloadItemImpl) obj;
                return basePath.equals(item.basePath);
            } else {
                return true;
            }
        }
    }

    /**
     * Implemented by the module from getModuleInstance(1) to change an item's expiry at three
     * points: before download, after completion and before offline playback. Each method edits the
     * item in place and returns true when it changed the expiry.
     */
    public interface NMAFStreamDownloaderUpdateExpiryInterface {
        boolean updateExpiryOnPreDownload(NMAFStreamDownloadItemImpl item);

        boolean updateExpiryOnPostDownload(NMAFStreamDownloadItemImpl item);

        boolean updateExpiryOnCheckout(NMAFStreamDownloadItemImpl item);
    }

    /**
     * Classifies only the first adaptive URL. Its first line sets the source bit: #EXTM3U for HLS,
     * <?xml for DASH, otherwise unknown. The first EXT-X-STREAM-INF or EXT-X-KEY line then
     * triggers one more fetch, and the first EXT-X-KEY in that playlist decides the DRM kind; a
     * playlist without a key line means no DRM.
     */
    protected int detectEncryptedVideo(@NonNull NMAFCheckoutDataImpl data) {
        GetVideoURLBaseOutputModel nowTvData;

        // A missing response, asset or adaptive list gives unknown source and no DRM without any
        // network access.
        if (data.checkoutResponse == null ||
                data.checkoutResponse.asset == null ||
                data.checkoutResponse.asset.hls.adaptive == null ||
                data.checkoutResponse.asset.hls.adaptive.length <= 0) {
            Log.i(LOGTAG, "Video has no DRM(1)");
            return DRMTYPE_SOURCE_UNKNOWN | DRMTYPE_NONE;
        }

        nowTvData = data.checkoutResponse;
        // Check if download is feasible
        String m3u8Url = nowTvData.asset.hls.adaptive[0];
        try {
            int drmType = DRMTYPE_NONE;
            NMAFNetworking networking = NMAFNetworking.getSharedInstance();
            byte[] plist = networking.getSync(m3u8Url);
            String plStr = new String(plist, "UTF-8");
            plStr = plStr.replace("\r\n", "\n");

            String[] plLines = plStr.split("\\n");
            if (plLines.length < 1) {
                Log.i(LOGTAG, "No DRM detected: Invalid master playlist");
                drmType |= DRMTYPE_SOURCE_UNKNOWN;
                return drmType;
            }
            if (plLines[0].contains("#EXTM3U")) {
                drmType |= DRMTYPE_SOURCE_HLS;
            } else if (plLines[0].contains("<?xml")) {
                drmType |= DRMTYPE_SOURCE_DASH;
            } else {
                drmType |= DRMTYPE_SOURCE_UNKNOWN;
            }

            for (int i = 0; i < plLines.length; i++) {
                String currLine = plLines[i];

                // The first stream or key line ends the scan, because both branches below return.
                if (currLine.startsWith("#EXT-X-STREAM-INF:") || currLine.startsWith("#EXT-X-KEY:")) {
                    if (currLine.startsWith("#EXT-X-STREAM-INF:")) {
                        String embeddedM3U8Url = plLines[i + 1];
                        m3u8Url = m3u8Url.substring(0, m3u8Url.lastIndexOf('/') + 1) + embeddedM3U8Url;
                    }
                    byte[] m3u8 = networking.getSync(m3u8Url);
                    String m3u8Str = new String(m3u8, "UTF-8");
                    m3u8Str = m3u8Str.replace("\r\n", "\n");

                    String[] m3u8Lines = m3u8Str.split("\\n");
                    for (int j = 0; j < m3u8Lines.length; j++) {
                        currLine = m3u8Lines[j];
                        if (!currLine.startsWith("#EXT-X-KEY:")) {
                            continue;
                        }

                        // Verimatrix keyfile
                        if (currLine.contains("/CAB/keyfile?")) {
                            // A key URI containing /CAB/keyfile? is reported as Verimatrix; this
                            // case and FairPlay force the HLS source bit, while the Widevine case
                            // keeps the source bit found above.
                            Log.i(LOGTAG, "HLS VMX detected (" + currLine + ")");
                            return DRMTYPE_SOURCE_HLS | DRMTYPE_VERIMATRIX;
                        } else if (currLine.contains("urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed")) {
                            Log.i(LOGTAG, "HLS/DASH WV detected (" + currLine + ")");
                            return drmType | DRMTYPE_WIDEVINE;
                        } else if (currLine.contains("com.apple.streamingkeydelivery")) {
                            Log.i(LOGTAG, "HLS FP detected (" + currLine + ")");
                            return DRMTYPE_SOURCE_HLS | DRMTYPE_FAIRPLAY;
                        } else {
                            // Any other first key line counts as no DRM; later key lines are not
                            // examined.
                            Log.i(LOGTAG, "HLS NODRM detected from inner playlist");
                            return DRMTYPE_SOURCE_HLS | DRMTYPE_NONE;
                        }
                    }
                    Log.i(LOGTAG, "HLS NODRM detected from inner playlist");
                    return DRMTYPE_SOURCE_HLS | DRMTYPE_NONE;
                } else if (currLine.contains("urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed")) {
                    // A master line carrying the Widevine UUID returns Widevine with whatever
                    // source bit was found from the first line.
                    Log.i(LOGTAG, "DASH WV detected (" + currLine + ")");
                    return drmType | DRMTYPE_WIDEVINE;
                }
            }

            Log.i(LOGTAG, "NODRM detected from master playlist");
            return drmType | DRMTYPE_NONE;

        } catch (IOException e) {
            // A failed fetch also loses the source type and returns unknown with no DRM.
            Log.i(LOGTAG, "Video has no DRM(2): " + e);
            return DRMTYPE_SOURCE_UNKNOWN | DRMTYPE_NONE;
        }
    }

    /**
     * Sizes checkout data without collecting segments or saving playlists: each adaptive URL is
     * walked with a null fetchList and basePath, the estimates are summed into totalSize, and the
     * first -1 stops the task with 20019.
     */
    private static class CalculateDownloadSizeAsyncTask extends AsyncTask<Void, Void, Throwable> {
        private NMAFCheckoutData checkoutData;
        private CalculateDownloadSizeCallback callback;
        private NMAFStreamDownloader context;
        private int maxBitrate;
        /**
         * Set by doInBackground and read by onPostExecute; AsyncTask runs these two in order, so
         * no lock is needed.
         */
        private long totalSize;

        public CalculateDownloadSizeAsyncTask setParameters(NMAFStreamDownloader context,
                                                            NMAFCheckoutData checkoutData,
                                                            int maxBitrate,
                                                            CalculateDownloadSizeCallback callback) {
            this.checkoutData = checkoutData;
            this.callback = callback;
            this.context = context;
            this.maxBitrate = maxBitrate;
            return this;
        }

        @Override
        protected Throwable doInBackground(Void... voids) {
            final NMAFCheckoutDataImpl checkoutDataImpl = (NMAFCheckoutDataImpl) checkoutData;

            Thread.currentThread().setName("AsyncTask: " + context.getClass().getSimpleName());
            // Unsupported checkout types throw AssertionError from the worker instead of reaching
            // operationFailed.
            if (checkoutDataImpl.checkoutType != ItemType.Vod && checkoutDataImpl.checkoutType != ItemType.SVod) {
                throw new AssertionError("Only VOD/SVOD is supported");
            }
            if (!(checkoutDataImpl.checkoutResponse instanceof GetVideoURLBaseOutputModel)) {
                throw new AssertionError("Incorrect checkout output model");
            }
            final GetVideoURLBaseOutputModel model = (GetVideoURLBaseOutputModel) checkoutDataImpl.checkoutResponse;

            // List all primary m3u8 and mpd
            List<String> m3u8Array = new ArrayList<>();

            Collections.addAll(m3u8Array, model.asset.hls.adaptive);
            Log.i(LOGTAG, "Sources to be fetched: " + m3u8Array.size());

            // Analyze playlist URL
            Log.i(LOGTAG, "Analyze playlist URL");
            totalSize = 0;
            long result;
            for (String m3u8 : m3u8Array) {
                result = context.processRootPlaylist(m3u8, null, null, maxBitrate);
                if (result == -1) {
                    Thread.currentThread().setName("AsyncTask: Ended");
                    return new NMAFBaseModule.NMAFException(
                            20019, "CONCURRENT_PLAYING");
                }
                totalSize += result;
            }

            Thread.currentThread().setName("AsyncTask: Ended");
            return null;
        }

        @Override
        protected void onPostExecute(Throwable throwable) {
            // Null means success with the summed estimate; any returned Throwable goes to
            // operationFailed.
            if (throwable == null) {
                callback.operationSuccessful(totalSize);
            } else {
                callback.operationFailed(throwable);
            }
        }
    }

    /**
     * This callback returns the result of
     * {@link #calculateDownloadSize(NMAFCheckoutData, int, CalculateDownloadSizeCallback)}
     */
    public interface CalculateDownloadSizeCallback {
        /**
         * This method is invoked when the operation is performed successfully.
         *
         * @param estimatedSize Estimated size required for downloading the item.
         */
        void operationSuccessful(long estimatedSize);

        /**
         * This method is invoked when the operation encountered an error.
         *
         * @param t The error raised by the operation
         */
        void operationFailed(Throwable t);
    }

    /**
     * Add offline download for playing.  Download progress is reported to the listener set by
     * {@link #setProgressListener(NMAFStreamDownloaderProgressUpdateListener)}; when the download
     * is complete, {@link NMAFStreamDownloadItem#progress} of the download item will be 100.
     * <p>
     * <b>Callback Notes</b>
     * <ul>
     * <li>
     * 30001 (NMAFERR_SD_NOT_WRITEABLE) - The used storage is not writable.
     * </li>
     * <li>
     * 20019 (CONCURRENT_PLAYING) - The stream cannot be fetched for download
     * </li>
     * <li>
     * 30000 (NMAFERR_SD_DIRECTORY_EXIST) - A download with the same identifier exists on local.
     * </li>
     * </ul>
     *
     * @param checkoutData  Checkout data on presentation
     * @param identifier    User specified download entry to be used in {@link #getDownloadList()}}
     * @param title         User display name for the item
     * @param customPayload Application data stored with the download item
     * @param maxBitrate    Maximum bitrate of the downloaded video, 0 for the default
     * @param callback      Callback to handle the result. Only non-null value will be sent when there
     *                      is failure.
     */
    public void addDownload(@NonNull NMAFCheckoutData checkoutData,
                            @NonNull String identifier,
                            @NonNull String title,
                            @Nullable String customPayload,
                            int maxBitrate,
                            @NonNull ErrorCallback callback) {
        // Checks the arguments on the calling thread and returns at once; all the work happens in
        // AddDownloadAsyncTask, whose execute Android requires to be called on the main thread.
        Objects.requireNonNull(checkoutData, "checkoutData must not be empty");
        Objects.requireNonNull(identifier, "identifier must not be empty");
        Objects.requireNonNull(title, "title must not be empty");
        Objects.requireNonNull(callback, "callback must not be empty");

        NMAFCheckoutDataImpl checkoutDataImpl = (NMAFCheckoutDataImpl) checkoutData;
        // A ticket is required because resumeDownload later uses the stored ticket to get fresh
        // stream URLs.
        if (checkoutDataImpl.checkoutResponse.ticket == null) {
            throw new AssertionError("checkoutData must be ticket enabled");
        }

        new AddDownloadAsyncTask().setParameters(this, checkoutData, identifier, title, customPayload, maxBitrate, callback).execute();
    }

    public void addDownload(@NonNull NMAFCheckoutData checkoutData,
                            @NonNull String identifier,
                            @NonNull String title,
                            @Nullable String customPayload,
                            @NonNull ErrorCallback callback) {
        // A maxBitrate of 0 selects the 3600000 default cap inside processRootPlaylist.
        addDownload(checkoutData, identifier, title, customPayload, 0, callback);
    }

    /**
     * Get estimated download size for the video to download.
     *
     * @param checkoutData Stream to calculate download size
     * @param callback     Callback to handle the result.  Result and exception, if any may be handled
     *                     in {@link CalculateDownloadSizeCallback} interface
     */
    public void calculateDownloadSize(@NonNull NMAFCheckoutData checkoutData, int maxBitrate, @NonNull CalculateDownloadSizeCallback callback) {
        // A maxBitrate of 0 uses the same default cap as addDownload; the result arrives through
        // the callback on the main thread.
        Objects.requireNonNull(checkoutData, "checkoutData must not be empty");
        Objects.requireNonNull(callback, "callback must not be empty");
        new CalculateDownloadSizeAsyncTask().setParameters(this, checkoutData, maxBitrate, callback).execute();
    }

    public void calculateDownloadSize(@NonNull NMAFCheckoutData checkoutData, @NonNull CalculateDownloadSizeCallback callback) {
        calculateDownloadSize(checkoutData, 0, callback);
    }

    /**
     * This callback is appropriate for offline download progression reporting.
     * <p>
     * The API is used by method {@link #setProgressListener(NMAFStreamDownloaderProgressUpdateListener)}.
     * <p>
     * The callback is invoked when an individual file in the download queue sent to
     * {@link NMAFStreamDownloaderService} is reported.
     */
    public interface NMAFStreamDownloaderProgressUpdateListener {
        /**
         * This function is called for every segment or key reported, to reflect the actual progress
         * on downloading.
         *
         * @param progress Progress of current download. Being calculated by
         *                 {@link NMAFStreamDownloadItem#downloaded} / number of files to download.
         * @param downItem The downloaded item which progress to be updated
         */
        void updateProgress(int progress, NMAFStreamDownloadItem downItem);
    }

    /**
     * Pause the download.
     * <p>
     * After method is being invoked, the download service is told to stop the jobs of this item.
     * Subsequent call to {@link #resumeDownload(String, ErrorCallback)} is required.
     *
     * @param identifier Download entry to be paused.
     * @return true on success.
     */
    public boolean pauseDownload(@NonNull String identifier) {
        // Visit offline list and get download list object;
        final File offlineFilePath = getOfflineFilePath();
        ArrayList<NMAFStreamDownloadItemImpl> list = null;
        final Gson gson = new Gson();
        try {
            FileReader r = new FileReader(offlineFilePath);
            list = gson.fromJson(r,
                    new TypeToken<ArrayList<NMAFStreamDownloadItemImpl>>() {
                    }.getType());
            r.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list != null) {
            // Pausing sends the identifier to the service, clears errorFlag, sets pauseFlag,
            // writes the list and ends the session. handleBroadcast ignores completed jobs of a
            // paused item, so files finishing afterwards are neither renamed nor counted, and
            // resuming queues them again.
            for (final NMAFStreamDownloadItemImpl item : list) {
                if (item.identifier.equals(identifier)) {
                    Log.i(LOGTAG, "Existing offline download found");
                    final Context context = NMAFFramework.getSharedInstance().getBaseContext();

                    Intent intent = new Intent(context, NMAFStreamDownloaderService.class);
                    intent.putExtra("rid", item.identifier);
                    Objects.requireNonNull(context).getApplicationContext().startService(intent);

                    // errorFlag is cleared so that a paused item is not reported as failed;
                    // resumeDownload accepts either flag.
                    item.errorFlag = false;
                    item.pauseFlag = true;
                    synchronized (this) {
                        try {
                            FileWriter jw = new FileWriter(offlineFilePath);
                            gson.toJson(list, jw);
                            jw.close();
                            Log.i(LOGTAG, "offline file list updated");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    terminateSession(item);
                    return true;
                }
            }
        } else {
            Log.w(LOGTAG, "addDownload(): Warning - offline file list parse fail");
        }
        return false;
    }

    /**
     * Resume a download which is paused or in error state.
     *
     * @param identifier Download entry to be resumed.
     * @param callback   Callback to receive operation exception, or success if value is null.
     */
    public void resumeDownload(@NonNull String identifier, @NonNull ErrorCallback callback) {
        // Visit offline list and get download list object;
        final File offlineFilePath = getOfflineFilePath();
        ArrayList<NMAFStreamDownloadItemImpl> list = null;
        final Gson gson = new Gson();
        try {
            FileReader r = new FileReader(offlineFilePath);
            list = gson.fromJson(r,
                    new TypeToken<ArrayList<NMAFStreamDownloadItemImpl>>() {
                    }.getType());
            r.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list != null) {
            final ArrayList<NMAFStreamDownloadItemImpl> downloads = list;
            boolean found = false;
            for (final NMAFStreamDownloadItemImpl item : list) {
                if (item.identifier.equals(identifier)) {
                    found = true;
                    Log.i(LOGTAG, "Existing offline download found");
                    // Only paused or failed items can resume; any other item gets error 2 at once.
                    if (!item.pauseFlag && !item.errorFlag) {
                        callback.operationComplete(new NMAFException(2, "Download not in Pause State / Error State"));
                        return;
                    }
                    File path = getDownloadBasePath();
                    // Unwritable storage stops the resume with 30001 before any network call.
                    if (!path.canWrite()) {
                        callback.operationComplete(new NMAFException(30001, "NMAFERR_SD_NOT_WRITEABLE"));
                        return;
                    }
                    // Validate expiry
                    CheckoutDownloadInterface checkoutDownload = Objects.requireNonNull(
                            (CheckoutDownloadInterface) NMAFFramework.getModuleInstance(8));
                    // Asks the module from getModuleInstance(8) for fresh stream URLs with the
                    // stored ticket; requireNonNull makes a missing module throw here instead of
                    // calling back.
                    checkoutDownload.resumeDownloadUrl(
                            item.checkoutResponse.ticket,
                            new NetworkCallback<GetVideoURLBaseOutputModel>() {
                                @Override
                                public void restOperationCompleted(GetVideoURLBaseOutputModel result) {
                                    List<String> tobeGenerated = new ArrayList<>(Arrays.asList(item.checkoutResponse.asset.hls.adaptive));


                                    final List<String> fetchList = new ArrayList<>(Arrays.asList(result.asset.hls.adaptive));

                                    // getSync blocks, so the concurrency probe runs on its own
                                    // thread; error callbacks from it run on that thread, not the
                                    // main thread.
                                    new Thread(LOGTAG + ": ResumeThread") {
                                        public void run() {
                                            try {
                                                if (fetchList.size() > 0) {
                                                    String fullPath = fetchList.get(0);
                                                    Log.i(LOGTAG, "Concurrent check: " + fullPath);
                                                    // Fetches the first fresh URL; a null body or an
                                                    // IOException is reported as 20019, and nothing is
                                                    // queued.
                                                    if (NMAFNetworking.getSharedInstance().getSync(fullPath, null) == null) {
                                                        callback.operationComplete(new NMAFException(
                                                                20019,
                                                                "CONCURRENT_PLAYING"));
                                                        return;
                                                    }
                                                }
                                            } catch (IOException e) {
                                                callback.operationComplete(new NMAFException(
                                                        20019,
                                                        "CONCURRENT_PLAYING"));
                                                return;
                                            }
                                            // The flags are cleared only in memory here and reach
                                            // offline.json with the list written after queueing.
                                            item.errorFlag = false;
                                            item.pauseFlag = false;

                                            final Context context = NMAFFramework.getSharedInstance().getBaseContext();

                                            Log.i(LOGTAG, "Connecting to download service");

                                            // Queue the files which are not downloaded yet
                                            Objects.requireNonNull(context).getApplicationContext().bindService(
                                                    new Intent(context, NMAFStreamDownloaderService.class),
                                                    new ServiceConnection() {
                                                        @Override
                                                        public void onServiceConnected(ComponentName name, IBinder service) {
                                                            Log.i(LOGTAG, "onServiceConnected(): Add download jobs");
                                                            final NMAFStreamDownloaderService downloaderService =
                                                                    ((NMAFStreamDownloaderService.LocalBinder) service).getService();

                                                            // Sanity check on downloaded files and queue tasks
                                                            int downloaded = 0;
                                                            // Holds the service's lock while queueing. Each URL
                                                            // whose final file is missing is queued again, and
                                                            // files already present only count toward progress,
                                                            // so resuming does not fetch finished files again.
                                                            synchronized (downloaderService) {
                                                                for (String uriStr : item.downloadArray) {
                                                                    File f = new File(item.basePath + "/" +
                                                                            uriStr.substring(
                                                                                    uriStr.indexOf("//") + 2));
                                                                    if (f.isFile()) {
                                                                        downloaded++;
                                                                    } else {
                                                                        downloaderService.addDownload(uriStr,
                                                                                item.identifier,
                                                                                new File(item.basePath,
                                                                                        uriStr.substring(
                                                                                                uriStr.indexOf("//") + 1) + ".tmp").getAbsolutePath());
                                                                    }
                                                                }

                                                                // Validate the download list
                                                                item.downloaded = downloaded;
                                                                // Progress is recomputed from the files on disk, so
                                                                // 40 of 50 present gives 80; at 100 the item is
                                                                // completed at once, with the expiry update and the
                                                                // session end.
                                                                item.progress = (int) (((float) downloaded) / (item.downloadArray.size() * 1.0F) * 100);
                                                                if (item.progress == 100) {
                                                                    item.completionFlag = true;

                                                                    // Update expiry on download completion
                                                                    triggerPostDownloadExpiryUpdate(item);
                                                                    // Expire
                                                                    terminateSession(item);
                                                                }
                                                                try {
                                                                    synchronized (this) {
                                                                        FileOutputStream os = new FileOutputStream(offlineFilePath);
                                                                        // Writes the list read at the start of
                                                                        // resumeDownload, which holds this changed item,
                                                                        // replacing offline.json; a write failure is not
                                                                        // reported.
                                                                        os.write(gson.toJson(downloads).getBytes());
                                                                        os.close();
                                                                        Log.i(LOGTAG, "offline file list updated");
                                                                    }
                                                                } catch (IOException e) {
                                                                }

                                                                //Save all the joblist queue
                                                                downloaderService.saveJobList();
                                                            }

                                                            // Downloads start after the job list is saved and
                                                            // the service lock is released; the callback then
                                                            // reports success with null.
                                                            downloaderService.startDownload();
                                                            Objects.requireNonNull(context.getApplicationContext()).unbindService(this);
                                                            callback.operationComplete(null);
                                                        }

                                                        @Override
                                                        public void onServiceDisconnected(ComponentName name) {
                                                            Log.i(LOGTAG, "onServiceDisconnected(): " + name);
                                                        }
                                                    }, Context.BIND_AUTO_CREATE);
                                        }
                                    }.start();
                                }

                                @Override
                                public void operationFailed(Throwable t) {
                                    callback.operationComplete(t);
                                }
                            });
                }
            }
            // An unknown identifier, like an unreadable list below, reports error 3.
            if (!found) {
                callback.operationComplete(new NMAFException(3, "Not Found"));
            }
        } else {
            Log.w(LOGTAG, "addDownload(): Warning - offline file list parse fail");
            callback.operationComplete(new NMAFException(3,
                    "Not Found"));
        }
    }

    /**
     * Set if allow download over cellular data connection.
     *
     * @param allowCellularDownload true to enable.
     */
    public void setAllowCellularDownload(boolean allowCellularDownload) {
        // commit writes synchronously, so the value is on disk before this returns. The file is
        // named after the runtime class, while handleBroadcast and getDownloadBasePath read the
        // file named after NMAFStreamDownloader; the two are the same file only when the instance
        // is not a subclass.
        Objects.requireNonNull(NMAFFramework.getSharedInstance().getBaseContext())
                .getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE)
                .edit().putBoolean(PREF_ALLOWCELLULAR, allowCellularDownload).commit();
    }

    /**
     * Get the preference of allowing mobile data connection download.
     *
     * @return true if mobile data is allowed for downloading,
     * false if download should be paused over mobile data.
     */
    public boolean isAllowCellularDownload() {
        // handleBroadcast reads the same key to decide whether to stop downloads on mobile data;
        // the default is false, so cellular downloads are off until enabled.
        return Objects.requireNonNull(NMAFFramework.getSharedInstance().getBaseContext())
                .getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE)
                .getBoolean(PREF_ALLOWCELLULAR, false);
    }

    /**
     * Set preference for download path, regardless the media storage is attached or not.
     *
     * @param useExternalSD true to download to external SD Card, false to download to internal card.
     */
    public void setDownloadToSD(boolean useExternalSD) {
        // New downloads are placed by getDownloadBasePath according to this value; existing items
        // keep the basePath saved with them.
        Objects.requireNonNull(NMAFFramework.getSharedInstance().getBaseContext())
                .getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE)
                .edit().putBoolean(PREF_EXTERNALSD, useExternalSD).commit();
    }

    /**
     * Check if download to SD Card is enabled. If user enabled download to SD card, any new
     * download will be committed to external SD card.
     *
     * @return true to download to external SD Card, false to download to internal card.
     */
    public static boolean isDownloadToSD() {
        // Static so it can be read without an instance; it reads the preferences file named after
        // NMAFStreamDownloader.
        return Objects.requireNonNull(NMAFFramework.getSharedInstance().getBaseContext())
                .getSharedPreferences(NMAFStreamDownloader.class.getSimpleName(), Context.MODE_PRIVATE)
                .getBoolean(PREF_EXTERNALSD, false);
    }

    /**
     * Keys in the downloader's preferences file, read by the getters above, by getDownloadBasePath
     * and by handleBroadcast.
     */
    public final static String PREF_ALLOWCELLULAR = "AllowCellular";
    public final static String PREF_EXTERNALSD = "ExternalSD";

    /**
     * Set the listener which receives download progress updates.
     *
     * @param progressListener Listener to be notified.
     */
    public void setProgressListener(@NonNull NMAFStreamDownloaderProgressUpdateListener progressListener) {
        // Only one listener is kept; a later call replaces the earlier one.
        this.progressListener = progressListener;
    }

    /**
     * Remove the listener set by {@link #setProgressListener(NMAFStreamDownloaderProgressUpdateListener)}.
     */
    public void removeProgressListener() {
        progressListener = null;
    }

    /**
     * Retrieve the readiness of the
     * {@link NMAFStreamDownloader} module.
     *
     * @return True if the module is ready for use by application.
     */
    public boolean isReady() {
        return readyFlag;
    }

    @Override
    protected boolean _loadSnapshot(Gson gson, JSONObject snapshotExtra) throws JSONException {
        // getBoolean throws JSONException when the key is missing, so the snapshot must contain
        // the key written by _saveSnapshot below.
        readyFlag = snapshotExtra.getBoolean("readyFlag");
        return true;
    }

    @Override
    protected void _saveSnapshot(Gson gson, JSONObject snapshotData) throws JSONException {
        snapshotData.put("readyFlag", readyFlag);
    }

    /**
     * Runs getDownloadStatus for every item that is neither complete nor failed, so that progress,
     * completion and error flags in offline.json match the files on disk after launch; the
     * recalculated value is only logged.
     */
    private void recoverLostDownloads() {
        File offlineFilePath = getOfflineFilePath();
        try {
            Gson gson = new Gson();
            FileReader fr = new FileReader(offlineFilePath);
            ArrayList<NMAFStreamDownloadItemImpl> list = gson.fromJson(fr,
                    new TypeToken<ArrayList<NMAFStreamDownloadItemImpl>>() {
                    }.getType());
            fr.close();
            if (list != null) {
                for (NMAFStreamDownloadItemImpl item : list) {
                    if (item.completionFlag || item.errorFlag) {
                        continue;
                    }

                    // Get the download status
                    int calculated = getDownloadStatus(item);
                    Log.i(LOGTAG, "Ongoing download " + item.identifier
                            + " current progress=" + item.progress
                            + " recalculated=" + calculated);
                }
            } else {
                Log.w(LOGTAG, "recoverLostDownloads(): Warning - offline file list parse fail");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Class suggestLocalServerClass() {
        return NMAFMediaPlayerPlaylistServer.class;
    }

    /**
     * Handles two kinds of broadcast. DOWNLOAD_COMPLETE2 reports one finished job: the .tmp file
     * is checked and renamed on success, the item's count, completion or error is updated in
     * offline.json, the listener is told, and the service is notified with the job id. A
     * connectivity change or boot sends the service a start or stop action based on the network
     * type and the cellular preference.
     */
    public void handleBroadcast(final Context context, final Intent intent) {
        String action = intent.getAction();
        // May be null when the module instance is not available; expiry then falls back to
        // expiryHours and no listener is called.
        final NMAFStreamDownloader downloader = getSharedInstance();

        // Checks if notified download job has finished
        if ("android.intent.action.DOWNLOAD_COMPLETE2".equals(action)) {
            Log.i(LOGTAG, "onReceive: 2, extra=" + Objects.requireNonNull(intent.getExtras()).toString());

            // Preprocess the downloaded file
            synchronized (intent) {
                final File offlineFilePath = NMAFStreamDownloader.getOfflineFilePath(context);
                String uri = intent.getStringExtra("url");
                String status = intent.getStringExtra("status");
                // The "tmp" extra is the job's temporary file path, which is the final path plus
                // ".tmp" as queued when the download was added or resumed.
                String rid = intent.getStringExtra("tmp");
                String itemId = intent.getStringExtra("tag");

                boolean isErroring;
                File tmp = new File(rid);

                // A file under 1000 bytes is an error only if its first three bytes are the text
                // 403; otherwise it is accepted, and if reading it fails it stays an error. Files
                // of 1000 bytes or more are always accepted.
                if (tmp.length() < 1000) {
                    isErroring = true;

                    try {
                        // Check for a 403 Forbidden response body
                        FileInputStream fis = new FileInputStream(rid);
                        byte[] b = new byte[3];
                        fis.read(b);
                        fis.close();
                        if ((b[0] == '4') && (b[1] == '0') && (b[2] == '3')) {
                            isErroring = true;
                        } else {
                            isErroring = false;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Log.i(LOGTAG, "Download error");
                } else {
                    isErroring = false;
                }

                boolean found = false;
                try {
                    FileInputStream fis = new FileInputStream(offlineFilePath);
                    int blen;
                    // available() on a FileInputStream gives the remaining file length, so the
                    // whole of offline.json is read in one call; an empty file gives blen 0 and a
                    // null list.
                    byte b[] = new byte[fis.available()];
                    blen = fis.read(b);
                    fis.close();

                    Gson gson = new Gson();
                    ArrayList<NMAFStreamDownloadItemImpl> list = blen > 0 ? gson.fromJson(new String(b, "UTF-8"),
                            new TypeToken<ArrayList<NMAFStreamDownloadItemImpl>>() {
                            }.getType()) : null;

                    // Returning here, like the paused case below, also skips the service
                    // notification at the end of this block.
                    if (list == null) {
                        Log.e(LOGTAG, "Unable to parse download list");
                        return;
                    }

                    for (NMAFStreamDownloadItemImpl item : list) {
                        if (item.identifier.equals(itemId)) {
                            found = true;
                            Log.i(LOGTAG, "Download item found. URI=" + uri + " Status=" + status);

                            // Jobs that finish for a paused item are neither renamed nor counted,
                            // and offline.json is not rewritten.
                            if (item.pauseFlag) {
                                return;
                            }

                            // Success needs status "C" and a file that passed the check. An error
                            // file with status "C" falls to the else branch and, since its status
                            // is not "F", waits for a retry.
                            if (!isErroring && status.equals("C")) {
                                Log.i(LOGTAG, "Assert: Local filename = " + rid);
                                // Drops the 4-character .tmp suffix, so .../seg1.ts.tmp becomes
                                // .../seg1.ts. A failed rename is only logged, and the count still
                                // rises, while getDownloadStatus counts only renamed files.
                                File local = new File(rid.substring(0, rid.length() - 4));
                                if (!tmp.renameTo(local)) {
                                    Log.w(LOGTAG, "Rename of file failed!");
                                }
                                item.downloaded++;
                                // Truncated percentage, so 5 of 8 gives 62.
                                item.progress = (int) (((float) item.downloaded) / (item.downloadArray.size() * 1.0F) * 100);
                                Log.i(LOGTAG, "Increment downloaded count");

                                // Verify the download count
                                if (item.downloaded == item.downloadArray.size()) {
                                    // Completion here is decided by the count, not by the files on
                                    // disk. The fallback expiry is now plus expiryHours in
                                    // milliseconds; for example, 24 hours add 86400000.
                                    item.completionFlag = true;

                                    // Update expiry on download completion
                                    if (downloader != null) {
                                        downloader.triggerPostDownloadExpiryUpdate(item);
                                    } else {
                                        long now = System.currentTimeMillis();
                                        item.expiry = now + (item.expiryHours * 60 * 60 * 1000);
                                    }
                                    // Expire
                                    terminateSession(item);
                                }
                            } else {
                                // Report an error and stop download
                                if ("F".equals(status)) {
                                    // Only status "F" marks the item failed, notifies the service
                                    // with the item identifier and ends the session; other
                                    // statuses leave the item unchanged apart from the rewrite
                                    // below.
                                    Log.i(LOGTAG, "Set error flag");
                                    item.errorFlag = true;

                                    Log.i(LOGTAG, "Connecting to service");
                                    Intent i = new Intent(context, NMAFStreamDownloaderService.class);
                                    i.putExtra("rid", item.identifier);
                                    context.startService(i);

                                    // Expire
                                    terminateSession(item);
                                } else {
                                    Log.i(LOGTAG, "Wait for retry");
                                }
                            }

                            // Update JSON
                            FileOutputStream os = new FileOutputStream(offlineFilePath);
                            // The whole list is rewritten for each processed job of a matching
                            // item, even when nothing changed.
                            os.write(new Gson().toJson(list).getBytes());
                            os.close();
                            Log.i(LOGTAG, "offline file list updated");

                            // Broadcast update progress event
                            if (downloader != null && downloader.progressListener != null) {
                                // The listener gets the same percentage that was just stored.
                                downloader.progressListener.updateProgress(
                                        (int) (((float) item.downloaded) / (item.downloadArray.size() * 1.0F) * 100), item);
                            }
                            break;
                        }
                    }

                    if (!found) {
                        Log.w(LOGTAG, "Unable to find download item for " + uri);
                    }
                } catch (IOException e) {
                    Log.e(LOGTAG, "Unable to open download list", e);
                }

                // Notify download service of the processed job
                Log.i(LOGTAG, "Connecting to service");
                // Tells the service that this job was handled, using the job id from the broadcast
                // rather than the item identifier.
                Intent i = new Intent(context, NMAFStreamDownloaderService.class);
                i.putExtra("rid", intent.getStringExtra("id"));
                context.startService(i);
            }
        } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action) || Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            // Skipped entirely in offline mode, so connectivity changes then neither start nor
            // stop downloads.
            if (!NMAFFramework.getSharedInstance().isOfflineMode()) {
                android.util.Log.d(LOGTAG, "downloader not null, ! offlineMode");

                SharedPreferences prefs = context.getSharedPreferences(NMAFStreamDownloader.class.getSimpleName(), Context.MODE_PRIVATE);
                ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo currentNetworkInfo = Objects.requireNonNull(connManager).getActiveNetworkInfo();
                boolean allowCellular = prefs.getBoolean(NMAFStreamDownloader.PREF_ALLOWCELLULAR, false);
                android.util.Log.i(LOGTAG, "CONNECTIVITY_ACTION: currentNetworkInfo=" + currentNetworkInfo);
                Intent i = new Intent(context, NMAFStreamDownloaderService.class);
                // No active network stops all downloads. A connected mobile or mobile DUN network
                // stops them unless cellular is allowed, and any other connected network starts
                // the pending ones. A network that exists but is not connected still sends the
                // intent, without an action extra.
                if (currentNetworkInfo == null) {
                    android.util.Log.i(LOGTAG, "Stop all downloads as no connection available");
                    i.putExtra("action", "stop");
                } else if (currentNetworkInfo.isConnected() && currentNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    if (((currentNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                            || (currentNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE_DUN))
                            && !allowCellular) {
                        android.util.Log.i(LOGTAG, "Stop all downloads connection inappropriate");
                        i.putExtra("action", "stop");
                    } else {
                        android.util.Log.i(LOGTAG, "Start pending downloads");
                        i.putExtra("action", "start");
                    }
                }
                context.startService(i);
            }
        }
    }

    public static void onReceiveBroadcast(final Context context, final Intent intent) {
        // Entry point for broadcast receivers; a broadcast is dropped when the module instance is
        // not available.
        NMAFStreamDownloader downloader = NMAFStreamDownloader.getSharedInstance();
        if (downloader != null) {
            downloader.handleBroadcast(context, intent);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCapabilities() {
        return 16;
    }
}
