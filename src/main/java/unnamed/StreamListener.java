/*
 * Callbacks for events on numbered streams: incoming requests, header blocks, data and resets,
 * with the boolean results handed back to the caller. DEFAULT accepts every request and header
 * block, ignores resets, and consumes data without keeping it.
 */
package unnamed;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Header;
import okio.BufferedSource;

import java.io.IOException;
import java.util.List;

public interface StreamListener {

    /**
     * Accepts every stream and discards incoming data.
     */
    StreamListener DEFAULT = new StreamListener() {

        @Override
        public boolean onRequest(int streamId, List<Header> requestHeaders) {
            return true;
        }

        @Override
        public boolean onHeaders(int streamId, List<Header> headerBlock, boolean inFinished) {
            return true;
        }

        @Override
        public boolean onData(int streamId, BufferedSource source, int length, boolean inFinished) throws IOException {
            // Skipping exactly length bytes leaves the source positioned just past this payload.
            source.skip(length);
            return true;
        }

        @Override
        public void onReset(int streamId, ErrorCode errorCode) {

        }

    };

    boolean onRequest(int streamId, List<Header> requestHeaders);

    boolean onHeaders(int streamId, List<Header> headerBlock, boolean inFinished);

    boolean onData(int streamId, BufferedSource source, int length, boolean inFinished) throws IOException;

    void onReset(int streamId, ErrorCode errorCode);

}
