/*
 * Abstract HTTP request body that reports its media type and byte length and writes itself to an
 * okio sink; the static factories wrap a byte array or a slice of one.
 */
package unnamed;

import okhttp3.MediaType;
import okhttp3.internal.Util;
import okio.BufferedSink;

import java.io.IOException;

public abstract class RequestBody {

    public abstract MediaType contentType();

    public abstract long contentLength() throws IOException;

    public abstract void writeTo(BufferedSink sink) throws IOException;

    public static RequestBody create(final MediaType mediaType,
                                     byte[] content) {
        // Sends the whole array: offset 0, length content.length.
        return create(mediaType, content, 0, content.length);
    }
    public static RequestBody create(final MediaType mediaType, final byte[] content,
                                     final int offset, final int byteCount) {
        if (content == null) throw new NullPointerException("content == null");
        // Rejects ranges outside the array: for a 10-byte array, offset 4 with byteCount 6 passes,
        // byteCount 7 throws.
        Util.checkOffsetAndCount(content.length, offset, byteCount);
        // The body keeps a reference to content, so writeTo sends whatever the array holds at
        // write time; contentLength returns byteCount, which matches what is written.
        return new RequestBody() {
            @Override public MediaType contentType() {
                return mediaType;
            }

            @Override public long contentLength() {
                return byteCount;
            }

            @Override public void writeTo(BufferedSink sink) throws IOException {
                sink.write(content, offset, byteCount);
            }
        };
    }
}
