/*
 * Robolectric test of SpinnerPreference. It builds the preference's view and checks that the
 * spinner offers one entry per value of R.array.random_time_sec. It then selects index 3, idles
 * the main looper so the selection listener runs, and reads the package's default preference file.
 * That file should hold the interval at index 3 under RANDOM_CHANGE_TIME and the index itself
 * under "position".
 */
package com.huawei.android.launcher;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SpinnerPreferenceTest {

    @Test
    public void choosingAnEntryStoresItsInterval() {
        Context context = RuntimeEnvironment.getApplication();
        SpinnerPreference preference = new SpinnerPreference(context, null);
        ViewGroup parent = new FrameLayout(context);
        // With no view to reuse, getView inflates a new one into the parent.
        View view = preference.getView(null, parent);
        Spinner spinner = (Spinner) view.findViewById(R.id.spinner_time);
        int[] intervals = context.getResources().getIntArray(R.array.random_time_sec);
        assertEquals(intervals.length, spinner.getAdapter().getCount());

        spinner.setSelection(3);
        // The spinner reports the selection change through the main looper, so the looper is idled
        // before the preferences are read.
        ShadowLooper.idleMainLooper();

        SharedPreferences prefs = context.getSharedPreferences(
                "com.huawei.android.launcher_preferences", Context.MODE_PRIVATE);
        assertEquals(intervals[3], prefs.getInt(SpinnerPreference.RANDOM_CHANGE_TIME, -1));
        // Both the interval value and its position are stored, so the spinner can show the same
        // entry again later.
        assertEquals(3, prefs.getInt("position", -1));
    }
}
