package com.galsalia.SDK.imageloader.cache.disc.naming;

/**
 * 以uri的MD5作为缓存文件名
 */
public class Md5FileNameGenerator extends com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator {
}
