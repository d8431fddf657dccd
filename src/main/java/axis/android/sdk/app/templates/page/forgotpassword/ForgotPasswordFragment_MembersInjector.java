/*
 * Injects the view model field of the forgot-password fragment. The constructor or create keeps
 * the provider, and injectMembers takes one view model from it and passes that to the static
 * setter, which can also be called with a ready value.
 */
package axis.android.sdk.app.templates.page.forgotpassword;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForgotPasswordFragment_MembersInjector implements MembersInjector<ForgotPasswordFragment> {
  private final Provider<ForgotPasswordViewModel> forgotPasswordViewModelProvider;

  public ForgotPasswordFragment_MembersInjector(
      Provider<ForgotPasswordViewModel> forgotPasswordViewModelProvider) {
    this.forgotPasswordViewModelProvider = forgotPasswordViewModelProvider;
  }

  public static MembersInjector<ForgotPasswordFragment> create(
      Provider<ForgotPasswordViewModel> forgotPasswordViewModelProvider) {
    return new ForgotPasswordFragment_MembersInjector(forgotPasswordViewModelProvider);
  }

  @Override
  public void injectMembers(ForgotPasswordFragment instance) {
    // Runs once per fragment instance; injecting the same fragment again replaces its view model
    // with whatever the provider returns at that moment.
    injectForgotPasswordViewModel(instance, forgotPasswordViewModelProvider.get());
  }

  public static void injectForgotPasswordViewModel(ForgotPasswordFragment instance,
      ForgotPasswordViewModel forgotPasswordViewModel) {
    // Plain field write with no null check, so a null from the provider leaves the field null.
    instance.forgotPasswordViewModel = forgotPasswordViewModel;
  }
}
