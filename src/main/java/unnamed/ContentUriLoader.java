package unnamed;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads images from "content" scheme URIs by opening them through the context's content resolver.
 */
public class ContentUriLoader extends ImageDownloader {
    public final Context context;

    public ContentUriLoader(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandle(RequestOptions uri) {
        return "content".equals(uri.uri.getScheme());
    }

    public InputStream openInputStream(RequestOptions uri) throws FileNotFoundException {
        return context.getContentResolver().openInputStream(uri.uri);
    }

    @Override
    public Result load(RequestOptions uri, int currentThreadStatus) throws IOException {
        // Content URIs are reported as DISK loads, and the opened stream is handed to Result
        // unread.
        Result result = new Result(openInputStream(uri), ImageLoader2.LoadedFrom.DISK);
        return result;
    }
}
