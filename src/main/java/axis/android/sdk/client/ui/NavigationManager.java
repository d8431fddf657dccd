/*
 * Keeps a fragment back stack and PageModel's route stack in step for push, back and up
 * navigation. push only begins a transaction and records it on the back stack under the fragment's
 * toString, so callers add the fragment and commit. Back and up navigation pop routes from
 * PageModel and then fragment entries, so both stacks shrink together. @Singleton gives one
 * instance per scoped component.
 */
package axis.android.sdk.client.ui;

import android.annotation.SuppressLint;
import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import axis.android.sdk.client.page.PageModel;
import axis.android.sdk.client.page.PageRoute;
import axis.android.sdk.common.log.AxisLogger;

import javax.inject.Singleton;

@Singleton
public class NavigationManager {
    private static final String TAG = "NavigationManager";

    @SuppressLint("CommitTransaction")
    public FragmentTransaction push(Fragment fragment, FragmentManager fragmentManager) {
        // A null manager yields null instead of a transaction.
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            return transaction.addToBackStack(fragment.toString());
        }
        return null;
    }

    public FragmentTransaction pushAsRoot(Fragment fragment, FragmentManager fragmentManager) {
        // popBackStack is queued rather than run at once, so the clear executes before a
        // transaction committed afterwards.
        clearBackStack(fragmentManager);
        return push(fragment, fragmentManager);
    }

    public void clearBackStack(FragmentManager fragmentManager) {
        // Popping the entry at index 0 inclusively removes every entry on the stack.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = fragmentManager.getBackStackEntryAt(0);
            try {
                fragmentManager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (IllegalStateException e) {
                AxisLogger.instance().e(TAG, "clearBackStack is not finished properly", e);
            }
        } else {
            AxisLogger.instance().w(TAG, "clearBackStack is called but fragment back stack is empty");
        }
    }

    public void clearPageStack(@NonNull PageModel pageModel, FragmentManager fragmentManager) {
        clearBackStack(fragmentManager);
        pageModel.clearPageRouteStack();
    }

    public boolean navigateBack(Activity activity, @NonNull PageModel pageModel, FragmentManager fragmentManager) {
        // With no entries, the activity's own back handling runs and true is returned either way.
        if (fragmentManager.getBackStackEntryCount() == 0) {
            activity.onBackPressed();
            return true;
        } else {
            // Both stacks pop only when a route exists; with entries but no route, nothing pops
            // and false is returned.
            if (pageModel.getPageRoute() != null) {
                pageModel.popPageRouteStack();
                return fragmentManager.popBackStackImmediate();
            }
        }

        return false;
    }

    public void popToRoot(@NonNull PageModel pageModel, FragmentManager fragmentManager) {
        int count = fragmentManager.getBackStackEntryCount();
        if (count != 0) {
            // This pops one non-root route per back stack entry until a root route is on top. For
            // example, count 3 with routes root, A, B pops B and A, and the third pass sees root
            // and does nothing.
            for (int i = 0; i < count; i++) {
                PageRoute pageRoute = pageModel.getPageRoute();
                if (pageRoute != null && !pageRoute.isRoot()) {
                    pageModel.popPageRouteStack();
                }
            }
            PageRoute pageRoute = pageModel.getPageRoute();
            int id;
            // For example, count 3 with a root on top pops from entry 1 inclusive, which keeps
            // entry 0. With no root found, entry 0 is popped and the whole stack empties.
            if (pageRoute != null && pageRoute.isRoot()) {
                //popBackStack for Up navigation considers the first fragment as the root for that reason we are
                //passing the 2nd Fragment ID so the first part of the back stack is not cleared.
                if (count == 1) {
                    return;
                }
                id = fragmentManager.getBackStackEntryAt(1).getId();
            } else {
                id = fragmentManager.getBackStackEntryAt(0).getId();
            }
            fragmentManager.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            AxisLogger.instance().w(TAG, "Pop back stack is called but Fragment back stack count is 0");
        }
    }

    public void onUpNavigation(AppCompatActivity appCompatActivity, PageModel pageModel, FragmentManager fragmentManager) {
        popToRoot(pageModel, fragmentManager);
        // The options menu is invalidated after the pop is requested so the activity rebuilds it
        // for the page left showing.
        appCompatActivity.supportInvalidateOptionsMenu();
    }
}
