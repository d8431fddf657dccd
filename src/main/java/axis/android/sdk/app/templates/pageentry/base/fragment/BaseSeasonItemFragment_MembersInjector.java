/*
 * Dagger members injector for the season item fragment: it holds a provider of
 * SeasonItemViewModel, and injectMembers takes an instance from it and assigns it to the
 * fragment's seasonItemViewModel field, with create as a static factory.
 */
package axis.android.sdk.app.templates.pageentry.base.fragment;

import axis.android.sdk.app.templates.pageentry.itemdetail.viewmodel.SeasonItemViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseSeasonItemFragment_MembersInjector implements MembersInjector<BaseSeasonItemFragment> {
  private final Provider<SeasonItemViewModel> seasonItemViewModelProvider;

  public BaseSeasonItemFragment_MembersInjector(
      Provider<SeasonItemViewModel> seasonItemViewModelProvider) {
    this.seasonItemViewModelProvider = seasonItemViewModelProvider;
  }

  public static MembersInjector<BaseSeasonItemFragment> create(
      Provider<SeasonItemViewModel> seasonItemViewModelProvider) {
    return new BaseSeasonItemFragment_MembersInjector(seasonItemViewModelProvider);
  }

  @Override
  public void injectMembers(BaseSeasonItemFragment instance) {
    // The provider is asked once per injection, so whether fragments share one SeasonItemViewModel
    // depends on how the provider is scoped.
    injectSeasonItemViewModel(instance, seasonItemViewModelProvider.get());
  }

  public static void injectSeasonItemViewModel(BaseSeasonItemFragment instance,
      SeasonItemViewModel seasonItemViewModel) {
    instance.seasonItemViewModel = seasonItemViewModel;
  }
}
