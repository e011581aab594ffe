package unnamed;

import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

/**
 * Handles a request passed along a chain and returns its response.
 */
public interface Interceptor {

    /**
     * Either answers the request itself or passes it on with chain.proceed.
     */
    Response intercept(Chain chain) throws IOException;

    interface Chain {
        Request request();

        Response proceed(Request request) throws IOException;

        int connectTimeoutMillis();

        int readTimeoutMillis();

        int writeTimeoutMillis();

    }

}
