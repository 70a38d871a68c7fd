// Stand-in for the image cropper library, which no registry here serves: its crop screen shows
// the image, lets the user drag out a rectangle and returns it in the image's own pixels.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * The crop screen: the image with its crop rectangle, and a Crop button that returns the
 * rectangle. An image that cannot be read returns the error code with the error.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {
    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        Bitmap bitmap;
        try {
            InputStream in = getContentResolver().openInputStream(source);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            bitmap = null;
        }
        if (bitmap == null) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(
                    CropImage.EXTRA_ERROR, new FileNotFoundException("Cannot read the image " + source)));
            finish();
            return;
        }
        cropImageView = new CropImageView(this);
        cropImageView.setImage(bitmap, getIntent().getFloatExtra(CropImage.EXTRA_PADDING_RATIO, 0.1f));
        Button btnCrop = new Button(this);
        btnCrop.setText("Crop");
        btnCrop.setOnClickListener(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(btnCrop);
        layout.addView(cropImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RECT, cropImageView.getCropRect()));
        finish();
    }
}
