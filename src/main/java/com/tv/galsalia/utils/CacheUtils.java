/*
 * Defines a fixed cache tree under external storage (root, cache, image and video folders),
 * creates those folders when needed, hands out file paths inside them and deletes cached files.
 * clear() wipes the whole root and then calls initDir() so the folders exist again for later
 * writers. clearHeadCache() removes avatar files both from disk and from the ImageLoader caches,
 * using the same file names that HeadView reads and writes.
 */
package com.tv.galsalia.utils;

import android.os.Environment;

import com.galsalia.SDK.imageloader.core.ImageLoader;
import com.galsalia.SDK.imageloader.core.assist.DiscCacheUtil;
import com.galsalia.SDK.imageloader.core.assist.MemoryCacheUtil;
import com.galsalia.SDK.utils.FileUtil;
import com.galsalia.SDK.utils.ImageLoaderUtil;

import java.io.File;
import java.util.UUID;

public class CacheUtils {
    /**
     * Computed once when the class loads; every other path is this root plus a subfolder ending in
     * a slash.
     */
    public static final String DIR_ROOT = Environment.getExternalStorageDirectory()+"/TVYYL_LZTV/";
    public static final String DIR_CACHE = DIR_ROOT+"cache/";
    public static final String DIR_CACHE_IMAGE = DIR_ROOT+"cache/image/";
    public static final String DIR_CACHE_VIDEO = DIR_ROOT+"cache/video/";
    /**
     * Creates only the root, cache and image folders; the video folder is made lazily by
     * createVideoPath().
     */
    public static void initDir(){
        File root = new File(DIR_ROOT);
        if(!root.exists()){
            root.mkdirs();
        }
        File cache = new File(DIR_CACHE);
        if(!cache.exists()){
            cache.mkdirs();
        }
        File img = new File(DIR_CACHE_IMAGE);
        if(!img.exists()){
            img.mkdirs();
        }
    }
    
    public static String createVideoPath(){
        // Each call returns the same file name, so a new video replaces the previous one.
        String p = DIR_CACHE_VIDEO + File.separator + "bao_video.mp4";
        File f = new File(DIR_CACHE_VIDEO);
        if(!f.exists()){
            f.mkdirs();
        }
        return p;
    }
    public static void clearVideo(){
        FileUtil.delFile(DIR_CACHE_VIDEO);
    }
    
    public static String createImgPath(){
        // A random UUID gives each call a distinct name; only the folder is created here, not the
        // file.
        String p = DIR_CACHE_IMAGE + File.separator + UUID.randomUUID().toString()+".jpg";
        File f = new File(DIR_CACHE_IMAGE);
        if(!f.exists()){
            f.mkdirs();
        }
        return p;
    }
    
    /**
     * 从imageloader的memorycache和disccache中移除指定图片
     * @param imgUri
     * @param loader
     */
    public static void removeImageloaderCache(String imgUri , ImageLoader loader){
        MemoryCacheUtil.removeFromCache(imgUri, loader.getMemoryCache());
        DiscCacheUtil.removeFromCache(imgUri, loader.getDiscCache());
    }
    
    public static void clear(){
        FileUtil.delFile(DIR_ROOT);
        CacheUtils.initDir();
    }
    
    public static void clearHeadCache(){
        // Deleting the files alone would leave copies in ImageLoader's memory and disc caches, so
        // the keys built from the same paths are cleared below as well.
        FileUtil.delFile(DIR_CACHE_IMAGE+"userpic_bg.png");
        FileUtil.delFile(DIR_CACHE_IMAGE+"user_photo.png");
        FileUtil.delFile(DIR_CACHE_IMAGE+"user_photo_main.png");// 标题栏头像 (HeadView)
        String bg_file = DIR_CACHE_IMAGE+"userpic_bg.png";
        String photo_file = DIR_CACHE_IMAGE+"user_photo.png";
        ImageLoaderUtil.clearCacheWithKey(ImageLoader.getInstance(), ImageLoaderUtil.convertFilePath2URI(bg_file));
        ImageLoaderUtil.clearCacheWithKey(ImageLoader.getInstance(), ImageLoaderUtil.convertFilePath2URI(photo_file));
        ImageLoaderUtil.clearCacheWithKey(ImageLoader.getInstance(), ImageLoaderUtil.convertFilePath2URI(DIR_CACHE_IMAGE+"user_photo_main.png"));
    }
}
