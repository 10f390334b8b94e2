/*
 * A launcher shortcut view whose icon is driven by a DynamicUpdater; as IDynamicable it receives
 * new bitmaps, stores icons in its ShortcutInfo and exposes that info. Attach, detach, window
 * visibility, view visibility, onPause, onResume and setDynamicUpdater all funnel into setUpdates.
 * That method registers or unregisters the updater's receiver based on attachment, window
 * visibility, visibility of the whole parent chain and the launcher's stop flag. setUpdates
 * dereferences mDynamicUpdater, so setDynamicUpdater must run before any callback that reaches it.
 */
package com.huawei.android.launcher.dynamicicon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.huawei.android.launcher.BubbleTextView;
import com.huawei.android.launcher.FastBitmapDrawable;
import com.huawei.android.launcher.IconCache;
import com.huawei.android.launcher.Launcher;
import com.huawei.android.launcher.LogHelper;
import com.huawei.android.launcher.ShortcutInfo;
import com.huawei.android.launcher.Utilities;

import java.util.Locale;

public class DynamicIcon extends BubbleTextView implements IDynamicable
{
    private static final String TAG = "DynamicIcon ";
    private static final boolean DEBUG = true;

    private boolean mWindowVisible;
    private boolean mAttachedToWindow;
    /**
     * The construction context; it is checked for a Launcher to read the stop flag, and is cleared
     * by releaseResource.
     */
    private Context mHost;
    private DynamicUpdater mDynamicUpdater;
    /**
     * The visibility result from the previous setUpdates call, used to detect transitions.
     */
    private boolean mUpdating;
    private boolean mIsInFolder =false;

    public DynamicIcon(Context context) {
        this(context, null);
    }

    public DynamicIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mHost = context;
    }

    /**
     * An empty country counts as China: "" and "cn" give true, and "US" gives false.
     */
    public static boolean isChinaLocal(){
        String country = Locale.getDefault().getCountry();
        if(country==null || country.length()==0 || country.equalsIgnoreCase("CN")) {
            return true;
        }
        return false;
    }

    /**
     * Walks up the parents while each one is VISIBLE. It returns true on reaching a parent that is
     * not a View, and false at the first ancestor that is not visible.
     */
    private boolean isVisible()  {
        View view = this;
        while(view.getVisibility() == View.VISIBLE) {
            ViewParent parent = view.getParent();
            if(parent instanceof View) {
                view = (View)parent;
            }
            else {
                return true;
            }
        }
        return false;
    }

    // Registers the updater's receiver while the icon is shown or the launcher is not stopped.
    private void setUpdates() {
        boolean updating = mAttachedToWindow && mWindowVisible && isVisible();
        // Defaults to stopped when the host is not a Launcher, so that visibility alone decides.
        boolean stop = true;
        boolean update = false;
        if (mHost instanceof Launcher) {
            stop = ((Launcher) mHost).getStop();
        }
        // If the launcher is not stopped, every call registers the receiver. If it is stopped, a
        // change to visible registers and a change to hidden unregisters. A stopped call with no
        // change in visibility unregisters.
        if (updating != mUpdating || !stop) {
            mUpdating = updating;
            if (updating || !stop) {
                update = mDynamicUpdater.registerReceiver(mContext);
            }  
            else {
                mDynamicUpdater.unregisterReceiver(mContext);
                update = false;
            }
        } else {
            if(stop) {
                mDynamicUpdater.unregisterReceiver(mContext);
                update = false;
            }
        }
        // A successful registration forces a folder refresh so the icon catches up on changes
        // missed while the receiver was off.
        if(update) {
            mDynamicUpdater.shouldUpdateFolder(true);
            mDynamicUpdater.updateFolder();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        if(LogHelper.HWDEBUG) LogHelper.i(TAG + "onAttachedToWindow " + info.getComponent().getPackageName());
        super.onAttachedToWindow();
        mAttachedToWindow = true;
        setUpdates();
    }

    @Override
    protected void onDetachedFromWindow() {
        if(LogHelper.HWDEBUG) LogHelper.i(TAG + "onDetachedFromWindow " + info.getComponent().getPackageName());
        super.onDetachedFromWindow();
        mAttachedToWindow = false;
        setUpdates();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if(LogHelper.HWDEBUG) LogHelper.i(TAG + "onWindowVisibilityChanged " + visibility + " - " + info.getComponent().getPackageName());
        super.onWindowVisibilityChanged(visibility);
        mWindowVisible = visibility == View.VISIBLE;
        setUpdates();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        if(LogHelper.HWDEBUG) LogHelper.i(TAG + "onVisibilityChanged " + visibility + " - " + info.getComponent().getPackageName());
        super.onVisibilityChanged(changedView, visibility);
        setUpdates();
    }

    @Override
    public void update(Bitmap bm) {
        // A null bitmap restores the cached icon for this shortcut's intent, reshaped through
        // createIconBitmap.
        if (bm != null) {
            Drawable d = new FastBitmapDrawable(bm);
            setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
        } else {
            Intent intent = info.getIntent();
            Bitmap icon = IconCache.getInstace().getIcon(intent);
            Drawable drawable = new FastBitmapDrawable(Utilities.createIconBitmap(icon, mContext));
            setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
    }

    @Override
    public void setInfoIcon(Bitmap bitmap) {
        // The icon is stored only when the view has shortcut info.
        ShortcutInfo info = getInfo();
        if(info != null) {
            info.setIcon(bitmap);
        }
    }

    public DynamicUpdater getDynamicUpdater() {
        return mDynamicUpdater;
    }

    public int getFlagNum() {
        return mDynamicUpdater.getFlagNum();
    }

    public Bitmap getNoNumFace() {
        // Falls back to the cached icon when the updater has no face without a number.
        Bitmap icon = mDynamicUpdater.getNoNumFace(mContext);
        if(icon==null) {
            icon = IconCache.getInstace().getIcon(info.getIntent());
        }
        return icon;
    }

    public void onPause() {
        setUpdates();
        if(LogHelper.HWDEBUG) LogHelper.i(TAG + "onPause  isvisible = "+isVisible()+"   mAttachedToWindow:"+mAttachedToWindow+"    mWindowVisible:"+mWindowVisible+
                info.getComponent().getPackageName());
    }

    public void onResume() {
        setUpdates();
        if(LogHelper.HWDEBUG) LogHelper.i(TAG + "onResume  isvisible = "+isVisible()+"   mAttachedToWindow:"+mAttachedToWindow+"    mWindowVisible:"+mWindowVisible+
                info.getComponent().getPackageName());
    }

    public void releaseResource() {
        // With mHost null, later setUpdates calls treat the launcher as stopped.
        mHost = null;
        mDynamicUpdater.unregisterReceiver(mContext);
        mDynamicUpdater.removeHander();
    }

    public void setDynamicUpdater(DynamicUpdater dynamicUpdater, boolean isInFolder) {
        // Assigned before setUpdates, which uses it; the folder flag is set afterwards.
        this.mDynamicUpdater = dynamicUpdater;
        setUpdates();
        setIsInFolder(isInFolder);
    }

    public void setIsInFolder(boolean isInFolder) {
        mIsInFolder =isInFolder;
    }

    public boolean isInFolder() {
        return mIsInFolder;
    }

    @Override
    public ShortcutInfo getHostInfo() {
        return getInfo();
    }

    public void callUpdateIocn() {
        // Forces an icon refresh and a folder update, whatever the receiver's state.
        mDynamicUpdater.updateIcon(mContext);
        mDynamicUpdater.updateFolder();
    }

}
