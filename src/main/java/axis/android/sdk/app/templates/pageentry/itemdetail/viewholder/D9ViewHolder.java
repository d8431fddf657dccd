/*
 * Fills a table of credits grouped by role, one row per role, for an item detail page from a
 * D9ViewModel. The constructor adds the row layout and finds the title view; binding to a fragment
 * calls populate, which sets the title on every call but builds the table rows only on the first.
 * Each row pairs a role label with a comma-separated list of names, where each name is a clickable
 * span carrying its credit and the view model, coloured from the global theme.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.viewholder;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BasePageEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.base.viewholder.PageEntrySetup;
import axis.android.sdk.app.templates.pageentry.itemdetail.viewmodel.D9ViewModel;
import axis.android.sdk.app.ui.CustomClickableSpan;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.model.Credit;
import axis.android.sdk.service.model.ThemeColor;

import java.util.List;
import java.util.Map;

public class D9ViewHolder extends BasePageEntryViewHolder implements PageEntrySetup<D9ViewModel> {

    private TextView txtRowTitle;
    private D9ViewModel d9ViewModel;
    @LayoutRes
    private int rowResourceId;
    /**
     * Set once addRowItems has run, even when there were no credits, so repeated binds do not
     * append duplicate rows.
     */
    private boolean isLayoutAvailable;

    public D9ViewHolder(View itemView, D9ViewModel d9ViewModel, @LayoutRes int rowResourceId) {
        super(itemView);
        this.rowResourceId = rowResourceId;
        this.d9ViewModel = d9ViewModel;
        this.isLayoutAvailable = false;
        registerViewItems();
    }

    @Override
    public void registerViewItems() {
        // Runs before any populate call, which needs txtRowTitle to be set.
        addView(rowResourceId);
        setupLayout();
    }

    @Override
    public void populate() {
        txtRowTitle.setText(d9ViewModel.getRowTitle());
        if (!isLayoutAvailable) {
            addRowItems();
        }
    }

    private void setupLayout() {
        txtRowTitle = itemView.findViewById(R.id.txt_row_title);
    }

    @Override
    public void bindPageEntry(Fragment fragment) {
        super.bindPageEntry(fragment);
        populate();
    }

    private void addRowItems() {
        TableLayout table = itemView.findViewById(R.id.details);
        Map<Credit.RoleEnum, List<Credit>> roleCreditMap = d9ViewModel.getCredits();
        // A null or empty map adds no rows; entries with a null role or no credits are skipped as
        // well.
        if (roleCreditMap != null && roleCreditMap.size() > 0) {
            for (Map.Entry<Credit.RoleEnum, List<Credit>> mapEntry : roleCreditMap.entrySet()) {
                final Credit.RoleEnum roleEnum = mapEntry.getKey();
                List<Credit> credits = mapEntry.getValue();
                if (roleEnum != null && credits != null && !credits.isEmpty()) {
                    // Inflated without a parent, so the layout params are built here: match parent
                    // in both directions, with a bottom margin read from a dimension resource.
                    TableRow tableRow = (TableRow) LayoutInflater.from(itemView.getContext())
                            .inflate(R.layout.d9_row_item, null);
                    TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.setMargins(0, 0, 0, (int) UiUtils.getDimensionRes(itemView.getContext(),
                            R.dimen.d9_row_item_margin_bottom));
                    tableRow.setLayoutParams(layoutParams);
                    TextView txtRole = tableRow.findViewById(R.id.txt_role);
                    TextView txtRoleDetails = tableRow.findViewById(R.id.txt_role_details);
                    // The role label is the enum's name converted to camel case by StringUtils.
                    txtRole.setText(StringUtils.convertToCamelCase(roleEnum.toString()));

                    // Both texts take the global Text Primary colour when the theme defines it;
                    // otherwise they keep the layout's own colour.
                    ThemeColor themeColor = d9ViewModel.getGlobalThemeColours().get("Text Primary");
                    if (themeColor != null) {
                        UiUtils.setTextThemeColor(txtRole, themeColor);
                        UiUtils.setTextThemeColor(txtRoleDetails, themeColor);
                    }

                    setSpannableText(credits, txtRoleDetails);

                    table.addView(tableRow);
                }
            }
        }
        isLayoutAvailable = true;
    }

    /**
     * Builds one string of names for a role; for credits A playing X and B with no character it
     * yields "A (X), B", where only the names A and B are clickable and the character text stays
     * plain.
     */
    private void setSpannableText(@NonNull List<Credit> credits, TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (Credit credit : credits) {
            SpannableString spannableString = new SpannableString(credit.getName());
            CustomClickableSpan clickableSpan = new CustomClickableSpan<>(credit, d9ViewModel);
            // Span colour is the global Component theme colour parsed by Color.parseColor, or the
            // app's colorPrimary when none is defined.
            ThemeColor accentThemeColor = d9ViewModel.getGlobalThemeColours()
                    .get("Component");
            clickableSpan.setSpanColor(accentThemeColor != null
                    ? Color.parseColor(accentThemeColor.getValue())
                    : ContextCompat.getColor(itemView.getContext(), R.color.colorPrimary));
            spannableString.setSpan(clickableSpan, 0, spannableString.length(), 0);

            builder.append(spannableString);
            if (!StringUtils.isNull(credit.getCharacter())) {
                builder.append(" (").append(credit.getCharacter()).append(")");
            }
            // A separator follows each credit whose position in the list is not the last.
            if (credits.indexOf(credit) != credits.size() - 1) {
                builder.append(", ");
            }
        }
        // LinkMovementMethod makes touches reach the clickable spans; without it the names display
        // but do not respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(builder, TextView.BufferType.SPANNABLE);
    }

    /**
     * Returns a localized string for ACTOR and the enum's toString for any other role.
     */
    private String getRoleName(@NonNull Credit.RoleEnum roleEnum) {
        return roleEnum == Credit.RoleEnum.ACTOR
                ? UiUtils.getStringRes(itemView.getContext(),
                R.string.txt_d9_role_name_actor) : roleEnum.toString();
    }

    @Override
    public void initialise(D9ViewModel viewModel) {

    }

    @Override
    public void unbind() {

    }
}
