/*
 * Builds a ResumePointModel from the application Context, the session manager, content actions and
 * profile actions by reading four providers and calling AccountModule.provideResumePointModel.
 * Calls run get, then provideInstance, then proxyProvideResumePointModel, which rejects a null
 * result. This class holds no instance between calls, so every get constructs a new model; the
 * activity-scoped sharing declared on the module method has to come from whatever wraps this
 * factory, not from this class.
 */
package axis.android.sdk.app.templates.page.account.di;

import android.content.Context;

import axis.android.sdk.app.pccw.account.ResumePointModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.content.ContentActions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountModule_ProvideResumePointModelFactory implements Factory<ResumePointModel> {
  /**
   * Module instance; its provideResumePointModel is called once per get.
   */
  private final AccountModule module;

  /**
   * Provider of the application-qualified Context, which is read first in each call.
   */
  private final Provider<Context> contextProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<ContentActions> contentActionsProvider;

  private final Provider<ProfileActions> profileActionsProvider;

  /**
   * Records the five references without resolving any of them.
   */
  public AccountModule_ProvideResumePointModelFactory(
      AccountModule module,
      Provider<Context> contextProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<ContentActions> contentActionsProvider,
      Provider<ProfileActions> profileActionsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.contentActionsProvider = contentActionsProvider;
    this.profileActionsProvider = profileActionsProvider;
  }

  @Override
  public ResumePointModel get() {
    // Forwards the providers unchanged; repeated calls on this object rebuild the model each time.
    return provideInstance(
        module,
        contextProvider,
        sessionManagerProvider,
        contentActionsProvider,
        profileActionsProvider);
  }

  /**
   * Resolves Context, session manager, content actions and profile actions in that order; if any
   * provider throws, no model is created and the module method is never called.
   */
  public static ResumePointModel provideInstance(
      AccountModule module,
      Provider<Context> contextProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<ContentActions> contentActionsProvider,
      Provider<ProfileActions> profileActionsProvider) {
    return proxyProvideResumePointModel(
        module,
        contextProvider.get(),
        sessionManagerProvider.get(),
        contentActionsProvider.get(),
        profileActionsProvider.get());
  }

  /**
   * Static counterpart of the constructor; its argument order must match it.
   */
  public static AccountModule_ProvideResumePointModelFactory create(
      AccountModule module,
      Provider<Context> contextProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<ContentActions> contentActionsProvider,
      Provider<ProfileActions> profileActionsProvider) {
    return new AccountModule_ProvideResumePointModelFactory(
        module,
        contextProvider,
        sessionManagerProvider,
        contentActionsProvider,
        profileActionsProvider);
  }

  /**
   * Accepts already resolved dependencies; a null from the module method triggers a
   * NullPointerException instead of a null model.
   */
  public static ResumePointModel proxyProvideResumePointModel(
      AccountModule instance,
      Context context,
      SessionManager sessionManager,
      ContentActions contentActions,
      ProfileActions profileActions) {
    return Preconditions.checkNotNull(
        instance.provideResumePointModel(context, sessionManager, contentActions, profileActions),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
