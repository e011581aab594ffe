package unnamed;

import okio.BufferedSource;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Source of a response body.
 */
public abstract class BodySource implements Closeable {
    public abstract long getContentLength() throws IOException;

    public abstract BufferedSource getBody() throws IOException;

    /**
     * @return an input stream reading the body.
     */
    public final InputStream openStream() throws IOException {
        return getBody().inputStream();
    }

    @Override
    public void close() throws IOException {
        getBody().close();
    }
}
