package axis.android.sdk.common.objects;

import axis.android.sdk.common.objects.functional.Action;
import axis.android.sdk.common.objects.functional.Action1;
import axis.android.sdk.common.objects.functional.Func;
import axis.android.sdk.common.objects.functional.Func1;
import axis.android.sdk.common.util.Preconditions;

import java.util.NoSuchElementException;

/**
 * A container object which may or may not contain a non-null value.
 * <p>An accessor method returns a {@code boolean} to actually check presence of the wrapped value:
 * <ul>
 *     <li>{@link #get()} method returns the encapsulated value, or throws an (unchecked) exception if none.</li>
 *     <li>{@link #isPresent()} method returns {@code true} is the value is not {@code null} and {@code false} otherwise</li>
 * </ul>
 * <p>Similar to standard {@link java.util.Optional}, but provides more functionality and also
 * simplifies passing optional values around.
 *
 * @param <T> the value type
 */
public final class Optional<T> {

    /**
     * Single shared empty instance. empty() casts it to any T, which works because it holds no
     * value.
     */
    private static final Optional<?> EMPTY = new Optional<>();

    private final T value;

    /**
     * Used only for EMPTY. A null value marks absence everywhere in this class.
     */
    private Optional() {
        this.value = null;
    }

    /**
     * Returns an empty {@code Optional} instance.  No value is present for this
     * {@code Optional}.
     *
     * @param <T> Type of the non-existent value
     * @return an empty {@code Optional}
     */
    @SuppressWarnings("unchecked")
    public static <T> Optional<T> empty() {
        // Every empty Optional from empty() or ofNullable(null) is this same instance.
        return (Optional<T>) EMPTY;
    }

    /**
     * Rejects null, so a present Optional never wraps null and isPresent() can rely on value !=
     * null.
     */
    private Optional(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.value = value;
    }

    /**
     * Creates an {@code Optional} holding the value with the current type.
     *
     * @param value the value to be wrapped, must not be {@code null}
     * @param <T> the value type
     * @return an {@code Optional} holding the value
     * @throws NullPointerException when parameter is {@code null}
     */
    public static <T> Optional<T> of(T value) {
        return new Optional<>(value);
    }

    /**
     * Creates an {@code Optional} holding a value that might be {@code null} or present.
     *
     * @param value the value to be wrapped
     * @param <T> the value type
     * @return an {@code Optional}
     */
    public static <T> Optional<T> ofNullable(T value) {
        // A null value gives the shared empty instance rather than an exception.
        return (value == null) ? empty() : of(value);
    }

    /**
     * Returns the value or throws an exception if none.
     *
     * @return the value
     */
    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No formatted present");
        }
        return value;
    }

    /**
     * Checks whether there is a value present or not.
     *
     * @return {@code true} when a value is wrapped and {@code false} otherwise.
     */
    public boolean isPresent() {
        return value != null;
    }

    /**
     * Returns default value when this {@code Optional} does not have one.
     *
     * @param other The value to be returned if this {@code Optional} does not have a one
     * @return the current value or {param other} value.
     */
    public T orElse(T other) {
        // other is evaluated by the caller even when a value is present, and it may be null.
        return value != null ? value : other;
    }

    /**
     * Applies function on the wrapped value when present resulting in a new {@code Optional} holding
     * the return value as a new the value. This may affect the value type. When the wrapped value
     * is not present an {@code #empty Optional} is returned.
     * <pre>
     *      //output is Optional<"the number is 3">
     *      Optional.of(3).map(new Func1<Integer, String>() {
     *          public String call(Integer input) {
     *              return "the number is " + input;
     *          }
     *      });
     * </pre>
     *
     * @param mapper the function
     * @param <U> the new value type
     * @return a new {@code Optional} holding the result of the function or {@link #empty()} when
     * this {@code Optional} does not hold a value
     */
    public <U> Optional<U> map(Func1<? super T, ? extends U> mapper) {
        if (!isPresent()) {
            return empty();
        }

        // A mapper returning null yields empty rather than throwing. For example, map(s -> null)
        // on Optional.of("a") gives empty. The mapper is never called on an empty Optional.
        return Optional.ofNullable(mapper.call(value));
    }

    /**
     * Checks whether the value held by this {@code Optional} is of same type as desired and
     * returns appropriately. When invoked on an {@code Optional} holding a value (see {@link #isPresent()}),
     * and the value is of correct type it returns a new {@code Optional} with the filtered value.
     * <pre>
     * //output is Optional<"3">
     * Optional.of("3").select(String.class);
     *
     * //output is Optional<"Hello World">
     * Optional.of("Hello World").select(String.class);
     *
     * //output is Optional.empty()
     * Optional.of(3).select(String.class);
     *
     * //output is Optional<3>
     * Optional.of(3).select(Integer.class);
     * </pre>
     *
     * @param castTo the value class
     * @param <R> the value type
     * @return a new filtered {@code Optional} or {@link #empty()} when the desired {@param Class<R> castTo}
     * is not the same as {code castTo.isInstance(value)} returns for the current value or when
     * this {@code Optional} does not hold a value.
     */
    public <R> Optional<R> select(Class<R> castTo) {
        // castTo is checked before the presence test, so a null class is rejected on an empty
        // Optional as well.
        Preconditions.checkNotNull(castTo, "Class<R>, can't be bull");
        if (!isPresent()) {
            return empty();
        }
        // isInstance accepts subtypes, so Optional.of(3).select(Number.class) gives Optional[3],
        // not empty. Only a failed match yields empty.
        return ofNullable(castTo.isInstance(value) ? castTo.cast(value) : null);
    }

    /**
     * Executes action of the wrapped value when present.It does not change the underlying
     * value and this {@code Optional} of original.
     * <p>Clients may change the state of the value within the action.
     *
     * @param action the action to run
     * @return this {@code Optional} with unchanged value.
     * @see #executeIfPresent(axis.android.sdk.common.objects.functional.Action1)
     */
    public Optional<T> executeIfPresent(Action1<? super T> action) {
        // Runs the action at most once and returns this so calls can be chained.
        if (isPresent()) {
            action.call(value);
        }
        return this;
    }

    /**
     * Executes action when the wrapped value is absent. It does not change the underlying
     * value and this {@code Optional} as of original.
     * <p>Clients may change the state within the action.
     *
     * @param action action to run
     * @return this {@code Optional} with unchanged value.
     * @see #executeIfAbsent(axis.android.sdk.common.objects.functional.Action)
     */
    public Optional<T> executeIfAbsent(Action action) {
        // The action takes no argument. It runs only when no value is wrapped.
        if (value == null) {
            action.call();
        }
        return this;
    }

    /**
     * Applies the predicate on the value and depending on the result, will be the result of this
     * {@code Optional} resulted to be this {@code Optional} when the predicate is {@code true},
     * and {@link #empty()} when the predicate is {@code false}. If the {@code Optional} has no value,
     * it will be returned immediately and the predicate is not applied.
     * <pre>
     *     //output is Optional<3> because we have a value and value is odd.
     *     Optional.of(3).when(new Func1<Integer, Boolean>() {
     *          public Boolean call(Integer value) {
     *              return value % 2 != 0;//
     *          }
     *     });
     *
     *     //output is Optional<4> because we have a value and value is even.
     *     Optional.of(4).when(new Func1<Integer, Boolean>() {
     *          public Boolean call(Integer value) {
     *              return value % 2 == 0;
     *          }
     *     });
     *
     *     //output is Optional.empty(), no predicate condition; because because predicate is false
     *     Optional.of(3).when(new Func1<Integer, Boolean>() {
     *          public Boolean call(Integer value) {
     *              return value % 2 == 0;
     *          }
     *     });
     *
     *     //output is Optional.empty(), because we have empty.
     *     Optional.empty().when(new Func1<Integer, Boolean>() {
     *          public Boolean call(Integer value) {
     *              return value % 2 == 0;
     *          }
     *     });
     * </pre>
     *
     * @param predicate A predicate function which is called for verification of the value, which when
     *                  matched it will return this {@code Optional} and {@link #empty()} when not matched.
     * @return this {@code Optional Optional} or {@link #empty()} when
     * predicate is {@code false}
     * @see #when(axis.android.sdk.common.objects.functional.Func)
     * @see #when(axis.android.sdk.common.objects.functional.Func1)
     * @see #whenNot(axis.android.sdk.common.objects.functional.Func1)
     * @see #whenNot(axis.android.sdk.common.objects.functional.Func)
     */
    public Optional<T> when(Func1<? super T, Boolean> predicate) {
        if (!isPresent()) {
            return this;
        }
        // The predicate returns a boxed Boolean. A null result throws NullPointerException when
        // unboxed.
        return predicate.call(value) ? this : empty();
    }

    /**
     * Invokes the predicate and depending on the result, the answer will be this {@code Optional}
     * when the predicate returns {@code true} and an {@link #empty()} instance when predicate
     * returns {@code false}. When the {@code Optional} has no value, predicate will not be applied
     * and this {@code Optional} will be returned.
     * <pre>
     *      // output is Optional("hello world") since we have a value and predicate returns true.
     *      Optional.of("hello world").when(new Func<Boolean>() {
     *          public Boolean call() {
     *              return true;
     *          }
     *      });
     *
     *      // output is Optional.empty() since we have a value and predicate returns false.
     *      Optional.of("hello world").when(new Func<Boolean>() {
     *          public Boolean call() {
     *              return false;
     *          }
     *      });
     *
     *      // output is Optional.empty() since this optional does not have a value.
     *      Optional.empty().when(new Func<Boolean>() {
     *          public Boolean call() {
     *              return true;
     *          }
     *      });
     * </pre>
     *
     * @param predicate a predicate function
     * @return this {@code Optional} or {@link #empty()} depending on the predicate result
     * @see #when(axis.android.sdk.common.objects.functional.Func1)
     * @see #when(axis.android.sdk.common.objects.functional.Func)
     * @see #whenNot(axis.android.sdk.common.objects.functional.Func1)
     * @see #whenNot(axis.android.sdk.common.objects.functional.Func)
     */
    public Optional<T> when(Func<Boolean> predicate) {
        if (!isPresent()) {
            return this;
        }

        // The predicate gets no argument and can only depend on outside state, yet it is still
        // skipped when empty.
        return predicate.call() ? this : empty();
    }

    /**
     * Invokes the predicate which negated result is applied on this {@code Optional}. If the predicate
     * has a negated result of yielding {@code true}, the original {@code Optional} will be returned
     * otherwise {@code #empty} will be returned as a result. If this {@code Optional} does not hold
     * a value, the predicate will not be applied and this (empty) {@code Optional} will be returned.
     * <pre>
     *      // Output is {@code Optional.empty()} as the predicate's result is {@code true}
     *      // and this Optional has a value.
     *      Optional.of(3).whenNot(new Func1<Integer, Boolean>() {
     *          public Boolean call(Integer value) {
     *              return value % 2 != 0;
     *          }
     *      }))
     *
     *      // Output is {@code Optional} with value 4 as the predicate's result is {@code false}
     *      // and this Optional has a value.
     *      Optional.of(4).whenNot(new Func1<Integer, Boolean>() {
     *          public Boolean call(Integer value) {
     *              return value % 2 != 0;
     *          }
     *      }));
     *
     *      // Output is {@code Optional.empty()} since this Optional does not have a value.
     *      Optional.empty().whenNot(new Func1<Integer, Boolean>() {
     *          public Boolean call(Integer value) {
     *              return value % 2 != 0;
     *          }
     *      }));
     * </pre>
     *
     * @param predicate a predicate function
     * @return this {@code Optional Optional} or {@link #empty()} depending on the negated predicate
     * result
     */
    public Optional<T> whenNot(Func1<? super T, Boolean> predicate) {
        if (!isPresent()) {
            return this;
        }

        // As in when(), a null Boolean from the predicate throws on unboxing. An empty Optional is
        // returned unchanged without calling it.
        return !predicate.call(value) ? this : empty();
    }

    /**
     * Invokes {@code #Func<Boolean>} after negating the result and applying the negated value
     * to the underlying value. If the result is {@code true} this {@code Optional} will be returned
     * and {@link #empty()} will be returned otherwise. When this {@code Optional} does
     * not hold a value it is returned unchanged.
     * <pre>
     *      // Output is {@code Optional.empty()} as the negated predicate's result is
     *      // {@code false} and this {@link Optional} has a value.
     *      Optional.of("hello world").whenNot(new Func<Boolean>() {
     *          public Boolean call() {
     *              return true;
     *          }
     *      });
     *
     *      // Output is {@code Optional} with value "hello world" as !false is {@code true} and Optional has a value.
     *      Optional.of("hello world").whenNot(new Func<Boolean>() {
     *          public Boolean call() {
     *              return false;
     *          }
     *      });
     *
     *      // Output is {@code Optional.empty()} since this {@code Optional} does not have a value.
     *      Optional.empty().whenNot(new Func<Boolean>() {
     *          public Boolean call() {
     *              return false;
     *          }
     *      }));
     * </pre>
     *
     * @param predicate the predicate
     * @return this {@code Optional Optional} or {@link #empty()} depending on the negated predicate result
     * @see #when(axis.android.sdk.common.objects.functional.Func1)
     * @see #when(axis.android.sdk.common.objects.functional.Func)
     * @see #whenNot(axis.android.sdk.common.objects.functional.Func1)
     * @see #whenNot(axis.android.sdk.common.objects.functional.Func)
     */
    public Optional<T> whenNot(Func<Boolean> predicate) {
        if (!isPresent()) {
            return this;
        }
        // The negation decides the result: a false from the predicate keeps this Optional.
        return !predicate.call() ? this : empty();
    }

    /**
     * Applies the action even if this {@code Optional} has no value. It does
     * not change this {@code Optional} but when wrapping a value, the action function might change
     * the state of the value.
     * <pre>
     *      // outputs "always called..." even though this {@code Optional} has no value.
     *      Optional.empty().always(new Action() {
     *          public void call() {
     *              System.out.println("always called...");
     *          }
     *      });
     *
     *      // always output "always called..."
     *      Optional.of("our value").always(new Action() {
     *          public void call() {
     *              System.out.println("always called...");
     *          }
     *      });
     * </pre>
     *
     * @param action called even if this {@code Optional} is empty
     * @return unchanged state of this {@code Optional}
     */
    public Optional<T> always(Action action) {
        // The action is checked and called whether or not a value is present.
        Preconditions.checkNotNull(action, "action parameter of always method should not be null");
        action.call();
        return this;
    }

    /**
     * Returns an {@code Optional} if this one has value. Otherwise the lambda expression provide is
     * evaluated to produce the return value.
     *
     * @param supplier lambda evaluated when this {@code Optional} is empty
     * @return the calculated {@code Optional}
     */
    public Optional<T> or(Func<T> supplier) {
        // Returns before the supplier is checked, so a null supplier only fails on an empty
        // Optional.
        if (isPresent()) {
            return this;
        }
        Preconditions.checkNotNull(supplier, "null supplier");
        // A supplier returning null gives empty.
        return Optional.ofNullable(supplier.call());
    }

    /**
     * Indicates whether some other object is "equal to" this {@code Optional}. The
     * other object is considered equal if:
     * <ul>
     * <li>it is also an {@code Optional} and;
     * <li>both instances have no value present or;
     * <li>the present values are "equal to" each other via {@code equals()}.
     * </ul>
     *
     * @param obj an object to be tested for equality
     * @return {code true} if the other object is "equal to" this object
     * otherwise {@code false}
     */
    @Override
    public boolean equals(Object obj) {
        // Identity shortcut. It also covers two references to the shared EMPTY.
        if (this == obj) {
            return true;
        }

        // instanceof is false for null, so equals(null) returns false.
        if (!(obj instanceof Optional)) {
            return false;
        }

        Optional other = (Optional) obj;

        // The type parameter is ignored and only values are compared. Optional.of(1) is not equal
        // to Optional.of(1L) because Integer.equals(Long) is false.
        return (this.value == null ? other.value == null : this.value.equals(other.value));
    }

    /**
     * Returns the hash code of the value, if present, otherwise {@code 0}
     * (zero) if no value is present.
     *
     * @return hash code value of the present value or {@code 0} if no value is present
     */
    @Override
    public int hashCode() {
        // Matches equals: empty hashes to 0, and a present value uses its own hash code.
        return value == null ? 0 : value.hashCode();
    }

    /**
     * Returns a non-empty string representation of this {@code Optional} suitable for
     * debugging. The exact presentation format is unspecified and may vary
     * between implementations and versions.
     * <p>If a value is present the result must include its string representation
     * in the result.
     * <p>If no value is present the result must include a marker to indicate this
     * {@code Optional} is empty.
     *
     * @return the string representation of this instance
     */
    @Override
    public String toString() {
        // For example, Optional.of(3) prints "Optional[3]".
        return (value != null) ? String.format("Optional[%s]", value) : "Optional.empty";
    }
}
