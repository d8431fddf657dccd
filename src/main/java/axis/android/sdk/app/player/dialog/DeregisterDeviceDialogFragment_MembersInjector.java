/*
 * Fills the profileModel field of a deregister-device dialog fragment. injectMembers asks the
 * provider for a value and hands it to the static setter, which can also be called directly with a
 * ready value.
 */
package axis.android.sdk.app.player.dialog;

import axis.android.sdk.client.account.profile.ProfileModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeregisterDeviceDialogFragment_MembersInjector
    implements MembersInjector<DeregisterDeviceDialogFragment> {
  private final Provider<ProfileModel> profileModelProvider;

  public DeregisterDeviceDialogFragment_MembersInjector(
      Provider<ProfileModel> profileModelProvider) {
    this.profileModelProvider = profileModelProvider;
  }

  public static MembersInjector<DeregisterDeviceDialogFragment> create(
      Provider<ProfileModel> profileModelProvider) {
    return new DeregisterDeviceDialogFragment_MembersInjector(profileModelProvider);
  }

  @Override
  public void injectMembers(DeregisterDeviceDialogFragment instance) {
    // The provider is asked again on every injection, so injecting the same fragment twice
    // overwrites the earlier value.
    injectProfileModel(instance, profileModelProvider.get());
  }

  public static void injectProfileModel(
      DeregisterDeviceDialogFragment instance, ProfileModel profileModel) {
    // Plain field write with no null check, so a null from the provider is stored as is.
    instance.profileModel = profileModel;
  }
}
