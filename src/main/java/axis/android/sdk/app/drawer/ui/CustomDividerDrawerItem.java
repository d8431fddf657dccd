/*
 * Drawer library divider item, subclassed unchanged to give the app its own type.
 */
package axis.android.sdk.app.drawer.ui;

import com.mikepenz.materialdrawer.model.DividerDrawerItem;

public class CustomDividerDrawerItem extends DividerDrawerItem {
}
