/*
 * Stand-in for the device vendor's framework class android.content.res.ConfigurationEx: the extra
 * configuration fields a vendor build keeps beside android.content.res.Configuration. Only the
 * field the home switch writes is here.
 */
package android.content.res;

public class ConfigurationEx {
    /** Home style of the device: 1 normal home, 2 simple home (0 = not set). */
    public int simpleuiMode;
}
