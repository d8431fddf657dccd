/*
 * Turns the view model's navigation tree into a flat, ordered list of drawer items and hands that
 * list to a DrawerBuilder. The constructor fills the list in a fixed order: header entries between
 * dividers, then the account entry with a sign-out item, then the footer. Each entry becomes a
 * primary item, its children become upper-cased secondary items, and its grandchildren are packed
 * into CustomSubDrawerItem rows. Every item's tag holds its path, or a TAG_ constant for actions,
 * for the click listener given to createDrawerBuilder. createDrawerBuilder reads drawerItems when
 * it is called, so the list should be complete by then.
 */
package axis.android.sdk.app.drawer.ui;

import android.app.Activity;
import android.graphics.Color;

import androidx.annotation.NonNull;

import axis.android.sdk.app.R;
import axis.android.sdk.app.drawer.viewmodel.DrawerViewModel;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.model.NavEntry;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.ArrayList;
import java.util.List;

public class MaterialDrawer {
    private static final String TAG = "MaterialDrawer";

    /**
     * Action tags that the click listener can tell apart from path tags; here only the sign-out
     * item uses one.
     */
    public static final String TAG_SIGN_OUT = "sign_out";
    public static final String TAG_ENV_SWITCH = "env_switch";
    public static final String TAG_HARD_REFRESH = "hard_refresh";

    private final DrawerViewModel drawerViewModel;
    private DrawerBuilder drawerBuilder;
    /**
     * Display order is insertion order; every add method appends to the end.
     */
    private List<IDrawerItem> drawerItems;

    public MaterialDrawer(@NonNull DrawerViewModel drawerViewModel) {
        this.drawerViewModel = drawerViewModel;
        this.drawerItems = new ArrayList<>();

        // The default items exist as soon as the object is built; calling setupDefaultNavigation
        // again appends a second copy of them.
        setupDefaultNavigation();
    }

    public void setupDefaultNavigation() {
        addHeader();
        addAccount();
        addFooter();
    }

    public DrawerBuilder createDrawerBuilder(Activity activity, int gravity,
                                             Drawer.OnDrawerItemClickListener onDrawerItemClickListener) {
        // withSelectedItem(-1L) starts with nothing selected, which matches every item built here
        // being non-selectable.
        drawerBuilder = new DrawerBuilder()
                .withActivity(activity)
                .withSliderBackgroundColor(drawerViewModel.getDrawerBackground(activity))
                .withSelectedItem(-1L)
                .withHeaderDivider(false)
                .withDrawerGravity(gravity)
                .withOnDrawerItemClickListener(onDrawerItemClickListener)
                .withDrawerItems(drawerItems);
        return drawerBuilder;
    }

    public void addHeader() {
        // A divider comes before the first entry and after each one, and each entry's children sit
        // before its divider. For example, headers A and B give divider, A, A's children, divider,
        // B, B's children, divider.
        if (drawerViewModel.getHeader() != null) {
            addDividerDrawerItem();
            for (int i = 0; i < drawerViewModel.getHeader().size(); i++) {
                addPrimaryNavEntry(drawerViewModel.getHeader().get(i));
                addDividerDrawerItem();
            }
        } else {
            AxisLogger.instance().e(TAG, "Navigation header is null");
        }
    }

    public void addAccount() {
        if (drawerViewModel.getAccount() != null) {
            addPrimaryNavEntry(drawerViewModel.getAccount());
            CustomSecondaryDrawerItem drawerSignOut = new CustomSecondaryDrawerItem();

            // The custom colour is used for both enabled and disabled text, so a disabled item
            // looks the same as an enabled one.
            if (drawerViewModel.getDrawerHeaderTextColor() != null) {
                drawerSignOut.withTextColor(
                        Color.parseColor(drawerViewModel.getDrawerHeaderTextColor().getValue()))
                        .withDisabledTextColor(
                                Color.parseColor(drawerViewModel.getDrawerHeaderTextColor().getValue()));
            } else {
                drawerSignOut.withTextColorRes(R.color.drawer_account_nav_text_color)
                        .withDisabledTextColorRes(R.color.drawer_account_nav_disabled_text_color);
            }

            // The sign-out item has no path; the click listener identifies it only by
            // TAG_SIGN_OUT.
            drawerSignOut.withSelectable(false).withName(R.string.btn_sign_out).withTag(TAG_SIGN_OUT);

            drawerItems.add(drawerSignOut);
            addDividerDrawerItem();
        } else {
            AxisLogger.instance().e(TAG, "Navigation account section is null");
        }
    }

    public void addFooter() {
        // The footer is a single entry with no divider after it, so it ends the list.
        if (drawerViewModel.getFooter() != null) {
            addPrimaryNavEntry(drawerViewModel.getFooter());
        } else {
            AxisLogger.instance().e(TAG, "Navigation footer section is null");
        }
    }

    public void addDividerDrawerItem() {
        drawerItems.add(new CustomDividerDrawerItem());
    }

    public void addPrimaryNavEntry(NavEntry navEntry) {
        // An entry with a null or empty label gets no item of its own, but its children are still
        // added below.
        if (!StringUtils.isNull(navEntry.getLabel())) {
            CustomPrimaryDrawerItem primaryDrawerItem = new CustomPrimaryDrawerItem();
            primaryDrawerItem.withName(navEntry.getLabel()).withTag(navEntry.getPath())
                    .withSelectable(false);

            // Color.parseColor throws IllegalArgumentException on a malformed colour string.
            if (drawerViewModel.getDrawerHeaderTextColor() != null) {
                int drawerHeaderTextColor =
                        Color.parseColor(drawerViewModel.getDrawerHeaderTextColor().getValue());
                primaryDrawerItem.withDisabledTextColor(drawerHeaderTextColor)
                        .withTextColor(drawerHeaderTextColor);
            } else {
                primaryDrawerItem.withDisabledTextColorRes(R.color.drawer_primary_nav_disabled_text_color)
                        .withTextColorRes(R.color.drawer_primary_nav_text_color);
            }

            // An entry without a path stays visible but disabled, and its tag is null.
            if (StringUtils.isNull(navEntry.getPath())) {
                primaryDrawerItem.withEnabled(false);
            }

            drawerItems.add(primaryDrawerItem);
        }

        addSubMenus(navEntry.getChildren());
    }

    public void addSubMenus(List<NavEntry> children) {
        if ((children == null) || children.isEmpty()) {
            return;
        }
        for (NavEntry entry : children) {
            if (!StringUtils.isNull(entry.getLabel())) {
                CustomSecondaryDrawerItem drawerSubMenuItem = new CustomSecondaryDrawerItem();

                if (drawerViewModel.getDrawerSubTextColor() != null) {
                    int drawerSubTextColor =
                            Color.parseColor(drawerViewModel.getDrawerSubTextColor().getValue());
                    drawerSubMenuItem.withTextColor(drawerSubTextColor)
                            .withDisabledTextColor(drawerSubTextColor);
                } else {
                    drawerSubMenuItem.withTextColorRes(R.color.drawer_sub_menu_nav_text_color)
                            .withDisabledTextColorRes(R.color.drawer_sub_menu_nav_disabled_text_color);
                }

                // toUpperCase uses the device's default locale.
                drawerSubMenuItem.withSelectable(false).withName(entry.getLabel().toUpperCase())
                        .withTag(entry.getPath());

                if (StringUtils.isNull(entry.getPath())) {
                    drawerSubMenuItem.withEnabled(false);
                }

                drawerItems.add(drawerSubMenuItem);
            }

            // Grandchildren are added even when this child's label was empty and it produced no
            // item.
            addSubMenuItems(entry.getChildren());
        }
    }

    // More than two children are laid out two per row, otherwise one per row
    public void addSubMenuItems(List<NavEntry> children) {
        if ((children == null) || children.isEmpty()) {
            return;
        }

        // With three or more children, each row holds two and the last row may hold one; 5
        // children give rows (0,1), (2,3), (4,null). With one or two children, each one gets its
        // own row.
        if (children.size() > 2) {
            for (int i = 0; i < children.size(); i += 2) {
                NavEntry navEntry1 = children.get(i);
                NavEntry navEntry2 = null;
                if (i + 1 < children.size()) {
                    navEntry2 = children.get(i + 1);
                }
                drawerItems.add(new CustomSubDrawerItem(drawerViewModel, navEntry1, navEntry2));
            }
        } else {
            for (int i = 0; i < children.size(); i++) {
                NavEntry navEntry1 = children.get(i);
                NavEntry navEntry2 = null;
                drawerItems.add(new CustomSubDrawerItem(drawerViewModel, navEntry1, navEntry2));
            }
        }
    }

    /**
     * Null until createDrawerBuilder has been called.
     */
    public DrawerBuilder getDrawerBuilder() {
        return drawerBuilder;
    }

    public List<IDrawerItem> getDrawerItems() {
        return drawerItems;
    }

    /**
     * Replaces the list that later add calls and createDrawerBuilder use.
     */
    public void setDrawerItems(List<IDrawerItem> drawerItems) {
        this.drawerItems = drawerItems;
    }
}
