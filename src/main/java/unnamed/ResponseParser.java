/*
 * Base class for handling OkHttp responses tagged with an integer request id. By default a
 * response is accepted only when its status is successful, and onHeaders and onProgress do
 * nothing. Subclasses must parse the response and handle success and error.
 */
package unnamed;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class ResponseParser<T> {

    public boolean shouldAccept(Response response, int requestId) {
        return response.isSuccessful();
    }

    public void onHeaders(Request request, int requestId) {

    }


    public abstract T parseNetworkResponse(Response response, int requestId) throws Exception;

    public void onProgress(int requestId) {
    }

    public abstract void onSuccess(T response, int requestId);

    public abstract void onError(Call call, Exception error, int requestId);

    /**
     * Shared no-op parser that parses every response to null and ignores both results and errors.
     */
    public static ResponseParser EMPTY = new ResponseParser() {
        @Override
        public Object parseNetworkResponse(Response response, int requestId) throws Exception {
            return null;
        }

        @Override
        public void onSuccess(Object response, int requestId) {

        }

        @Override
        public void onError(Call call, Exception error, int requestId) {

        }
    };
}
