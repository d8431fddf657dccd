package axis.android.sdk.common.objects.functional;

/**
 * An action without arguments.
 */
public interface Action {
    void call();
}
