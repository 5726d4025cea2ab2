/*
 * Reports whether the Unity player class is present by trying to load it.
 */
package im.getsocial.sdk.min;

public final class UnityDetector {
    public final boolean isUnity() {
        try {
            Class.forName("com.unity3d.player.UnityPlayer");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
