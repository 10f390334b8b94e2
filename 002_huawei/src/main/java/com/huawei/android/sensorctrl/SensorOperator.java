/*
 * Process-wide sensor hub that turns raw accelerometer and gyroscope events into tilt gestures.
 * getInstance hands out one shared object. A caller sets a listener, then startGestureJudge
 * registers the inner SensorEventListener for each requested sensor type. Accelerometer events
 * only cache the latest reading, while each gyroscope event feeds both readings to the native
 * staticIndicator. In tilt switch mode, the current and previous results go to TiltGestureJudge,
 * and its verdict is passed to the listener. endGestrueJudge unregisters the sensors and zeroes
 * the cached readings.
 */
package com.huawei.android.sensorctrl;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.cywee.mobile.NativeGalleryAlgorithm;
import com.huawei.android.launcher.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class SensorOperator
{
    public static final String TAG = "SensorOperator ";

    private static SensorOperator mSensorOperator = null;

    private NativeGalleryAlgorithm algo;

    // Accelerometer
    private float[] mAc = new float[3];

    private Context mContext = null;

    private int mGestureType = 0;

    // Gyroscope
    private float[] mGy = new float[3];

    private SensorGestureListener mSensorGestureListener = null;

    private SensorGestureProperty mSensorGestureProperty;

    /**
     * The gyroscope case uses whatever accelerometer values were cached last, which are zeros
     * before the first accelerometer event or after clearCacheData.
     */
    private SensorEventListener mSensorListener = new SensorEventListener()
    {
        public void onAccuracyChanged(Sensor sensor, int accuracy)
        {}

        public void onSensorChanged(SensorEvent event)
        {
            switch (event.sensor.getType())
            {
                case 4:
                    mGy[0] = event.values[0];
                    SensorOperator.this.mGy[1] = event.values[1];
                    SensorOperator.this.mGy[2] = event.values[2];

                    SensorOperator.this.retVal = 0;
                    SensorOperator.this.retVal = SensorOperator.this.algo.staticIndicator(SensorOperator.this.mGy[0], SensorOperator.this.mGy[1], SensorOperator.this.mGy[2], SensorOperator.this.mAc[0], SensorOperator.this.mAc[1], SensorOperator.this.mAc[2]);

                    if (SensorOperator.this.mGestureType == SensorGestureProperty.GESTURE_TYPE_TILT_SWITCH)
                    {
                        SensorOperator.this.gestureTiltRecoverJudge(SensorOperator.this.retVal, SensorOperator.this.pre_retVal);
                    }
                    // Saved after the judge runs so the next event compares against this one; the
                    // judge looks for a bit that is set now but was clear before.
                    SensorOperator.this.pre_retVal = SensorOperator.this.retVal;
                    break;
                case 1:
                    mAc[0] = event.values[0];
                    SensorOperator.this.mAc[1] = event.values[1];
                    SensorOperator.this.mAc[2] = event.values[2];
                    break;
            }
        }
    };

    private SensorManager mSensorManager;

    /**
     * Not reset by clearCacheData, so the first gyroscope event of a new session compares against
     * the last result of the previous one.
     */
    private int pre_retVal = 0;

    private int retVal = 0;

    private SensorOperator(Context context)
    {
        this.mContext = context;
        this.algo = new NativeGalleryAlgorithm();
        this.mSensorManager = ((SensorManager)this.mContext.getSystemService("sensor"));
    }

    /**
     * Builds a fresh property on every gyroscope event and notifies the listener even when no edge
     * was found, in which case the type stays 0. The listener must have been set beforehand, or
     * the call throws NullPointerException.
     */
    private void gestureTiltRecoverJudge(int retval, int preRetval)
    {
        TiltGestureJudge pickJudge = new TiltGestureJudge();

        this.mSensorGestureProperty = new SensorGestureProperty();
        pickJudge.judgeTiltGestureType(retval, preRetval, this.mSensorGestureProperty);

        if (LogHelper.HWDEBUG)
            LogHelper.i("SensorOperator ::SensorGestureType=" + this.mSensorGestureProperty.getSensorGestureType());

        this.mSensorGestureListener.gestureChangedNotify(this.mSensorGestureProperty);
    }

    /**
     * Only the first caller's context is kept; later calls return the same instance and ignore
     * their argument.
     */
    public static SensorOperator getInstance(Context context)
    {
        synchronized (SensorOperator.class)
        {
            if (mSensorOperator == null)
            {
                mSensorOperator = new SensorOperator(context);
            }
            SensorOperator localSensorOperator = mSensorOperator;
            return localSensorOperator;
        }
    }

    /**
     * getSensorList can return several sensors of one type; the listener is registered on each of
     * them, so each delivers events.
     */
    private void registerSensor(int SensorType, int SensorReadRate)
    {
        List localList = this.mSensorManager.getSensorList(SensorType);
        int i = localList.size();
        for (int j = 0; j < i; j++)
        {
            this.mSensorManager.registerListener(this.mSensorListener, (Sensor)localList.get(j), SensorReadRate);
        }
    }

    private void unRegisterSensor()
    {
        if (this.mSensorManager != null)
        {
            // Unregistering the listener object removes it from every sensor it was registered on
            // in one call.
            this.mSensorManager.unregisterListener(this.mSensorListener);

            clearCacheData();
        }
    }

    public void clearCacheData()
    {
        mGy[0] = 0.0f;
        mGy[1] = 0.0f;
        mGy[2] = 0.0f;

        mAc[0] = 0.0f;
        mAc[1] = 0.0f;
        mAc[2] = 0.0f;
    }

    public void endGestrueJudge()
    {
        unRegisterSensor();
    }

    public void setSensorGestureListener(SensorGestureListener gestureListener)
    {
        this.mSensorGestureListener = gestureListener;
    }

    public void startGestureJudge(ArrayList<Integer> sensorType, int judgeType, int SensorReadRate)
    {
        this.mGestureType = judgeType;
        // Walks the list from last to first, so with [1, 4] the gyroscope is registered before the
        // accelerometer. The judge type is stored first so that events arriving during
        // registration already see it.
        for (int i = -1 + sensorType.size(); i >= 0; i--)
        {
            registerSensor(((Integer)sensorType.get(i)).intValue(), SensorReadRate);
        }
    }
}
