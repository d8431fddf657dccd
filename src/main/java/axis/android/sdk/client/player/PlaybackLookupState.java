/*
 * Lists the outcomes that PlaybackAuthorisationService publishes on its relay: file lookup, PIN
 * authorisation and device registration.
 */
package axis.android.sdk.client.player;

public enum  PlaybackLookupState {
    FILE_NOT_FOUND,
    PIN_REQUESTED,
    PLAYBACK_FILES_READY,
    ERROR_PIN_INCORRECT,
    ERROR_UNKNOWN,
    PLAYBACK_AUTHORISED,
    ITEM_PREPARED,
    DEVICE_IS_AUTHORISED,
    NEW_DEVICE_REGISTERED,
    PROMPT_DEREGISTER_DEVICE,
    DEVICE_REGISTRATION_LIMIT_REACHED,
    DEVICE_DEREGISTRATION_LIMIT_REACHED,
    DEVICE_REGISTRATION_ERROR
}
