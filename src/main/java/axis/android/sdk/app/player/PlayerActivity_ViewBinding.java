/*
 * Connects the player activity's progress bar field to its view and clears it again on unbind. The
 * one-argument constructor searches the activity's whole window.
 */
package axis.android.sdk.app.player;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import axis.android.sdk.app.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds PlayerActivity's progress bar, found under the window's decor view.
 */
public class PlayerActivity_ViewBinding implements Unbinder {
  private PlayerActivity target;

  @UiThread
  public PlayerActivity_ViewBinding(PlayerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayerActivity_ViewBinding(PlayerActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if R.id.progressBar is missing or is not a ProgressBar, so a
    // layout without it fails right here.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerActivity target = this.target;
    // Each binding can be unbound only once: target is nulled below, so a second call reaches this
    // throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
