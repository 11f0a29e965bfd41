/*
 * Robolectric tests that drive MainActivity and the two viewers against the real folders named in
 * StoragePaths. Each test writes files with write(), starts an activity, and idles the main
 * looper. It then checks grid adapter counts, ad visibility, the intents a tap starts, or the
 * files a Save copies. The AsyncTask executor is swapped per test, which controls when the
 * background half of a load runs. Results still reach the grids only after the main looper is
 * idled.
 */
package com.eldatra.statussaver.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.eldatra.statussaver.R;
import com.eldatra.statussaver.app.d.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StatusScreensTest {
    /**
     * These are the three folders the tests write into. deleteFolders clears each of them after
     * every test.
     */
    private static final String[] FOLDERS = {StoragePaths.WHATSAPP_STATUS_DIR, StoragePaths.SAVED_IMAGE_DIR, StoragePaths.SAVED_VIDEO_DIR};

    @Before
    public void runTasksInPlace() {
        // This runs each task's background work immediately on the calling thread. A test that
        // needs to hold back or drop loads installs a different executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    // StoragePaths is read once for all tests, so each test empties its folders.
    @After
    public void deleteFolders() {
        for (String folder : FOLDERS) {
            File[] files = new File(folder).listFiles();
            // Only direct files are deleted, then the folder itself. The folder delete works only
            // because the tests never create subfolders.
            if (files != null) for (File file : files) file.delete();
            new File(folder).delete();
        }
    }

    private static String write(String folder, String name) throws IOException {
        new File(folder).mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Each file contains just the bytes of its own name, so the .jpg and .mp4 files are
            // not real media.
            out.write(name.getBytes());
        }
        return file.getAbsolutePath();
    }

    private static MainActivity start() {
        // setup() takes the activity through create, start and resume. Idling the looper then
        // delivers results that the loads posted back.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static int items(MainActivity activity, int gridId) {
        // This counts the adapter's items, not the cells that have been laid out.
        return ((RecyclerView) activity.findViewById(gridId)).getAdapter().getItemCount();
    }

    private static View ad(MainActivity activity, int containerId) {
        // The first child of the ad container is taken to be the ad view.
        return ((ViewGroup) activity.findViewById(containerId)).getChildAt(0);
    }

    @Test
    public void theNewPageListsTheStatusFolder() throws IOException {
        write(StoragePaths.WHATSAPP_STATUS_DIR, "a.jpg");
        write(StoragePaths.WHATSAPP_STATUS_DIR, "b.jpg");
        write(StoragePaths.WHATSAPP_STATUS_DIR, "c.mp4");
        write(StoragePaths.WHATSAPP_STATUS_DIR, "d.txt");

        MainActivity activity = start();

        // Worked case: a.jpg and b.jpg go to the image grid, c.mp4 goes to the video grid, and
        // d.txt matches neither extension. That gives the expected 2 and 1.
        assertEquals(2, items(activity, R.id.recyclerview_imggallery));
        assertEquals(1, items(activity, R.id.recyclerview_videogallery));
    }

    @Test
    public void theSavedPageListsTheSavedFoldersWhenTurnedTo() throws IOException {
        // The files are written after start, so they can show up only if turning to page 1 makes
        // the Saved page load again.
        MainActivity activity = start();
        write(StoragePaths.SAVED_IMAGE_DIR, "a.jpg");
        write(StoragePaths.SAVED_VIDEO_DIR, "b.mp4");
        write(StoragePaths.SAVED_VIDEO_DIR, "c.mp4");

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, items(activity, R.id.saved_recyclerview_imggallery));
        assertEquals(2, items(activity, R.id.saved_recyclerview_videogallery));
        assertEquals(View.VISIBLE, ad(activity, R.id.savedtatus_ad_linlayout).getVisibility());
    }

    @Test
    public void withNoStatusFolderTheGridsAreEmpty() {
        MainActivity activity = start();

        // No status folder exists here, so the test expects both grids to end up empty rather than
        // the start failing.
        assertEquals(0, items(activity, R.id.recyclerview_imggallery));
        assertEquals(0, items(activity, R.id.recyclerview_videogallery));
    }

    @Test
    public void theAdShowsOnlyForAUserWhoIsNotPro() throws IOException {
        write(StoragePaths.WHATSAPP_STATUS_DIR, "a.jpg");
        assertEquals(View.VISIBLE, ad(start(), R.id.newstatus_ad_linlayout).getVisibility());

        // commit() writes the preference synchronously, so the second start() already sees the pro
        // flag.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.eldatra.statussaver", Context.MODE_PRIVATE)
                .edit().putString("is_user_pro", "Y").commit();
        assertEquals(View.GONE, ad(start(), R.id.newstatus_ad_linlayout).getVisibility());
    }

    private static Intent tapFirstCell(MainActivity activity, int gridId) {
        RecyclerView grid = activity.findViewById(gridId);
        View cell = grid.getChildAt(0);
        // This taps the centre of the first cell, with an up event 10 ms after the down event.
        // getNextStartedActivity gives null if the tap started nothing.
        float x = cell.getX() + cell.getWidth() / 2f, y = cell.getY() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aTapOnTheNewPageOpensTheStatus() throws IOException {
        String image = write(StoragePaths.WHATSAPP_STATUS_DIR, "a.jpg");
        String video = write(StoragePaths.WHATSAPP_STATUS_DIR, "b.mp4");
        MainActivity activity = start();

        Intent opened = tapFirstCell(activity, R.id.recyclerview_imggallery);
        assertEquals(ImageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(image, opened.getStringExtra("imgUrl"));
        assertEquals("NEW", opened.getStringExtra("referer"));

        opened = tapFirstCell(activity, R.id.recyclerview_videogallery);
        assertEquals(VideoPlayerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(video, opened.getStringExtra("vidUrl"));
    }

    @Test
    public void theGridsChangeOnlyWhenALoadIsDone() throws IOException {
        write(StoragePaths.WHATSAPP_STATUS_DIR, "a.jpg");
        write(StoragePaths.SAVED_IMAGE_DIR, "b.jpg");
        List<Runnable> loads = new ArrayList<>();
        // The executor now only collects the loads, so nothing is read until the loop below runs
        // them.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        MainActivity activity = start();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        for (Runnable load : loads) load.run();
        // The background work has run, but its results are still waiting on the main looper. The
        // grids stay at 0 until the idle below.
        assertEquals(0, items(activity, R.id.recyclerview_imggallery));
        assertEquals(0, items(activity, R.id.saved_recyclerview_imggallery));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, items(activity, R.id.recyclerview_imggallery));
        assertEquals(1, items(activity, R.id.saved_recyclerview_imggallery));
    }

    @Test
    public void aTapOnAVideoThatAReloadHasClearedOpensNothing() throws IOException {
        write(StoragePaths.WHATSAPP_STATUS_DIR, "a.mp4");
        write(StoragePaths.SAVED_VIDEO_DIR, "b.mp4");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Dropping the tasks means the reload started by pause and resume never finishes. The test
        // expects a tap on the earlier video cell to open nothing.
        ShadowPausedAsyncTask.overrideExecutor(load -> {});
        controller.pause().resume();
        assertNull(tapFirstCell(activity, R.id.recyclerview_videogallery));

        // The inline executor is put back so that turning to the Saved page loads b.mp4 before
        // loads are dropped again.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowPausedAsyncTask.overrideExecutor(load -> {});
        controller.pause().resume();
        assertNull(tapFirstCell(activity, R.id.saved_recyclerview_videogallery));
    }

    private static void clickSave(Class<? extends android.app.Activity> viewer, String urlKey, String path) {
        // The referer value NEW is what keeps the Save button visible and clickable.
        Intent intent = new Intent().putExtra(urlKey, path).putExtra("referer", "NEW");
        Robolectric.buildActivity(viewer, intent).setup().get().findViewById(R.id.save_button).performClick();
    }

    @Test
    public void saveFromTheNewPageCopiesIntoTheSavedFolders() throws IOException {
        clickSave(ImageActivity.class, "imgUrl", write(StoragePaths.WHATSAPP_STATUS_DIR, "a.jpg"));
        assertTrue(new File(StoragePaths.SAVED_IMAGE_DIR, "a.jpg").exists());

        clickSave(VideoPlayerActivity.class, "vidUrl", write(StoragePaths.WHATSAPP_STATUS_DIR, "b.mp4"));
        assertTrue(new File(StoragePaths.SAVED_VIDEO_DIR, "b.mp4").exists());
        // The latest toast comes from the video save, and the test expects the saved message to
        // read "Status saved".
        assertEquals("Status saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSavedStatusOffersNoSave() throws IOException {
        // With the referer SAVED, offerSave hides the Save button.
        Intent intent = new Intent().putExtra("imgUrl", write(StoragePaths.SAVED_IMAGE_DIR, "a.jpg")).putExtra("referer", "SAVED");
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.save_button).getVisibility());
    }
}
