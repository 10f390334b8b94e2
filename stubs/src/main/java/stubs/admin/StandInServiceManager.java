/*
 * Stand-in for the device's service registry (android.os.ServiceManager) under Robolectric: a
 * shadow that keeps the binders added with ServiceManager.addService and hands them out from
 * getService/checkService (Robolectric's own ShadowServiceManager ignores addService). Names never
 * added fall through to Robolectric's shadow. Use it with @Config(shadows = StandInServiceManager.class).
 */
package stubs.admin;

import android.os.IBinder;
import android.os.ServiceManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.HashMap;
import java.util.Map;

@Implements(value = ServiceManager.class, isInAndroidSdk = false)
public class StandInServiceManager extends ShadowServiceManager {
    private static final Map<String, IBinder> services = new HashMap<>();

    @Implementation
    protected static synchronized void addService(String name, IBinder service) {
        services.put(name, service);
    }

    @Implementation
    protected static synchronized IBinder getService(String name) {
        IBinder b = services.get(name);
        return b != null ? b : ShadowServiceManager.getService(name);
    }

    @Implementation
    protected static synchronized IBinder checkService(String name) {
        IBinder b = services.get(name);
        return b != null ? b : ShadowServiceManager.checkService(name);
    }

    /** Forgets every added binder and Robolectric's own availability settings. */
    @Resetter
    public static synchronized void reset() {
        services.clear();
        ShadowServiceManager.reset();
    }
}
