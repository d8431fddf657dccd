package axis.android.sdk.app.templates.page.listdetail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import axis.android.sdk.Await;
import axis.android.sdk.app.AppDriver;
import axis.android.sdk.app.R;
import axis.android.sdk.client.app.AxisApplication;
import axis.android.sdk.client.config.di.ConfigComponent;
import axis.android.sdk.service.model.AccountTokenRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.observers.TestSubscriber;

/** C6: a list's page; its filter asks the server for the entitled items only, clearing it shows all again. */
@RunWith(RobolectricTestRunner.class)
public class ListDetailTest {

    private final ConfigComponent graph = ((AxisApplication) RuntimeEnvironment.getApplication()).getConfigComponent();

    @Test
    public void listPageFiltersToEntitledItemsAndClears() {
        // the filter is offered to signed-in viewers
        AccountTokenRequest request = new AccountTokenRequest();
        request.setEmail("viewer@example.com");
        request.setPassword("secret123");
        request.setScopes(Collections.singletonList(AccountTokenRequest.ScopesEnum.CATALOG));
        TestSubscriber<Object> signIn = new TestSubscriber<>();
        graph.getAccountActions().signIn(request).subscribe(signIn);
        Await.until(() -> !signIn.getOnNextEvents().isEmpty());

        AppDriver app = AppDriver.start(null);
        app.awaitLoaded();
        graph.getPageActions().changePage("/list/drama", false);
        Await.until(() -> {
            app.settle();
            return page(app) instanceof ListDetailFeaturedFragment && page(app).getView() != null
                    && texts(page(app).getView()).containsAll(List.of("The Long Harbour", "Night Train to Kowloon"));
        });
        View page = page(app).getView();

        Spinner filter = page.findViewById(R.id.spn_max_rating_filter);
        filter.setSelection(1); // entitled: only the free title, the viewer holds no subscription
        Await.until(() -> {
            app.settle();
            return texts(page).contains("The Long Harbour") && !texts(page).contains("Night Train to Kowloon");
        });

        page.findViewById(R.id.btn_clear_filter).performClick();
        Await.until(() -> {
            app.settle();
            return texts(page).containsAll(List.of("The Long Harbour", "Night Train to Kowloon", "Paper Lanterns"));
        });
    }

    private static Fragment page(AppDriver app) {
        return ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** Texts of the bound views, shown or not (tiles may hide their titles under the image). */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
