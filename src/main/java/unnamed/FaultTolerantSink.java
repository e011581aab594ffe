/*
 * Wraps another Okio Sink so that the first IOException from write, flush or close sets failed and
 * goes to handleError instead of propagating. After that, writes discard their bytes, and flush
 * and close return without touching the wrapped sink.
 */
package unnamed;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

import java.io.IOException;

public class FaultTolerantSink extends ForwardingSink {
    public boolean failed; // If this flag is true, no further writes, flushes, or closes are attempted.

    public FaultTolerantSink(Sink sink) {
        super(sink);
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        if (failed) {
            // Skipping still removes byteCount bytes from source, as Sink.write requires, so the
            // caller's buffer drains as if it had been written.
            source.skip(byteCount);
            return;
        }
        try {
            super.write(source, byteCount);
        } catch (IOException e) {
            failed = true;
            handleError(e);
        }
    }

    @Override
    public void close() throws IOException {
        if (failed) return;
        try {
            super.close();
        } catch (IOException e) {
            failed = true;
            handleError(e);
        }
    }

    @Override
    public void flush() throws IOException {
        if (failed) return;
        try {
            super.flush();
        } catch (IOException e) {
            failed = true;
            handleError(e);
        }
    }

    public void handleError(IOException e) {
        throw null;
    }
}
