package com.theartofdev.edmodo.cropper;

// Stand-in for the edmodo image cropper library, which no registry serves. Instead of a crop
// screen it opens the system image picker and returns the picked image uncropped.

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

/**
 * Returns RESULT_OK with the image as the intent data, RESULT_CANCELED when nothing was picked,
 * or CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error when no picker could be opened.
 */
public class CropImageActivity extends Activity {

    private static final int PICK_IMAGE_REQUEST_CODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            return;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        try {
            startActivityForResult(pick, PICK_IMAGE_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Intent error = new Intent();
            error.putExtra(CropImage.CROP_IMAGE_EXTRA_ERROR, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, error);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null)
                setResult(RESULT_OK, new Intent().setData(data.getData()));
            else
                setResult(RESULT_CANCELED);
            finish();
        }
    }
}
