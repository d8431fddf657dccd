package axis.android.sdk.app.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.webkit.CookieManager;

import axis.android.sdk.Await;
import axis.android.sdk.app.AppDriver;
import axis.android.sdk.app.MainApplication;
import axis.android.sdk.app.downloads.model.DownloadUiModelBuilder;
import axis.android.sdk.app.downloads.utils.DownloadUtils;
import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.app.util.ItemUtils;
import axis.android.sdk.app.util.PaymentUtilHelper;
import axis.android.sdk.client.config.di.ConfigComponent;
import axis.android.sdk.client.content.itementry.ItemParams;
import axis.android.sdk.client.util.ItemDataUtils;
import axis.android.sdk.downloads.db.entity.DownloadEntity;
import axis.android.sdk.downloads.db.entity.UserProfile;
import axis.android.sdk.downloads.model.DownloadStatus;
import axis.android.sdk.nmaf.NmafOttId;
import axis.android.sdk.service.model.AccountTokenRequest;
import axis.android.sdk.service.model.ItemDetail;

import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloaderJobServiceSQP;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloaderSQP;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.HashSet;
import java.util.Set;
import java.util.Collections;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import io.reactivex.observers.TestObserver;
import rx.observers.TestSubscriber;

/**
 * Downloads through the app's download action (the one the item detail's download button calls),
 * with the app started and the viewer signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    private final ConfigComponent graph = app.getConfigComponent();
    private AppDriver driver;

    @Before
    public void startSignedIn() throws Exception {
        // the device's free storage (4 GB), which the download's storage check reads
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 1_000_000, 1_000_000);
        // the device is on Wi-Fi (downloads wait for Wi-Fi unless mobile data is allowed)
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AccountTokenRequest request = new AccountTokenRequest();
        request.setEmail("viewer@example.com");
        request.setPassword("secret123");
        request.setScopes(Collections.singletonList(AccountTokenRequest.ScopesEnum.CATALOG));
        TestSubscriber<Object> signIn = new TestSubscriber<>();
        graph.getAccountActions().signIn(request).subscribe(signIn);
        Await.until(() -> !signIn.getOnNextEvents().isEmpty());
        String landing = NmafOttId.getLandingUrl();
        RequestBody form = new FormBody.Builder().add("email", "viewer@example.com").add("password", "secret123").build();
        try (Response response = new OkHttpClient.Builder().followRedirects(false).build()
                .newCall(new Request.Builder().url(landing).post(form).build()).execute()) {
            CookieManager.getInstance().setCookie(landing, response.header("Set-Cookie"));
        }
        Throwable[] linkError = new Throwable[1];
        NmafOttId.linkLoginId(error -> linkError[0] = error);
        Await.until(() -> !TextUtils.isEmpty(NmafOttId.getOttId()) || linkError[0] != null);
        driver = AppDriver.start(null);
        Await.until(() -> { driver.settle(); return driver.texts().contains("Home"); });
    }

    /** The download action of the app's graph (the one MainActivity initialised). */
    private PccwDownloadAction downloadAction() {
        MyDownloadsFragment fragment = new MyDownloadsFragment();
        app.getMainComponent().inject(fragment);
        return fragment.myDownloadsViewModel.getDownloadActions();
    }

    /** What the item detail hero builds for its download button (DhHeroViewModel.downloadItem). */
    private DownloadEntity entity(String itemId) {
        TestSubscriber<retrofit2.Response<ItemDetail>> item = new TestSubscriber<>();
        graph.getContentActions().getItemActions().getItem(new ItemParams(itemId)).subscribe(item);
        Await.until(() -> !item.getOnNextEvents().isEmpty() || !item.getOnErrorEvents().isEmpty());
        ItemDetail detail = item.getOnNextEvents().get(0).body();
        PaymentUtilHelper payment = new PaymentUtilHelper(null, detail, false);
        String userId = graph.getAccountActions().getAccountModel().getUserId();
        return DownloadUtils.mapToPccwDownloadEntity(
                new DownloadUiModelBuilder().setId(detail.getCustomId()).setTitle(detail.getTitle()).build(),
                ItemDataUtils.toPlaybackMediaMeta(detail, "", payment.getPaymentContentId(true), userId, null),
                userId, "", new UserProfile("p1", "Alex", null), ItemUtils.getContentType(detail),
                payment.getPaymentFlowContentInfo());
    }

    /**
     * The host's part: Robolectric neither runs started services nor scheduled jobs, so the
     * download services the app started get their start intent, and the jobs they scheduled run.
     */
    private void runDownloadServices() throws Exception {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (!NMAFStreamDownloaderJobServiceSQP.class.getName().equals(started.getComponent().getClassName())) {
                continue;
            }
            JobScheduler scheduler = app.getSystemService(JobScheduler.class);
            Set<Integer> before = new HashSet<>();
            for (JobInfo job : scheduler.getAllPendingJobs()) {
                before.add(job.getId());
            }
            NMAFStreamDownloaderJobServiceSQP service =
                    Robolectric.buildService(NMAFStreamDownloaderJobServiceSQP.class, started).create().startCommand(0, 1).get();
            for (JobInfo job : scheduler.getAllPendingJobs()) {
                if (!before.contains(job.getId())) {
                    service.onStartJob(jobParameters(job));
                }
            }
        }
    }

    private static JobParameters jobParameters(JobInfo job) throws Exception {
        Constructor<?> constructor = null;
        for (Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
            if (java.util.Arrays.asList(c.getParameterTypes()).contains(PersistableBundle.class)) {
                constructor = c;
            }
        }
        Object[] args = new Object[constructor.getParameterCount()];
        boolean idSet = false;
        for (int i = 0; i < args.length; i++) {
            Class<?> type = constructor.getParameterTypes()[i];
            if (type == int.class) {
                args[i] = idSet ? 0 : job.getId();
                idSet = true;
            } else if (type == boolean.class) {
                args[i] = false;
            } else if (type == PersistableBundle.class) {
                args[i] = job.getExtras();
            }
        }
        constructor.setAccessible(true);
        return (JobParameters) constructor.newInstance(args);
    }

    /** The state stored in the app's Room database for the download. */
    private String stored(String id) {
        File file = app.getDatabasePath("axis-downloads-db");
        if (!file.isFile()) {
            return null;
        }
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
             Cursor row = db.rawQuery("SELECT status FROM downloads WHERE id = ?", new String[]{id})) {
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }

    private static boolean found(File dir, String name) {
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.getName().startsWith(name) || found(file, name)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void downloadsAFreeMovieIntoTheDownloadFolder() throws Exception {
        PccwDownloadAction action = downloadAction();
        TestObserver<Void> started = action.downloadWithImageMeta(entity("m1")).test();
        Await.until(() -> started.isTerminated());
        started.assertNoErrors();
        runDownloadServices();
        File root = NMAFStreamDownloaderSQP.getDownloadBasePath(app);
        Await.until(() -> found(root, "seg3.ts"));
        assertTrue(found(root, "key"));
        assertTrue(found(root, "index.m3u8"));
        // the row stored in the download database
        Await.until(() -> DownloadStatus.State.COMPLETED.toString().equals(stored("VOD1001")));
    }
}
