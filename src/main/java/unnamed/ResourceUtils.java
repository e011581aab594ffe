/*
 * Resolves Picasso resource requests and runs bounds-first decoding. getResources and
 * getResourceId turn a request into a package's resources and a drawable id. The options helpers
 * run a two-pass decode: createBitmapOptions asks for bounds only when the request has a target
 * size. After that bounds decode, calculateInSampleSize sets the shrink factor and clears
 * inJustDecodeBounds, so the next decode reads pixels.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;

import com.squareup.picasso.Request;

import java.io.FileNotFoundException;
import java.util.List;

/** The resource and bitmap-size helpers that Picasso 2.5.2 keeps package-private. */
final class ResourceUtils {

    static Resources getResources(Context context, Request request) throws FileNotFoundException {
        // A set id or a missing uri means the app's own resources; otherwise the uri's authority
        // names the package to load from.
        if (request.resourceId != 0 || request.uri == null) {
            return context.getResources();
        }
        String pkg = request.uri.getAuthority();
        try {
            return context.getPackageManager().getResourcesForApplication(pkg);
        } catch (PackageManager.NameNotFoundException e) {
            throw new FileNotFoundException("Unable to obtain resources for package: " + request.uri);
        }
    }

    static int getResourceId(Resources resources, Request request) throws FileNotFoundException {
        if (request.resourceId != 0 || request.uri == null) {
            return request.resourceId;
        }
        List<String> segments = request.uri.getPathSegments();
        try {
            // One path segment is a numeric id. Two segments are type then name, looked up with
            // getIdentifier, which returns 0 rather than throwing when nothing matches. Any other
            // count, or a non-numeric single segment, throws.
            if (segments.size() == 1) {
                return Integer.parseInt(segments.get(0));
            }
            if (segments.size() == 2) {
                return resources.getIdentifier(segments.get(1), segments.get(0), request.uri.getAuthority());
            }
        } catch (NumberFormatException e) {
            // Falls through to the error below.
        }
        throw new FileNotFoundException("No resource found for: " + request.uri);
    }

    static BitmapFactory.Options createBitmapOptions(Request request) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = request.hasSize();
        options.inPreferredConfig = request.config;
        return options;
    }

    static boolean requiresInSampleSize(BitmapFactory.Options options) {
        return options != null && options.inJustDecodeBounds;
    }

    static void calculateInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options, Request request) {
        int sampleSize = 1;
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            // Example: a 4000x3000 image into 1000x1000 gives a height ratio of 3 and a width
            // ratio of 4; centerInside takes 4, otherwise 3. Integer division rounds down, so 1500
            // into 1000 gives 1.
            int heightRatio = reqHeight == 0 ? Integer.MAX_VALUE : options.outHeight / reqHeight;
            int widthRatio = reqWidth == 0 ? Integer.MAX_VALUE : options.outWidth / reqWidth;
            sampleSize = request.centerInside ? Math.max(heightRatio, widthRatio) : Math.min(heightRatio, widthRatio);
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
    }
}
