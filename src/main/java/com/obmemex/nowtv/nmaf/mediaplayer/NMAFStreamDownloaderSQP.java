/*
 * Keeps one offline item's whole set of playlists on a separate download service and keeps the
 * shared offline list file in step with what that service reports. Adding a download runs on a
 * background task that checks the checkout, writes the item's receipt and list entry, and then
 * starts the service with the URLs, the bitrate cap and the licence data as intent extras. Pause
 * and remove first send the service a stop intent keyed by identifier, and only then run the
 * inherited bookkeeping. Service reports enter through the static report handler, which rereads
 * the list file, changes one entry, writes the whole list back under a lock and then tells the
 * progress listener on the main thread. Resume reopens the session with the item's ticket before
 * the service is started again.
 */
package com.obmemex.nowtv.nmaf.mediaplayer;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.GetVideoURLBaseOutputModel;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFCheckoutDataImpl;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout.ItemType;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout.NMAFCheckoutData;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking.NetworkCallback;
import com.obmemex.nowtv.nmaf.utilities.Log;
import com.viaccessorca.vodownloader.VODownloader;
import com.viaccessorca.voplayer.VOAlternateInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Stream downloader that hands whole streams to the player SDK's downloader
 * ({@link VODownloader}, run by {@link NMAFStreamDownloaderJobServiceSQP} or
 * {@link NMAFStreamDownloaderServiceSQP}) instead of queueing every segment to
 * {@link NMAFStreamDownloaderService}. The services report back through
 * {@link #handleDownloadInfo(Bundle, Context)}.
 * <p>
 * The SDK downloader stores every stream under {@link #getDownloadBasePath(Context)} as
 * host/path of its URLs; the item's own folder (basePath) only holds its receipt.
 */
public class NMAFStreamDownloaderSQP extends NMAFStreamDownloader {
    private static final String LOGTAG = NMAFStreamDownloaderSQP.class.getSimpleName();

    /**
     * The size analysis before a download (no base path) also keeps the stream's subtitle files
     * (<stream>-<lang>.srt), which are no part of what the SDK downloader fetches, beside the
     * playlist in the download root, where offline play looks for them.
     */
    @Override
    protected long processRootPlaylist(@NonNull String uri, @Nullable ArrayList<String> fetchList,
                                       @Nullable File basePath, int maxWidth) {
        if (basePath == null) {
            basePath = getDownloadBasePath();
            getLocalPath(basePath, uri); // makes the playlist's folder, where the subtitle files go
        }
        // A base path given by the caller is passed on unchanged; only the null case is redirected
        // to the download root.
        return super.processRootPlaylist(uri, fetchList, basePath, maxWidth);
    }

    /**
     * The service that runs the SDK downloader: the job service where the job scheduler exists.
     */
    protected static Class getDownloadServiceClass() {
        // Start and stop intents both go to the class returned here, so on a given device both
        // kinds of request reach the same service.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                NMAFStreamDownloaderJobServiceSQP.class : NMAFStreamDownloaderServiceSQP.class;
    }

    /**
     * Selects the alternate (variant stream) to download: the highest bitrate not above
     * maxBitrate (any bitrate when maxBitrate is 0 or less), or the lowest one when all are above.
     *
     * @return false when the downloader has no alternates yet (not prepared) or selection failed
     */
    public static boolean selectAlternatives(VODownloader downloader, int maxBitrate) {
        VOAlternateInfo[] alternates;
        try {
            // An IllegalStateException from the SDK is turned into false, the same result as an
            // empty array.
            alternates = downloader.getAlternatesInfo();
        } catch (IllegalStateException e) {
            return false;
        }
        if (alternates == null || alternates.length == 0) {
            return false;
        }
        // best stays -1 until some alternate fits under the cap, and lowest starts at entry 0 and
        // is replaced only by a strictly lower bitrate, so on equal bitrates the first entry wins
        // in both.
        int best = -1;
        int lowest = 0;
        for (int i = 0; i < alternates.length; i++) {
            int bitrate = alternates[i].getBitrate();
            if (bitrate < alternates[lowest].getBitrate()) {
                lowest = i;
            }
            // Example with bitrates 800000, 2000000 and 5000000: a cap of 3000000 picks index 1, a
            // cap of 0 picks index 2, and a cap of 500000 fits none, so index 0 is used as the
            // lowest.
            if ((maxBitrate <= 0 || bitrate <= maxBitrate)
                    && (best < 0 || bitrate > alternates[best].getBitrate())) {
                best = i;
            }
        }
        int index = best >= 0 ? best : lowest;
        try {
            downloader.setAlternateByIndex(index);
        } catch (IllegalStateException e) {
            Log.e(LOGTAG, "selectAlternatives: " + e);
            return false;
        }
        // Logged only after setAlternateByIndex has been accepted; a rejected index returns false
        // above.
        Log.i(LOGTAG, "selectAlternatives: max=" + maxBitrate + " selected=" + index
                + " (" + alternates[index].getBitrate() + ")");
        return true;
    }

    /**
     * Download state reported by the SQP services (action SQP_START, SQP_RESUME, SQP_PAUSE,
     * SQP_NEWDURATION, SQP_PROGRESS, SQP_COMPLETED or SQP_FAIL, with the item "id", the "index" of
     * the stream within the item and "progress"/"duration" of that stream). Updates the stored
     * item and tells the progress listener. Looked up by reflection, so it must stay public static.
     */
    public static void handleDownloadInfo(Bundle args, Context context) {
        String action = args.getString("action");
        String id = args.getString("id");
        Log.d(LOGTAG, "handleDownloadInfo: " + action + " id=" + id);
        // A report without an action or id is dropped before the list file is read, so nothing is
        // written and no listener is called.
        if (action == null || id == null) {
            return;
        }
        // Without a running framework there is no downloader instance: the report is still applied
        // to the file, under the class lock instead, and no listener is told.
        NMAFStreamDownloader downloader = null;
        if (NMAFFramework.getSharedInstance() != null) {
            downloader = (NMAFStreamDownloader) NMAFFramework.getModuleInstance(16);
        }
        // the downloader writes the same list under its own lock (pause, resume, add, remove)
        synchronized (downloader != null ? downloader : NMAFStreamDownloaderSQP.class) {
            // The whole list is read from the offline file for every report and written back in
            // full; an unreadable file gives an empty list, so the lookup fails and nothing is
            // written.
            File offlineFilePath = getOfflineFilePath(context);
            ArrayList<NMAFStreamDownloadItemImpl> list = readList(offlineFilePath);
            NMAFStreamDownloadItemImpl item = null;
            // Identifiers are compared with equals, and the first entry that matches is the one
            // updated.
            for (NMAFStreamDownloadItemImpl candidate : list) {
                if (candidate.identifier.equals(id)) {
                    item = candidate;
                    break;
                }
            }
            if (item == null) {
                Log.w(LOGTAG, "handleDownloadInfo: no download item " + id);
                return;
            }
            // An item without playlists counts as one stream, so the percentage below never
            // divides by zero.
            int streams = item.downloadArray == null || item.downloadArray.isEmpty() ? 1 : item.downloadArray.size();
            switch (action) {
                case "SQP_START":
                case "SQP_RESUME":
                    item.pauseFlag = false;
                    item.errorFlag = false;
                    break;
                case "SQP_PAUSE":
                    item.pauseFlag = true;
                    break;
                case "SQP_NEWDURATION":
                case "SQP_PROGRESS": {
                    int index = args.getInt("index", 0);
                    int duration = args.getInt("duration", 0);
                    int progress = args.getInt("progress", 0);
                    // Example with 4 streams: index 1, progress 30 and duration 60 give streamPart
                    // 0.5 and percent (1 + 0.5) * 100 / 4 = 37; a duration of 0 gives 25.
                    double streamPart = duration > 0 ? Math.min(1.0, (double) progress / duration) : 0.0;
                    int percent = (int) ((index + streamPart) * 100 / streams);
                    // 100 is only reached through SQP_COMPLETED
                    item.progress = Math.min(99, Math.max(item.progress, percent));
                    // The index of the stream now running is stored, which equals the number of
                    // streams before it.
                    item.downloaded = index;
                    break;
                }
                case "SQP_COMPLETED":
                    // downloaded is set to the stream count, so every playlist of the item counts
                    // as done.
                    item.downloaded = streams;
                    item.progress = 100;
                    item.completionFlag = true;
                    item.pauseFlag = false;
                    item.errorFlag = false;
                    // Without a downloader, the expiry is computed here from expiryHours; for
                    // example 48 hours gives now plus 172800000 ms.
                    if (downloader != null) {
                        downloader.triggerPostDownloadExpiryUpdate(item);
                    } else {
                        item.expiry = System.currentTimeMillis() + (item.expiryHours * 60 * 60 * 1000);
                    }
                    // The session is ended on completion and on failure, but not on pause or
                    // progress.
                    terminateSession(item);
                    break;
                case "SQP_FAIL":
                    item.errorFlag = true;
                    terminateSession(item);
                    break;
                // Unknown actions return before the write, so the file stays as it was and no
                // listener is called.
                default:
                    return;
            }
            // Still inside the lock, so no other writer of the list can run between this read and
            // this write.
            writeList(offlineFilePath, list);

            // The services report from their worker threads; listeners hear it on the main thread
            final NMAFStreamDownloader listenerOwner = downloader;
            // Final copies are needed by the anonymous Runnable below.
            final NMAFStreamDownloadItemImpl updated = item;
            if (listenerOwner != null && listenerOwner.progressListener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again when the post runs, because the listener may have been
                        // cleared after it was queued.
                        if (listenerOwner.progressListener != null) {
                            listenerOwner.progressListener.updateProgress(updated.progress, updated);
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns the stored list, or a new empty list when reading throws IOException or the JSON is
     * null; other parse errors are not caught here.
     */
    private static ArrayList<NMAFStreamDownloadItemImpl> readList(File offlineFilePath) {
        ArrayList<NMAFStreamDownloadItemImpl> list = null;
        try {
            FileReader fr = new FileReader(offlineFilePath);
            try {
                list = new Gson().fromJson(fr, new TypeToken<ArrayList<NMAFStreamDownloadItemImpl>>() {
                }.getType());
            } finally {
                fr.close();
            }
        } catch (IOException e) {
            Log.w(LOGTAG, "offline file list not readable: " + e);
        }
        return list != null ? list : new ArrayList<NMAFStreamDownloadItemImpl>();
    }

    /**
     * Serialises the whole list as JSON to a sibling ".new" file, which then replaces the list
     * file.
     */
    private static void writeList(File offlineFilePath, List<NMAFStreamDownloadItemImpl> list) {
        try {
            // written aside and renamed over the list, so the downloader's readers on other threads
            // never read a half-written list
            File written = new File(offlineFilePath.getPath() + ".new");
            FileOutputStream os = new FileOutputStream(written);
            try {
                os.write(new Gson().toJson(list).getBytes());
            } finally {
                os.close();
            }
            // If the rename fails, the old list stays in place and the ".new" file stays beside
            // it; the failure is only logged and the caller is not told.
            if (!written.renameTo(offlineFilePath)) {
                throw new IOException("Cannot replace " + offlineFilePath);
            }
            Log.i(LOGTAG, "offline file list updated");
        } catch (IOException e) {
            Log.e(LOGTAG, "Unable to update offline file list!");
        }
    }

    /**
     * Asks the download service to download the item's streams (again); streams and files
     * already on disk are skipped by the downloader.
     */
    protected void startDownloadService(@NonNull NMAFStreamDownloadItemImpl item) {
        // Throws NullPointerException when the framework has no shared instance or no base
        // context.
        Context context = Objects.requireNonNull(NMAFFramework.getSharedInstance().getBaseContext());
        Intent intent = new Intent(context, getDownloadServiceClass());
        // The service gets a copy of the item's playlist URLs, not the item's own list.
        intent.putStringArrayListExtra("url", new ArrayList<>(item.downloadArray));
        intent.putExtra("id", item.identifier);
        intent.putExtra("maxBitrate", item.maxBitrate);
        // drmType may hold bits outside DRMTYPE_DRM_MASK; only the masked bits choose the scheme.
        int drm = item.drmType & DRMTYPE_DRM_MASK;
        intent.putExtra("vmx", drm == DRMTYPE_VERIMATRIX);
        // Widevine without a licence URL falls through to DRMTYPE_NONE. Example: licence URL L
        // with token T is sent as "L|T", and a null token as "L|".
        if (drm == DRMTYPE_WIDEVINE && !TextUtils.isEmpty(item.drmLicenseUrl)) {
            // licence URL | drm token (sent as the "drmToken" cookie)
            String token = item.checkoutResponse != null ? item.checkoutResponse.drmToken : null;
            intent.putExtra("drmType", DRMTYPE_WIDEVINE);
            intent.putExtra("drmUrl", item.drmLicenseUrl + "|" + (token == null ? "" : token));
        } else {
            intent.putExtra("drmType", DRMTYPE_NONE);
        }
        // Started through the application context, so the request is not tied to the lifetime of
        // the base context.
        context.getApplicationContext().startService(intent);
    }

    /**
     * Tells the download service to stop and forget the item's download jobs.
     */
    protected void stopDownloadService(@NonNull String identifier) {
        Context context = Objects.requireNonNull(NMAFFramework.getSharedInstance().getBaseContext());
        Intent intent = new Intent(context, getDownloadServiceClass());
        // Only the "rid" extra is sent, with no URL list.
        intent.putExtra("rid", identifier);
        context.getApplicationContext().startService(intent);
    }

    @Override
    public void addDownload(@NonNull NMAFCheckoutData checkoutData,
                            @NonNull String identifier,
                            @NonNull String title,
                            @Nullable String customPayload,
                            int maxBitrate,
                            @NonNull ErrorCallback callback) {
        // Each null argument throws NullPointerException with the given message on the caller's
        // thread, before any work is queued.
        Objects.requireNonNull(checkoutData, "checkoutData must not be empty");
        Objects.requireNonNull(identifier, "identifier must not be empty");
        Objects.requireNonNull(title, "title must not be empty");
        Objects.requireNonNull(callback, "callback must not be empty");

        // A checkout object of another implementation fails here with ClassCastException.
        NMAFCheckoutDataImpl checkoutDataImpl = (NMAFCheckoutDataImpl) checkoutData;
        // A checkout without a ticket throws right away; resume later reopens the session with
        // this ticket.
        if (checkoutDataImpl.checkoutResponse.ticket == null) {
            throw new AssertionError("checkoutData must be ticket enabled");
        }

        // Later failures are not thrown but returned by the task, and they reach the callback on
        // the main thread through onPostExecute.
        new AddDownloadTask(this, checkoutDataImpl, identifier, title, customPayload, maxBitrate, callback).execute();
    }

    /**
     * Writes the item's receipt and list entry, then starts the SDK download of its streams.
     */
    private static class AddDownloadTask extends AsyncTask<Void, Void, Throwable> {
        private final NMAFStreamDownloaderSQP downloader;
        private final NMAFCheckoutDataImpl checkoutData;
        private final String identifier;
        private final String title;
        private final String customPayload;
        private final int maxBitrate;
        private final ErrorCallback callback;

        AddDownloadTask(NMAFStreamDownloaderSQP downloader, NMAFCheckoutDataImpl checkoutData, String identifier,
                        String title, String customPayload, int maxBitrate, ErrorCallback callback) {
            this.downloader = downloader;
            this.checkoutData = checkoutData;
            this.identifier = identifier;
            this.title = title;
            this.customPayload = customPayload;
            this.maxBitrate = maxBitrate;
            this.callback = callback;
        }

        @Override
        protected Throwable doInBackground(Void... voids) {
            // Each item gets a folder named after its identifier under the download root; the
            // mkdirs result is ignored and canWrite decides.
            File path = new File(getDownloadBasePath(), identifier);
            path.mkdirs();
            if (!path.canWrite()) {
                Log.e(LOGTAG, "addDownload(): Download path not writeable");
                return new NMAFException(30001, "NMAFERR_SD_NOT_WRITEABLE");
            }
            // The duplicate check runs after the folder is made, so for a duplicate it only finds
            // the existing folder.
            if (downloader.getDownloadItem(identifier) != null) {
                Log.e(LOGTAG, "addDownload(): Download item with same identifier found");
                return new NMAFException(30000, "NMAFERR_SD_DIRECTORY_EXIST");
            }
            // Only Vod and SVod checkouts can be downloaded.
            if (checkoutData.checkoutType != ItemType.Vod && checkoutData.checkoutType != ItemType.SVod) {
                return new AssertionError("Only VOD/SVOD is supported");
            }
            // instanceof is also false for a null response.
            if (!(checkoutData.checkoutResponse instanceof GetVideoURLBaseOutputModel)) {
                return new AssertionError("Incorrect checkout output model");
            }
            GetVideoURLBaseOutputModel model = checkoutData.checkoutResponse;
            if (model.asset == null || model.asset.hls == null || model.asset.hls.adaptive == null
                    || model.asset.hls.adaptive.length == 0) {
                return new NMAFException(20019, "CONCURRENT_PLAYING");
            }

            int drmType = downloader.detectEncryptedVideo(checkoutData);
            try {
                new File(path, ".nomedia").createNewFile();
                // model is the caller's own checkout response object, not a copy, so targetVideo
                // is cleared there as well before the receipt is written.
                model.targetVideo = null;
                FileOutputStream receipt = new FileOutputStream(new File(path, "receipt"));
                try {
                    receipt.write(new Gson().toJson(model).getBytes());
                } finally {
                    receipt.close();
                }
            } catch (IOException e) {
                Log.e(LOGTAG, "IO Error", e);
                // On an IO error the folder and any files already created stay behind, and the
                // exception reaches the callback.
                return e;
            }

            NMAFStreamDownloadItemImpl item = new NMAFStreamDownloadItemImpl();
            item.identifier = identifier;
            item.title = title;
            item.productId = checkoutData.productId;
            item.customPayload = customPayload;
            item.checkoutResponse = model;
            // Each HLS adaptive URL becomes one stream of the item; the report handler divides
            // progress by the number of these.
            item.downloadArray = new ArrayList<>(Arrays.asList(model.asset.hls.adaptive));
            item.basePath = path.getAbsolutePath();
            item.expiryHours = model.expiry;
            item.maxBitrate = maxBitrate;
            item.drmType = drmType;
            item.encrypted = (drmType & DRMTYPE_DRM_MASK) != DRMTYPE_NONE;
            // The licence URL comes from a framework parameter; when it is unset,
            // startDownloadService sends the item without DRM.
            if ((drmType & DRMTYPE_DRM_MASK) == DRMTYPE_WIDEVINE) {
                item.drmLicenseUrl = NMAFFramework.getSharedInstance()
                        .getParameter(NMAFMediaPlayerController.NMAFMPCPARAM_WIDEVINE_LICENSE_URL, null);
            }

            // Update expiry first
            downloader.triggerPreDownloadExpiryUpdate(item);
            // A list entry that cannot be added is reported as a duplicate; the receipt just
            // written stays on disk.
            if (!downloader.addDownloadItem(item)) {
                return new NMAFException(30000, "NMAFERR_SD_DIRECTORY_EXIST");
            }
            // The service is asked only after the entry has been stored, so the item can be found
            // when the service reports.
            downloader.startDownloadService(item);
            return null;
        }

        @Override
        protected void onPostExecute(Throwable error) {
            // Runs on the main thread; null means success.
            callback.operationComplete(error);
        }
    }

    @Override
    public boolean removeDownload(String identifier) {
        // For unknown identifiers only the inherited removal runs, with no stop intent and no
        // folder cleanup.
        NMAFStreamDownloadItemImpl item = (NMAFStreamDownloadItemImpl) getDownloadItem(identifier);
        if (item == null) {
            return super.removeDownload(identifier);
        }
        // The stop intent is sent before any stream folder is deleted.
        stopDownloadService(identifier);
        // The SDK downloader keeps each stream under <base>/<host>/<path>: remove the folder of
        // each of the item's playlists (never the base folder itself).
        File base = getDownloadBasePath();
        if (item.downloadArray != null) {
            for (String url : item.downloadArray) {
                String local = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
                File playlist = new File(base, local.substring(local.indexOf("//") + 2));
                File folder = playlist.getParentFile();
                // Only folders inside the base are deleted; a folder that resolves to the base
                // itself or outside it is left alone.
                if (folder != null && isBelow(base, folder)) {
                    deleteTree(folder);
                }
            }
        }
        return super.removeDownload(identifier);
    }

    private static boolean isBelow(File base, File target) {
        try {
            // With a separator appended, the base itself and a sibling such as "<base>2" do not
            // match the prefix.
            String basePath = base.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Depth first, so children are deleted before their folder; failed deletes are ignored.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    @Override
    public boolean pauseDownload(@NonNull String identifier) {
        // The stop intent is sent only for known items, but the inherited pause runs in both
        // cases.
        if (getDownloadItem(identifier) != null) {
            stopDownloadService(identifier);
        }
        return super.pauseDownload(identifier);
    }

    @Override
    public void resumeDownload(@NonNull String identifier, @NonNull final ErrorCallback callback) {
        final NMAFStreamDownloadItemImpl item = (NMAFStreamDownloadItemImpl) getDownloadItem(identifier);
        if (item == null) {
            callback.operationComplete(new NMAFException(3, "Not Found"));
            return;
        }
        // Only an item that is paused or has failed can be resumed.
        if (!item.pauseFlag && !item.errorFlag) {
            callback.operationComplete(new NMAFException(2, "Download not in Pause State / Error State"));
            return;
        }
        // Checks that the download root, where the streams are stored, is writable, not the item's
        // own folder.
        if (!getDownloadBasePath().canWrite()) {
            callback.operationComplete(new NMAFException(30001, "NMAFERR_SD_NOT_WRITEABLE"));
            return;
        }
        // Both outcomes are posted to the main thread, whatever thread the network reply arrives
        // on.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Validate expiry: the download session is opened again with the item's ticket
        NMAFBaseModule.CheckoutDownloadInterface checkoutDownload = Objects.requireNonNull(
                (NMAFBaseModule.CheckoutDownloadInterface) NMAFFramework.getModuleInstance(8));
        checkoutDownload.resumeDownloadUrl(item.checkoutResponse.ticket,
                new NetworkCallback<GetVideoURLBaseOutputModel>() {
                    @Override
                    public void restOperationCompleted(GetVideoURLBaseOutputModel result) {
                        // The reply's contents are not used; success alone clears the flags,
                        // stores the item and restarts the service.
                        item.errorFlag = false;
                        item.pauseFlag = false;
                        updateDownloadItem(item);
                        startDownloadService(item);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.operationComplete(null);
                            }
                        });
                    }

                    @Override
                    public void operationFailed(final Throwable t) {
                        // On failure the item keeps its paused or error flags and no service is
                        // started.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.operationComplete(t);
                            }
                        });
                    }
                });
    }

    /**
     * Progress (0 to 100) as last reported by the download service.
     */
    @Override
    public int getDownloadStatus(NMAFStreamDownloadItem download) {
        // A completed item reads 100 whatever progress value is stored.
        return download.completionFlag ? 100 : download.progress;
    }

    /**
     * The download services read this preference from the preferences named after this class.
     */
    @Override
    public void setAllowCellularDownload(boolean allowCellularDownload) {
        // commit writes the value before returning, unlike apply.
        Objects.requireNonNull(NMAFFramework.getSharedInstance().getBaseContext())
                .getSharedPreferences(NMAFStreamDownloaderSQP.class.getSimpleName(), Context.MODE_PRIVATE)
                .edit().putBoolean(PREF_ALLOWCELLULAR, allowCellularDownload).commit();
    }

    @Override
    public boolean isAllowCellularDownload() {
        // Cellular download is off until it has been set.
        return Objects.requireNonNull(NMAFFramework.getSharedInstance().getBaseContext())
                .getSharedPreferences(NMAFStreamDownloaderSQP.class.getSimpleName(), Context.MODE_PRIVATE)
                .getBoolean(PREF_ALLOWCELLULAR, false);
    }

    @Override
    public Class suggestLocalServerClass() {
        // Tells the player to serve downloads of this downloader through the server below.
        return LocalPlaylistServer.class;
    }

    /**
     * Plays a download of the SDK downloader: its files are stored under the download base
     * folder rather than the item's own folder.
     */
    public static class LocalPlaylistServer extends NMAFMediaPlayerPlaylistServer {
        @Override
        public String getLocalUrl(@NonNull NMAFMediaPlayerControllerBaseClass.PlaylistItem item,
                                  @NonNull NMAFStreamDownloadItem downloadItem) {
            // The item is deep-copied through a Gson round trip, so changing basePath here does
            // not touch the stored item or its receipt folder.
            NMAFStreamDownloadItemImpl stored = (NMAFStreamDownloadItemImpl) downloadItem;
            NMAFStreamDownloadItemImpl served = new Gson().fromJson(new Gson().toJson(stored), NMAFStreamDownloadItemImpl.class);
            served.basePath = getDownloadBasePath().getAbsolutePath();
            return super.getLocalUrl(item, served);
        }
    }
}
