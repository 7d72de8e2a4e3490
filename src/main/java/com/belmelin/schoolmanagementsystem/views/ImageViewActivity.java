/*
 * Shows a full-screen image passed as bytes in the "imageData" intent extra. The menu's save
 * action writes the same bytes as a JPEG into an "images" directory obtained from AppUtils, then
 * asks the media scanner to index the file.
 */
package com.belmelin.schoolmanagementsystem.views;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImageViewActivity extends AppCompatActivity {

    private ImageView iv_full;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_image_view, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_save:
                storeImage();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {

        iv_full = findViewById(R.id.iv_full);

        // The bytes are decoded here for display only; storeImage decodes them again from the
        // intent.
        iv_full.setImageBitmap(AppUtils.byteArrayToBitmap(getIntent().getByteArrayExtra("imageData")));
    }

    private void storeImage() {

        // The name is the "extraData" extra, a space and the current time in milliseconds, so
        // "Roll 5" gives "Roll 5 1700000000000.jpeg". A missing extra becomes the text "null"
        // through string concatenation.
        File file = new File(AppUtils.createDirectory("images"), "" + getIntent().getStringExtra("extraData") + " " + System.currentTimeMillis() + ".jpeg");
        try (OutputStream fOut = new FileOutputStream(file)) {

            Bitmap bitmap = AppUtils.byteArrayToBitmap(getIntent().getByteArrayExtra("imageData"));
            // Quality 100 is the highest JPEG quality Bitmap.compress accepts.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            AppUtils.showToast(this, "Image Saved");
            // Scanning the new path makes the file visible to media apps.
            MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null, null);

        } catch (Exception e) {
            // try-with-resources has already closed the stream, so the partial file can be removed
            // and no broken image is left behind.
            file.delete();
            AppUtils.showToast(this, "Save failed...");
        }
    }
}
