/*
 * Tests of the simple home: how saved items and add tiles are bound, how package removals and
 * additions are handled, the app picker, edit mode, folder paging and switching between homes.
 * setUp empties the model's static lists and the add-view cache, then installs the test apps, so
 * each test starts from the same installed set with a new database. Tests read the grid through
 * itemAt and check what was stored with HomeScreenSupport.countRows against the main and SD-card
 * favourites tables. Package changes are delivered by calling the model's onReceive directly and
 * then idling, which makes the outcome deterministic.
 */
package com.huawei.android.launcher.simpleui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.SearchView;

import com.huawei.android.launcher.HomeScreenSupport;
import com.huawei.android.launcher.HomeSwitcher;
import com.huawei.android.launcher.Launcher;
import com.huawei.android.launcher.LauncherApplication;
import com.huawei.android.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SimpleHomeTest {
    /**
     * The Messages app: removed and installed again by the edit-mode test to check that it returns
     * to its old cell.
     */
    private static final ComponentName MESSAGES =
            new ComponentName("com.android.mms", "com.android.mms.ui.ConversationList");

    private Context mContext;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        // the model's lists are static: start each test (each with a new database) from empty ones
        ((LauncherApplication) mContext).getSimpleModel().clearItems();
        // The cache is a singleton that lives across tests, so it is emptied together with the
        // model lists.
        AddApplicationViewCache.getInstance().clear();
        SimpleTestApps.installAll();
    }

    @After
    public void tearDown() {
        // no load of this test may run on into the next one (the loader thread is shared)
        HomeScreenSupport.idle();
    }

    /**
     * Takes the page index, then the column and the row; returns null when that cell holds no
     * view.
     */
    private static SimpleItemInfo itemAt(SimpleUILauncher launcher, int page, int x, int y) {
        View v = ((SimpleCellLayout) launcher.getWorkspace().getChildAt(page)).getChildAt(x, y);
        return v != null ? (SimpleItemInfo) v.getTag() : null;
    }

    @Test
    public void bindsSavedItemsAndFillsEmptyCellsWithAddTiles() {
        SimpleUILauncher launcher = SimpleTestApps.startHome();

        assertEquals("Phone", itemAt(launcher, 0, 0, 0).title.toString());
        assertEquals("Settings", itemAt(launcher, 0, 1, 2).title.toString());
        SimpleItemInfo folder = itemAt(launcher, 0, 1, 3);
        // Column 1, row 3 of the first page holds a folder item.
        assertEquals(SimpleLauncherSettings.SimpleFavorites.ITEM_TYPE_FOLDER, folder.itemType);
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 2; x++) {
                // Every one of page 1's 2 × 4 = 8 cells holds an add tile.
                assertEquals(SimpleLauncherSettings.SimpleFavorites.ITEM_TYPE_NEED_ADDED,
                        itemAt(launcher, 1, x, y).itemType);
            }
        }
        // apps not on the desktop are in the folders, user-installed ones in the downloads folder
        assertEquals(2, SimpleLauncherModel.sOtherApps.size());
        // Two apps that are not on the desktop are in the other-apps folder, and three
        // user-installed ones are in the downloads folder.
        assertEquals(3, SimpleLauncherModel.sDownloadApps.size());
        // the page dots follow the page
        launcher.getWorkspace().snapToPage(1);
        // Snapping the workspace to page 1 moves the quick-navigation dots to screen 1 as well.
        assertEquals(1, launcher.getSimpleQuickNavigation().getCurrentScreen());
    }

    @Test
    public void uninstalledDesktopAppLeavesAnAddTileAndANewAppGoesToItsFolder() {
        SimpleUILauncher launcher = SimpleTestApps.startHome();
        SimpleLauncherModel model = launcher.getSimpleModel();
        // The camera tile's intent is recorded before removal, because the tile is replaced and
        // the stored rows are matched by this URI.
        String camera = ((SimpleItemInfo) itemAt(launcher, 0, 1, 1)).intent.toUri(0);
        // The package is removed from the package manager first, so the model sees it as gone when
        // it handles the removal.
        shadowOf(mContext.getPackageManager()).removePackage("com.android.camera");
        model.onReceive(mContext, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.android.camera")));
        HomeScreenSupport.installApp("com.example.maps", "com.example.maps.MapsActivity", "Maps", false);
        model.onReceive(mContext, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.maps")));
        HomeScreenSupport.idle();

        assertEquals(SimpleLauncherSettings.SimpleFavorites.ITEM_TYPE_NEED_ADDED, itemAt(launcher, 0, 1, 1).itemType);
        // The desktop row leaves CONTENT_URI, and a row with the same screen, cell and intent is
        // kept in CONTENT_URI_SD_CARD.
        assertEquals(0, HomeScreenSupport.countRows(SimpleLauncherSettings.SimpleFavorites.CONTENT_URI, "intent=?", camera));
        assertEquals(1, HomeScreenSupport.countRows(SimpleLauncherSettings.SimpleFavorites.CONTENT_URI_SD_CARD,
                "screen=0 AND cellX=1 AND cellY=1 AND intent=?", camera));
        // Maps follows the three downloaded apps installed in setUp, so it sits at index 3.
        assertEquals("Maps", SimpleLauncherModel.sDownloadApps.get(3).title.toString());
    }

    @Test
    public void appChosenInThePickerTakesTheAddTileAndIsSaved() {
        ActivityManager.RecentTaskInfo recent = new ActivityManager.RecentTaskInfo();
        recent.baseIntent = new Intent(Intent.ACTION_MAIN).setComponent(
                new ComponentName("com.android.calculator2", "com.android.calculator2.Calculator"));
        List<ActivityManager.RecentTaskInfo> tasks = new ArrayList<ActivityManager.RecentTaskInfo>();
        tasks.add(recent);
        shadowOf((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE)).setRecentTasks(tasks);
        // The recent task is set up before the home starts so that the picker's recently used grid
        // has one entry.
        SimpleUILauncher launcher = SimpleTestApps.startHome();

        // Page 1 has only add tiles; clicking the one at column 1, row 2 asks for an app through
        // AddApplication for a result.
        View addTile = ((SimpleCellLayout) launcher.getWorkspace().getChildAt(1)).getChildAt(1, 2);
        addTile.performClick();
        ShadowActivity.IntentForResult request = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(AddApplication.class.getName(), request.intent.getComponent().getClassName());

        // The picker is built from the same intent the launcher sent, so it knows which cell it is
        // filling.
        AddApplication picker = Robolectric.buildActivity(AddApplication.class, request.intent).setup().get();
        ListAdapter recents = ((GridView) picker.findViewById(R.id.recently_used)).getAdapter();
        assertEquals(1, recents.getCount());
        assertEquals("Calculator", ((SimpleApplicationInfo) recents.getItem(0)).title.toString());
        picker.findViewById(R.id.downloaded_apps).performClick();
        // The downloaded tab lists the three user-installed apps.
        assertEquals(3, ((GridView) picker.findViewById(R.id.down_load)).getAdapter().getCount());
        picker.findViewById(R.id.all_apps).performClick();
        ((SearchView) picker.findViewById(R.id.search_app)).setQuery("WEA", false);
        // The upper-case query WEA still finds Weather alone; tapping that result's view picks it
        // and sets RESULT_OK.
        GridView results = (GridView) picker.findViewById(R.id.all_result_app_grid);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(1, results.getAdapter().getCount());
        results.getAdapter().getView(0, null, results).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Passes the picker's result intent to the launcher as if the picker had returned it.
        shadowOf(launcher).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        HomeScreenSupport.idle();

        SimpleItemInfo placed = itemAt(launcher, 1, 1, 2);
        assertEquals("Weather", placed.title.toString());
        // Once the app is placed on the desktop it leaves the downloads list, and its row is saved
        // at screen 1, cell (1, 2) with item type 0.
        assertFalse(SimpleLauncherModel.sDownloadApps.contains(placed));
        assertEquals(1, HomeScreenSupport.countRows(SimpleLauncherSettings.SimpleFavorites.CONTENT_URI,
                "screen=1 AND cellX=1 AND cellY=2 AND itemType=0 AND intent=?", placed.intent.toUri(0)));
    }

    @Test
    public void editModeMovesAnAppToTheFolderAndAReinstalledAppReturnsToItsCell() {
        SimpleUILauncher launcher = SimpleTestApps.startHome();
        View messages = ((SimpleCellLayout) launcher.getWorkspace().getChildAt(0)).getChildAt(1, 0);
        // A long click switches the home to edit mode; a click in that mode takes the app off the
        // desktop.
        messages.performLongClick();
        assertEquals(SimpleUILauncher.State.EDIT, launcher.getState());
        messages.performClick();
        HomeScreenSupport.idle();

        // The freed cell becomes an add tile and the app joins sOtherApps. Its row moves from
        // CONTENT_URI to CONTENT_URI_SD_CARD, keeping screen 0, cell (1, 0).
        assertEquals(SimpleLauncherSettings.SimpleFavorites.ITEM_TYPE_NEED_ADDED,
                itemAt(launcher, 0, 1, 0).itemType);
        assertTrue(SimpleLauncherModel.sOtherApps.contains(messages.getTag()));
        String intent = ((SimpleItemInfo) messages.getTag()).intent.toUri(0);
        assertEquals(0, HomeScreenSupport.countRows(SimpleLauncherSettings.SimpleFavorites.CONTENT_URI, "intent=?", intent));
        assertEquals(1, HomeScreenSupport.countRows(SimpleLauncherSettings.SimpleFavorites.CONTENT_URI_SD_CARD,
                "screen=0 AND cellX=1 AND cellY=0 AND intent=?", intent));

        // uninstalled: it leaves the folder; installed again: it takes its old cell back
        SimpleLauncherModel model = launcher.getSimpleModel();
        shadowOf(mContext.getPackageManager()).removePackage(MESSAGES.getPackageName());
        model.onReceive(mContext, new Intent(Intent.ACTION_PACKAGE_REMOVED,
                Uri.parse("package:" + MESSAGES.getPackageName())));
        HomeScreenSupport.idle();
        // Uninstalling removes the app from the folder list.
        assertFalse(SimpleLauncherModel.sOtherApps.contains(messages.getTag()));
        HomeScreenSupport.installApp(MESSAGES.getPackageName(), MESSAGES.getClassName(), "Messages", true);
        model.onReceive(mContext, new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.parse("package:" + MESSAGES.getPackageName())));
        HomeScreenSupport.idle();

        // On reinstall the app takes cell (1, 0) back, and its row moves back from
        // CONTENT_URI_SD_CARD to CONTENT_URI.
        SimpleItemInfo back = itemAt(launcher, 0, 1, 0);
        assertEquals("Messages", back.title.toString());
        assertEquals(1, HomeScreenSupport.countRows(SimpleLauncherSettings.SimpleFavorites.CONTENT_URI,
                "screen=0 AND cellX=1 AND cellY=0 AND intent=?", intent));
        assertEquals(0, HomeScreenSupport.countRows(SimpleLauncherSettings.SimpleFavorites.CONTENT_URI_SD_CARD, "intent=?", intent));
    }

    @Test
    public void folderScreenListsItsAppsOnPagesOfSixteen() {
        // Fifteen more downloaded apps plus the three from setUp make 18, which fills 16 cells on
        // the first folder page and 2 on a second page.
        for (int i = 0; i < 15; i++) {
            HomeScreenSupport.installApp("com.example.app" + i, "com.example.app" + i + ".Main", "App " + i, false);
        }
        SimpleUILauncher launcher = SimpleTestApps.startHome();
        // Column 1, row 3 of page 0 is the downloads folder; clicking it starts the SimpleFolder
        // activity.
        View downloads = ((SimpleCellLayout) launcher.getWorkspace().getChildAt(0)).getChildAt(1, 3);
        downloads.performClick();
        Intent open = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SimpleFolder.class.getName(), open.getComponent().getClassName());

        SimpleFolder folder = Robolectric.buildActivity(SimpleFolder.class, open).setup().get();
        SimpleWorkspace pages = folder.getWorkspace();
        assertEquals(2, pages.getChildCount());
        assertEquals(16, ((SimpleCellLayout) pages.getChildAt(0)).getChildCount());
        assertEquals(2, ((SimpleCellLayout) pages.getChildAt(1)).getChildCount());
        View first = ((SimpleCellLayout) pages.getChildAt(0)).getChildAt(0, 0);
        // The first folder cell holds Notes, and tapping it starts that app's package.
        assertEquals("Notes", ((SimpleApplicationInfo) first.getTag()).title.toString());
        first.performClick();
        assertEquals("com.example.notes", shadowOf(folder).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void switchingHomesEnablesTheTargetHomeAndStartsIt() {
        PackageManager pm = mContext.getPackageManager();
        Launcher normalHome = Robolectric.buildActivity(Launcher.class).setup().get();
        // Switching from the normal home enables the simple home component, finishes the current
        // home and starts an intent with the HOME category.
        HomeSwitcher.changeHomeTo(normalHome, LauncherApplication.SIMPLEHOME_COMPONENT);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(LauncherApplication.SIMPLEHOME_COMPONENT));
        assertTrue(normalHome.isFinishing());
        Intent home = shadowOf(normalHome).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        // the simple home started with the switch flag turns the normal home off
        SimpleUILauncher simple = Robolectric.buildActivity(SimpleUILauncher.class, home).setup().get();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(LauncherApplication.UNIHOME_COMPONENT));

        // Switching back works the same way in reverse: the normal home is enabled, the simple
        // home finishes, and starting the normal home with the returned intent disables the simple
        // home.
        HomeSwitcher.changeHomeTo(simple, LauncherApplication.UNIHOME_COMPONENT);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(LauncherApplication.UNIHOME_COMPONENT));
        assertTrue(simple.isFinishing());
        Intent back = shadowOf(simple).getNextStartedActivity();
        Robolectric.buildActivity(Launcher.class, back).setup();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(LauncherApplication.SIMPLEHOME_COMPONENT));
    }
}
