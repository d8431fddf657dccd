/*
 * Dagger module supplying an unscoped PageFactory, so each injection gets a fresh instance.
 */
package axis.android.sdk.app.di;

import axis.android.sdk.app.templates.page.PageFactory;

import dagger.Module;
import dagger.Provides;

@Module
public class ActivityModule {
    @Provides
    PageFactory provideFragmentFactory() {
        return new PageFactory();
    }
}
