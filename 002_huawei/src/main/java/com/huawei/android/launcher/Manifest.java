/*
 * Groups permission name strings as constants in a nested permission class, so code can refer to
 * them without repeating the literals.
 */
package com.huawei.android.launcher;

public final class Manifest {

    public static final class permission {
        public static final String INSTALL_SHORTCUT = "com.android.launcher.permission.INSTALL_SHORTCUT";
        public static final String READ_SETTINGS = "com.huawei.android.launcher.permission.READ_SETTINGS";
        public static final String UNINSTALL_SHORTCUT = "com.android.launcher.permission.UNINSTALL_SHORTCUT";
        public static final String WRITE_SETTINGS = "com.huawei.android.launcher.permission.WRITE_SETTINGS";
    }
}
