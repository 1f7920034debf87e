package gt.outlier.nutritionist.imaging;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Two-level bitmap cache: an LRU memory cache and a folder of compressed files. One instance per
 * activity is kept in a retained fragment, so it outlives configuration changes.
 */
public class ImageCache {

    private static final String TAG = "ImageCache";

    // Default memory cache size in kilobytes
    private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 5;

    // Default disk cache size in bytes
    private static final long DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 10;

    private static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
    private static final int DEFAULT_COMPRESS_QUALITY = 70;

    private final ImageCacheParams mParams;
    private final LruCache<String, Bitmap> mMemoryCache;

    private ImageCache(ImageCacheParams params) {
        mParams = params;
        mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Kilobytes, at least one so an entry always counts
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
        params.diskCacheDir.mkdirs();
    }

    /**
     * The cache kept in the fragment manager's retained fragment, made from params if there is
     * none yet.
     */
    public static ImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams params) {
        RetainFragment retainFragment = (RetainFragment) fragmentManager.findFragmentByTag(TAG);
        if (retainFragment == null) {
            retainFragment = new RetainFragment();
            fragmentManager.beginTransaction().add(retainFragment, TAG).commitAllowingStateLoss();
        }

        ImageCache imageCache = retainFragment.mImageCache;
        if (imageCache == null) {
            imageCache = new ImageCache(params);
            retainFragment.mImageCache = imageCache;
        }
        return imageCache;
    }

    public void addBitmapToMemCache(String data, Bitmap bitmap) {
        mMemoryCache.put(data, bitmap);
    }

    /**
     * Puts the bitmap in both caches. Writes a file, so it is called off the main thread.
     */
    public void addBitmapToCache(String data, Bitmap bitmap) {
        addBitmapToMemCache(data, bitmap);

        synchronized (mParams.diskCacheDir) {
            File file = new File(mParams.diskCacheDir, hashKeyForDisk(data));
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(mParams.compressFormat, mParams.compressQuality, out);
            } catch (IOException e) {
                file.delete();
                return;
            }
            trimDiskCache();
        }
    }

    public Bitmap getBitmapFromMemCache(String data) {
        return mMemoryCache.get(data);
    }

    /**
     * Reads a file, so it is called off the main thread. Null when the image is not on disk.
     */
    public Bitmap getBitmapFromDiskCache(String data) {
        synchronized (mParams.diskCacheDir) {
            File file = new File(mParams.diskCacheDir, hashKeyForDisk(data));
            if (!file.exists()) {
                return null;
            }
            // Marks the file as recently used for trimming
            file.setLastModified(System.currentTimeMillis());
            return BitmapFactory.decodeFile(file.getPath());
        }
    }

    /**
     * Deletes the least recently used files until the folder fits diskCacheSize.
     */
    private void trimDiskCache() {
        File[] files = mParams.diskCacheDir.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        while (size > mParams.diskCacheSize) {
            File oldest = null;
            for (File file : files) {
                if (file.exists() && (oldest == null || file.lastModified() < oldest.lastModified())) {
                    oldest = file;
                }
            }
            if (oldest == null) {
                break;
            }
            size -= oldest.length();
            oldest.delete();
        }
    }

    /**
     * File name for a cache key: the MD5 of the key in hex, or its hash code without MD5.
     */
    static String hashKeyForDisk(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest(key.getBytes())) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(key.hashCode());
        }
    }

    /**
     * Cache settings: memory size, disk folder and size, and how files are compressed.
     */
    public static class ImageCacheParams {
        public int memCacheSize = DEFAULT_MEM_CACHE_SIZE;
        public long diskCacheSize = DEFAULT_DISK_CACHE_SIZE;
        public File diskCacheDir;
        public Bitmap.CompressFormat compressFormat = DEFAULT_COMPRESS_FORMAT;
        public int compressQuality = DEFAULT_COMPRESS_QUALITY;

        /**
         * The disk cache goes in a folder of that name in the app's cache folder.
         */
        public ImageCacheParams(Context context, String diskCacheDirectoryName) {
            diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
        }

        /**
         * Sets the memory cache to a share of the app's maximum memory, e.g. 0.25f for a quarter.
         */
        public void setMemCacheSizePercent(float percent) {
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }

    /**
     * Headless fragment that keeps the cache across configuration changes.
     */
    public static class RetainFragment extends Fragment {
        private ImageCache mImageCache;

        public RetainFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }
    }
}
