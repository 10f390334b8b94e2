/*
 * Collects static helpers for the launcher: drawing drawables and bitmaps at the shared app-icon
 * size, fading or marking the icons of cloud items, drawing number badges, decoding and cropping
 * wallpaper images, and matching the package or class names of a few system apps. The icon size is
 * read lazily from resources into a static field. The badge path reads a count for a package
 * (missed calls or update counts), draws it with getNum, and hands the result to the UI thread of
 * whichever home screen is running.
 */
package com.huawei.android.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.huawei.android.launcher.limitpowermode.LimitPowerModeLauncher;
import com.huawei.android.launcher.simpleui.SimpleBubbleView;
import com.huawei.android.launcher.simpleui.SimpleItemInfo;
import com.huawei.android.launcher.simpleui.SimpleUILauncher;

import java.io.File;

/**
 * Static helpers: icon bitmaps, badges, wallpaper thumbnails, app classification.
 */
public final class Utilities {
    private static final String TAG = "Utilities ";

    /** Icon size in pixels; set from R.dimen.app_icon_size by the first call with a Context. */
    private static int sIconWidth = -1;

    /**
     * sPaint, sOldBounds and sCanvas are shared by every call of createIconBitmap(Drawable, ...),
     * which is why that method draws inside synchronized (sCanvas).
     */
    private static final Paint sPaint = new Paint();
    private static final Rect sOldBounds = new Rect();
    private static final Canvas sCanvas = new Canvas();

    private static final String CONTACTS_PACKAGE = "com.android.contacts";
    private static final String CALL_CLASS = "com.android.contacts.activities.DialtactsActivity";
    private static final String CALL_LOG_CLASS = "com.android.contacts.activities.CallLogActivity";
    private static final String EMAIL_PACKAGE = "com.android.email";
    private static final String EMAIL_CLASS = "com.android.email.activity.Welcome";
    private static final String HOTTALK_PACKAGE = "com.huawei.message";
    private static final String HOTTALK_CLASS = "com.huawei.hotalk.MainActivity";
    private static final String HWOUC_PACKAGE = "com.huawei.android.hwouc";
    private static final String HWOUC_CLASS = "com.huawei.android.hwouc.ui.activities.MainEntranceActivity";
    private static final String MMS_PACKAGE = "com.android.mms";
    private static final String MMS_CLASS = "com.android.mms.ui.ConversationList";
    private static final String SETTINGS_PACKAGE = "com.android.settings";
    private static final String SETTINGS_CLASS = "com.android.settings.Settings";

    static {
        sCanvas.setDrawFilter(null);
    }

    private Utilities() {
    }

    private static void initStatics(Context context) {
        // Only the first successful read sets the size; later calls, and calls without a Context,
        // return at once.
        if (sIconWidth > 0 || context == null) {
            return;
        }
        final Resources resources = context.getResources();
        try {
            sIconWidth = (int) resources.getDimension(R.dimen.app_icon_size);
        } catch (Resources.NotFoundException e) {
            // If the dimension is missing, the size falls back to 48 dp, for example 144 pixels at
            // density 3.
            sIconWidth = (int) (48 * resources.getDisplayMetrics().density);
        }
    }

    /**
     * Width (and height) of an app icon in pixels.
     */
    public static int getIconWidth() {
        if (sIconWidth <= 0) {
            // When no Context has set the size yet, the active application instance is tried
            // instead.
            initStatics(LauncherApplication.getActiveInstance());
        }
        // 72 pixels is returned when no size could be read at all.
        return sIconWidth > 0 ? sIconWidth : 72;
    }

    /**
     * Draws a drawable into a bitmap of the app icon size. The third argument names a theme
     * background to draw behind the icon; null draws the icon alone.
     */
    public static Bitmap createIconBitmap(Drawable icon, Context context, Bitmap background) {
        // Each call points the shared canvas at a new bitmap, so the lock keeps calls one at a
        // time across threads.
        synchronized (sCanvas) {
            initStatics(context);
            int width = getIconWidth();
            int height = width;
            if (icon == null) {
                // A null drawable gives a plain grey square instead of failing; it has no
                // intrinsic size, so it fills the whole bitmap.
                icon = new ColorDrawable(Color.GRAY);
            }
            int sourceWidth = icon.getIntrinsicWidth();
            int sourceHeight = icon.getIntrinsicHeight();
            if (sourceWidth > 0 && sourceHeight > 0) {
                // Keep the aspect ratio.
                final float ratio = (float) sourceWidth / sourceHeight;
                // Worked example: a 96 x 48 source with an icon width of 72 has ratio 2, so the
                // drawn size is 72 x 36, centred with top 18.
                if (sourceWidth > sourceHeight) {
                    height = (int) (width / ratio);
                } else if (sourceHeight > sourceWidth) {
                    width = (int) (height * ratio);
                }
            }
            // The bitmap is always square at the icon size. The drawn size above can only shrink
            // from that square, so left and top below are never negative.
            int textureWidth = getIconWidth();
            int textureHeight = textureWidth;
            final Bitmap bitmap = Bitmap.createBitmap(textureWidth, textureHeight,
                    Bitmap.Config.ARGB_8888);
            final Canvas canvas = sCanvas;
            canvas.setBitmap(bitmap);
            if (background != null) {
                canvas.drawBitmap(background, null, new Rect(0, 0, textureWidth, textureHeight), sPaint);
            }
            final int left = (textureWidth - width) / 2;
            final int top = (textureHeight - height) / 2;
            // The drawable's own bounds are saved and then restored, so a drawable also shown
            // elsewhere keeps its size.
            sOldBounds.set(icon.getBounds());
            icon.setBounds(left, top, left + width, top + height);
            icon.draw(canvas);
            icon.setBounds(sOldBounds);
            // Detaching the bitmap stops the shared canvas from holding on to the last icon drawn.
            canvas.setBitmap(null);
            return bitmap;
        }
    }

    /**
     * Brings a bitmap to the icon size.
     */
    public static Bitmap createIconBitmap(Bitmap icon, Context context) {
        initStatics(context);
        int size = getIconWidth();
        // A bitmap already at the icon size is returned itself, not a copy. Any other bitmap is
        // redrawn through the drawable path, keeping its aspect ratio.
        if (icon != null && size == icon.getWidth() && size == icon.getHeight()) {
            return icon;
        }
        return createIconBitmap(new BitmapDrawable(context.getResources(), icon), context, null);
    }

    public static Bitmap createScaledIconBitmap(Bitmap icon, int width, int height) {
        // A null bitmap or a non-positive size returns the input unchanged.
        if (icon == null || width <= 0 || height <= 0) {
            return icon;
        }
        if (icon.getWidth() == width && icon.getHeight() == height) {
            return icon;
        }
        return Bitmap.createScaledBitmap(icon, width, height, true);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // For bitmap-backed drawables, the drawable's own bitmap is returned rather than a newly
        // drawn one.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (drawable instanceof FastBitmapDrawable && ((FastBitmapDrawable) drawable).getBitmap() != null) {
            return ((FastBitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, such as colours, are drawn at the icon size.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getIconWidth();
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getIconWidth();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect old = new Rect(drawable.getBounds());
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        drawable.setBounds(old);
        return bitmap;
    }

    /**
     * The icon of a cloud-folder item in the given download state: an app not yet installed
     * (action 2) is shown faded; others as they are.
     */
    public static Bitmap createIconForLiveFolder(Bitmap icon, Context context, int action) {
        Bitmap base = createIconBitmap(icon, context);
        // Only action 2 changes the icon; every other action returns the resized base as it is.
        if (action != 2 || base == null) {
            return base;
        }
        Bitmap out = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint();
        // Alpha 128 out of 255 draws the icon at about half opacity.
        paint.setAlpha(128);
        canvas.drawBitmap(base, 0, 0, paint);
        return out;
    }

    /**
     * Draws the mark of a cloud item's state on its icon: a small round corner mark for an app that
     * can be downloaded (2) or updated (3).
     */
    public static Bitmap addIconBitmap(Bitmap icon, Context context, int action) {
        Bitmap base = createIconBitmap(icon, context);
        // Actions other than 2 and 3 leave the icon unmarked.
        if (base == null || (action != 2 && action != 3)) {
            return base;
        }
        // The mark is drawn on a mutable copy, because base may be the caller's own bitmap when it
        // already had the icon size.
        Bitmap out = base.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Action 2 is marked in blue and action 3 in green.
        paint.setColor(action == 2 ? Color.rgb(0x1E, 0x88, 0xE5) : Color.rgb(0x43, 0xA0, 0x47));
        // The circle's radius is one sixth of the width, and it touches the top and right edges.
        // For a 72 pixel icon that is radius 12, centred at (60, 12).
        float r = out.getWidth() / 6f;
        canvas.drawCircle(out.getWidth() - r, r, r, paint);
        return out;
    }

    /**
     * The placeholder icon of a cloud item whose icon is not downloaded yet.
     */
    public static Bitmap createDefaultIconBitmap(Context context, int action) {
        Drawable d = context.getPackageManager().getDefaultActivityIcon();
        return addIconBitmap(createIconBitmap(d, context, null), context, action);
    }

    /**
     * A red round badge with the number (99+ past 99), or null for 0 or less.
     */
    public static Bitmap getNum(Context context, int num) {
        if (num <= 0) {
            return null;
        }
        // Counts above 99 are shown as 99+.
        String text = num > 99 ? "99+" : String.valueOf(num);
        float density = context.getResources().getDisplayMetrics().density;
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        int h = (int) (20 * density);
        // The badge is at least as wide as it is high, so one digit gives a circle and longer text
        // a pill shape. At density 2 the height is 40 pixels.
        int w = Math.max(h, (int) (textPaint.measureText(text) + 10 * density));
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
        bg.setColor(Color.rgb(0xE5, 0x39, 0x35));
        c.drawRoundRect(new android.graphics.RectF(0, 0, w, h), h / 2f, h / 2f, bg);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so subtracting the mean of ascent and descent moves the baseline
        // down until the text is centred vertically.
        c.drawText(text, w / 2f, h / 2f - (fm.ascent + fm.descent) / 2, textPaint);
        return b;
    }

    /**
     * Decodes an image file scaled down to about the given size, or null when it cannot be read.
     */
    public static Bitmap getScaledWallpaper(File file, int width, int height) {
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first decode reads only the image size, without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), opts);
        int sample = 1;
        if (width > 0 && height > 0) {
            // The sample doubles while both halved sides still reach the target. A 4000 x 3000
            // image for 1000 x 700 ends at sample 4 (1000 x 750), because 8 would give 500 x 375.
            while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap b = BitmapFactory.decodeFile(file.getPath(), opts);
        // Without a target size, the decoded image is returned uncropped.
        if (b == null || width <= 0 || height <= 0) {
            return b;
        }
        return cutAndScaleBitmap(b, width, height);
    }

    /**
     * In landscape, the wallpaper drawable's portrait part (its left screen-width) is used for
     * the thumbnail; in portrait the drawable is returned as it is.
     */
    public static Drawable checkToPortWallpaper(Drawable wallpaper, Context context) {
        if (wallpaper == null || context == null) {
            return wallpaper;
        }
        if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return wallpaper;
        }
        Bitmap b = drawableToBitmap(wallpaper);
        if (b == null) {
            return wallpaper;
        }
        // The part is as wide as the screen's height, which in landscape is the portrait width,
        // capped at the bitmap's width.
        int w = Math.min(b.getWidth(), context.getResources().getDisplayMetrics().heightPixels);
        // The width is kept at least one pixel, because createBitmap does not accept a width of
        // zero.
        Bitmap part = Bitmap.createBitmap(b, 0, 0, Math.max(1, w), b.getHeight());
        return new BitmapDrawable(context.getResources(), part);
    }

    /**
     * Centre-crops a drawable to the aspect of width x height and scales it to that size.
     */
    public static Bitmap cutAndScaleDrawable(Drawable drawable, int width, int height) {
        if (drawable == null) {
            return null;
        }
        return cutAndScaleBitmap(drawableToBitmap(drawable), width, height);
    }

    private static Bitmap cutAndScaleBitmap(Bitmap src, int width, int height) {
        if (src == null || width <= 0 || height <= 0) {
            return src;
        }
        // Taking the larger ratio makes the source cover the whole target, and the overflow is cut
        // evenly from both sides. A 1000 x 500 source for 200 x 200 gives scale 0.4 and a 500 x
        // 500 crop starting at x 250.
        float scale = Math.max((float) width / src.getWidth(), (float) height / src.getHeight());
        int cw = Math.min(src.getWidth(), Math.round(width / scale));
        int ch = Math.min(src.getHeight(), Math.round(height / scale));
        int x = (src.getWidth() - cw) / 2;
        int y = (src.getHeight() - ch) / 2;
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        c.drawBitmap(src, new Rect(x, y, x + cw, y + ch), new Rect(0, 0, width, height),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    /**
     * Both the dialer activity and the call-log activity of the contacts package count as the call
     * app.
     */
    public static boolean isCallClass(String className) {
        return CALL_CLASS.equals(className) || CALL_LOG_CLASS.equals(className);
    }

    public static boolean isCallPackage(String packageName) {
        return CONTACTS_PACKAGE.equals(packageName);
    }

    public static boolean isEmailClass(String className) {
        return EMAIL_CLASS.equals(className);
    }

    public static boolean isEmailPackage(String packageName) {
        return EMAIL_PACKAGE.equals(packageName);
    }

    public static boolean isHotTalkClass(String className) {
        return HOTTALK_CLASS.equals(className);
    }

    public static boolean isHotTalkPackage(String packageName) {
        return HOTTALK_PACKAGE.equals(packageName);
    }

    public static boolean isHwOUCClass(String className) {
        return HWOUC_CLASS.equals(className);
    }

    public static boolean isHwOUCPackage(String packageName) {
        return HWOUC_PACKAGE.equals(packageName);
    }

    public static boolean isMmsClass(String className) {
        return MMS_CLASS.equals(className);
    }

    public static boolean isMmsPackage(String packageName) {
        return MMS_PACKAGE.equals(packageName);
    }

    public static boolean isSettingsClass(String className) {
        return SETTINGS_CLASS.equals(className);
    }

    public static boolean isSettingsPackage(String packageName) {
        return SETTINGS_PACKAGE.equals(packageName);
    }

    /**
     * The call app's launch intent while missed-call badges are on: it opens the call list (the
     * component and flags stay, so the item still matches its activity).
     */
    public static Intent getCallIntent(Intent intent, Context context) {
        Intent callIntent = new Intent(intent);
        callIntent.setAction(Intent.ACTION_VIEW);
        callIntent.setType(CallLog.Calls.CONTENT_TYPE);
        return callIntent;
    }

    /**
     * Number of new missed calls in the call log (0 when it cannot be read).
     */
    public static int getMissedCallCount(Context context) {
        Cursor c = null;
        try {
            // Counts missed calls that are still flagged new. Only the id column is fetched,
            // because just the row count is used.
            c = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[] {CallLog.Calls._ID},
                    CallLog.Calls.TYPE + "=? AND " + CallLog.Calls.NEW + "=?",
                    new String[] {String.valueOf(CallLog.Calls.MISSED_TYPE), "1"}, null);
            return c != null ? c.getCount() : 0;
        } catch (RuntimeException e) {
            LogHelper.w(TAG + "getMissedCallCount failed: " + e);
            return 0;
        } finally {
            // The cursor is closed on every path, including after the return above.
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Null-safe equality of package and class.
     */
    public static boolean isSameComponentName(ComponentName a, ComponentName b) {
        // A null on either side counts as not equal, even when both are null.
        if (a == null || b == null) {
            return false;
        }
        return a.getPackageName().equals(b.getPackageName())
                && a.getClassName().equals(b.getClassName());
    }

    public static boolean checkClassExist(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        } catch (LinkageError e) {
            return false;
        }
    }

    /**
     * Announces a text through accessibility, when it is on.
     */
    public static void sendAccessibilityEvent(String text) {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return;
        }
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(
                Context.ACCESSIBILITY_SERVICE);
        // Nothing is sent while accessibility is off, so callers do not need to check it first.
        if (am == null || !am.isEnabled()) {
            return;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.setPackageName(context.getPackageName());
        event.getText().add(text);
        am.sendAccessibilityEvent(event);
    }

    /**
     * Gives an icon label the look of the home screen's labels: one centred line of the given
     * maximum lines, ending with an ellipsis when it is too long.
     */
    public static void unifyTextViewProp(BubbleTextView tv, int maxLines) {
        tv.setMaxLines(maxLines);
        tv.setEllipsize(android.text.TextUtils.TruncateAt.END);
        tv.setGravity(android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.TOP);
    }

    /**
     * Turns a row-major flat array into rows x cols.
     */
    public static int[][] changeIntegerArray(int[] array, int rows, int cols) {
        // The result always has the full rows x cols shape; cells with no value from the array
        // stay 0.
        int[][] out = new int[rows][cols];
        if (array == null) {
            return out;
        }
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                // The index is row-major: with 3 columns, array[5] goes to row 1, column 2.
                int k = i * cols + j;
                if (k < array.length) {
                    out[i][j] = array[k];
                }
            }
        }
        return out;
    }

    /**
     * Rows of four needed for n items (9 apps give 3 rows).
     */
    public static int getValidRows(int n) {
        // Rounds up: 8 items give 2 rows, 9 give 3, and 0 give 0.
        return (n + 3) / 4;
    }

    /** The badge count of a package: missed calls, system updates, or all updates. */
    private static int getBadgeCount(Context context, String packageName) {
        // The call package is checked first, and each package matches at most one branch.
        if (isCallPackage(packageName)) {
            return getMissedCallCount(context);
        } else if (isHwOUCPackage(packageName)) {
            return SystemAndAppUpdateObserver.getSystemUpdateNum();
        } else if (isSettingsPackage(packageName)) {
            return SystemAndAppUpdateObserver.getTotalUpdateNum();
        }
        // -1 tells callers the package has no badge, so they change nothing. A count of 0 is still
        // passed on, as a null badge or a zero number, which clears the badge.
        return -1;
    }

    /**
     * Redraws the badge of the given package's icons on the normal home: missed calls for
     * contacts, system updates for the updater, all updates for settings. Called off the UI
     * thread; the views are changed on it.
     */
    public static void updateCustomizeAppIcon(final Launcher launcher, final String packageName) {
        if (launcher == null || packageName == null) {
            return;
        }
        // The count and the badge bitmap are made on the calling thread; only setBadge runs on the
        // UI thread.
        final int count = getBadgeCount(launcher, packageName);
        if (count < 0) {
            return;
        }
        final Bitmap badge = count > 0 ? getNum(launcher, count) : null;
        launcher.runOnUiThread(new Runnable() {
            public void run() {
                launcher.setBadge(packageName, badge);
            }
        });
    }

    /** The same for the simple home's tiles. */
    public static void updateCustomizeAppIcon(SimpleUILauncher launcher, String packageName) {
        updateTileBadges(launcher, packageName);
    }

    /** The same for the power-saving home's tiles. */
    public static void updateCustomizeAppIcon(LimitPowerModeLauncher launcher, String packageName) {
        updateTileBadges(launcher, packageName);
    }

    private static void updateTileBadges(final Activity activity, final String packageName) {
        if (activity == null || packageName == null) {
            return;
        }
        final int count = getBadgeCount(activity, packageName);
        if (count < 0) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Searches the whole window view tree, because tiles are found by their tags
                // rather than kept in a list.
                setTileBadges(activity.getWindow().getDecorView(), packageName, count);
            }
        });
    }

    private static void setTileBadges(View view, String packageName, int count) {
        // A bubble tagged with a SimpleItemInfo is treated as a leaf, so its children are not
        // searched. Every matching bubble in the tree gets the number.
        if (view instanceof SimpleBubbleView && view.getTag() instanceof SimpleItemInfo) {
            if (packageName.equals(((SimpleItemInfo) view.getTag()).getPkgName())) {
                ((SimpleBubbleView) view).setUnreadNumber(count);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setTileBadges(group.getChildAt(i), packageName, count);
            }
        }
    }
}
