package axis.android.sdk.app.util;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import javax.inject.Inject;

/**
 * Wraps an already built view model in a ViewModelProvider.Factory, so the provider hands out that
 * instance for its class.
 */
public class ViewModelUtil {

    @Inject
    public ViewModelUtil() {
    }

    @NonNull
    public <T extends ViewModel> ViewModelProvider.Factory createFor(@NonNull final T model) {
        return new ViewModelProvider.Factory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <V extends ViewModel> V create(@NonNull Class<V> modelClass) {
                if (modelClass.isAssignableFrom(model.getClass())) {
                    return (V) model;
                }
                throw new IllegalArgumentException("Unexpected view model class " + modelClass.getName());
            }
        };
    }
}
