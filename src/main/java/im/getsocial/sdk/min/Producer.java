package im.getsocial.sdk.min;

/**
 * Maps any value to a T; Task uses one to turn a recovery task's values into the task that follows.
 */
public interface Producer<T> extends Function<Object, T> {
}
