/*
 * An interface that declares no methods; FadeAnimator implements it.
 */
package im.getsocial.sdk.min;

public interface ImageAnimator {
}
