/*
 * Shows a spinner of interval choices inside a preference screen and saves the choice to the
 * launcher's private shared preferences. The labels come from one array resource and the stored
 * values come from a parallel integer array. Each selection writes both the interval value and the
 * entry's position. On every bind the spinner is rebuilt and reselects the saved position, so the
 * two arrays must stay index-aligned.
 */
package com.huawei.android.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

/**
 * Class description: SpinnerPreference shows a spinner for choosing the
 * interval of the random change
 */
public class SpinnerPreference extends Preference {
    public static final String RANDOM_KEY = "random_change";
    public static final String RANDOM_CHANGE_TIME = "random_change_every_time";
    /**
     * Key under which the spinner position is saved, so the same entry can be shown again when the
     * screen reopens.
     */
    private static final String CURRENT_POSITON = "position";

    private Context mContext;
    private Spinner mSpinner;
    private SharedPreferences mSharedPreferences;
    private int[] mRandomTime;

    /**
     * Description: constructor
     *
     * @param context, context
     * @param attrs, attribute
     */
    public SpinnerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setLayoutResource(R.layout.spinner_preference);
        // Interval values indexed by spinner position; choosing position 2 stores mRandomTime[2],
        // so this array needs at least as many entries as the label array.
        mRandomTime = context.getResources().getIntArray(R.array.random_time_sec);
        mSharedPreferences = context.getSharedPreferences(
                "com.huawei.android.launcher_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Description: handle the spinner preference view
     *
     * @param view, the root view
     */
    protected void onBindView(View view) {
        super.onBindView(view);
        mSpinner = (Spinner) view.findViewById(R.id.spinner_time);
        ArrayAdapter adapter = ArrayAdapter.createFromResource(mContext, R.array.random_time,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(adapter);

        // The listener is attached before the saved position is restored below, so that restore
        // may itself pass through onItemSelected and write the same values back.
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (mSharedPreferences.getBoolean(RANDOM_KEY, false)) {
                    mSpinner.setSelection(position);
                }
                // Value and position go into one edit, and commit writes them before returning.
                mSharedPreferences.edit().putInt(RANDOM_CHANGE_TIME, mRandomTime[position])
                        .putInt(CURRENT_POSITON, position).commit();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // set the current position when open the preference
        if (-1 != mSharedPreferences.getInt(CURRENT_POSITON, -1)) {
            mSpinner.setSelection(mSharedPreferences.getInt(CURRENT_POSITON, -1));
        }
    }
}
