/*
 * Implements ImageAnimator, which declares no methods, and adds no members.
 */
package im.getsocial.sdk.min;

public final class FadeAnimator implements ImageAnimator {
}
