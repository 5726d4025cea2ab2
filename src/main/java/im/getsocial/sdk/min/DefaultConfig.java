/*
 * An InsetsSpec created with all four constructor arguments null.
 */
package im.getsocial.sdk.min;

public class DefaultConfig extends InsetsSpec
{

    protected DefaultConfig()
    {
        super(null, null, null, null);
    }
}
