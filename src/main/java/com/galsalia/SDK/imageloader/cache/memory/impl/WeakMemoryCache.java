package com.galsalia.SDK.imageloader.cache.memory.impl;

/**
 * 弱引用的内存缓存
 */
public class WeakMemoryCache extends com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache {
}
