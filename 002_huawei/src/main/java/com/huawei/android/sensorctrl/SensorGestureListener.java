/*
 * Callback interface through which detected sensor gestures are handed to a receiver.
 */
package com.huawei.android.sensorctrl;

public interface SensorGestureListener {
    public void gestureChangedNotify(SensorGestureProperty gesturejudge);
}
