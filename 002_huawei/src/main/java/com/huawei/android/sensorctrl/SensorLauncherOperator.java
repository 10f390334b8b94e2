package com.huawei.android.sensorctrl;

import android.content.Context;

import com.cywee.mobile.NativeGalleryAlgorithm;
import com.huawei.android.launcher.Workspace;

import java.util.ArrayList;

/**
 * Maps tilt-switch gestures onto workspace page changes, one screen per gesture.
 */
public class SensorLauncherOperator implements SensorGestureListener
{
    /**
     * This instance is separate from the one SensorOperator creates; the library keeps one
     * sensitivity for the process, so the value set here applies to that one too.
     */
    private NativeGalleryAlgorithm algo = new NativeGalleryAlgorithm();

    private Context mContext = null;

    private SensorOperator mSensorOperator = null;

    private Workspace mWorkspace = null;

    public SensorLauncherOperator(Context context)
    {
        this.mContext = context;
    }

    private void endSensorListener()
    {
        if (this.mSensorOperator != null)
        {
            this.mSensorOperator.endGestrueJudge();
        }
    }

    private void startSensorListener()
    {
        this.mSensorOperator = SensorOperator.getInstance(this.mContext);
        this.mSensorOperator.setSensorGestureListener(this);

        // Sensor types 1 and 4 are the accelerometer and gyroscope; both are needed because the
        // gyroscope handler also reads the latest accelerometer values.
        ArrayList<Integer> sensorTypeList = new ArrayList();

        sensorTypeList.add(Integer.valueOf(1));
        sensorTypeList.add(Integer.valueOf(4));

        // Rate 0 is passed straight to SensorManager as the sampling delay.
        this.mSensorOperator.startGestureJudge(sensorTypeList, SensorGestureProperty.GESTURE_TYPE_TILT_SWITCH,0);
    }

    public void endLauncherSwitch()
    {
        endSensorListener();
    }

    /**
     * Requires startLauncherSwitch to have set mWorkspace first, or the workspace access throws.
     */
    public void gestureChangedNotify(SensorGestureProperty gestureProperty)
    {
        // 111 moves one screen forward, only while not already on the last child.
        if ((gestureProperty.getSensorGestureType() == 111.0F) && (this.mWorkspace.getCurrentScreen() < -1 + this.mWorkspace.getChildCount()))
        {
            this.mWorkspace.snapToScreen(1 + this.mWorkspace.getCurrentScreen());
            // The target is computed before the current screen changes, so each gesture advances
            // exactly one page.
            this.mWorkspace.setCurrentScreen(1 + this.mWorkspace.getCurrentScreen());
        }
        // 112 moves back one screen, only while past the first.
        if ((gestureProperty.getSensorGestureType() == 112.0F) && (this.mWorkspace.getCurrentScreen() > 0))
        {
            this.mWorkspace.snapToScreen(-1 + this.mWorkspace.getCurrentScreen());
            this.mWorkspace.setCurrentScreen(-1 + this.mWorkspace.getCurrentScreen());
        }
    }

    public void startLauncherSwitch(Workspace workspace, float velocity)
    {
        this.mWorkspace = workspace;
        algo.setPageFlipSensitivity(velocity);
        startSensorListener();
    }
}
