/*
 * Supplies two dependencies: a Logger taken from the shared AxisLogger instance, and a
 * NetworkDetector built with `new` on each call from the application Context and that Logger.
 */
package axis.android.sdk.client.util.di;

import android.content.Context;

import axis.android.sdk.client.net.NetworkDetector;
import axis.android.sdk.common.di.qualifiers.ForApplication;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.log.Logger;

import dagger.Module;
import dagger.Provides;

@Module
public class SystemServicesModule {

    @Provides
    NetworkDetector providesNetworkDetector(@ForApplication Context context, Logger logger) {
        return new NetworkDetector(context, logger);
    }

    @Provides
    Logger providesLogger() {
        return AxisLogger.instance();
    }
}
