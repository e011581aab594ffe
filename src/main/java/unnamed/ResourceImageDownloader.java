/*
 * Lets Picasso load Android resources, either by a nonzero resource id or by an "android.resource"
 * URI. load resolves the Resources and id through ResourceUtils, decodes the bitmap, and reports
 * it as loaded from disk.
 */
package unnamed;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;
import static unnamed.ResourceUtils.createBitmapOptions;
import static unnamed.ResourceUtils.requiresInSampleSize;
import static unnamed.ResourceUtils.calculateInSampleSize;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

public class ResourceImageDownloader extends RequestHandler {

    public final Context context;

    public ResourceImageDownloader(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandleRequest(Request request) {
        if (request.resourceId != 0) {
            return true;
        }
        return "android.resource".equals(request.uri.getScheme());
    }

    @Override
    public RequestHandler.Result load(Request request, int flags) throws IOException {
        // The Resources come from the request's package, not always from this context's own
        // package.
        Resources res = ResourceUtils.getResources(context, request);
        int resId = ResourceUtils.getResourceId(res, request);
        Bitmap bitmap = decodeResourceBitmap(res, resId, request);
        return new RequestHandler.Result(bitmap, Picasso.LoadedFrom.DISK);
    }

    /**
     * Decodes in up to two passes that share one options object, so the sample size computed in
     * the first pass scales the second decode.
     */
    public static Bitmap decodeResourceBitmap(Resources res, int resId, Request request) {
        BitmapFactory.Options options = createBitmapOptions(request);
        if (requiresInSampleSize(options)) {
            // First pass only reads the bounds to compute the sample size.
            BitmapFactory.decodeResource(res, resId, options);
            // Sizes the sample to the request's target width and height.
            calculateInSampleSize(request.targetWidth, request.targetHeight, options, request);
        }
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
