// Stand-in for the VK SDK 1.x sign-in, which no registry here serves in this form: there is no
// VK server, so authorize() stands for a player who accepts and at once hands the listener a
// token for the scope asked. The token lasts until the next initialize().
package com.vk.sdk;

public class VKSdk {
    private static VKSdkListener listener;
    private static VKAccessToken token;

    public static void initialize(VKSdkListener sdkListener, String appId) {
        listener = sdkListener;
        token = null;
    }

    public static void authorize(String... scope) {
        token = new VKAccessToken(scope);
        listener.onReceiveNewToken(token);
    }

    /**
     * The real wakeUpSession restores a saved token; this one only checks authorize().
     */
    public static boolean wakeUpSession() {
        return token != null;
    }

    public static VKAccessToken getAccessToken() {
        return token;
    }
}
