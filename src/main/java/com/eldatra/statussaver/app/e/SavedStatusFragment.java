/*
 * Shows the images and videos kept in StoragePaths.SAVED_IMAGE_DIR and SAVED_VIDEO_DIR as two
 * three-column grids, with a banner ad for users not marked pro. onCreateView creates the ad and
 * binds both grids to the images and videos lists. Each onResume starts a LoadSavedStatusesTask
 * that lists jpg files from the first folder and mp4 files from the second on a worker thread,
 * then copies them into those lists on the main thread. The loading flag limits it to one task at
 * a time. Grid taps reach SavedRecyclerItemClickListener and open ImageActivity, started for a
 * result, or VideoPlayerActivity.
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

public class SavedStatusFragment extends Fragment{
    private RecyclerView imageGrid;
    private ImageAdapter imageAdapter;
    /**
     * Lists bound to the two adapters; they are only cleared and appended to in place, never
     * reassigned, so notifying an adapter is enough for it to show new contents. The task changes
     * them only in onPreExecute and onPostExecute.
     */
    private List<StatusItem> images = new ArrayList<StatusItem>();
    private List<StatusItem> videos = new ArrayList<StatusItem>();
    /**
     * A refreshStatuses or onResume call that lands while a task is in flight is dropped, not
     * queued, so the grids show the result of the task already running.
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
     * Lists the saved folders off the main thread and refills the lists on it. The loading flag
     * keeps startLoading from running two of these at once.
     */
    private class LoadSavedStatusesTask extends AsyncTask<String, String, Boolean> {
        private final List<StatusItem> loadedImages = new ArrayList<StatusItem>();
        private final List<StatusItem> loadedVideos = new ArrayList<StatusItem>();

        @Override
        protected Boolean doInBackground(String... arg) {
            // The worker thread fills only this task's own lists; the shown lists stay untouched
            // until onPostExecute. The string argument is never read and the result is always
            // true.
            loadStatuses(loadedImages, loadedVideos);
            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
            // Blanking the grids up front means a position taken from a stale cell during the load
            // falls outside the lists; the adapter null checks cover a refreshStatuses call made
            // before onCreateView.
            if(images != null) images.clear();
            if(videos != null) videos.clear();
            if(imageAdapter != null) imageAdapter.notifyDataSetChanged();
            if(videoAdapter != null) videoAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // This runs on the main thread once the task's lists are filled. Because only images are
            // checked, the ad is hidden when no images are saved, even if videos are.
            images.addAll(loadedImages);
            videos.addAll(loadedVideos);
            hideAdIfEmpty();
            if(imageAdapter != null) imageAdapter.notifyDataSetChanged();
            if(videoAdapter != null) videoAdapter.notifyDataSetChanged();
            loading = false;
        }
    }

    /**
     * No arguments are set; everything the fragment needs is built in onCreateView and onResume.
     */
    public static SavedStatusFragment newInstance() {
        return new SavedStatusFragment();
    }

    private void startLoading(){
        // A new task each time, as an AsyncTask instance can be executed only once; doInBackground
        // never reads the string passed in.
        if(loading == false){
            new LoadSavedStatusesTask().execute("param1");
        }
    }




    /**
     * Runs after every load. This class only ever sets the ad to GONE, so after one empty image
     * load the banner stays hidden for this view even when later loads find images.
     */
    private void hideAdIfEmpty(){
        if(images != null){
            if(images.isEmpty()){
                if(adView != null) {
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
            if(adView != null) {
                adView.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Width in density-independent pixels, truncated: a 720-pixel display at density 2.0 gives
     * exactly 360, while 1440 at 3.5 gives 411.4, cast to 411. Uses getActivity(), so it needs an
     * attached fragment; it is only called from onCreateView.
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
    * Loads saved statuses from the app's image and video folders into the given lists
    */
    private void loadStatuses(List<StatusItem> images, List<StatusItem> videos){
        // Runs on the worker thread. Each non-null FileEntry becomes a StatusItem from its
        // getFileName value and its modified time passed through TimestampConverter.toDate; a null
        // listing adds nothing. Items keep the order the listing returns, with no sorting here.
        List<FileEntry> dirFiles = FileUtils.getFilesWithExtension(StoragePaths.SAVED_IMAGE_DIR, "jpg");
        // Clearing first leaves a reused list with only this listing's entries; the lists the task
        // passes in start empty, so for the task this changes nothing.
        if(images != null) images.clear();
        if(dirFiles != null){
            for(int i=0; i < dirFiles.size(); i++){
                if(dirFiles.get(i) != null)
                    images.add(new StatusItem(dirFiles.get(i).getFileName(), TimestampConverter.toDate(dirFiles.get(i).getLastModified())));
            }
        }

        // Same steps for mp4 files, but read from the separate SAVED_VIDEO_DIR rather than the
        // image folder.
        List<FileEntry> videoFiles = FileUtils.getFilesWithExtension(StoragePaths.SAVED_VIDEO_DIR, "mp4");
        // Videos are cleared here only when a listing came back. The task's list starts empty
        // either way.
        if(videoFiles != null) videos.clear();
        if(videoFiles != null){
            for(int i=0; i < videoFiles.size(); i++){
                if(videoFiles.get(i) != null)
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
        // Every call reloads both saved folders. hideAdIfPro comes after adView.resume(), so pro users
        // end up with the ad GONE.
        refreshStatuses();
        if (adView != null) adView.resume();
        hideAdIfPro();
    }

    /**
     * Lets outside code ask for a reload; it goes through startLoading, so it does nothing while a
     * load is running.
     */
    public void refreshStatuses(){
        startLoading();
    }


    /**
     * Only the exact stored string "Y" under is_user_pro counts as pro; a missing key falls back
     * to "N", and any other value, such as "y" or "yes", reads as not pro. Needs an attached
     * fragment because of getActivity().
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
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_saved_status, container, false);


        // The banner is sized before it is added or loaded, since the ad size has to be set before
        // loadAd is called.
        adView = new AdView(getActivity());
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");


        adContainer = rootView.findViewById(R.id.savedtatus_ad_linlayout);
        adContainer.addView(adView);
        // Only non-pro users send an ad request; pro users keep an unloaded, hidden view, which
        // hideAdIfPro hides again on each onResume.
        if (isUserPro() == false){
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }else{
            adView.setVisibility(View.GONE);
        }



        imageGrid = rootView.findViewById(R.id.saved_recyclerview_imggallery);

        // Adding images to recycler
        imageAdapter = new ImageAdapter(images, 200);
        // Three columns; the video grid below gets its own GridLayoutManager because a layout
        // manager can be attached to only one RecyclerView.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 3);
        imageGrid.setLayoutManager(mLayoutManager);
        // Fixed size tells RecyclerView that adapter changes never resize the grid itself, so it
        // can skip re-measuring its own bounds on each change.
        imageGrid.setHasFixedSize(true);
        imageGrid.setItemAnimator(new DefaultItemAnimator());
        imageGrid.setNestedScrollingEnabled(false);
        imageGrid.setAdapter(imageAdapter);

        // Videos
        videoAdapter = new ImageAdapter(videos, 200);
        videoGrid = rootView.findViewById(R.id.saved_recyclerview_videogallery);
        mLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 3);
        videoGrid.setLayoutManager(mLayoutManager);
        videoGrid.setHasFixedSize(true);
        videoGrid.setItemAnimator(new DefaultItemAnimator());
        videoGrid.setNestedScrollingEnabled(false);
        videoGrid.setAdapter(videoAdapter);

        // Click listener to open image
        imageGrid.addOnItemTouchListener(new SavedRecyclerItemClickListener(getActivity().getApplicationContext(), imageGrid, new SavedItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try{
                    // position may be RecyclerView.NO_POSITION or point past lists emptied by a
                    // reload; any exception from the lookup or the launch is caught, and the tap
                    // is then ignored.
                    StatusItem item = images.get(position);
                    Intent i = new Intent(getActivity().getApplicationContext(), ImageActivity.class);
                    i.putExtra("imgUrl", item.getPath());
                    i.putExtra("referer","SAVED");
                    // Started for a result with request code 1, unlike the video launch; the path
                    // travels under imgUrl and the SAVED tag under referer.
                    startActivityForResult(i,1);

                }catch (Exception e){}
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        // Click listener to open video
        videoGrid.addOnItemTouchListener(new SavedRecyclerItemClickListener(getActivity().getApplicationContext(), videoGrid, new SavedItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The bounds check turns NO_POSITION (-1) or a position past lists emptied by a
                // reload into a no-op before any lookup.
                if(position < 0 || position >= videos.size()) return;
                StatusItem item = videos.get(position);

                Intent i = new Intent(getActivity().getApplicationContext(), VideoPlayerActivity.class);
                i.putExtra("vidUrl", item.getPath());
                i.putExtra("referer","SAVED");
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
    public static class SavedRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        private SavedItemClickListener listener;
        private GestureDetector gestureDetector;

        public SavedRecyclerItemClickListener(Context context, final RecyclerView recyclerView, SavedItemClickListener listener) {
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
                        // The long click is reported from the detector's callback, independent of
                        // what onInterceptTouchEvent returns; this fragment's long-click handlers
                        // do nothing.
                        listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }
        @Override public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            View child = view.findChildViewUnder(e.getX(), e.getY());
            // If no child is under the event, short-circuiting means the detector never sees that
            // event.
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
    public interface SavedItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }








}
