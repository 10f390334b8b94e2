/*
 * Keeps a process-wide registry of dynamic launcher icons and a fixed table that maps certain
 * activity class names to the updater class that redraws their icon. getDynamicUpdater looks a
 * name up in that table and builds the updater reflectively through a (Context, IDynamicable)
 * constructor. putDynamicIcons, remove and clearData change the shared icon list under the class
 * lock and release the resources of any icon they drop. putDynamicIcons keeps at most one icon per
 * component, and a second icon replaces the first only when its folder state differs.
 */
package com.huawei.android.launcher.dynamicicon;

import android.content.ComponentName;
import android.content.Context;

import com.huawei.android.launcher.LogHelper;
import com.huawei.android.launcher.Utilities;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

public class DynamicIconManager {
    private static final String TAG = "DynamicIconManager ";
    /**
     * Keys are fully qualified activity class names, not package names. Each value must be a
     * DynamicUpdater subclass with a public (Context, IDynamicable) constructor, because
     * getDynamicUpdater looks up exactly that signature.
     */
    private static final HashMap<String,Class<?> > mDynamicHashMap = new HashMap<String, Class<?>>();
    static {
        mDynamicHashMap.put("com.android.calendar.AllInOneActivity", CalenderDynamicUpdater.class);
        mDynamicHashMap.put(HiSpaceDynamicUpdater.MAINACTIVITY, HiSpaceDynamicUpdater.class);
        mDynamicHashMap.put("com.huawei.android.totemweather.WeatherHome", WeatherDynamicUpdater.class);
    }
    /**
     * Every change this class makes to this list happens while it holds the
     * DynamicIconManager.class lock.
     */
    private static final ArrayList<DynamicIcon> sDynamicIcons = new ArrayList<DynamicIcon>();

    public static void clearData() {
        synchronized (DynamicIconManager.class) {
            // Each icon is released before the list is emptied, so no dropped icon keeps its
            // resources.
            for(DynamicIcon icon : sDynamicIcons) icon.releaseResource();
            sDynamicIcons.clear();
        }
    }

    public static ArrayList<DynamicIcon> getDynamicIcons() {
        synchronized(DynamicIconManager.class) {
            // Hands back the shared list itself rather than a copy, so callers see later additions
            // and removals.
            return sDynamicIcons;
        }
    }

    public static DynamicUpdater getDynamicUpdater(String packageName, Context context, IDynamicable host) {
        DynamicUpdater mDynamicUpdater = null;
        // Returns null when the name is null or not in the table. It also returns null when
        // reflective construction throws one of the caught exceptions, after printing the stack
        // trace. For example "com.android.calendar.AllInOneActivity" yields a new
        // CalenderDynamicUpdater bound to the given context and host.
        if((packageName == null) || (mDynamicHashMap.get(packageName) == null)) {
            return mDynamicUpdater;
        }
        Class<?> clazz = mDynamicHashMap.get(packageName);
        try{
            Constructor<?> ctr = clazz.getConstructor(new Class[] { Context.class, IDynamicable.class });
            mDynamicUpdater = (DynamicUpdater)ctr.newInstance(new Object[] {context, host});
            return mDynamicUpdater;
        }catch(IllegalArgumentException e) {
            e.printStackTrace();
        }catch(InstantiationException e) {
            e.printStackTrace();
        }catch(IllegalAccessException e) {
            e.printStackTrace();
        }catch(InvocationTargetException e) {
            e.printStackTrace();
        }catch(NoSuchMethodException e) {
            e.printStackTrace();
        }

        return mDynamicUpdater;
    }

    public static DynamicIcon getIcon(String packageName, String className) {
        ComponentName componentName;
        String mPackageName;
        String mClassName;
        // Linear scan for the icon whose component matches both package and class exactly; returns
        // null when none does.
        for(DynamicIcon icon : sDynamicIcons) {
            componentName = icon.getInfo().getComponent();
            mPackageName = componentName.getPackageName();
            mClassName = componentName.getClassName();
            if(mPackageName.equals(packageName) && mClassName.equals(className)) { return icon; }
        }
        return null;
    }

    /**
     * Pairs a matched icon with the match flag; hasSameComponent builds one only on a match, so a
     * non-null result always carries true.
     */
    static class CompareResult {
        DynamicIcon icon = null;
        boolean isSameComponentName = false;
        public CompareResult(DynamicIcon dicon, boolean isSameComponentName) {
            super();
            this.icon = dicon;
            this.isSameComponentName = isSameComponentName;
        }
    }

    /**
     * Returns the first non-null icon that Utilities.isSameComponentName matches, or null for a
     * null name or no match. Callers already hold the class lock, which Java lets the same thread
     * take again.
     */
    private static CompareResult hasSameComponent(ComponentName name) {
        synchronized(DynamicIconManager.class) {
            DynamicIcon icon = null;
            CompareResult result = null;
            if(name == null){ return result; }
            int size = sDynamicIcons.size();
            for(int i = 0; i < size; i++) {
                icon = sDynamicIcons.get(i);
                if(icon == null){ continue; }
                boolean sameComponentName = Utilities.isSameComponentName(icon.getInfo().getComponent(), name);

                if(sameComponentName) {
                    result = new CompareResult(icon, sameComponentName);
                    break;
                }
            }
            return result;
        }
    }


    public static boolean isDynamicIcon(String packageName) {
        boolean ret = false;
        if((packageName == null) || (mDynamicHashMap.get(packageName) == null)) { return ret; }
        ret = true;
        return ret;
    }


    public static void putDynamicIcons(DynamicIcon iicon) {
        synchronized(DynamicIconManager.class) {
            if(iicon == null) {
                LogHelper.w(TAG+"putDynamicIcons->the icon is null!");
                return;
            }
            // If the component is already registered, the new icon replaces the old one only when
            // their folder states differ. For example, with the old icon in a folder and the new
            // one on the workspace, the old one is removed and released and the new one appended.
            // With equal folder states the list is left unchanged and the new icon is not stored.
            CompareResult result = hasSameComponent(iicon.getInfo().getComponent());
            if((result != null) && result.isSameComponentName) {
                boolean newIsInFolder = iicon.isInFolder();
                boolean oldIsInFolder = result.icon.isInFolder();

                if(oldIsInFolder != newIsInFolder) {
                    sDynamicIcons.remove(result.icon);
                    result.icon.releaseResource();
                    sDynamicIcons.add(iicon);
                }
            }else{
                sDynamicIcons.add(iicon);
            }
        }
    }

    public static void remove(ComponentName comp) {
        synchronized(DynamicIconManager.class) {
            // Drops and releases the first icon registered for the component; nothing happens for
            // a null or unknown component.
            CompareResult result = hasSameComponent(comp);
            if((result != null) && result.isSameComponentName){
                sDynamicIcons.remove(result.icon);
                result.icon.releaseResource();
            }
        }
    }
}
