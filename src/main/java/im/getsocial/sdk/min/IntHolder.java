/*
 * Immutable wrapper holding one int set at construction.
 */
package im.getsocial.sdk.min;

public class IntHolder
{

    private final int value;

    public IntHolder(int value)
    {
        this.value = value;
    }

    public final int getValue()
    {
        return value;
    }
}
