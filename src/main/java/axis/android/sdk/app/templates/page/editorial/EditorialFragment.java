package axis.android.sdk.app.templates.page.editorial;

import axis.android.sdk.app.templates.page.category.CategoryFragment;

/**
 * This fragment is working in exactly the same way as CategoryFragment.
 */
public class EditorialFragment extends CategoryFragment {
}
