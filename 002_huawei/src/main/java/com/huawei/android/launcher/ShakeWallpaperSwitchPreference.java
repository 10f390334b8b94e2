/*
 * A SwitchPreference that attaches its own listener to the bound switch widget, so each toggle is
 * first offered to the preference's change listener. If that listener rejects the value, the
 * switch is forced off.
 */
package com.huawei.android.launcher;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Switch;

public class ShakeWallpaperSwitchPreference extends SwitchPreference {
    private static final String TAG = "ShakeWallpaperSwitchPreference ";
    private View checkableView;
    private final Listener mListener = new Listener();

    /**
     * When the change is accepted, the preference's own checked state is applied again and a
     * layout is requested so the widget redraws.
     */
    private class Listener implements OnCheckedChangeListener {
        private Listener() {
        }

        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (ShakeWallpaperSwitchPreference.this.callChangeListener(Boolean.valueOf(isChecked))) {
                ShakeWallpaperSwitchPreference.this.setChecked(ShakeWallpaperSwitchPreference.this.isChecked());
                buttonView.requestLayout();
                return;
            }
            // On rejection the widget is set unchecked directly, and the preference's stored value
            // is left as it was.
            LogHelper.i("ShakeWallpaperSwitchPreference onCheckedChanged dailog pop");
            buttonView.setChecked(false);
            buttonView.requestLayout();
        }
    }

    public ShakeWallpaperSwitchPreference(Context context) {
        this(context, null);
    }

    public ShakeWallpaperSwitchPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 16843629);
    }

    public ShakeWallpaperSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onBindView(View view) {
        // The widget is looked up again on each bind, because the row view passed in can differ
        // between binds.
        super.onBindView(view);
        this.checkableView = view.findViewById(android.R.id.switch_widget);
        // The checked state is copied from the preference before the listener is attached; a
        // Checkable that is not a Switch only shows that state and gets no listener.
        if (this.checkableView != null && (this.checkableView instanceof Checkable)) {
            ((Checkable) this.checkableView).setChecked(isChecked());
            if (this.checkableView instanceof Switch) {
                ((Switch) this.checkableView).setOnCheckedChangeListener(this.mListener);
            }
        }
    }
}
