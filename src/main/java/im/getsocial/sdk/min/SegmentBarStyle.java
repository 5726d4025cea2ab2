/*
 * Styles a segment bar: normal and selected background colours and text styles, border colour,
 * size and radius.
 */
package im.getsocial.sdk.min;

public class SegmentBarStyle {

    @ThemeProperty(value = "bg-color-normal")
    Color normalBgColor;

    @ThemeProperty(value = "bg-color-selected")
    Color selectedBgColor;

    @ThemeProperty(value = "border-color")
    Color borderColor;

    @ThemeProperty(value = "border-size")
    Dimension borderSize;

    @ThemeProperty(value = "text-style-normal")
    TextStyleKey textStyleNormal;

    @ThemeProperty(value = "text-style-selected")
    TextStyleKey textStyleSelected;

    @ThemeProperty(value = "border-radius")
    Dimension borderRadius;

}
