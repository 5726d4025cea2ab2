package im.getsocial.sdk.min;

/**
 * Marks a use case: one job of the SDK, run through its own execute method.
 */
public interface UseCase {
}
