/*
 * The four margins of a styled element, each as a Dimension.
 */
package im.getsocial.sdk.min;

public interface MarginStyle {
    Dimension getMarginLeft();

    Dimension getMarginRight();

    Dimension getMarginTop();

    Dimension getMarginBottom();
}
