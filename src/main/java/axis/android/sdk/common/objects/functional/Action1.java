package axis.android.sdk.common.objects.functional;

/**
 * An action with one argument.
 *
 * @param <T> the argument type
 */
public interface Action1<T> {
    void call(T t);
}
