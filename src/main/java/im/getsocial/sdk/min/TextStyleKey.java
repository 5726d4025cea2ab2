/*
 * A text style id used as a map key. Two keys are equal when they are the same class and have
 * equal ids.
 */
package im.getsocial.sdk.min;

public class TextStyleKey {

    private final String id;

    public TextStyleKey(final String id) {
        this.id = id;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0 and equals only another key of the same class with a null id, so
        // such keys still work in a hash map.
        if (id == null) {
            return 0;
        }
        return id.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final TextStyleKey other = (TextStyleKey) obj;

        if (id == null) {
            return other.id == null;
        }

        return id.equals(other.id);
    }

}
