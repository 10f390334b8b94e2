/*
 * Stand-in for com.cywee.mobile.NativeGalleryAlgorithm, the device's native tilt-gesture library:
 * plain Java that reads a sideways tilt of the device from each gyroscope and accelerometer sample
 * it is given and reports it as status bits (bit 5: tilted to the left, bit 4: tilted to the right).
 * A tilt counts once the device leans far enough sideways while turning that way fast enough; it is
 * held until the device is back near level. The sensitivity, set on each instance, scales both
 * thresholds down.
 */
package com.cywee.mobile;

public class NativeGalleryAlgorithm {
    public static final int STATUS_TILT_LEFT = 1 << 5;
    public static final int STATUS_TILT_RIGHT = 1 << 4;

    /** Sideways lean (degrees) and turn rate (rad/s) that make a tilt at sensitivity 1. */
    static final float LEAN_DEGREES = 20f;
    static final float TURN_RATE = 1.0f;

    private float mSensitivity = 1f;

    private int mStatus;

    public void setPageFlipSensitivity(float sensitivity) {
        if (sensitivity > 0f) {
            mSensitivity = sensitivity;
        }
    }

    /**
     * gx..gz: angular speed (rad/s), ax..az: acceleration (m/s^2), both in device axes. Returns the
     * tilt status bits after this sample.
     */
    public int staticIndicator(float gx, float gy, float gz, float ax, float ay, float az) {
        double upright = Math.hypot(ay, az);
        if (upright == 0d) {
            // Lying on its side (or no acceleration yet): no sideways lean can be told.
            return mStatus;
        }
        // Lean towards the left edge, in degrees (negative: towards the right edge).
        double lean = Math.toDegrees(Math.atan2(ax, upright));
        // Turn speed about the axis across x and gravity; positive lowers the left edge.
        double turn = -gy * (az / upright) + gz * (ay / upright);
        double leanLimit = LEAN_DEGREES / mSensitivity;
        double turnLimit = TURN_RATE / mSensitivity;
        if (mStatus == 0) {
            if (lean >= leanLimit && turn >= turnLimit) {
                mStatus = STATUS_TILT_LEFT;
            } else if (lean <= -leanLimit && turn <= -turnLimit) {
                mStatus = STATUS_TILT_RIGHT;
            }
        } else if (Math.abs(lean) < leanLimit / 2) {
            mStatus = 0;
        }
        return mStatus;
    }
}
