package axis.android.sdk.common.objects.functional;

/**
 * A function with one argument.
 *
 * @param <T> the argument type
 * @param <R> the result type
 */
public interface Func1<T, R> {
    R call(T t);
}
