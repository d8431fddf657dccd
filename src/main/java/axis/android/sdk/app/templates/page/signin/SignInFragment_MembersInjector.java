/*
 * Sets SignInFragment's signInViewModel field by taking an instance from the provider on each
 * injectMembers call and assigning it directly. This works because the field is protected and the
 * injector is in the same package.
 */
package axis.android.sdk.app.templates.page.signin;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignInFragment_MembersInjector implements MembersInjector<SignInFragment> {
  private final Provider<SignInViewModel> signInViewModelProvider;

  public SignInFragment_MembersInjector(Provider<SignInViewModel> signInViewModelProvider) {
    this.signInViewModelProvider = signInViewModelProvider;
  }

  public static MembersInjector<SignInFragment> create(
      Provider<SignInViewModel> signInViewModelProvider) {
    return new SignInFragment_MembersInjector(signInViewModelProvider);
  }

  @Override
  public void injectMembers(SignInFragment instance) {
    injectSignInViewModel(instance, signInViewModelProvider.get());
  }

  /**
   * Static entry point for assigning an already built view model without going through the
   * provider.
   */
  public static void injectSignInViewModel(SignInFragment instance,
      SignInViewModel signInViewModel) {
    instance.signInViewModel = signInViewModel;
  }
}
