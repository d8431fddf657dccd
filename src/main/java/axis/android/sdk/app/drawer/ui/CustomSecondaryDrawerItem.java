/*
 * Drawer library secondary item, subclassed unchanged to give the app its own type.
 */
package axis.android.sdk.app.drawer.ui;

import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;

public class CustomSecondaryDrawerItem extends SecondaryDrawerItem {
}
