package axis.android.sdk.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.Await;
import axis.android.sdk.client.app.AxisApplication;
import axis.android.sdk.client.config.di.ConfigComponent;
import axis.android.sdk.nmaf.NmafOttId;
import axis.android.sdk.service.model.AccountTokenRequest;
import axis.android.sdk.service.model.ProfileDetail;
import axis.android.sdk.service.model.Watched;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerController;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass;
import com.obmemex.nowtv.nmaf.ui.NMAFMediaPlayerUIHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import rx.observers.TestSubscriber;

/**
 * The host's part of starting the app under Robolectric: resolves an intent through the manifest,
 * creates the activity, and follows the activities the app starts in turn (results of those
 * started for a result go back to their caller), the way Android would.
 */
public final class AppDriver {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Set<View> surfaces = Collections.newSetFromMap(new WeakHashMap<>());

    /** The launcher activity, or the activity that takes a VIEW intent for the URL. */
    public static AppDriver start(String deepLink) {
        Intent intent = deepLink == null
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        AppDriver driver = new AppDriver();
        driver.launch(intent);
        driver.settle();
        return driver;
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        String name = found.isEmpty() ? intent.getComponent().getClassName() : found.get(0).activityInfo.name;
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            stack.add(Robolectric.buildActivity(cls, intent.setClassName(RuntimeEnvironment.getApplication(), name)).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper and starts what the app asked for, until nothing more happens. */
    public void settle() {
        for (int round = 0; round < 50; round++) {
            ShadowLooper.idleMainLooper();
            boolean changed = false;
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity activity = stack.get(i).get();
                ShadowActivity shadow = shadowOf(activity);
                Intent next = shadow.getNextStartedActivity();
                if (next != null && next.getComponent() != null
                        && next.getComponent().getPackageName().equals(activity.getPackageName())) {
                    launch(next);
                    changed = true;
                    break;
                }
                if (activity.isFinishing()) {
                    ActivityController<? extends Activity> finished = stack.remove(i);
                    if (i > 0) {
                        Activity caller = stack.get(i - 1).get();
                        ShadowActivity.IntentForResult request = shadowOf(caller).peekNextStartedActivityForResult();
                        if (request != null) {
                            shadowOf(caller).getNextStartedActivityForResult();
                            shadowOf(caller).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
                        }
                        stack.get(i - 1).resume();
                    }
                    finished.pause().stop().destroy();
                    changed = true;
                    break;
                }
            }
            if (!changed && !createSurfaces(current().getWindow().getDecorView())) {
                return;
            }
        }
    }

    /** A tapped notification: its activity intent goes to the running activity of that class, else starts it. */
    public void tap(PendingIntent pendingIntent) {
        Intent intent = shadowOf(pendingIntent).getSavedIntent();
        ActivityController<? extends Activity> running = null;
        for (ActivityController<? extends Activity> controller : stack) {
            if (controller.get().getClass().getName().equals(intent.getComponent().getClassName())) {
                running = controller;
            }
        }
        if (running != null) {
            running.newIntent(intent);
        } else {
            launch(intent);
        }
        settle();
    }

    /** The window system's part: a SurfaceView attached to the window gets its surface once. */
    private boolean createSurfaces(View view) {
        boolean created = false;
        if (view instanceof SurfaceView && view.isAttachedToWindow() && surfaces.add(view)) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks())) {
                callback.surfaceCreated(holder);
            }
            created = true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                created |= createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
        return created;
    }

    /** The user leaves the app (home key) and comes back to it: the top activity stops, then starts again. */
    public void leaveAndReturn() {
        stack.get(stack.size() - 1).pause().stop().restart().resume();
        settle();
    }

    public Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    /** Waits until the screen has loaded: rows laid out and no progress bar turning. */
    public void awaitLoaded() {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            settle();
            // frames pass as on a device: page transitions end (pushed pages load after theirs)
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            View root = current().getWindow().getDecorView();
            if (count(root, RecyclerView.class) > 0 && count(root, ProgressBar.class) == 0) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static int count(View view, Class<?> type) {
        if (view.getVisibility() != View.VISIBLE) {
            return 0;
        }
        int n = 0;
        if (type.isInstance(view) && (!(view instanceof ViewGroup) || ((ViewGroup) view).getChildCount() > 0
                || view instanceof ProgressBar)) {
            n++;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                n += count(group.getChildAt(i), type);
            }
        }
        return n;
    }

    /** The texts of the dialog showing last, in order. */
    public static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** Answers the PIN dialog the current screen shows (once it shows); the screen it showed on. */
    public static Activity answerPinDialog(AppDriver app, String pin) {
        Await.until(() -> {
            app.settle();
            return ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentByTag("pin_dialog_tag") != null;
        });
        Activity screen = app.current();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("pin_dialog_tag")).getDialog();
        if (pin == null) { // null: Cancel
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            return screen;
        }
        ((TextView) dialog.findViewById(R.id.txt_pin_entry)).setText(pin);
        // the entered PIN enables Confirm once the digit animation has ended
        Await.until(() -> {
            app.settle();
            return dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled();
        });
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return screen;
    }

    /** The first view of the type under the view (depth first). */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first text view showing the text under the view (depth first). */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts on the screen, in order. */
    public List<String> texts() {
        return texts(current().getWindow().getDecorView());
    }

    /** The visible texts under the view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The app's graph (the Application's config component). */
    public static ConfigComponent graph() {
        return ((AxisApplication) RuntimeEnvironment.getApplication()).getConfigComponent();
    }

    /** The page fragment of the main screen. */
    public static Fragment page(AppDriver app) {
        return ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** The view of the main screen's page fragment, or null. */
    public static View pageView(AppDriver app) {
        Fragment page = page(app);
        return page == null ? null : page.getView();
    }

    /** The app's work and one display frame (lists lay out their rows in frames). */
    public static void frame(AppDriver app) {
        app.settle();
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /** Whether the current screen shows the view of the id. */
    public static boolean shown(AppDriver app, int id) {
        View view = app.current().findViewById(id);
        return view != null && view.isShown();
    }

    /** The labels of the home screen's navigation tabs. */
    public static List<String> tabs(AppDriver app) {
        TabLayout tabs = app.current().findViewById(R.id.home_nav_tabs);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            labels.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return labels;
    }

    /** Texts of the bound views, shown or not (tiles may hide their titles under the image). */
    public static List<String> boundTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(boundTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The first shown view the condition accepts under the view (depth first; hidden views are skipped with what they hold). */
    public static View findShown(View view, Predicate<View> condition) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (condition.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findShown(((ViewGroup) view).getChildAt(i), condition);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown view of the type under the view (depth first). */
    public static <T> T findShown(View view, Class<T> type) {
        return type.cast(findShown(view, type::isInstance));
    }

    /** The first shown text view showing the text under the view (depth first). */
    public static View findShown(View view, String text) {
        return findShown(view, shown -> shown instanceof TextView && text.contentEquals(((TextView) shown).getText()));
    }

    /** What the web view does when its page goes to the URL (a link tapped, a form's redirect): its client takes it, or it loads it. */
    public static void navigate(WebView webView, String url) {
        WebResourceRequest request = new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        if (!shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request)) {
            webView.loadUrl(url);
        }
    }

    /** The host is on Wi-Fi (Robolectric's default network is mobile data, where streaming is off). */
    public static void connectToWifi() {
        connectTo(ConnectivityManager.TYPE_WIFI);
    }

    /** The host's active network becomes one of the type, and the device tells the app's network callbacks of it. */
    public static void connectTo(int type) {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(connectivity).getNetworkCallbacks())) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
    }

    /** Signs in through the REST API as the app's account actions do; the subscriber holds the profile or the error. */
    public static TestSubscriber<ProfileDetail> signInOnRestApi(String email, String password) {
        AccountTokenRequest request = new AccountTokenRequest();
        request.setEmail(email);
        request.setPassword(password);
        request.setScopes(Collections.singletonList(AccountTokenRequest.ScopesEnum.CATALOG));
        TestSubscriber<ProfileDetail> subscriber = new TestSubscriber<>();
        graph().getAccountActions().signIn(request).subscribe(subscriber);
        Await.until(() -> !subscriber.getOnNextEvents().isEmpty() || !subscriber.getOnErrorEvents().isEmpty());
        return subscriber;
    }

    /** The viewer signed in on the REST API. */
    public static void signInOnRestApi() {
        signInOnRestApi("viewer@example.com", "secret123").assertNoErrors();
    }

    /** The viewer signed in on the REST API and on the OTT id (the web sign-in page's form posted, the login id linked). */
    public static void signInOnRestApiAndOttId() throws Exception {
        signInOnRestApi();
        submitLandingForm(NmafOttId.getLandingUrl(), "secret123");
        NmafOttId.linkLoginId(error -> { });
        Await.until(() -> !TextUtils.isEmpty(NmafOttId.getOttId()));
    }

    /** Posts the landing page's form as the page would, keeps its cookie, returns where it redirects. */
    public static String submitLandingForm(String landingUrl, String password) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().followRedirects(false).build();
        FormBody form = new FormBody.Builder().add("email", "viewer@example.com").add("password", password).build();
        try (Response response = client.newCall(new Request.Builder().url(landingUrl).post(form).build()).execute()) {
            if (response.header("Set-Cookie") != null) {
                CookieManager.getInstance().setCookie(landingUrl, response.header("Set-Cookie"));
            }
            return response.header("Location");
        }
    }

    /** What the server answers the web view's page of the URL, the web view's cookie sent along: "code body". */
    public static String fetchAsWebView(String url) throws Exception {
        Request request = new Request.Builder().url(url).header("Cookie", CookieManager.getInstance().getCookie(url)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.code() + " " + response.body().string();
        }
    }

    /** The event types the analytics collector has received, in order. */
    public static List<String> analyticsEvents() {
        List<String> types = new ArrayList<>();
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url("http://127.0.0.1:18080/analytics/").build()).execute()) {
            for (JsonElement record : new JsonParser().parse(response.body().string()).getAsJsonArray()) {
                JsonElement payload = new JsonParser().parse(record.getAsJsonObject().get("body").getAsString());
                for (JsonElement event : payload.getAsJsonObject().getAsJsonArray("events")) {
                    types.add(event.getAsJsonObject().get("type").getAsString());
                }
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return types;
    }

    /** The player the app's player helper holds (a process-wide singleton). */
    public static NMAFMediaPlayerController player() {
        return NMAFMediaPlayerUIHelper.getInstance().getPlayer();
    }

    /**
     * Watch on the page on screen plays the playlist to minute 20; the player's back leaves it there. The bookmark the
     * closing player sends (on a thread of its own) reaches the server before the app goes on to the page, which asks
     * the server what to resume.
     */
    public static void watchToMinute20AndLeave(AppDriver app, String playlist, String customId) throws InterruptedException {
        app.current().findViewById(R.id.btn_item_detail_watch).performClick();
        awaitPlaying(app, playlist);
        player().seek(1_200_000);
        Await.until(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return player().getCurrentPosition() >= 1_205_000;
        });
        app.current().findViewById(R.id.btn_back).performClick();
        for (long end = System.currentTimeMillis() + 30_000; ; Thread.sleep(20)) {
            Watched watched = graph().getProfileActions().getWatchedRx2().blockingFirst().get(customId);
            if (watched != null && watched.getPosition() >= 1200) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no bookmark at minute 20 on the server: " + watched);
            }
        }
    }

    /** Runs the app until the player plays (its clock moving on), from a playlist starting so when one is given. */
    public static void awaitPlaying(AppDriver app, String playlist) {
        Await.until(() -> {
            app.settle();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the player's clock moves on
            return player() != null && player().getMediaPlayer() != null && player().getMediaPlayer().isPlaying()
                    && player().getStatusType() == NMAFMediaPlayerControllerBaseClass.StatusType.Playing
                    && (playlist == null || player().getCurrentItem().getUrl().startsWith(playlist));
        });
    }
}
