// Stand-in for the SDK of the ad network behind com.bykv.vk.openvk (an ad service that can't be had here).
package com.bykv.vk.openvk;

/**
 * A feed ad that the app lays out itself.
 */
public interface TTVfObject extends TTNtObject {
}
