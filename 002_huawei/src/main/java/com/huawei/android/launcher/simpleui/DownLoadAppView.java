/*
 * Shows the model's download apps in a grid, with an empty-state text view that is passed in from
 * outside. The grid's list is the same object as SimpleLauncherModel.sDownloadApps, assigned in
 * onFinishInflate, so updateDownLoadApp only has to notify the adapter. The empty text is first
 * set by setEmptyText and is then switched on every grid layout change according to the adapter
 * count. onFinishInflate must run before checkIsEmpty, setEmptyText or updateDownLoadApp, which
 * all use the adapter it creates.
 */
package com.huawei.android.launcher.simpleui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.launcher.LauncherApplication;
import com.huawei.android.launcher.LogHelper;
import com.huawei.android.launcher.R;

import java.util.ArrayList;

/**
 * display for download apps
 */
public class DownLoadAppView extends LinearLayout {
    private static final String TAG = "DownLoadAppView ";

    private ArrayList<SimpleApplicationInfo> mDownLoadApps = new ArrayList<SimpleApplicationInfo>();

    private DownLoadAdapter mDownLoadAdapter;

    private GridView mDownLoadGridView;

    private TextView mEmptyTextView;

    private LauncherApplication mApplication;

    private Context mContext;

    public DownLoadAppView(Context context) {
        this(context, null);
    }

    public DownLoadAppView(Context context, AttributeSet attrs) {
        this(context, null, 0);
    }

    public DownLoadAppView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * check the download apps is empty.
     */
    public void checkIsEmpty(TextView downloadApp) {

        // The adapter is bound again before the empty state is set, so the grid lays out again and
        // the layout listener can keep the text in step.
        mDownLoadGridView.setAdapter(mDownLoadAdapter);
        setEmptyText(downloadApp);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Holds a reference to the model's list, not a copy, so later changes to the model show
        // after a notify.
        mDownLoadApps = SimpleLauncherModel.sDownloadApps;
        mApplication = LauncherApplication.getActiveInstance();
        mDownLoadGridView = (GridView) findViewById(R.id.down_load);

        mDownLoadAdapter = new DownLoadAdapter(getContext(), mDownLoadApps);
        mDownLoadGridView.setAdapter(mDownLoadAdapter);
        // The empty text is switched on each layout rather than at each data change, so it follows
        // the grid once the grid lays out again.
        mDownLoadGridView.addOnLayoutChangeListener(new OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (mEmptyTextView != null) {
                    if (mDownLoadAdapter.getCount() > 0) {
                        mEmptyTextView.setVisibility(View.GONE);
                    } else if (mDownLoadAdapter.getCount() == 0) {
                        mEmptyTextView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Keeps the text view for the layout listener and sets its first visibility from the adapter
     * count. A null view is logged and ignored, so the listener never gets a view.
     */
    public void setEmptyText(TextView downloadText) {
        if (downloadText == null) {
            LogHelper.w(TAG + "not found textView ID is no_download_apps");
            return;
        }
        mEmptyTextView = downloadText;
        if (mDownLoadAdapter.getCount() == 0) {
            downloadText.setVisibility(View.VISIBLE);
        } else {
            downloadText.setVisibility(View.GONE);
        }
    }

    /**
     * refresh the download apps grid
     *
     * @param currentApp info
     * @param removeApp true or false
     */
    public void updateDownLoadApp(SimpleApplicationInfo currentApp, boolean removeApp) {
        // Re-renders the grid from the shared model list, which has already been changed
        // elsewhere.
        mDownLoadAdapter.notifyDataSetChanged();
    }

    /**
     * down load app adapter
     */
    public class DownLoadAdapter extends ArrayAdapter<SimpleApplicationInfo> {
        private final LayoutInflater mInflater;

        public DownLoadAdapter(Context context, ArrayList<SimpleApplicationInfo> objects) {
            super(context, 0, objects);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final SimpleBubbleTextView fi;
            if (convertView == null) {
                fi = (SimpleBubbleTextView) mInflater.inflate(R.layout.simple_add_activity_application, parent, false);
            } else {
                fi = (SimpleBubbleTextView) convertView;
            }
            // Reads the item from the shared model list at this position. The grid takes its count
            // from the adapter, so the two must list the same entries.
            final SimpleApplicationInfo application = mDownLoadApps.get(position);

            fi.applyFolderIconFromBubbleTextView(application, mApplication.getSimpleIconCache());
            fi.setOnClickListener((AddApplication) mContext);

            return fi;
        }
    }
}
