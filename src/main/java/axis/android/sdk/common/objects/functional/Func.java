package axis.android.sdk.common.objects.functional;

/**
 * A function without arguments.
 *
 * @param <R> the result type
 */
public interface Func<R> {
    R call();
}
