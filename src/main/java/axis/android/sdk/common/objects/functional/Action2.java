package axis.android.sdk.common.objects.functional;

/**
 * An action with two arguments.
 *
 * @param <T1> the first argument type
 * @param <T2> the second argument type
 */
public interface Action2<T1, T2> {
    void call(T1 t1, T2 t2);
}
