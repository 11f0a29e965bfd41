/*
 * Shows the image and video statuses found in the StoragePaths.WHATSAPP_STATUS_DIR folder as two
 * three-column grids, with a banner ad for users not marked pro. onCreateView builds the ad and
 * binds both grids to the images and videos lists. Each onResume starts a LoadStatusesTask, which
 * lists jpg and mp4 files on a worker thread through loadStatuses and copies them into those lists
 * on the main thread. The loading flag allows one task at a time. Taps reach
 * RecyclerItemClickListener and open ImageActivity or VideoPlayerActivity with the item's path.
 */
package com.eldatra.statussaver.app.e;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldatra.statussaver.R;
import com.eldatra.statussaver.app.activities.ImageActivity;
import com.eldatra.statussaver.app.activities.VideoPlayerActivity;
import com.eldatra.statussaver.app.adapters.ImageAdapter;
import com.eldatra.statussaver.app.c.FileEntry;
import com.eldatra.statussaver.app.c.StatusItem;
import com.eldatra.statussaver.app.d.StoragePaths;
import com.eldatra.statussaver.app.f.FileUtils;
import com.eldatra.statussaver.app.f.TimestampConverter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class NewStatusFragment extends Fragment {
    private RecyclerView imageGrid;
    private ImageAdapter imageAdapter;
    /**
     * Lists bound to the two adapters; they are only cleared and appended to in place, never
     * reassigned, so notifying an adapter is enough for it to show new contents. Changes happen in
     * the task's onPreExecute and onPostExecute, never in doInBackground.
     */
    private List<StatusItem> images = new ArrayList<StatusItem>();
    private List<StatusItem> videos = new ArrayList<StatusItem>();
    /**
     * A refresh asked for while a task is in flight is dropped rather than queued, so the grids
     * show the result of the task already running.
     */
    private boolean loading = false;
    private AdView adView;
    private RecyclerView videoGrid;
    private ImageAdapter videoAdapter;
    /**
     * Holds the AdView, which is created in code in onCreateView rather than inflated from the
     * layout.
     */
    private LinearLayout adContainer = null;


    /**
     * Runs after every load; an empty image list hides the banner whatever the video count. This
     * class only ever sets the ad to GONE, so after one empty load the banner stays hidden for
     * this view even when later loads find images.
     */
    private void hideAdIfEmpty(){
        if (images != null) {
            if (images.isEmpty()) {
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * The preference is read on every call, so a pro flag saved after onCreateView still hides the
     * ad at the next onResume.
     */
    private void hideAdIfPro(){

        if (isUserPro()){
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
        }

    }




    /**
     * Lists the files off the main thread and refills images and videos on it. The loading flag
     * is set here and cleared in onPostExecute, so startLoading never starts a second task while
     * one runs.
     */
    private class LoadStatusesTask extends AsyncTask<String, String, Boolean> {
        private final List<StatusItem> loadedImages = new ArrayList<StatusItem>();
        private final List<StatusItem> loadedVideos = new ArrayList<StatusItem>();

        /**
         * The worker thread fills only this task's own lists, passed in as loadStatuses'
         * parameters, so the shown lists stay untouched until onPostExecute. The string argument
         * is not read and the result is always true.
         */
        @Override
        protected Boolean doInBackground(String... arg) {
            loadStatuses(loadedImages, loadedVideos);
            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
            // The grids go blank for the length of the load, so a position taken from a stale cell
            // falls outside the lists; the adapter null checks cover a refreshStatuses call made
            // before onCreateView has built them.
            if (images != null) images.clear();
            if (videos != null) videos.clear();
            if (imageAdapter != null) imageAdapter.notifyDataSetChanged();
            if (videoAdapter != null) videoAdapter.notifyDataSetChanged();

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // This runs on the main thread after loadStatuses has filled the task's lists. The ad
            // check and adapter refresh therefore see the finished lists.
            images.addAll(loadedImages);
            videos.addAll(loadedVideos);
            hideAdIfEmpty();
            if (imageAdapter != null) imageAdapter.notifyDataSetChanged();
            if (videoAdapter != null) videoAdapter.notifyDataSetChanged();
            loading = false;

        }


    }

    /**
     * Sets no arguments; everything the fragment needs is built in onCreateView and onResume.
     */
    public static NewStatusFragment newInstance() {
        return new NewStatusFragment();
    }

    /**
     * A new task each time, because an AsyncTask instance can be executed only once;
     * doInBackground never reads the string passed in.
     */
    private void startLoading() {
        if (loading == false) {
            new LoadStatusesTask().execute("param1");
        }
    }


    /**
     * Converts the display width from pixels to density-independent pixels for the adaptive
     * banner, truncating: 1080 pixels at density 2.75 gives 392.7, cast to 392. Uses
     * getActivity(), so it needs an attached fragment; it is only called from onCreateView.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getActivity(), adWidth);
    }


    /*
     * Loads statuses from Whatsapp's folder into the given lists
     */
    private void loadStatuses(List<StatusItem> images, List<StatusItem> videos) {
        // Runs on the worker thread. Each non-null FileEntry becomes a StatusItem from its
        // getFileName value and its modified time passed through TimestampConverter.toDate; a null
        // listing adds nothing. Items keep the listing's order, with no sorting here.
        List<FileEntry> dirFiles = FileUtils.getFilesWithExtension(StoragePaths.WHATSAPP_STATUS_DIR, "jpg");
        // Clearing first leaves a reused list with only this listing's entries; the lists the task
        // passes in start empty, so for the task this changes nothing.
        if (images != null) images.clear();
        if (dirFiles != null) {
            for (int i = 0; i < dirFiles.size(); i++) {
                if (dirFiles.get(i) != null)
                    images.add(new StatusItem(dirFiles.get(i).getFileName(), TimestampConverter.toDate(dirFiles.get(i).getLastModified())));
            }
        }

        // Same steps for mp4 files in the same status folder, into the videos list.
        List<FileEntry> videoFiles = FileUtils.getFilesWithExtension(StoragePaths.WHATSAPP_STATUS_DIR, "mp4");
        if (videos != null) videos.clear();
        if (videoFiles != null) {
            for (int i = 0; i < videoFiles.size(); i++) {
                if (videoFiles.get(i) != null)
                    videos.add(new StatusItem(videoFiles.get(i).getFileName(), TimestampConverter.toDate(videoFiles.get(i).getLastModified())));
            }
        }
    }


    @Override
    public void onDestroy() {
        // Releases the ad before the superclass teardown; adView is null only if onCreateView
        // never ran.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pauses the ad while the fragment is out of the foreground; onResume resumes it.
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every call reloads both lists from disk. hideAdIfPro runs last, so a pro user's ad ends
        // up GONE whatever adView.resume() does.
        refreshStatuses();
        if (adView != null) adView.resume();
        hideAdIfPro();
    }

    /**
     * Lets outside code ask for a reload; it goes through startLoading, so it does nothing while a
     * load is running.
     */
    public void refreshStatuses() {
        startLoading();
    }


    /**
     * Only the exact stored string "Y" under is_user_pro counts as pro; a missing key falls back
     * to "N", and any other value, such as "y", reads as not pro. Needs an attached fragment
     * because of getActivity().
     */
    public boolean isUserPro(){
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("com.eldatra.statussaver", Context.MODE_PRIVATE);
        String isPro = sharedPreferences.getString("is_user_pro","N");
        if ("Y".equals(isPro)){
            return true;
        }
        return false;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_new_status, container, false);

        imageGrid = rootView.findViewById(R.id.recyclerview_imggallery);




        // The banner is sized before it is added or loaded, since the ad size has to be set before
        // loadAd is called.
        adView = new AdView(getActivity());
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");


        adContainer = rootView.findViewById(R.id.newstatus_ad_linlayout);
        adContainer.addView(adView);
        // Only non-pro users send an ad request; pro users keep an unloaded, hidden view, which
        // hideAdIfPro hides again on each onResume.
        if (isUserPro() == false){
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }else{
            adView.setVisibility(View.GONE);
        }


        // Adding images to recycler
        imageAdapter = new ImageAdapter(images, 200);
        // Three columns per row; the video grid below gets its own GridLayoutManager because a
        // layout manager can be attached to only one RecyclerView.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 3);
        imageGrid.setLayoutManager(mLayoutManager);
        // Tells RecyclerView that adapter changes never resize the grid itself, so it need not
        // re-measure its own bounds on each change.
        imageGrid.setHasFixedSize(true);
        imageGrid.setItemAnimator(new DefaultItemAnimator());
        imageGrid.setNestedScrollingEnabled(false);
        imageGrid.setAdapter(imageAdapter);


        // Videos
        videoAdapter = new ImageAdapter(videos, 200);
        videoGrid = rootView.findViewById(R.id.recyclerview_videogallery);
        mLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 3);
        videoGrid.setLayoutManager(mLayoutManager);
        videoGrid.setHasFixedSize(true);
        videoGrid.setItemAnimator(new DefaultItemAnimator());
        videoGrid.setNestedScrollingEnabled(false);
        videoGrid.setAdapter(videoAdapter);


        // Click listener to open image
        imageGrid.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getApplicationContext(), imageGrid, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position may be RecyclerView.NO_POSITION or point past lists emptied by a
                // reload; any exception from the lookup or the launch is caught and the tap is
                // then ignored.
                try{
                    StatusItem item = images.get(position);
                    Intent i = new Intent(getActivity().getApplicationContext(), ImageActivity.class);
                    // The path travels under imgUrl and the NEW tag under referer.
                    i.putExtra("imgUrl", item.getPath());
                    i.putExtra("referer","NEW");
                    startActivity(i);

                }catch (Exception e){}
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // Click listener to open video
        videoGrid.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getApplicationContext(), videoGrid, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The bounds check turns NO_POSITION (-1) or a position past lists emptied by a
                // reload into a no-op before any lookup.
                if (position < 0 || position >= videos.size()) return;
                StatusItem item = videos.get(position);

                Intent i = new Intent(getActivity().getApplicationContext(), VideoPlayerActivity.class);
                i.putExtra("vidUrl", item.getPath());
                i.putExtra("referer","NEW");
                startActivity(i);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        return rootView;
    }

    /**
     * Feeds touches on a RecyclerView to a GestureDetector and reports a click for the child under
     * a single tap and a long click for the child under a long press, each with that child's
     * adapter position.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        private OnItemClickListener listener;
        private GestureDetector gestureDetector;

        public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
            this.listener = listener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                // Returning true makes the detector's onTouchEvent return true on the up event of
                // a single tap, which is what onInterceptTouchEvent waits for before calling
                // onItemClick.
                @Override public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
                @Override public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if(child != null && listener != null){
                        // The long click comes from the detector's own callback, independent of
                        // what onInterceptTouchEvent returns; this fragment's long-click handlers
                        // do nothing.
                        listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }
        @Override public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            View child = view.findChildViewUnder(e.getX(), e.getY());
            // When no child is under the event, short-circuiting means the detector never sees
            // that event.
            if(child != null && listener != null && gestureDetector.onTouchEvent(e)){
                listener.onItemClick(child, view.getChildAdapterPosition(child));
            }
            // Never intercepting leaves scrolling to RecyclerView, and onTouchEvent below is then
            // never called for this listener.
            return false;
        }


        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean b) {

        }

        @Override public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) { }


    }

    /**
     * position is an adapter position and may be RecyclerView.NO_POSITION when the touched child
     * is not bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }


}
