/*
 * Keeps the weather app's launcher icon in step with the drawable names and positions that the
 * weather app broadcasts. A receiver hands each broadcast to a shared runnable on the launcher
 * model's worker thread, or on a new thread when there is no worker. The runnable parses the
 * bundle into DynamicIconData and marks the update as weather-driven, and the bitmap is redrawn
 * only when that data differs from the set drawn last. A redrawn bitmap goes to the icon cache and
 * the host info and is saved to a file on the worker, and a handler message then pushes it to the
 * host and its folder. Construction reloads the saved data, and updates that are not
 * weather-driven call the weather app's content provider with "IS_FROM_LAUNCHER".
 */
package com.huawei.android.launcher.dynamicicon;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.android.launcher.IconCache;
import com.huawei.android.launcher.LauncherModel;
import com.huawei.android.launcher.LogHelper;
import com.huawei.android.launcher.ShortcutInfo;
import com.huawei.android.launcher.Utilities;

import java.util.Arrays;

/**
 * @more defualt packageName: com.huawei.android.totemweather
 * @more defualt activityName: com.huawei.android.totemweather.WeatherHome
 */
public class WeatherDynamicUpdater extends DynamicUpdater {
    private final static boolean DEBUG = true;
    public final static String TAG = "WeatherDynamicUpdater";
    /**
     * The same file name is used to save drawn data, to reload it at startup and to delete it when
     * drawing fails.
     */
    private static final String FILE_DYNAMIC_ICON = "weather_icon.ojb";
    /**
     * This key and the next one name the arrays inside the "weather" bundle extra.
     */
    private static final String KEY_DRAWABLE_NAMES="dynamic_drawables";
    private static final String KEY_POSITIONS="dynamic_positions"; 
    
    
    /** the weather package . */
    public static final String PACKAGE = "com.huawei.android.totemweather";

    /** the activity which will be launcher. */
    public static final String MAINACTIVITY = "com.huawei.android.totemweather.WeatherHome";
    
    /**
     * the broadcasting send from weather, its intent carries the bundle "weather" with:<br/>
     * int[] dynamic_positions<br/>
     * String[] dynamic_drawables<br/>
     */
    public static final String ACTION_LAUNCHER_WEATHER_ICON_CHANGE = "com.huawei.android.action.launcher_weather_icon_change";
    /**
     * mUpdateHandler handles only this message code, and removeHander drops any that are still
     * queued.
     */
    private static final int MSG_UPDATE = 1011;
    private final static String KEY_BUNDLE = "weather";

    /**
     * Holds the data from the latest broadcast or from the saved file; it is replaced only under
     * the class lock.
     */
    private DynamicIconData[] mDrawingData;
    /**
     * Holds the array that last led to a redraw, and isDrawingDataChanged compares against it.
     */
    private DynamicIconData[] mOldDrawingData=null;
    /**
     * Set after a broadcast is parsed and cleared after the icon update; while it is set,
     * updateBySavedBitmap and registerReceiver skip the provider call.
     */
    private boolean mCallByWeather=false;
    private  WeatherUpdateRunnable  mWeatherUpdateRunnable;
    

    
    
    /**
     * initMenbers sets mContext, and getLastBitmap reads it, so initMenbers must run before
     * getLastBitmap.
     */
    public  WeatherDynamicUpdater(Context context, IDynamicable host) {
        super(context,host);
        this.mWeatherUpdateRunnable=new WeatherUpdateRunnable();
        initMenbers(context);
        setCallFromWeather(false);
        getLastBitmap(context);
        
    }

    private void initMenbers(Context context) {
        this.mContext=context;
        this.mIntentReceiver =new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                String action=intent.getAction();
                if (LogHelper.HWDEBUG){
                    LogHelper.i(TAG + "receive action = " + action);
                }
                if(ACTION_LAUNCHER_WEATHER_ICON_CHANGE.equals(action)){
                    // One runnable is reused for all broadcasts, so a second broadcast that
                    // arrives before the queued run starts overwrites its intent and context, and
                    // that run uses the newer ones.
                    if(mWeatherUpdateRunnable==null){
                        mWeatherUpdateRunnable=new WeatherUpdateRunnable();
                    }
                    mWeatherUpdateRunnable.setUiContext(context);
                    mWeatherUpdateRunnable.setCallerIntent(intent);
                    // With no worker thread, each broadcast starts its own thread running the same
                    // runnable.
                    Handler worker=LauncherModel.getWorker();
                    if(worker==null){
                        LogHelper.w(TAG+" onReceive worker thread is null,we must create an anonymous thread to weather");
                        new Thread(mWeatherUpdateRunnable).start();
                    }else{
                        worker.post(mWeatherUpdateRunnable);
                    }
                }
            }
        };
        this.mFilter=new IntentFilter();
        mFilter.addAction(ACTION_LAUNCHER_WEATHER_ICON_CHANGE);
    }
    
    /**
     * Returns true, meaning redraw, when either array is null, the lengths differ, or any new
     * element is null or fails equalsTo against the old element at the same index; two
     * equal-length arrays whose elements all match return false.
     */
    private boolean isDrawingDataChanged(DynamicIconData[] data, DynamicIconData[] oldData) {
        if(data==null||oldData==null||data.length!=oldData.length){
            return true;
        }
        int size=data.length;
        for(int i=0;i<size;i++){
            DynamicIconData ido=data[i];
            if(ido==null||!ido.equalsTo(oldData[i])){
                return true;
            }
        }
        return false;
    }


    /**
     * A missing bundle is only logged, and mDrawingData keeps its previous value.
     */
    private void obtainDrawData(Intent intent) {
        Bundle dataBundle=intent.getBundleExtra(KEY_BUNDLE);
        if(dataBundle!=null){
            String[] names=dataBundle.getStringArray(KEY_DRAWABLE_NAMES);
            int[] positions=dataBundle.getIntArray(KEY_POSITIONS);
            if(LogHelper.HWDEBUG){
                LogHelper.i(TAG + "receiver data is int[] = " + Arrays.toString(positions)
                        + "\r\n stringArray[] " + Arrays.toString(names));
            }
            vailidateData(names,positions);
        }else{
            LogHelper.e(TAG + "ERROR!!  bundleExtra is null at WeatherDynamic!!!!");
        }
    }
    
    /**
     * The reload is posted to the worker, so updateIcon and updateFolder below run on the caller's
     * thread and can start before the file has been read; with no worker, nothing is reloaded.
     */
    private void updateBySavedBitmap(final Context c) {
        Handler worker=LauncherModel.getWorker();
        if(worker!=null){
            worker.post(new Runnable(){

                @Override
                public void run() {
                    synchronized(WeatherDynamicUpdater.class){
                        mDrawingData=DynamicIconData.getDrawingData(c,FILE_DYNAMIC_ICON);
                    }
                }
                
            });
        }
        if(!mCallByWeather){
            positiveUpdate();
        }
        updateIcon(c);
        updateFolder();
    }

    /**
     * Calls the provider on the worker when there is one, otherwise on the calling thread.
     */
    private void  positiveUpdate() {
        Handler worker=LauncherModel.getWorker();
        if(worker!=null){
            worker.post(new Runnable(){
                @Override
                public void run() {
                    updateDirect();
                    
                }

            });
        }else{
            updateDirect();
        }
    }

    /** positions hold an (x, y) pair per drawable name. */
    private void vailidateData(String[] names, int[] ints) {
        // Positions are read in pairs, for example names ["a","b"] with ints [10,20,30,40] give a
        // at (10,20) and b at (30,40); null arrays, empty names or a length mismatch leave
        // mDrawingData unchanged.
        synchronized(this){
            if(names==null||ints==null){
                return;
            }
            int size=names.length;
            if(size>0&&size*2==ints.length){
                synchronized(WeatherDynamicUpdater.class){
                    mDrawingData=new DynamicIconData[size];
                    for(int i=0;i<size;i++){
                        mDrawingData[i]=new DynamicIconData(names[i],ints[i*2],ints[i*2+1]);
                    }
                }
            }
        }
    }

    private void setCallFromWeather(boolean b){
        this.mCallByWeather=b;
    }

    /**
     * A successful draw is scaled by Utilities.createIconBitmap and its data saved on the worker,
     * while a null draw falls back to the cached icon for the host's intent and deletes the saved
     * file. The cache and host icon are then set only when the info and its component are
     * non-null.
     */
    @Override
    protected void updateBitmap(final Context c) {
        synchronized (this) {
            if(mHost==null){
                LogHelper.i(TAG + "updateBitmap-the host is null!");
                return;
            }
            // A local copy makes sure the array that is saved is the same one that was drawn, even
            // if a broadcast replaces mDrawingData meanwhile.
            final DynamicIconData[] datas=mDrawingData;
            Bitmap tmp=DynamicIconDrawer.createBitmap(c, PACKAGE, datas);
            if (tmp != null) {
                Drawable d=new BitmapDrawable(c.getResources(),tmp);
                mBitmap = Utilities.createIconBitmap(d, c, null);
                Handler worker=LauncherModel.getWorker();
                if(worker!=null){
                    worker.post(new Runnable(){

                        @Override
                        public void run() {
                            DynamicIconData.saveDrawingData(c,datas,FILE_DYNAMIC_ICON);
                            
                        }
                        
                    });
                }
            } else {
                final Bitmap bc=IconCache.getInstace().getIcon(mHost.getHostInfo().getIntent());
                mBitmap = bc;
                DynamicIconData.deleteDynamicIcon(c,FILE_DYNAMIC_ICON);
            }
            ShortcutInfo info = mHost.getHostInfo();
            if (info != null) {
                ComponentName component = info.getComponent();
                if (component != null) {
                    IconCache ic=IconCache.getInstace();
                    ic.updateIcon(component, mBitmap);
                    mHost.setInfoIcon(mBitmap);
                }
            }
        }
        
    }

    
    /**
     * Stores the array reference itself; vailidateData always allocates a new array, so the next
     * call compares element by element.
     */
    @Override
    protected boolean hasToUpdateBitmap(){
        if(isDrawingDataChanged(mDrawingData, mOldDrawingData)){
            mOldDrawingData=mDrawingData;
            return true;
        }
        return false;
    }
    /**
     * Ignores its argument and uses the mContext set in initMenbers.
     */
    @Override
    protected void getLastBitmap(Context context) {
        updateBySavedBitmap(mContext);        
    }

    /**
     * Clears the weather flag first, so a successful registration always calls the provider.
     */
    @Override
    protected boolean registerReceiver(Context context) {
        setCallFromWeather(false);
        boolean isRegistered=super.registerReceiver(context);
        if(!mCallByWeather&&isRegistered){
            positiveUpdate();
        }
        return isRegistered;
    }

    
    /**
     * After this, updateIconByThread redraws nothing, because it requires mUpdateHandler, and
     * handleMessage stops at the null host.
     */
    @Override
    public void removeHander(){
        synchronized(this){
            if(mUpdateHandler!=null){
                mUpdateHandler.removeMessages(MSG_UPDATE);
                mUpdateHandler=null;
            }
            mIntentReceiver=null;
            mBitmap=null;
            mHost=null;
        }
    }

    /**
     * Clears the weather flag after the base update.
     */
    @Override
    protected void updateIcon(Context context) {
        super.updateIcon(context);
        setCallFromWeather(false);
    }

    /**
     * hasToUpdateBitmap runs before the handler check, so new data is recorded as old even when
     * the handler is already null.
     */
    protected void updateIconByThread(Context context) {
        synchronized (this) {
            if(hasToUpdateBitmap()&&mUpdateHandler!=null){
                updateBitmap(context);
                // The bitmap is built on the current thread, and the message hands host.update and
                // updateFolder to the handler's thread.
                mUpdateHandler.sendEmptyMessage(MSG_UPDATE);
                setCallFromWeather(false);
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the updater; the
     * lock inside handleMessage is taken on the handler object, not on the updater.
     */
    private Handler mUpdateHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            synchronized(this){
                if(msg.what==MSG_UPDATE){
                    if(mHost==null){
                        LogHelper.i(TAG + "handleMessage-the host is null!");
                        return;
                    }
                    mHost.update(mBitmap);
                    updateFolder();
                }

            }
        }
    };

    /**
     * Opens a context for the weather package with CONTEXT_IGNORE_SECURITY and calls the provider
     * method "IS_FROM_LAUNCHER" with null arguments; a missing package or a failed call is only
     * printed.
     */
    private void updateDirect() {
        if(LogHelper.HWDEBUG){
            LogHelper.i(TAG+"positiveUpdate at WeatherDynamicUpdater");
        }
        Context weatherContext;
        try {
            weatherContext = mContext.createPackageContext(PACKAGE, Context.CONTEXT_IGNORE_SECURITY);
            try{
                ContentResolver resolver=weatherContext.getContentResolver();
                resolver.call(Uri.parse("content://com.huawei.android.weather"), "IS_FROM_LAUNCHER", null, null);
            }catch(Exception e){
                e.printStackTrace();
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Holds the latest broadcast intent and receiver context; run does nothing until both have
     * been set.
     */
    private class WeatherUpdateRunnable implements Runnable{
        
        private Intent callerIntent;
        private Context uiContext;

        public void setCallerIntent(Intent callerIntent){
            this.callerIntent=callerIntent;
        }
        public void setUiContext(Context uiContext){
            this.uiContext=uiContext;
        }

        @Override
        public void run() {
            if(uiContext==null||callerIntent==null){
                return;
            }
            // The order matters: the data is parsed first, then the weather flag is set, then the
            // redraw is checked under the updater lock.
            obtainDrawData(callerIntent);
            setCallFromWeather(true);
            updateIconByThread(uiContext);
        }
    }
}
