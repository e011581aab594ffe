/*
 * Lets Picasso load images from content-scheme URIs by opening them through the app's
 * ContentResolver and reporting the result as loaded from disk. Picasso asks canHandleRequest
 * first and calls load only for requests that this handler accepts.
 */
package unnamed;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ContentUriLoader extends RequestHandler {
    public final Context context;

    public ContentUriLoader(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandleRequest(Request request) {
        return "content".equals(request.uri.getScheme());
    }

    public InputStream openInputStream(Request request) throws FileNotFoundException {
        return context.getContentResolver().openInputStream(request.uri);
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        // A URI that cannot be opened throws FileNotFoundException, which is an IOException, so
        // Picasso treats it as a failed load.
        return new Result(openInputStream(request), Picasso.LoadedFrom.DISK);
    }
}
