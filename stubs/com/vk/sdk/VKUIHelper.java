// Stand-in for the VK SDK 1.x activity helper: with no sign-in screen there is no activity
// result to pass on, so both calls have nothing to do.
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

public class VKUIHelper {
    public static void onCreate(Activity activity) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
