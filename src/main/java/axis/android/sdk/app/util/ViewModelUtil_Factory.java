/*
 * Dagger factory for ViewModelUtil: get, provideInstance and newViewModelUtil each build a new
 * instance, while create always returns one shared factory.
 */
package axis.android.sdk.app.util;

import dagger.internal.Factory;

public final class ViewModelUtil_Factory implements Factory<ViewModelUtil> {
  private static final ViewModelUtil_Factory INSTANCE = new ViewModelUtil_Factory();

  @Override
  public ViewModelUtil get() {
    return provideInstance();
  }

  public static ViewModelUtil provideInstance() {
    return new ViewModelUtil();
  }

  public static ViewModelUtil_Factory create() {
    return INSTANCE;
  }

  public static ViewModelUtil newViewModelUtil() {
    return new ViewModelUtil();
  }
}
