/*
 * Connects a DhHeroViewHolder to the views of its hero layout using ButterKnife's Utils. The
 * constructor looks up each required view by id, casts it and stores it in the holder's fields,
 * then attaches debounced click listeners that call the holder's bookmark and share handlers.
 * unbind reverses this a single time, clearing each field and both listeners so neither side keeps
 * the other reachable. The constructor runs on the UI thread with the inflated source view, and
 * unbind may be called only once.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import axis.android.sdk.app.R;
import axis.android.sdk.app.downloads.ui.DownloadCtaWidget;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DhHeroViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being bound; unbind sets it to null, which also marks the binding as cleared.
     */
    private DhHeroViewHolder target;

    /**
     * Bookmark view, kept so unbind can remove its click listener.
     */
    private View view7f090083;

    /**
     * Share view, kept only so unbind can remove its listener; the holder has no field for it.
     */
    private View view7f0900b2;

    @UiThread
    public DhHeroViewHolder_ViewBinding(final DhHeroViewHolder target, View source) {
        this.target = target;

        // Each findRequired call throws an IllegalStateException naming the field when the id is
        // missing from source or the view has the wrong type, so a mismatched layout fails here
        // rather than later.
        target.txtSynopsis = Utils.findRequiredViewAsType(source, R.id.txt_dh_synopsis, "field 'txtSynopsis'", TextView.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_item_detail_header_title, "field 'txtTitle'", TextView.class);
        target.txtBadge = Utils.findRequiredViewAsType(source, R.id.txt_badge, "field 'txtBadge'", TextView.class);
        target.secondaryActionsLayout = Utils.findRequiredView(source, R.id.dh_secondary_actions, "field 'secondaryActionsLayout'");
        // The bookmark view is looked up once and serves both as a field, after a cast to
        // TextView, and as a click target; the description string names both for error messages.
        View view = Utils.findRequiredView(source, R.id.btn_bookmark, "field 'btnBookmark' and method 'onBookmarkClick'");
        target.btnBookmark = Utils.castView(view, R.id.btn_bookmark, "field 'btnBookmark'", TextView.class);
        view7f090083 = view;
        // DebouncingOnClickListener ignores repeated clicks that arrive before it re-enables
        // itself on the main thread, so a quick double tap calls onBookmarkClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBookmarkClick();
            }
        });
        target.btnTrailer = Utils.findRequiredViewAsType(source, R.id.btn_trailer, "field 'btnTrailer'", TextView.class);
        target.downloadCta = Utils.findRequiredViewAsType(source, R.id.download_layout_component, "field 'downloadCta'", DownloadCtaWidget.class);
        target.btnWatch = Utils.findRequiredViewAsType(source, R.id.btn_item_detail_watch, "field 'btnWatch'", Button.class);
        target.btnWatchProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_loading_watch_btn, "field 'btnWatchProgressBar'", ProgressBar.class);
        target.btnWatchReplacementLabel = Utils.findRequiredViewAsType(source, R.id.watch_button_replacement_label, "field 'btnWatchReplacementLabel'", TextView.class);
        target.txtClassificationRating = Utils.findRequiredViewAsType(source, R.id.txt_classification_rating, "field 'txtClassificationRating'", TextView.class);
        target.txtDuration = Utils.findRequiredViewAsType(source, R.id.txt_duration, "field 'txtDuration'", TextView.class);
        target.txtNumOfSeasons = Utils.findRequiredViewAsType(source, R.id.txt_num_of_seasons, "field 'txtNumOfSeasons'", TextView.class);
        target.txtAudioLanguages = Utils.findRequiredViewAsType(source, R.id.txt_audio_languages, "field 'txtAudioLanguages'", TextView.class);
        target.txtSubtitleLanguages = Utils.findRequiredViewAsType(source, R.id.txt_subtitle_languages, "field 'txtSubtitleLanguages'", TextView.class);
        target.txtReleasedYear = Utils.findRequiredViewAsType(source, R.id.txt_released_year, "field 'txtReleasedYear'", TextView.class);
        target.metadataTableRow = Utils.findRequiredViewAsType(source, R.id.meta_data_tablerow, "field 'metadataTableRow'", TableRow.class);
        target.imgBrandedTitle = Utils.findRequiredViewAsType(source, R.id.img_branded_title, "field 'imgBrandedTitle'", ImageView.class);
        target.imageLogo = Utils.findRequiredViewAsType(source, R.id.iv_hero_logo, "field 'imageLogo'", ImageView.class);
        // These two are stored as plain View, with no cast.
        target.tbrProgress = Utils.findRequiredView(source, R.id.tbr_progress, "field 'tbrProgress'");
        target.descriptionGradient = Utils.findRequiredView(source, R.id.gradient_view, "field 'descriptionGradient'");
        target.pbItemProgress = Utils.findRequiredViewAsType(source, R.id.pb_item_progress, "field 'pbItemProgress'", ProgressBar.class);
        target.txtDurationLeft = Utils.findRequiredViewAsType(source, R.id.txt_item_detail_duration_left, "field 'txtDurationLeft'", TextView.class);
        target.txtRentalInformation = Utils.findRequiredViewAsType(source, R.id.txt_dh_rental_information, "field 'txtRentalInformation'", TextView.class);
        // The share view is only a click target, so it is not stored in the holder.
        view = Utils.findRequiredView(source, R.id.btn_share, "method 'onShareClick'");
        view7f0900b2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShareClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DhHeroViewHolder target = this.target;
        // A second unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the holder's references to the views once unbound.
        target.txtSynopsis = null;
        target.txtTitle = null;
        target.txtBadge = null;
        target.secondaryActionsLayout = null;
        target.btnBookmark = null;
        target.btnTrailer = null;
        target.downloadCta = null;
        target.btnWatch = null;
        target.btnWatchProgressBar = null;
        target.btnWatchReplacementLabel = null;
        target.txtClassificationRating = null;
        target.txtDuration = null;
        target.txtNumOfSeasons = null;
        target.txtAudioLanguages = null;
        target.txtSubtitleLanguages = null;
        target.txtReleasedYear = null;
        target.metadataTableRow = null;
        target.imgBrandedTitle = null;
        target.imageLogo = null;
        target.tbrProgress = null;
        target.descriptionGradient = null;
        target.pbItemProgress = null;
        target.txtDurationLeft = null;
        target.txtRentalInformation = null;

        // Listeners are removed because their anonymous classes capture target; otherwise the
        // views would keep the holder reachable.
        view7f090083.setOnClickListener(null);
        view7f090083 = null;
        view7f0900b2.setOnClickListener(null);
        view7f0900b2 = null;
    }
}
