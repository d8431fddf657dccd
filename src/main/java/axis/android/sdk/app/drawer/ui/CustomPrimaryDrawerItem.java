/*
 * Drawer library primary item, subclassed unchanged to give the app its own type.
 */
package axis.android.sdk.app.drawer.ui;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

public class CustomPrimaryDrawerItem extends PrimaryDrawerItem {
}
