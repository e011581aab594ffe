/*
 * Stores images as files named by the file name generator inside cacheDir, or inside
 * reserveCacheDir when cacheDir neither exists nor can be created. Both save methods write first
 * to a ".tmp" file next to the target and rename it into place only after a successful write, so a
 * half-written image never appears under the final name. get and getCacheFile return that path
 * whether or not the file exists yet.
 */
package unnamed;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.utils.IoUtils;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class BaseDiskCache implements DiskCache {
    /**
     * Default compress format
     */
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;

    /**
     * Buffer size for writing cache files
     */
    public int bufferSize = 32768;

    /**
     * Required; the constructor rejects null.
     */
    public final File cacheDir;

    /**
     * Optional; may be null, in which case there is no fallback directory.
     */
    public final File reserveCacheDir;

    public final FileNameGenerator fileNameGenerator;

    /**
     * Used together with compressQuality only by save(String, Bitmap).
     */
    public Bitmap.CompressFormat compressFormat = DEFAULT_COMPRESS_FORMAT;
    public int compressQuality = 100;

    /**
     * @param cacheDir directory for file caching
     */
    public BaseDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
        if (cacheDir == null) {
            throw new IllegalArgumentException("cacheDir argument must be not null");
        }
        if (fileNameGenerator == null) {
            throw new IllegalArgumentException("fileNameGenerator argument must be not null");
        }

        this.cacheDir = cacheDir;
        this.reserveCacheDir = reserveCacheDir;
        this.fileNameGenerator = fileNameGenerator;
    }

    @Override
    public boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener)
            throws IOException {
        // Resolving the path can create the cache directory as a side effect.
        File imageFile = getCacheFile(imageUri);
        File tmpFile = new File(imageFile.getAbsolutePath() + ".tmp");
        boolean loaded = false;
        try {
            BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile), bufferSize);
            try {
                // A false result from the copy is treated like a failed write, so the temp file is
                // deleted.
                loaded = IoUtils.copyStream(imageStream, os, listener, bufferSize);
            } finally {
                IoUtils.closeSilently(os);
            }
        } finally {
            // A failed rename also counts as failure, so the method returns true only when the
            // final file is in place.
            if (loaded && !tmpFile.renameTo(imageFile)) {
                loaded = false;
            }
            if (!loaded) {
                // Runs on both a false result and an exception, so no stale ".tmp" file is left
                // behind.
                tmpFile.delete();
            }
        }
        return loaded;
    }

    @Override
    public File get(String imageUri) {
        return getCacheFile(imageUri);
    }

    @Override
    public boolean save(String imageUri, Bitmap bitmap) throws IOException {
        File imageFile = getCacheFile(imageUri);
        File tmpFile = new File(imageFile.getAbsolutePath() + ".tmp");
        BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile), bufferSize);
        boolean savedSuccessfully = false;
        try {
            savedSuccessfully = bitmap.compress(compressFormat, compressQuality, os);
        } finally {
            IoUtils.closeSilently(os);
            if (savedSuccessfully && !tmpFile.renameTo(imageFile)) {
                savedSuccessfully = false;
            }
            if (!savedSuccessfully) {
                tmpFile.delete();
            }
        }
        // The bitmap is recycled after a save that throws no exception, whether or not the save
        // succeeded, so callers must not use it afterwards.
        bitmap.recycle();
        return savedSuccessfully;
    }

    /**
     * Returns file object (not null) for incoming parameters
     *
     * @param imageUri image uri
     * @return file object for incoming parameters
     */
    public File getCacheFile(String imageUri) {
        String fileName = fileNameGenerator.generate(imageUri);
        File dir = cacheDir;
        // If neither directory can be created, the path still points into cacheDir.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            if (reserveCacheDir != null && (reserveCacheDir.exists() || reserveCacheDir.mkdirs())) {
                dir = reserveCacheDir;
            }
        }
        return new File(dir, fileName);
    }
}
