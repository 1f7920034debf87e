package gt.outlier.nutritionist.imaging;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs into ImageViews. A bitmap in the memory cache is shown at once; otherwise
 * the view is cleared and the image is read from the disk cache or downloaded on a background
 * thread, decoded down to about the requested size, cached and shown, unless the view has been
 * given another URL since.
 */
public class ImageFetcher {

    private static final int HTTP_TIMEOUT = 10000;

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "ImageFetcher");
        thread.setDaemon(true);
        return thread;
    });

    private final int mImageSize;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    // The URL each view is waiting for
    private final Map<ImageView, String> mPending = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private ImageCache mImageCache;

    /**
     * imageSize is the smallest width and height in pixels a loaded image is decoded to.
     */
    public ImageFetcher(Context context, int imageSize) {
        mImageSize = imageSize;
    }

    public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
        mImageCache = ImageCache.getInstance(fragmentManager, cacheParams);
    }

    public void loadImage(final String url, final ImageView imageView) {
        if (url == null || url.isEmpty()) {
            mPending.remove(imageView);
            imageView.setImageDrawable(null);
            return;
        }

        Bitmap cached = mImageCache != null ? mImageCache.getBitmapFromMemCache(url) : null;
        if (cached != null) {
            mPending.remove(imageView);
            imageView.setImageBitmap(cached);
            return;
        }

        mPending.put(imageView, url);
        imageView.setImageDrawable(null);
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            if (mImageCache != null) {
                bitmap = mImageCache.getBitmapFromDiskCache(url);
                if (bitmap != null) {
                    mImageCache.addBitmapToMemCache(url, bitmap);
                }
            }
            if (bitmap == null) {
                bitmap = downloadBitmap(url);
                if (bitmap != null && mImageCache != null) {
                    mImageCache.addBitmapToCache(url, bitmap);
                }
            }

            final Bitmap result = bitmap;
            mHandler.post(() -> {
                if (url.equals(mPending.get(imageView))) {
                    mPending.remove(imageView);
                    if (result != null) {
                        imageView.setImageBitmap(result);
                    }
                }
            });
        });
    }

    /**
     * Downloads and decodes the image, sampled down by powers of two while both sides stay at
     * least mImageSize. Null when the download or decoding fails.
     */
    private Bitmap downloadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(HTTP_TIMEOUT);
            connection.setReadTimeout(HTTP_TIMEOUT);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
            }
            byte[] data = bytes.toByteArray();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = 1;
            if (mImageSize > 0) {
                while (options.outWidth / (options.inSampleSize * 2) >= mImageSize
                        && options.outHeight / (options.inSampleSize * 2) >= mImageSize) {
                    options.inSampleSize *= 2;
                }
            }
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
