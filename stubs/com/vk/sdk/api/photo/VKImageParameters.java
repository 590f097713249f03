// Stand-in for the VK SDK 1.x image upload parameters; the stand-in uploads nothing, so PNG is
// the only format it is asked for.
package com.vk.sdk.api.photo;

public class VKImageParameters {
    public static VKImageParameters pngImage() {
        // No format is recorded here, unlike the SDK, which marks PNG.
        return new VKImageParameters();
    }
}
