package com.theartofdev.edmodo.cropper;

// Stand-in for the edmodo image cropper library, which no registry serves. It keeps only the
// members the app calls: CropImageActivity lets the user pick an image and hands it back as the
// crop result, without cropping it.

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts the crop screen and reads its result. The result comes back to the activity passed to
 * start, in onActivityResult with request code CROP_IMAGE_ACTIVITY_REQUEST_CODE.
 */
public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String CROP_IMAGE_EXTRA_ERROR = "CROP_IMAGE_EXTRA_ERROR";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder();
    }

    /**
     * Null when the screen returned no data, as on cancel.
     */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null)
            return null;
        return new ActivityResult(data.getData(), (Exception) data.getSerializableExtra(CROP_IMAGE_EXTRA_ERROR));
    }

    public static final class ActivityBuilder {
        private ActivityBuilder() {
        }

        /**
         * Kept for the callers; the stand-in shows no crop window, so there is nothing to draw.
         */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(new Intent(activity, CropImageActivity.class), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /**
         * The picked image.
         */
        public Uri getUri() {
            return uri;
        }

        /**
         * Set when the result code is CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE.
         */
        public Exception getError() {
            return error;
        }
    }
}
