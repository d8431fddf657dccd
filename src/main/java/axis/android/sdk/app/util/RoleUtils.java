/*
 * Turns a credit role into the label shown for it, taking each text from the app's string
 * resources so it follows the device language.
 */
package axis.android.sdk.app.util;

import android.content.res.Resources;

import axis.android.sdk.app.R;
import axis.android.sdk.service.model.Credit;

public final class RoleUtils {
    private RoleUtils() {
    }

    /**
     * Each listed role has its own string resource; a role without a case falls back to its enum
     * toString. The role must not be null, since switching on a null enum throws
     * NullPointerException.
     */
    public static String getRole(Resources resources, Credit.RoleEnum role) {
        switch (role) {
            case ACTOR:
                return resources.getString(R.string.role_actor);
            case ASSOCIATEPRODUCER:
                return resources.getString(R.string.associate_producer);
            case COACTOR:
                return resources.getString(R.string.role_co_actor);
            case DIRECTOR:
                return resources.getString(R.string.role_director);
            case EXECUTIVEPRODUCER:
                return resources.getString(R.string.executive_producer);
            case FILMINGLOCATION:
                return resources.getString(R.string.filming_location);
            case GUEST:
                return resources.getString(R.string.guest);
            case NARRATOR:
                return resources.getString(R.string.narrator);
            case OTHER:
                return resources.getString(R.string.other);
            case PRESENTER:
                return resources.getString(R.string.presenter);
            case PRODUCER:
                return resources.getString(R.string.role_producer);
            case PRODUCTMANAGER:
                return resources.getString(R.string.product_manager);
            case THEMEMUSICBY:
                return resources.getString(R.string.theme_music_by);
            case VOICE:
                return resources.getString(R.string.voice);
            case WRITER:
                return resources.getString(R.string.role_writer);
            default:
                return role.toString();
        }
    }
}
