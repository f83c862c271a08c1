// Stand-in for Android-Image-Cropper 2.x (not served by the registry): only the option enum the
// app passes to CropImage's builder. The stand-in crop screen does not crop, so no view is here.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    private CropImageView() {
    }

    /** When the crop window's guide lines show. */
    public enum Guidelines {
        OFF,
        ON_TOUCH,
        ON
    }
}
