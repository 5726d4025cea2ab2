/*
 * Holds the background colours for read and unread notification items.
 */
package im.getsocial.sdk.min;

public class NotificationItemStyle {

    @ThemeProperty(value = "bg-color-unread")
    Color bgColorUnread;

    @ThemeProperty(value = "bg-color-read")
    Color bgColorRead;

}
