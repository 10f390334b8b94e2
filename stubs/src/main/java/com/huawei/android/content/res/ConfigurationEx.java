/*
 * Stand-in for the device vendor's com.huawei.android.content.res.ConfigurationEx: a wrapper that
 * gives access to the extra configuration belonging to a Configuration. Here the extra part of each
 * Configuration object is kept in a weak map, so every wrapper of the same Configuration sees and
 * changes the same values.
 */
package com.huawei.android.content.res;

import android.content.res.Configuration;

import java.util.Map;
import java.util.WeakHashMap;

public class ConfigurationEx {
    private static final Map<Configuration, android.content.res.ConfigurationEx> EXTRAS =
            new WeakHashMap<Configuration, android.content.res.ConfigurationEx>();

    private final Configuration mConfig;

    public ConfigurationEx(Configuration config) {
        mConfig = config;
    }

    /** The extra configuration of the wrapped Configuration, created on first use. */
    public android.content.res.ConfigurationEx getExtraConfig() {
        synchronized (EXTRAS) {
            android.content.res.ConfigurationEx extra = EXTRAS.get(mConfig);
            if (extra == null) {
                extra = new android.content.res.ConfigurationEx();
                EXTRAS.put(mConfig, extra);
            }
            return extra;
        }
    }
}
