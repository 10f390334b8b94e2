/*
 * Shows a full-screen assist panel built around a glow-pad target view, and starts an assistant
 * when the user drags to a target. show() refreshes the target icon, makes the panel visible and
 * holds the glow-pad animations until the next pre-draw. GlowPadTriggerListener.onTrigger then
 * picks either the platform assist intent or the voice-assistant action in HW_SEARCH_NAME. A
 * started launch, a locked keyguard or a missing activity each lead to onAnimationStarted(), which
 * clears mWaitingForLaunch and asks the Launcher to hide the panel. setLauncher must be called
 * before the panel is shown, since show and the listener read mLauncher without a null check.
 */
package com.huawei.android.launcher.navigationbar;

import android.animation.LayoutTransition;
import android.app.ActivityManagerNative;
import android.app.ActivityOptions;
import android.app.ActivityOptions.OnAnimationStartedListener;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.IWindowManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.FrameLayout;

import com.huawei.android.launcher.Launcher;
import com.huawei.android.launcher.LogHelper;
import com.huawei.android.launcher.R;
import com.huawei.android.launcher.multiwaveview.GlowPadView;
import com.huawei.android.launcher.multiwaveview.ReflectUtils;

public class SearchPanelView extends FrameLayout implements
        OnAnimationStartedListener {
    /**
     * Metadata key passed with the assistant's component to the glow pad's
     * replaceTargetDrawablesIfPresent when the assist icon is swapped.
     */
    private static final String ASSIST_ICON_METADATA_NAME = "com.android.systemui.action_assist_icon";
    /**
     * Delay in ms for the hide posted by onAnimationStarted; 0 runs the hide on a later pass of
     * this view's message queue, not inside the caller.
     */
    private static final int SEARCH_PANEL_HOLD_DURATION = 0;
    private final Context mContext;
    private View mSearchTargetsContainer;
    private GlowPadView mGlowPadView;
    private IWindowManager mWm;
    private StatusBarTouchProxy mStatusBarTouchProxy;
    private Launcher mLauncher;
    private boolean mShowing;
    static final String TAG = "SearchPanelView";
    public static final String GOOGLE_SEARCH_NAME = "com.google.android.googlequicksearchbox";

    class GlowPadTriggerListener implements GlowPadView.OnTriggerListener {
        /**
         * Set from a trigger until the runnable posted by onAnimationStarted runs; while it is
         * set, grab-state changes do not hide the panel, so the launch path does the hide.
         */
        boolean mWaitingForLaunch;

        @Override
        public void onGrabbed(View v, int handle) {
        }

        @Override
        public void onReleased(View v, int handle) {
        }

        @Override
        public void onGrabbedStateChange(View v, int handle) {
            // A change to handle 0 closes the panel only when no launch is pending; during a
            // launch the hide comes from onAnimationStarted instead.
            if (!mWaitingForLaunch && handle == 0) {
                mLauncher.hideSearchPanel();
            }
        }

        @Override
        public void onTrigger(View v, int target) {
            // Triggers that arrive after the panel has been hidden are ignored.
            if (SearchPanelView.this.getVisibility() != View.VISIBLE) {
                return;
            }

            // Without the HW_SEARCH_NAME package the platform assist intent is used; with it
            // installed, that assistant starts only when the Launcher's slide-up flag is set, and
            // otherwise the trigger does nothing.
            if (!hasHwAssist()) {
                mWaitingForLaunch = true;
                startAssistActivity();
                vibrate();
            } else if (mLauncher.mSlideUpOpenAssistantFlag) {
                mWaitingForLaunch = true;
                startHwAssistActivity();
                vibrate();
            }
        }

        @Override
        public void onFinishFinalAnimation() {
        }
    };

    /**
     * One instance is shared by the glow pad, which calls it, and by onAnimationStarted, which
     * resets its mWaitingForLaunch.
     */
    final GlowPadTriggerListener mGlowPadViewListener = new GlowPadTriggerListener();

    /*
     * Resumes the glow pad animations once the panel is about to be drawn.
     */
    private final OnPreDrawListener mPreDrawListener = new OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Removing itself makes this a one-shot hook for the first draw after show();
            // returning false cancels that draw pass, so a later pass draws the panel with the
            // animations resumed.
            getViewTreeObserver().removeOnPreDrawListener(this);
            mGlowPadView.resumeAnimations();
            return false;
        }
    };

    public SearchPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // Window-manager binder used only to ask whether the keyguard is locked before an
        // assistant is started.
        mWm = IWindowManager.Stub.asInterface(ServiceManager.getService(Context.WINDOW_SERVICE));
    }

    /**
     * Transition for an animated hide: 200 ms changes, no start delay for siblings that shift
     * after a removal, and no animator for disappearing children, so they vanish at once.
     */
    private LayoutTransition createLayoutTransitioner() {
        LayoutTransition transitioner = new LayoutTransition();
        transitioner.setDuration(200);
        transitioner.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
        transitioner.setAnimator(LayoutTransition.DISAPPEARING, null);
        return transitioner;
    }

    /**
     * onlyProvided is passed straight to ReflectUtils; startAssistActivity asks with true, while
     * the icon lookup and isAssistantAvailable ask with false.
     */
    private Intent getAssistIntent(Context context, boolean onlyProvided) {
        SearchManager cm = (SearchManager) mContext.getSystemService(Context.SEARCH_SERVICE);
        Intent intent = ReflectUtils.getAssistIntent(cm, context, onlyProvided);
        return intent;
    }

    private void maybeSwapSearchIcon() {
        // With the slide-up flag set and the HW_SEARCH_NAME package installed, the glow pad gets
        // the voice-assistant style and the icon from that fixed component; otherwise the style is
        // cleared with a fully transparent colour and the icon comes from the component the assist
        // intent names.
        if (mLauncher.mSlideUpOpenAssistantFlag && hasHwAssist()) {
            mGlowPadView.setVoiceAssistantStyle(mContext.getResources().
                    getDrawable(R.drawable.click_circle), mContext.getResources()
                    .getColor(R.color.voice_assistant_style));
            ComponentName component = new ComponentName(HW_SEARCH_NAME, VOICE_ASSISTANT_ACTIVITY);
            if (component == null || !mGlowPadView.replaceTargetDrawablesIfPresent(component,
                    ASSIST_ICON_METADATA_NAME,
                    R.drawable.ic_home_voice_search_holo)) {
		LogHelper.e(TAG + "Couldn't grab icon for component " + component);
            }
	} else {
            mGlowPadView.unsetVoiceAssistantStyle(Color.argb(0, 0, 0, 0));
	    Intent assistIntent = getAssistIntent(mContext, false);
            if (assistIntent != null) {
                ComponentName component = assistIntent.getComponent();
                // A null component, or one without the icon metadata, keeps the default target
                // drawable and is only logged.
                if (component == null
                        || !mGlowPadView.replaceTargetDrawablesIfPresent(component,
                                ASSIST_ICON_METADATA_NAME,
                                R.drawable.ic_home_voice_search_holo)) {
		    LogHelper.i(TAG + "Couldn't grab icon for component " + component);
                    return;
                }
            }
	}
    }

    /**
     * getLeft and getTop are in the parent's coordinates, so x and y must be as well; right and
     * bottom are exclusive, e.g. with left 0 and right 100, x 99 is inside and x 100 is not.
     */
    private boolean pointInside(int x, int y, View v) {
        final int l = v.getLeft();
        final int r = v.getRight();
        final int t = v.getTop();
        final int b = v.getBottom();
        return x >= l && x < r && y >= t && y < b;
    }

    /**
     * True when the point falls on the targets container or, if the layout has one, on the
     * status-bar touch proxy.
     */
    public boolean isInContentArea(int x, int y) {
        if (pointInside(x, y, mSearchTargetsContainer)
                || (mStatusBarTouchProxy != null && pointInside(x, y, mStatusBarTouchProxy))) {
	    return true;
        } else {
	    return false;
        }
    }

    public void setLauncher(Launcher launcher) {
        mLauncher = launcher;
    }

    /**
     * Has no effect until onFinishInflate has found a touch proxy in the layout.
     */
    public void setStatusBarView(View statusBarView) {
        if (mStatusBarTouchProxy != null) {
            mStatusBarTouchProxy.setStatusBar(statusBarView);
        }
    }

    private void startAssistActivity() {
        // Only hide the search panel if the lock screen is up
        boolean isKeyguardShowing = false;
        // A failed binder call leaves isKeyguardShowing false, so the launch is attempted.
        try {
            isKeyguardShowing = mWm.isKeyguardLocked();
        } catch (RemoteException e) {
        }

	// On the lock screen nothing is started; the panel is only hidden.
	if (isKeyguardShowing) {
	    onAnimationStarted();
        } else {
	    Intent intent = getAssistIntent(mContext, true);
	    if (intent != null) {
                boolean isSuccess = false;
                try {
                    // Passing this as the listener makes the system call onAnimationStarted(long)
                    // on this view's handler once the enter animation begins, and that callback
                    // hides the panel.
                    ActivityOptions opts = ActivityOptions.makeCustomAnimation(mContext,
                            R.anim.search_launch_enter, R.anim.search_launch_exit, 0,
                            getHandler(), this);
                    // NEW_TASK starts the assist activity in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent, opts.toBundle());
                    isSuccess = true;
                } catch (ActivityNotFoundException e) {
                    LogHelper.w(TAG + "Activity not found for " + intent.getAction());
                    isSuccess = false;
                }
                // A start that failed brings no animation callback, so the hide is posted here
                // directly.
                if (!isSuccess) {
                    onAnimationStarted();
                }
            }
	}
    }

    @Override
    public void onAnimationStarted(long elapsedRealtime) {
        onAnimationStarted();
    }

    /**
     * Also called directly on paths that start no animation. The posted runnable clears the
     * pending-launch flag before hiding, so later grab changes can close the panel again.
     */
    public void onAnimationStarted() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mGlowPadViewListener.mWaitingForLaunch = false;
                mLauncher.hideSearchPanel();
            }
        }, SEARCH_PANEL_HOLD_DURATION);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * True when any assist intent is found, using the wider onlyProvided=false lookup.
     */
    public boolean isAssistantAvailable() {
        return getAssistIntent(mContext, false) != null;
    }

    public static final String HW_SEARCH_NAME = "com.huawei.vassistant";
    public static final String VOICE_ASSISTANT_ACTION = "com.huawei.action.VOICE_ASSISTANT";
    public static final String VOICE_ASSISTANT_ACTIVITY = "com.huawei.vassistant.ui.VAssistantActivity";

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed, which gives
     * false.
     */
    public boolean hasGoogleSearch() {
        PackageManager pm = mContext.getPackageManager();
        try {
            pm.getPackageInfo(GOOGLE_SEARCH_NAME, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        return true;
    }

    /**
     * Same install check for the HW_SEARCH_NAME package; its result chooses between the two launch
     * paths in onTrigger and the two icon styles in maybeSwapSearchIcon.
     */
    public boolean hasHwAssist() {
        PackageManager pm = mContext.getPackageManager();
        try {
            pm.getPackageInfo(HW_SEARCH_NAME, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Unlike startAssistActivity, this starts the activity by action with no custom animation and
     * hides the panel right after startActivity returns or fails.
     */
    public void startHwAssistActivity() {
        boolean isKeyguardShowing = false;
        try {
            isKeyguardShowing = mWm.isKeyguardLocked();
        } catch (RemoteException e) {
        }

        if (isKeyguardShowing) {
            onAnimationStarted();
        } else {
            try {
                mContext.startActivity(new Intent(VOICE_ASSISTANT_ACTION)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                onAnimationStarted();
            } catch (ActivityNotFoundException e) {
                onAnimationStarted();
            }

        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Child lookups need the inflated hierarchy, so they happen here; the trigger listener is
        // attached here too, so no trigger arrives earlier.
        mSearchTargetsContainer = (View) findViewById(R.id.search_panel_container);
        mStatusBarTouchProxy = (StatusBarTouchProxy) findViewById(R.id.status_bar_touch_proxy);
        mGlowPadView = (GlowPadView) findViewById(R.id.glow_pad_view);
        mGlowPadView.setOnTriggerListener(mGlowPadViewListener);
    }

    private void vibrate() {
        Context context = getContext();
        // A missing haptic-feedback setting counts as enabled (default 1); the vibration length
        // comes from a resource integer.
        if (Settings.System.getInt(context.getContentResolver(),
                Settings.System.HAPTIC_FEEDBACK_ENABLED, 1) != 0) {
            Resources res = context.getResources();
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(res
                    .getInteger(R.integer.config_search_panel_view_vibration_duration));
        }
    }

    /**
     * Shows the search panel.
     *
     * @param show Whether to show the search panel.
     * @param animate Whether to animate the transition.
     */
    public void show(boolean show, boolean animate) {
        // Before hiding, the container gets the transition, or null when not animating, which
        // removes any transition set earlier.
        if (!show) {
            final LayoutTransition transitioner = animate ? createLayoutTransitioner() : null;
            ((ViewGroup) mSearchTargetsContainer).setLayoutTransition(transitioner);
        }
        mShowing = show;
	LogHelper.i(TAG + "Launcher SearchPanelView show="+show + " getVisibility()="+getVisibility());
        if (show) {
            // The icon is refreshed on every show(true), even when the panel is already visible.
            maybeSwapSearchIcon();
            // The setup below runs only on a change to visible, so repeated show(true) calls do
            // not vibrate again or restart the ping.
            if (getVisibility() != View.VISIBLE) {
                setVisibility(View.VISIBLE);
                // Animations stay suspended until mPreDrawListener resumes them on the first draw
                // after the panel becomes visible.
                mGlowPadView.suspendAnimations();
                mGlowPadView.ping();
                getViewTreeObserver().addOnPreDrawListener(mPreDrawListener);
                vibrate();
                this.bringToFront();
            }
            // Focus is requested on every show so key events reach the panel.
            setFocusable(true);
            setFocusableInTouchMode(true);
            requestFocus();
        } else {
            setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        // Ignore hover events outside of this panel bounds since such events
        // generate spurious accessibility events with the panel content when
        // tapping outside of it, thus confusing the user.
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // Coordinates are local to this view, so the test is against 0..width and 0..height;
        // events outside are reported as handled without reaching the children.
        if (x >= 0 && x < getWidth() && y >= 0 && y < getHeight()) {
            return super.dispatchHoverEvent(event);
        }
        return true;
    }

    /**
     * Hides the search panel.
     */
    public void hide(boolean animated) {
        setVisibility(View.GONE);
    }
}
