package com.galsalia.SDK.imageloader.core.assist;

/**
 * 加载监听的空实现，只需重写关心的回调
 */
public class SimpleImageLoadingListener extends com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener {
}
