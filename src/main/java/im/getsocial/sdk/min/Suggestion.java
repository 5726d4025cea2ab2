package im.getsocial.sdk.min;

/**
 * A hashtag offered in the input's suggestion bubble, by its name without the '#'.
 */
public class Suggestion {
    private final String name;

    Suggestion(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }
}
