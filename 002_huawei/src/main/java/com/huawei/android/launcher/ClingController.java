/*
 * Tracks which one-time tips have been shown, and displays and removes them. Per-key flags live in
 * SharedPreferences and are mirrored in mSwitchs. A summary flag is set once every key in KEYS is
 * shown, after which the constructor skips its setup. Shown clings are kept by layout id.
 * showClingById inflates one, either at once or deferred through DoTaskOnceAtFirstOrAtLast with
 * the workspace locked. Each Cling's fade callbacks feed setClingState and writePreference, and
 * the key, touch and new-intent handlers dismiss every shown cling.
 */
package com.huawei.android.launcher;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ClingController {
    private static final int DELAY_TIME = 300;
    /**
     * Tips counted toward the summary flag; readPreferences loads one mSwitchs entry per key.
     */
    static final String[] KEYS = { "piching.zoom", "add.widget", "open.folder", "long.press",
            "long.press.left", "long.press.right", "long.press.middle" };
    public static final String KEY_ADD_WIDGET = "add.widget";
    public static final String KEY_ALLTIPS_SHOWN = "alltips.show";
    public static final String KEY_LONG_PRESS = "long.press";
    public static final String KEY_LONG_PRESS_LEFT = "long.press.left";
    public static final String KEY_LONG_PRESS_MIDDLE = "long.press.middle";
    public static final String KEY_LONG_PRESS_RIGHT = "long.press.right";
    public static final String KEY_OPEN_FOLDER = "open.folder";
    public static final String KEY_PICHING_ZOOM = "piching.zoom";
    public static final String PREF_NAME = "com.huawei.android.launcher.prefs";
    /**
     * These values are also reused in mSwitchs, where 1 means shown and 0 means not yet shown.
     */
    static final int STATE_ANIMATING = 1;
    static final int STATE_NONE = -1;
    static final int STATE_WAITING = 0;
    public static final String TAG = "ClingController";
    private LayoutInflater mInflater;
    private Launcher mLauncher;
    private SharedPreferences mPreferences;
    private HashMap<Integer, Cling> mShownClings;
    private int mState = STATE_NONE;
    private HashMap<String, Integer> mSwitchs = new HashMap<>();

    public ClingController(Context context) {
        mShownClings = new HashMap<>();
        mPreferences = context.getSharedPreferences(PREF_NAME, 0);
        // When the summary flag is already set, the inflater and launcher stay null, so the
        // dismiss methods return at once.
        if (readPreferences() == null) {
            if (LogHelper.HWDEBUG) {
                LogHelper.i("ClingController" + "all clings tip has shown, the further operation needn't to be done.");
            }
            return;
        }
        mInflater = LayoutInflater.from(context);
        mLauncher = (Launcher) context;
    }

    private boolean hasAllClingShown() {
        int sizeValues = mSwitchs.values().size();
        int allKeysSize = KEYS.length;
        // True only when there are exactly KEYS.length entries and none is 0. For example, seven
        // entries all equal to 1 give true, while a single 0 gives false.
        return sizeValues == allKeysSize && !mSwitchs.values().contains(Integer.valueOf(STATE_WAITING));
    }

    public static boolean isClingsEnabled() {
        return !ActivityManager.isRunningInTestHarness();
    }

    private HashMap<String, Integer> readPreferences() {
        mSwitchs.clear();
        // mSwitchs is cleared first, so on this path it stays empty and hasShownTips answers true
        // for every key.
        if (mPreferences.getBoolean(KEY_ALLTIPS_SHOWN, false)) {
            return null;
        }
        String[] allKeys = KEYS;
        for (String key : allKeys) {
            mSwitchs.put(key, mPreferences.getBoolean(key, false) ? STATE_ANIMATING : STATE_WAITING);
        }
        return mSwitchs;
    }

    public void dismissAllShownClings() {
        // Views are removed from the drag layer before the map is cleared. If there is no drag
        // layer, the map is kept.
        if (mShownClings.size() <= 0 || mLauncher == null) {
            return;
        }
        DragLayer dl = mLauncher.getDragLayer();
        if (dl != null) {
            Iterator<Cling> shownClingIterator = mShownClings.values().iterator();
            while (shownClingIterator.hasNext()) {
                dl.removeView(shownClingIterator.next());
            }
            mShownClings.clear();
        }
    }

    public void dismissCling(Cling cling) {
        if (cling == null || mLauncher == null) {
            return;
        }
        DragLayer dl = mLauncher.getDragLayer();
        if (dl != null) {
            dl.removeView(cling);
            // The map is keyed by layout id, so it holds at most one cling per layout.
            mShownClings.remove(Integer.valueOf(cling.getLayoutId()));
        }
    }

    public void dismissClingById(int id) {
        // An id of 0 is ignored. Otherwise the map entry is dropped even when no view is stored
        // for it.
        if (mShownClings.size() <= 0 || id == 0 || mLauncher == null) {
            return;
        }
        DragLayer dl = mLauncher.getDragLayer();
        if (dl != null) {
            Cling cling = mShownClings.get(id);
            if (cling != null) {
                dl.removeView(cling);
            }
            mShownClings.remove(Integer.valueOf(id));
        }
    }

    public int getClingState() {
        return mState;
    }

    public Cling getShownClingById(int id) {
        return mShownClings.get(id);
    }

    public boolean handleKeyEvent(KeyEvent event) {
        // Only a key-down event (action 0) is handled, and only while a cling is showing.
        if (event == null || mShownClings.size() <= 0 || event.getAction() != 0) {
            return false;
        }
        switch (event.getKeyCode()) {
            // KEYCODE_MENU, HOME, BACK and APP_SWITCH remove all clings, and the event is
            // consumed.
            case 82:
            case 3:
            case 4:
            case 187:
                dismissAllShownClings();
                return true;
            default:
                return false;
        }
    }

    public boolean hasShownTips(String key) {
        // This returns false only when clings are enabled and the key is loaded with a value other
        // than 1. Unknown keys, and any key under a test harness, count as shown, so no cling
        // appears.
        if (isClingsEnabled()) {
            Integer completed = mSwitchs.get(key);
            if (completed != null && completed.intValue() != STATE_ANIMATING) {
                return false;
            }
        }
        return true;
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepts any down event while at least one cling is shown.
        return mShownClings.size() > 0 && event.getAction() == 0 && mShownClings.size() > 0;
    }

    public boolean onNewIntent() {
        // In state none, shown clings are removed first. The result is then true only if the
        // workspace is in SMALL_CARD, its animation has not ended, and the add-widget tip is
        // unshown. While waiting or fading in, the result is always true.
        switch (mState) {
            case STATE_NONE:
                if (mShownClings.size() > 0) {
                    if (LogHelper.HWDEBUG) {
                        LogHelper.i("ClingController" + "onNewIntent  dismissAllShownClings");
                    }
                    dismissAllShownClings();
                }
                if (mLauncher != null) {
                    Workspace ws = mLauncher.getWorkspace();
                    if (ws.getState() != Workspace.State.SMALL_CARD || ws.isAnimationEnd() || hasShownTips(KEY_ADD_WIDGET)) {
                        return false;
                    }
                    return true;
                }
                return false;
            case STATE_WAITING:
            case STATE_ANIMATING:
                return true;
            default:
                return false;
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (mShownClings.size() > 0) {
            switch (event.getAction()) {
                // A down event removes the clings and is consumed. Up (1) and cancel (3) also
                // remove them but return false.
                case 0:
                    if (mShownClings.size() > 0) {
                        if (LogHelper.HWDEBUG) {
                            LogHelper.i("ClingController" + "ACTION_DOWN  dismissAllShownClings");
                        }
                        dismissAllShownClings();
                        return true;
                    }
                    break;
                case 1:
                case 3:
                    if (mShownClings.size() > 0) {
                        if (LogHelper.HWDEBUG) {
                            LogHelper.i("ClingController" + "ACTION_UP  dismissAllShownClings");
                        }
                        dismissAllShownClings();
                        return false;
                    }
                    break;
                default:
                    return false;
            }
        }
        return false;
    }

    public void setClingState(int state) {
        mState = state;
    }

    public void showCling(String key, int layout) {
        // The layout's root must be a Cling. It is put in the map before showCling, so the map
        // holds it even if the drag layer is missing.
        Cling cling = (Cling) mInflater.inflate(layout, null);
        cling.setLayoutId(layout);
        cling.setKey(key);
        mShownClings.put(layout, cling);
        cling.showCling();
    }

    public void showClingById(final int layoutId, final String clingName, boolean withDelay) {
        if (hasShownTips(clingName)) {
            return;
        }
        Runnable showRunnable = new Runnable() {
            @Override
            public void run() {
                LogHelper.i(ClingController.TAG + " show " + clingName + " Cling is " + mShownClings.containsKey(Integer.valueOf(layoutId)));
                // This is checked inside the runnable because a deferred run can find the same
                // layout already showing.
                if (!mShownClings.containsKey(Integer.valueOf(layoutId))) {
                    showCling(clingName, layoutId);
                }
                // Unlock runs even when the cling already existed, which balances the lock taken
                // on the delayed path.
                mLauncher.getWorkspace().unlock();
            }
        };
        if (withDelay) {
            // The target handler is set before doTaskOnceAtFirst, so the runnable is reposted with
            // a 300 ms delay. A call within the 500 ms window of an earlier one is dropped.
            mState = STATE_WAITING;
            DoTaskOnceAtFirstOrAtLast.setTargetHandler(new Handler(), 300L);
            mLauncher.getWorkspace().lock();
            DoTaskOnceAtFirstOrAtLast.doTaskOnceAtFirst(showRunnable);
            return;
        }
        showRunnable.run();
    }

    public void writePreference(String key, boolean shown) {
        // Memory is updated before hasAllClingShown reads it, and commit writes synchronously.
        mSwitchs.put(key, shown ? STATE_ANIMATING : STATE_WAITING);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(key, shown);
        if (hasAllClingShown()) {
            editor.putBoolean(KEY_ALLTIPS_SHOWN, true);
        }
        editor.commit();
    }

    /**
     * Each entry updates both memory and the editor, then the summary flag is checked once. A null
     * or empty map does nothing.
     */
    public void writePreference(HashMap<String, Boolean> map) {
        if (map == null) {
            return;
        }
        Set<?> sets = map.entrySet();
        if (sets.size() <= 0) {
            return;
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        for (Object element : sets) {
            Map.Entry<String, Boolean> entry = (Map.Entry<String, Boolean>) element;
            String key = entry.getKey();
            boolean shown = entry.getValue();
            mSwitchs.put(key, shown ? STATE_ANIMATING : STATE_WAITING);
            editor.putBoolean(key, shown);
        }
        if (hasAllClingShown()) {
            editor.putBoolean(KEY_ALLTIPS_SHOWN, true);
        }
        editor.commit();
    }
}
