/*
 * Composites an icon from layered drawables. createBitmap sizes an ARGB_8888 bitmap to the
 * intrinsic size of the first layer, then drawLayer draws each layer, the first included, at its
 * offset and intrinsic size. Layers that cannot be resolved are skipped. The result is null when
 * the array is null or empty, the first entry is null, or the first drawable cannot be found.
 */
package com.huawei.android.launcher.dynamicicon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.huawei.android.launcher.LogHelper;

public class DynamicIconDrawer {

    private static final String TAG = "DynamicIconDrawer ";

    // The first layer determines the size of the resulting bitmap.
    public static Bitmap createBitmap(Context context, String packageName, DynamicIconData[] datas){
        if(datas!=null && datas.length>0) {
            Resources res = context.getResources();
            if(datas[0] != null) {
                String name = datas[0].mDrawableName;
                Drawable d = DynamicIconData.getDrawable(res, packageName, name);
                // An unresolved first drawable falls through to the final return null.
                if(d != null) {
                    int width = d.getIntrinsicWidth();
                    int height = d.getIntrinsicHeight();
                    Bitmap icon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(icon);
                    // Layers are drawn in array order, so later ones paint over earlier ones.
                    for(DynamicIconData data : datas) {
                        drawLayer(res, canvas, packageName, data);
                    }
                    return icon;
                }
            }else{
                LogHelper.e(TAG + "datas[0] is null");
                return null;
            }
        }
        return null;
    }

    private static void drawLayer(Resources res, Canvas canvas, String packageName, DynamicIconData info) {
        Drawable d = DynamicIconData.getDrawable(res, packageName, info.mDrawableName);
        if(d == null) return;
        int width = d.getIntrinsicWidth();
        int height = d.getIntrinsicHeight();
        int left = info.mLeft;
        int top = info.mTop;
        // For example, a 48×48 drawable at offset 0,0 gets bounds 0,0,48,48; anything past the
        // bitmap's edge is clipped by the canvas.
        d.setBounds(left, top, left + width, top + height);
        d.draw(canvas);
    }
}
