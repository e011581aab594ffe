package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

public class ResourceImageDownloader extends ImageDownloader {

    public final Context context;

    public ResourceImageDownloader(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandle(RequestOptions request) {
        if (request.resourceId != 0) {
            return true;
        }
        return "android.resource".equals(request.uri.getScheme());
    }

    @Override
    public ImageDownloader.Result load(RequestOptions request, int flags) throws IOException {
        Resources res = ResourceUtils.getResources(context, request);
        int resId = ResourceUtils.getResourceId(res, request);
        Bitmap bitmap = decodeResourceBitmap(res, resId, request);
        // Resource images are reported as loaded from DISK.
        return new ImageDownloader.Result(bitmap, ImageLoader2.LoadedFrom.DISK);
    }

    public static Bitmap decodeResourceBitmap(Resources res, int resId, RequestOptions request) {
        BitmapFactory.Options options = createBitmapOptions(request);
        if (requiresInSampleSize(options)) {
            // First pass only reads the bounds to compute the sample size.
            BitmapFactory.decodeResource(res, resId, options);
            calculateInSampleSize(request.targetWidth, request.targetHeight, options, request);
        }
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
