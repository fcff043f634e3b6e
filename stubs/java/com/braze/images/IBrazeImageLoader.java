/*
 * Stand-in for com.braze.images.IBrazeImageLoader of the Braze marketing SDK, which no registry
 * serves: the image loader the app hands to Braze. No SDK runs here to ask it for images, so the
 * stand-in has no members.
 */
package com.braze.images;

public interface IBrazeImageLoader {
}
