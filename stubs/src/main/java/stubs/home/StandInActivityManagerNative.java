/*
 * Stand-in for the device's activity manager service as ActivityManagerNative.getDefault() gives
 * it, under Robolectric (whose own shadow answers null to everything): getConfiguration returns a
 * copy of the system configuration, and updatePersistentConfiguration keeps what it is given so
 * that the next getConfiguration returns it. Other calls answer their defaults.
 * Registered for 002_huawei's tests in robolectric.properties.
 */
package stubs.home;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.lang.reflect.Proxy;

@Implements(value = ActivityManagerNative.class, isInAndroidSdk = false)
public class StandInActivityManagerNative {
    private static Configuration persistent;

    @Implementation
    protected static IActivityManager getDefault() {
        return (IActivityManager) Proxy.newProxyInstance(IActivityManager.class.getClassLoader(),
                new Class<?>[] {IActivityManager.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getConfiguration":
                            return new Configuration(persistent != null ? persistent
                                    : Resources.getSystem().getConfiguration());
                        case "updatePersistentConfiguration":
                            persistent = new Configuration((Configuration) args[0]);
                            return null;
                        default:
                            Class<?> type = method.getReturnType();
                            return type == boolean.class ? Boolean.FALSE
                                    : type == int.class ? 0 : type == long.class ? 0L : null;
                    }
                });
    }

    @Resetter
    public static void reset() {
        persistent = null;
    }
}
