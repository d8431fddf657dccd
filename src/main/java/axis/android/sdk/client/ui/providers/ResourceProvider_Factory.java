/*
 * Dagger factory that creates ResourceProvider instances from a Provider of Context. get() builds
 * a new one on each call, and the static helpers let other generated code build one from a
 * provider or from a plain Context.
 */
package axis.android.sdk.client.ui.providers;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new ResourceProvider on every get(), with the context the provider returns then.
 */
public final class ResourceProvider_Factory implements Factory<ResourceProvider> {
  private final Provider<Context> contextProvider;

  public ResourceProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ResourceProvider get() {
    return provideInstance(contextProvider);
  }

  /**
   * The context is fetched from the provider on every call, not once when the factory is built.
   */
  public static ResourceProvider provideInstance(Provider<Context> contextProvider) {
    return new ResourceProvider(contextProvider.get());
  }

  public static ResourceProvider_Factory create(Provider<Context> contextProvider) {
    return new ResourceProvider_Factory(contextProvider);
  }

  public static ResourceProvider newResourceProvider(Context context) {
    return new ResourceProvider(context);
  }
}
