// Stand-in for the VK SDK 1.x image to attach to a post.
package com.vk.sdk.api.photo;

import android.graphics.Bitmap;

public class VKUploadImage {
    public final Bitmap image;

    /**
     * The parameters argument is ignored here, unlike the SDK, which uses it to encode the upload.
     */
    public VKUploadImage(Bitmap image, VKImageParameters parameters) {
        this.image = image;
    }
}
