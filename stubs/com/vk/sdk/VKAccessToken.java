// Stand-in for the VK SDK 1.x access token: the scope it was granted.
package com.vk.sdk;

import java.util.Arrays;
import java.util.List;

public class VKAccessToken {
    public final List<String> scope;

    VKAccessToken(String... scope) {
        this.scope = Arrays.asList(scope);
    }
}
