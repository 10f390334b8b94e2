/*
 * Stand-in for the device vendor's framework class android.provider.SettingsEx: only the member
 * the callers use, Systemex.getString, which reads a value from the system settings table.
 */
package android.provider;

import android.content.ContentResolver;

public final class SettingsEx {
    private SettingsEx() {
    }

    public static final class Systemex {
        private Systemex() {
        }

        public static String getString(ContentResolver resolver, String name) {
            return Settings.System.getString(resolver, name);
        }
    }
}
