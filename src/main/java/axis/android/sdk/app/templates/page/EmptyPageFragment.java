/*
 * Inflates the fragment_empty_page layout without attaching it to the container, because the
 * fragment manager adds the view itself. PageFactory returns this fragment whenever no other page
 * fragment can be built.
 */
package axis.android.sdk.app.templates.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import axis.android.sdk.app.R;

/**
 * Empty place holder, whenever a page cannot be loaded.
 */
public class EmptyPageFragment extends Fragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_empty_page, container, false);
    }
}
