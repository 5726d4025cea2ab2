/*
 * Maps one value of type A to a result of type B.
 */
package im.getsocial.sdk.min;

public interface Function<A, B> {
    B apply(A value);
}
