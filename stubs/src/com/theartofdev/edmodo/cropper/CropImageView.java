package com.theartofdev.edmodo.cropper;

// Stand-in for the edmodo image cropper library, which no registry serves. Only the guideline
// option the app sets is kept; the stand-in shows no crop view, so it has no effect.

public class CropImageView {

    /**
     * When the crop window shows its guidelines.
     */
    public enum Guidelines {
        ON
    }
}
