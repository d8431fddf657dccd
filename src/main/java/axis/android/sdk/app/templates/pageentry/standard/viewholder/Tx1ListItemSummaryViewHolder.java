/*
 * Shows one list item as a single text button labelled with the item's title. A click on the
 * button is forwarded to the config helper's item-click listener together with the item summary
 * and context. The button's text and background colors come from the row's page-entry properties,
 * with a default color resource used when the row leaves them unset. Styling happens once, when
 * the views are registered. Binding then only sets the click listener and the label.
 */
package axis.android.sdk.app.templates.pageentry.standard.viewholder;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BaseListItemSummaryViewHolder;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.client.content.listentry.ListItemRowElement;
import axis.android.sdk.client.ui.pageentry.ColorProperty;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.model.ItemScheduleList;

/**
 * ViewHolder for a link button item
 */
public class Tx1ListItemSummaryViewHolder extends BaseListItemSummaryViewHolder {

    private static final String TAG = Tx1ListItemSummaryViewHolder.class.getSimpleName();

    private Button linksButton;

    public Tx1ListItemSummaryViewHolder(Fragment fragment, View itemView, ListItemConfigHelper listItemConfigHelper) {
        super(fragment, itemView, listItemConfigHelper);
    }

    @Override
    protected void registerViewItems() {
        // The button is looked up before setupCustomProperties, which styles that same button.
        linksButton = itemView.findViewById(R.id.btn_asset_link);
        setupCustomProperties();
    }

    @Override
    public void setRowElementItem(ListItemRowElement listItemRowElement, ItemScheduleList itemScheduleList) {
        this.listItemRowElement = listItemRowElement;

        // A null element is stored but leaves the button's previous label and listener untouched.
        if (listItemRowElement != null) {

            // Without a configured listener the error is logged, no new click listener is set, and
            // the title is still applied below.
            if (listItemConfigHelper.getItemClickListener() != null) {
                linksButton.setOnClickListener(
                        v -> listItemConfigHelper.getItemClickListener().call(
                                listItemRowElement.getItemSummary(), itemView.getContext()));
            } else {
                AxisLogger.instance().e(TAG, "Action1 interface itemClickListener is not implemented");
            }

            String assetTitle = listItemRowElement.getItemSummary().getTitle();
            linksButton.setText(assetTitle);
        }

    }

    @Override
    protected void setupCustomProperties() {
        PageEntryProperties pageEntryProperties = listItemConfigHelper.getRowProperties();

        // Set text color
        ColorProperty colorProperty = pageEntryProperties.getColorProperty("textColor");
        // When the row gives no text color, the default resource color is written into the
        // property as a hex string so setTextColorProperty has a value to apply.
        if (StringUtils.isNull(colorProperty.getColor())) {
            colorProperty.setColor(UiUtils.getHexFromColorResource(itemView.getContext(), R.color.tx1_button_color_default));
        }
        UiUtils.setTextColorProperty(linksButton, colorProperty);

        // Set Background color
        setBackgroundProperty(pageEntryProperties);

    }

    private void setBackgroundProperty(@NonNull PageEntryProperties pageEntryProperties) {
        ColorProperty colorProperty = pageEntryProperties.getColorProperty("backgroundColor");
        // R.color.tx1_button_color_default is passed as the fallback used when the background
        // color property is unset.
        UiUtils.setButtonSolidColorProperty(linksButton, colorProperty, R.color.tx1_button_color_default);
    }
}
