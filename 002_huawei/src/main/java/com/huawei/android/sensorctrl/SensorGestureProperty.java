/*
 * Mutable holder for one gesture result: a type code, an end flag and three float offsets. In the
 * tilt path, SensorOperator creates a fresh instance for each gyroscope event, TiltGestureJudge
 * may set its type, and the listener reads it back.
 */
package com.huawei.android.sensorctrl;

public class SensorGestureProperty
{
    public static final int GESTURE_TYPE_PAN = 200;

    public static final int GESTURE_TYPE_FLIP = 300;

    public static final int GESTURE_TYPE_FLIP_UP = 301;

    public static final int GESTURE_TYPE_FLIP_DOWN = 302;

    public static final int GESTURE_TYPE_PICK_UP = 400;

    public static final int GESTURE_TYPE_TILT_BROWSE = 100;

    public static final int GESTURE_TYPE_TILT_BROWSE_LEFT = 101;

    public static final int GESTURE_TYPE_TILT_BROWSE_RIGHT = 102;

    public static final int GESTURE_TYPE_TILT_ZOOM = 120;

    public static final int GESTURE_TYPE_TILT_ZOOM_BACK = 122;

    public static final int GESTURE_TYPE_TILT_SWITCH = 110;

    public static final int GESTURE_TYPE_TILT_SWITCH_LEFT = 111;

    public static final int GESTURE_TYPE_TILT_SWITCH_RIGHT = 112;

    public static final int GESTURE_TYPE_TUTORIAL_FLIP_PHONE = 500;

    public static final int GESTURE_TYPE_TUTORIAL_PICKUP_PHONE = 600;

    private boolean bGestureEndFlag;

    private int mGestureType;

    /**
     * Offsets start at zero and change only through the setters below.
     */
    private float mX = 0.0F;

    private float mY = 0.0F;

    private float mZ = 0.0F;

    /**
     * Type 0 matches none of the constants above, so receivers that compare against those codes
     * take no action on a property whose type was never set.
     */
    public SensorGestureProperty()
    {
        this.mGestureType = 0;
        this.bGestureEndFlag = false;
    }

    public float getMoveOffsetX()
    {
        return this.mX;
    }

    public float getMoveOffsetY()
    {
        return this.mY;
    }

    public float getMoveOffsetZ()
    {
        return this.mZ;
    }

    /**
     * The int type is widened to float on return, so callers compare it against float literals
     * such as 111.0F; codes of this size convert exactly.
     */
    public float getSensorGestureType()
    {
        return this.mGestureType;
    }

    public boolean isbGestureEndFlag()
    {
        return this.bGestureEndFlag;
    }

    public void setMoveOffsetX(float offsetX)
    {
        this.mX = offsetX;
    }

    public void setMoveOffsetY(float offsetY)
    {
        this.mY = offsetY;
    }

    public void setMoveOffsetZ(float offsetZ)
    {
        this.mZ = offsetZ;
    }

    public void setSensorGestureType(int type)
    {
        this.mGestureType = type;
    }

    public void setbGestureEndFlag(boolean flag)
    {
        this.bGestureEndFlag = flag;
    }
}
