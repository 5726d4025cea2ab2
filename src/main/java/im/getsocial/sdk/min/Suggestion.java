package im.getsocial.sdk.min;

/**
 * A hashtag offered in the input's suggestion bubble.
 */
public class Suggestion {
}
