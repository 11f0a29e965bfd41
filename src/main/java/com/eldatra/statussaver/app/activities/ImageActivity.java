package com.eldatra.statussaver.app.activities;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.eldatra.statussaver.R;
import com.eldatra.statussaver.app.d.StoragePaths;
import com.eldatra.statussaver.app.f.FileUtils;

/**
 * Shows the image at imgUrl. Opened from the New page ("referer" NEW) it offers Save, which copies
 * the image into SAVED_IMAGE_DIR.
 */
public class ImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        String imgUrl = getIntent().getStringExtra("imgUrl");
        ((ImageView) findViewById(R.id.image)).setImageBitmap(BitmapFactory.decodeFile(imgUrl));
        offerSave(this, imgUrl, StoragePaths.SAVED_IMAGE_DIR);
    }

    /**
     * Save copies path into dir and tells the user how it went. It shows only for a status opened
     * from the New page; a saved one is already there.
     */
    static void offerSave(final Activity activity, final String path, final String dir) {
        View saveButton = activity.findViewById(R.id.save_button);
        if (!"NEW".equals(activity.getIntent().getStringExtra("referer"))) {
            saveButton.setVisibility(View.GONE);
            return;
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean saved = FileUtils.copyToDir(path, dir);
                Toast.makeText(activity, saved ? R.string.saved : R.string.save_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
