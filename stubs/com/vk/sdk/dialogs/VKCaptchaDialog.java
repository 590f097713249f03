// Stand-in for the VK SDK 1.x captcha dialog: with no VK server no captcha is ever asked, so
// there is nothing to show.
package com.vk.sdk.dialogs;

import com.vk.sdk.api.VKError;

public class VKCaptchaDialog {
    public VKCaptchaDialog(VKError captchaError) {
    }

    /**
     * Shows nothing here, unlike the SDK, which opens a captcha prompt.
     */
    public void show() {
    }
}
