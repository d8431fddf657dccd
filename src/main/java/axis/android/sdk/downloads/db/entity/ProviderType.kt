/*
 * Enumerates the two download provider kinds: NOVODA and EXOPLAYER.
 */
package axis.android.sdk.downloads.db.entity

enum class ProviderType {
    NOVODA,
    EXOPLAYER
}
