/*
 * Binds DownloadListEntryViewHolder's row title, tag line, caret and container to views found by
 * ID in the source view, and routes clicks on the title and caret to the holder's onClick. The two
 * clickable views are kept so unbind can detach their listeners after clearing the holder's
 * fields.
 */
package axis.android.sdk.app.pccw.downloads.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import axis.android.sdk.app.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DownloadListEntryViewHolder_ViewBinding implements Unbinder {

    private DownloadListEntryViewHolder target;

    private View txtRowTitleView;
    private View imgRowCaretView;

    @UiThread
    public DownloadListEntryViewHolder_ViewBinding(DownloadListEntryViewHolder target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.txt_row_title, "field 'txtRowTitle' and method 'onClick'");
        // castView reuses the view already found, so the same instance receives both the field and
        // the click listener.
        target.txtRowTitle = Utils.castView(view, R.id.txt_row_title, "field 'txtRowTitle'", TextView.class);
        txtRowTitleView = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap triggers onClick
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        target.txtCustomTagLine = Utils.findRequiredViewAsType(source, R.id.txt_row_custom_tag_line, "field 'txtCustomTagLine'", TextView.class);
        view = Utils.findRequiredView(source, R.id.img_row_caret, "field 'imgRowCaret' and method 'onClick'");
        target.imgRowCaret = Utils.castView(view, R.id.img_row_caret, "field 'imgRowCaret'", ImageView.class);
        imgRowCaretView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        target.listEntryContainer = Utils.findRequiredViewAsType(source, R.id.list_entry_container, "field 'listEntryContainer'", ViewGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DownloadListEntryViewHolder target = this.target;
        if (target == null) {
            // A second unbind throws because the target was cleared by the first.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.txtRowTitle = null;
        target.txtCustomTagLine = null;
        target.imgRowCaret = null;
        target.listEntryContainer = null;

        // The listeners capture the holder, so removing them releases it from the views.
        txtRowTitleView.setOnClickListener(null);
        txtRowTitleView = null;
        imgRowCaretView.setOnClickListener(null);
        imgRowCaretView = null;
    }
}
