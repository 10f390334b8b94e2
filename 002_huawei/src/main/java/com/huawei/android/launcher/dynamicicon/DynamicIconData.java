/*
 * Describes one layer of a dynamic icon: a drawable name plus a left and top offset in pixels.
 * Static helpers save arrays of layers to an app-private file using Java serialization, one object
 * after another. getDrawingData reads them back until a read fails, and another helper deletes
 * such files. Layer names resolve to Drawables through the reflective
 * Resources.getDrawableForDynamic, or through the package's own resources when that method does
 * not exist.
 */
package com.huawei.android.launcher.dynamicicon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.huawei.android.launcher.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class DynamicIconData implements Serializable{

    /**
     * A fixed serialVersionUID lets files written earlier deserialize as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1010L;

    private static final String TAG = "DynamicIconData ";

    /**
     * Looked up as a drawable name in the given package's resources.
     */
    public String mDrawableName;

    /**
     * mLeft and mTop are the offsets drawLayer applies to the drawable's bounds.
     */
    public int mLeft;

    public int mTop;

    public DynamicIconData(String drawableName, int left, int top) {
        mDrawableName = drawableName;
        mLeft = left;
        mTop = top;
    }

    public static DynamicIconData[] getDrawingData(Context context, String filename) {
        ArrayList<DynamicIconData> dataList = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            // A missing file throws FileNotFoundException before the list is created, so the
            // method returns null.
            fis = context.openFileInput(filename);
            ois = new ObjectInputStream(fis);
            dataList = new ArrayList<DynamicIconData>();
            // Reads objects until the stream runs out.
            while (true) {
                try {
                    dataList.add((DynamicIconData)ois.readObject());
                } catch(Exception exception) {
                    LogHelper.e(TAG + "break here!");
                    break;
                }
            }
        } catch (FileNotFoundException exception) {
            exception.printStackTrace();
        } catch (IOException exception) {
            exception.printStackTrace();
        } 
        finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
        }

        // Returns null when nothing was read.
        return toArray(dataList);
    }

    public static boolean deleteDynamicIcon(Context context, String filename) {
        // Uses the same directory as openFileInput; delete returns false if the file is absent.
        File file = new File(context.getFilesDir(), filename);
        return file.delete();
    }

    // Calls the vendor-specific Resources.getDrawableForDynamic through reflection.
    public static Drawable getDynamicDrawable(Resources resources, String packageName, String name) {
        Class<?> clazz = null;
        Method method = null;
        Drawable drawable = null;
        try {
            clazz = Class.forName("android.content.res.Resources");
            // The method takes two String arguments: the package name and the drawable name.
            method = clazz.getMethod("getDrawableForDynamic", String.class, String.class);
            drawable = (Drawable)method.invoke(resources, packageName, name);
        } catch (NoSuchMethodException ex) {
            // Not the vendor framework: the layer is the named drawable of the package itself.
            return getPackageDrawable(packageName, name);
        } catch (ClassNotFoundException | IllegalArgumentException
                | IllegalAccessException | InvocationTargetException ex) {
            // Other reflection failures return null, including an exception thrown inside
            // getDrawableForDynamic, which arrives wrapped as InvocationTargetException.
            LogHelper.e(TAG + "Con not find method getDrawableForDynamic at android.content.res.Resources");
            return null;
        }
        return drawable;
    }

    private static Drawable getPackageDrawable(String packageName, String name) {
        // Framework-internal API; it returns null before the application object exists, and the
        // method then returns null.
        Context context = android.app.ActivityThread.currentApplication();
        if (context == null) {
            return null;
        }
        try {
            Resources res = context.getPackageManager().getResourcesForApplication(packageName);
            // getIdentifier returns 0 when the package has no drawable by that name.
            int id = res.getIdentifier(name, "drawable", packageName);
            return id == 0 ? null : res.getDrawable(id);
        } catch (android.content.pm.PackageManager.NameNotFoundException ex) {
            LogHelper.e(TAG + "no package " + packageName);
            return null;
        }
    }

    public static Drawable getDrawable(Resources resources, String packageName, String name) {
        try {
            return getDynamicDrawable(resources, packageName, name);
        } catch(Resources.NotFoundException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static boolean saveDrawingData(Context context, DynamicIconData[] dataArray, String filename) {
        if (dataArray != null) {
            FileOutputStream fos = null;
            ObjectOutputStream oos = null;
            try {
                // MODE_PRIVATE replaces any existing file of that name.
                fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
                oos = new ObjectOutputStream(fos);
                for (DynamicIconData data:dataArray) {
                    oos.writeObject(data);
                }
            } catch (FileNotFoundException exception) {
                LogHelper.e(TAG + "saveDrawingData has exception");
                exception.printStackTrace();
                return false;
            } catch (IOException exception) {
                LogHelper.e(TAG + "saveDrawingData has exception");
                exception.printStackTrace();
                return false;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException exception) {
                        exception.printStackTrace();
                    }
                }
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (IOException exception) {
                        exception.printStackTrace();
                    }
                }
            }
            // Returns true even if closing a stream failed; only open and write failures return
            // false.
            return true;
        }
        return false;
    }

    private static DynamicIconData[] toArray(ArrayList<DynamicIconData> dataList) {
        // A null or empty list both become null, so callers check for a single "no data" value.
        if(dataList!=null && dataList.size()>0){
            DynamicIconData[] array =  new DynamicIconData[dataList.size()];
            dataList.toArray(array);
            return array;
        }else{
            return null;
        }
    }

    public boolean equalsTo(DynamicIconData data) {
        // Equality compares the name and both offsets; an argument with a null name never matches.
        return data!=null && data.mDrawableName!=null && data.mDrawableName.equals(mDrawableName) 
           && data.mLeft==mLeft && data.mTop==mTop;
    }

    @Override
    public String toString() {
        // For example, "calendar5:0, 0".
        return mDrawableName + ":" + mLeft + ", " + mTop;
    }
}
