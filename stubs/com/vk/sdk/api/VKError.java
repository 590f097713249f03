// Stand-in for the VK SDK 1.x error: no VK server answers here, so no error ever carries data.
package com.vk.sdk.api;

/**
 * Carries no error fields here, unlike the SDK class.
 */
public class VKError {
}
