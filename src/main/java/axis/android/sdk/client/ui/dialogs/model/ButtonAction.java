package axis.android.sdk.client.ui.dialogs.model;

/**
 * Which dialog button the user pressed.
 */
public enum ButtonAction {
    POSITIVE,
    NEGATIVE
}
