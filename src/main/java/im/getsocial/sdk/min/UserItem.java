package im.getsocial.sdk.min;

/**
 * A user offered in the input's suggestion bubble.
 */
public class UserItem {
}
