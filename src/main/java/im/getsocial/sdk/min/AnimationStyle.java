/*
 * A style type with no fields or theme properties.
 */
package im.getsocial.sdk.min;

public class AnimationStyle {
}
