// Stand-in for the image cropper library, which no registry here serves: its crop screen shows
// the image, lets the user drag out a rectangle and returns it in the image's own pixels.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_PADDING_RATIO = "CROP_IMAGE_EXTRA_PADDING_RATIO";
    static final String EXTRA_RECT = "CROP_IMAGE_EXTRA_RECT";
    static final String EXTRA_ERROR = "CROP_IMAGE_EXTRA_ERROR";

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * The result that the crop screen returned, or null when it returned nothing (cancelled).
     */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult((Rect) data.getParcelableExtra(EXTRA_RECT),
                (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    public static final class ActivityBuilder {
        private final Intent intent = new Intent();

        ActivityBuilder(Uri uri) {
            intent.putExtra(EXTRA_SOURCE, uri);
        }

        /** The crop window starts at the whole image less this ratio of it on each side. */
        public ActivityBuilder setInitialCropWindowPaddingRatio(float ratio) {
            intent.putExtra(EXTRA_PADDING_RATIO, ratio);
            return this;
        }

        /** Only the rectangle is drawn here. */
        public ActivityBuilder setCropShape(CropImageView.CropShape shape) {
            return this;
        }

        /** The crop window is never rotated here. */
        public ActivityBuilder setAllowRotation(boolean allow) {
            return this;
        }

        public void start(Activity activity) {
            intent.setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Rect cropRect;
        private final Exception error;

        ActivityResult(Rect cropRect, Exception error) {
            this.cropRect = cropRect;
            this.error = error;
        }

        public Rect getCropRect() {
            return cropRect;
        }

        /** The four corners, top-left first, then clockwise, as x, y pairs. */
        public float[] getCropPoints() {
            return new float[]{cropRect.left, cropRect.top, cropRect.right, cropRect.top,
                    cropRect.right, cropRect.bottom, cropRect.left, cropRect.bottom};
        }

        public Exception getError() {
            return error;
        }
    }
}
