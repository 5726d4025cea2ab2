/*
 * Two values held in final fields; only of builds one, inferring both type arguments.
 */
package im.getsocial.sdk.min;

public final class Pair<A, B> {
    public final A first;
    public final B second;

    private Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair<A, B> of(A first, B second) {
        return new Pair<>(first, second);
    }
}
