/*
 * Binds a list of StatusItem paths to square ImageView cells in a RecyclerView. onCreateViewHolder
 * fixes each cell to size by size pixels. onBindViewHolder decodes a thumbnail on the calling
 * thread each time a cell is bound: a path ending in .mp4 goes through the platform
 * video-thumbnail call, and any other path is decoded as a bitmap file at reduced resolution. The
 * list is kept exactly as it is passed in.
 */
package com.eldatra.statussaver.app.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldatra.statussaver.R;
import com.eldatra.statussaver.app.c.StatusItem;

import java.util.List;

/**
 * One square cell per StatusItem, size px wide, showing a jpg's sampled bitmap or an mp4's frame.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
    private List<StatusItem> items;
    private int size;

    public ImageAdapter(List<StatusItem> items, int size) {
        this.items = items;
        this.size = size;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = (ImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
        // Inflating against the parent without attaching it gives the view layout params, which
        // are then overwritten so that every cell is exactly size pixels square.
        imageView.getLayoutParams().width = size;
        imageView.getLayoutParams().height = size;
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String path = items.get(position).getPath();
        Bitmap thumbnail;
        if (path.endsWith(".mp4")) {
            thumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        } else {
            // Decode the bounds first, then only as many pixels as the cell needs.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // The divisor comes from the shorter side. For example, a 1080x1920 image in 270-pixel
            // cells gives 1080/270 = 4, so the decoder reads about a quarter of each dimension. An
            // image smaller than a cell gives 0, which is raised to 1 (full resolution). The
            // decoder applies sample sizes as powers of two, rounding down.
            options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / size);
            options.inJustDecodeBounds = false;
            // decodeFile returns null when the file can't be decoded as an image, so the cell then
            // gets no bitmap.
            thumbnail = BitmapFactory.decodeFile(path, options);
        }
        holder.imageView.setImageBitmap(thumbnail);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
