/*
 * Detects tilt switch gestures as rising edges in two bits of the indicator value and writes the
 * matching type code into the given property.
 */
package com.huawei.android.sensorctrl;

import com.huawei.android.launcher.LogHelper;

public class TiltGestureJudge
{
    public static final String TAG = "TiltGestureJudge ";

    /**
     * Negative inputs are ignored. Bit 5 turning on gives 111 and bit 4 turning on gives 112. With
     * previous 0 and current 48 both bits rise, and 112 wins because it is set last.
     */
    public void judgeTiltGestureType(int curretRetVal, int preRetVal, SensorGestureProperty TGestureJudge)
    {
        if ((curretRetVal < 0) || (preRetVal < 0))
            return;

        if (((curretRetVal >> 5) % 2 != 0) && ((preRetVal >> 5) % 2 == 0))
        {
            TGestureJudge.setSensorGestureType(111);
            if (LogHelper.HWDEBUG)
                LogHelper.i("TiltGestureJudge TiltGestureJudge::SensorGestureType=" + TGestureJudge.getSensorGestureType());
        }

        if (((curretRetVal >> 4) % 2 != 0) && ((preRetVal >> 4) % 2 == 0))
        {
            TGestureJudge.setSensorGestureType(112);
            if (LogHelper.HWDEBUG)
                LogHelper.i("TiltGestureJudge TiltGestureJudge::SensorGestureType=" + TGestureJudge.getSensorGestureType());
        }
    }
}
