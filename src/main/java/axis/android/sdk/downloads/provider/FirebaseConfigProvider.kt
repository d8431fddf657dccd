/*
 * Declares a single query that returns a ProviderType value.
 */
package axis.android.sdk.downloads.provider

import axis.android.sdk.downloads.db.entity.ProviderType

interface FirebaseConfigProvider {
    fun getProviderType(): ProviderType
}
