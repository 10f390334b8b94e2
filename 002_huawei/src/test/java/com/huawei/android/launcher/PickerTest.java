/*
 * Robolectric test of the widget and app picker that a long press on an empty part of a page
 * opens. setUp registers seven widget providers through the package-manager and widget-manager
 * shadows, with Weather and Notes marked as non-system downloads. It then starts the home,
 * long-presses page 0 and runs frames with settle. The tests read page contents with titles and
 * the host's counter with pageCount. They switch content type, tabs and search, then follow a
 * chosen widget through the system bind request until it is placed on the workspace and saved.
 */
package com.huawei.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PickerTest {
    private Launcher launcher;
    private AppsCustomizeHostView host;
    private AppsCustomizePagedView pane;
    private AppWidgetManager awm;

    /** A widget provider of an app that is in the system image or was downloaded. */
    private void addProvider(String pkg, String label, boolean system) {
        // The package's flags decide whether it counts as part of the system image; the downloaded
        // tab is expected to list only the providers added with system false.
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        // The provider class is the package plus ".Widget", so index 0 yields
        // com.example.w0.Widget, which the bind test looks for.
        info.provider = new ComponentName(pkg, pkg + ".Widget");
        info.label = label;
        info.minWidth = 100;
        info.minHeight = 100;
        shadowOf(awm).addInstalledProvider(info);
    }

    @Before
    public void setUp() {
        HomeScreenSupport.installDefaultApps();
        awm = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        String[] labels = {"Clock", "World clock", "Weather", "Music", "Notes", "Calendar", "Torch"};
        for (int i = 0; i < labels.length; i++) {
            // Indices 2 and 4 (Weather and Notes) are installed as downloaded apps; all the others
            // are system apps.
            addProvider("com.example.w" + i, labels[i], i != 2 && i != 4);
        }
        launcher = HomeScreenSupport.startHome();
        host = launcher.getAppsCustomizeHostView();
        pane = launcher.getAppsCustomizePagedView();
        // a long press on an empty spot of a page opens the picker (small-card mode)
        launcher.getWorkspace().getChildAt(0).performLongClick();
        // Lets the animated switch into the small-card state finish before any test reads the
        // picker.
        settle();
    }

    @After
    public void tearDown() {
        HomeScreenSupport.idle(); // a load left running would run on into the next test
    }

    private void settle() {
        // Thirty 16 ms steps advance the main looper by 480 ms in frame-sized steps, so timed
        // animations and posted work get to run.
        for (int i = 0; i < 30; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private String titles(int page) {
        StringBuilder sb = new StringBuilder();
        ViewGroup layout = (ViewGroup) pane.getPageAt(page);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View v = layout.getChildAt(i);
            // Widget cells keep their label in R.id.widget_name, while entries on app pages are
            // TextViews themselves.
            TextView name = v instanceof TextView ? (TextView) v : (TextView) v.findViewById(R.id.widget_name);
            // A comma is written only between entries, so an empty page yields "".
            sb.append(sb.length() > 0 ? "," : "").append(name.getText());
        }
        return sb.toString();
    }

    private String pageCount() {
        return ((TextView) host.findViewById(R.id.pageCount)).getText().toString();
    }

    @Test
    public void pickerListsWidgetsAndAppsInPagesWithACount() {
        assertEquals(Workspace.State.SMALL_CARD, launcher.getWorkspace().getState());
        assertEquals(View.VISIBLE, host.getVisibility());
        // The titles come out sorted, six fit on page 0, and the seventh, World clock, goes to
        // page 1.
        assertEquals(2, pane.getPageCount());
        assertEquals("Calendar,Clock,Music,Notes,Torch,Weather", titles(0));
        assertEquals("World clock", titles(1));
        // The counter shows the current page over the total.
        assertEquals("1/2", pageCount());
        assertTrue(pane.getPageAt(0) instanceof PagedViewGridLayout);

        // Switching to applications rebuilds the pages as cell layouts; the eight default apps fit
        // on one page.
        pane.setContentType(AppsCustomizePagedView.ContentType.Applications);
        assertEquals(1, pane.getPageCount());
        assertTrue(pane.getPageAt(0) instanceof PagedViewCellLayout);
        assertEquals("Browser,Calendar,Camera,Contacts,Gallery,Messaging,Phone,Settings", titles(0));

        // Back leaves the picker and returns the workspace to its normal state.
        launcher.onBackPressed();
        assertEquals(Workspace.State.NORMAL, launcher.getWorkspace().getState());
        assertEquals(View.GONE, host.getVisibility());
    }

    @Test
    public void tabsSwitchBetweenAllAndDownloadedWidgets() {
        // Only the two providers added with system false are listed, sorted by title.
        host.findViewById(R.id.downloaded_widgets).performClick();
        settle();
        assertEquals(AppsCustomizePagedView.ContentType.Download, pane.getContentType());
        assertEquals("Notes,Weather", titles(0));
        // The no_downloads hint stays hidden because there are downloads to show.
        assertEquals(View.GONE, host.findViewById(R.id.no_downloads).getVisibility());

        host.findViewById(R.id.all_widgets).performClick();
        settle();
        assertEquals(AppsCustomizePagedView.ContentType.Widgets, pane.getContentType());
        assertEquals(2, pane.getPageCount());
    }

    @Test
    public void searchNarrowsWidgetsByTitleAndShowsNoResults() {
        SearchView search = (SearchView) host.findViewById(R.id.search_widget);
        search.setIconified(false); // the user taps the search view, shown as is without its inner button
        assertTrue(host.getIsInSearchMode());
        // "CLO" matches both "Clock" and the middle of "World clock", so the match ignores case
        // and is not limited to the start of the title.
        search.setQuery("CLO", false);
        assertEquals("Clock,World clock", titles(0));
        assertEquals(1, pane.getPageCount());
        assertEquals(View.GONE, host.findViewById(R.id.no_results).getVisibility());

        // When nothing matches, the page is empty and no_results is shown.
        search.setQuery("zzz", false);
        assertEquals("", titles(0));
        assertEquals(View.VISIBLE, host.findViewById(R.id.no_results).getVisibility());

        // closing an emptied search brings back the tab and its pages
        search.setQuery("", false);
        search.setIconified(true);
        assertEquals(false, host.getIsInSearchMode());
        assertEquals(2, pane.getPageCount());
        assertEquals("1/2", pageCount());
    }

    private AppWidgetHostView findWidget(ComponentName provider) {
        // Walks each page's item container and returns the first host view whose app widget id the
        // widget manager maps to the given provider, or null when there is none.
        for (int p = 0; p < launcher.getWorkspace().getChildCount(); p++) {
            ShortcutAndWidgetContainer c = ((CellLayout) launcher.getWorkspace().getChildAt(p)).getShortcutsAndWidgets();
            for (int i = 0; i < c.getChildCount(); i++) {
                View v = c.getChildAt(i);
                if (v instanceof AppWidgetHostView
                        && provider.equals(awm.getAppWidgetInfo(((AppWidgetHostView) v).getAppWidgetId()).provider)) {
                    return (AppWidgetHostView) v;
                }
            }
        }
        return null;
    }

    private int savedWidgetRows(int appWidgetId) {
        // Counts the saved rows of itemType 4 that carry this app widget id.
        return HomeScreenSupport.countRows(LauncherSettings.Favorites.CONTENT_URI, "appWidgetId=? AND itemType=4",
                String.valueOf(appWidgetId));
    }

    @Test
    public void chosenWidgetLandsOnTheWorkspaceOnceBindingIsAllowed() {
        ComponentName clock = new ComponentName("com.example.w0", "com.example.w0.Widget");
        // not yet allowed to bind: the system's bind screen is asked first
        ((ViewGroup) pane.getPageAt(0)).getChildAt(1).performClick();
        // Without permission to bind, the launcher starts the system's bind screen for a result,
        // carrying the widget id it allocated and the provider.
        Intent bind = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, bind.getAction());
        assertEquals(clock, bind.getParcelableExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER));
        // The grant and bind stand in for the user accepting on the bind screen; only then is
        // RESULT_OK delivered to the launcher.
        shadowOf(awm).setAllowedToBindAppWidgets(true);
        awm.bindAppWidgetIdIfAllowed(bind.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1), clock);
        shadowOf(launcher).receiveResult(bind, Activity.RESULT_OK, new Intent());
        HomeScreenSupport.idle();

        AppWidgetHostView placed = findWidget(clock);
        assertNotNull(placed);
        LauncherAppWidgetInfo item = (LauncherAppWidgetInfo) placed.getTag();
        assertEquals(LauncherSettings.Favorites.CONTAINER_DESKTOP, item.container);
        // Exactly one row, so the widget was saved once, on the desktop.
        assertEquals(1, savedWidgetRows(item.appWidgetId));
    }
}
