/*
 * A drawer row that shows up to two navigation entries side by side as two text columns. bindView
 * fills each column from its entry, then hides a column whose text is empty and lets the other
 * wrap its content. Each column is enabled only when its entry has a path. A column's text colour
 * comes from the view model when it has one, otherwise from a default enabled/disabled colour
 * list. Tapping a column sets its path as this item's tag and clicks the parent view, so the
 * drawer's item click listener sees that column's path.
 */
package axis.android.sdk.app.drawer.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.R;
import axis.android.sdk.app.drawer.viewmodel.DrawerViewModel;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.model.NavEntry;

import com.mikepenz.fastadapter.utils.ViewHolderFactory;
import com.mikepenz.materialdrawer.model.AbstractDrawerItem;

import java.util.List;

public class CustomSubDrawerItem extends AbstractDrawerItem<CustomSubDrawerItem, CustomSubDrawerItem.GridViewHolder> {

    /**
     * Either entry may be null; a null entry leaves its column disabled and its text untouched.
     */
    private final NavEntry navEntry1;
    private final NavEntry navEntry2;

    /**
     * Overwritten by each non-null column in bind order, so it ends as navEntry2's label when that
     * entry exists, else navEntry1's; null before the first bind.
     */
    private String labelName;
    private DrawerViewModel drawerViewModel;

    public CustomSubDrawerItem(DrawerViewModel drawerViewModel, NavEntry navEntry1, NavEntry navEntry2) {
        this.navEntry1 = navEntry1;
        this.navEntry2 = navEntry2;
        this.drawerViewModel = drawerViewModel;
    }

    @Override public int getType() {
        return R.id.drawer_grid_item;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.drawer_grid_item;
    }

    @Override public void bindView(GridViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        // Binding changes visibility, layout params, enabled state and listeners without resetting
        // them, so the holder is kept out of reuse where another item could inherit a GONE or
        // disabled column.
        holder.setIsRecyclable(false);
        setupTextColumn(holder.txtCol1, navEntry1);
        setupTextColumn(holder.txtCol2, navEntry2);

        // Must follow both setupTextColumn calls, because it decides on the text they just set.
        handleTextViewWidth(holder.txtCol1, holder.txtCol2);
    }

    public String getLabelName() {
        return labelName;
    }

    private void setupTextColumn(TextView textView, NavEntry navEntry) {
        if (navEntry != null) {
            labelName = navEntry.getLabel();
            textView.setText(labelName);

            // A null or empty path disables the column, which selects the disabled colour from the
            // default list; with a view-model colour both states look the same.
            if (StringUtils.isNull(navEntry.getPath())) {
                textView.setEnabled(false);
            }

            if (drawerViewModel != null && drawerViewModel.getDrawerSubTextColor() != null) {
                // Color.parseColor throws IllegalArgumentException if the configured value is not
                // a parsable colour string.
                textView.setTextColor(Color.parseColor(drawerViewModel.getDrawerSubTextColor().getValue()));
            } else {
                final int[] txtColors =
                        {ContextCompat.getColor(textView.getContext(), R.color.grey_three),
                                ContextCompat.getColor(textView.getContext(), R.color.grey_three_30)};
                textView.setTextColor(new ColorStateList(txtStates, txtColors));
            }

            // The tag carries the path to the click lambda below; it is null for an entry with no
            // path.
            textView.setTag(navEntry.getPath());
            // A tapped column hands its path to the row's click, which opens it as other drawer entries.
            textView.setOnClickListener(v -> { withTag(v.getTag()); ((View) v.getParent()).performClick(); });
        } else {
            textView.setEnabled(false);
        }
    }

    /**
     * Matched by index with txtColors, first match wins: enabled shows grey_three and disabled
     * shows grey_three_30. As an instance field it is set at construction, before any bindView.
     */
    final int[][] txtStates = new int[][] {
            new int[] {android.R.attr.state_enabled}, // enabled
            new int[] {-android.R.attr.state_enabled}, // disabled
    };

    // When one column is empty, hide it and let the other wrap its content
    private void handleTextViewWidth(TextView textViewCol1, TextView textViewCol2) {
        // Column 2 is checked first, so if both are empty only column 2 is hidden and column 1
        // stays with its original size.
        if (StringUtils.isNull(textViewCol2.getText().toString())) {
            textViewCol2.setVisibility(View.GONE);
            textViewCol1.setLayoutParams(getLayoutParams(textViewCol1));
        } else if (StringUtils.isNull(textViewCol1.getText().toString())) {
            textViewCol1.setVisibility(View.GONE);
            textViewCol2.setLayoutParams(getLayoutParams(textViewCol2));
        }
    }

    /**
     * Mutates the view's own params object and hands it back; setLayoutParams then makes the view
     * lay out again at wrap_content.
     */
    private ViewGroup.LayoutParams getLayoutParams(TextView textView) {
        ViewGroup.LayoutParams params = textView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        return params;
    }

    @Override public ViewHolderFactory<GridViewHolder> getFactory() {
        return new ItemFactory();
    }

    public class ItemFactory implements ViewHolderFactory<GridViewHolder> {
        @Override
        public GridViewHolder create(View v) {
            return new GridViewHolder(v);
        }
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {

        public final TextView txtCol1;
        public final TextView txtCol2;

        /**
         * Both columns are looked up once here, by the ids txtCol1 and txtCol2 in
         * drawer_grid_item.
         */
        public GridViewHolder(View view) {
            super(view);
            txtCol1 = (TextView) view.findViewById(R.id.txtCol1);
            txtCol2 = (TextView) view.findViewById(R.id.txtCol2);
        }
    }
}
