package unnamed;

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
        Request2 request();

        Response proceed(Request2 request) throws IOException;

        int connectTimeoutMillis();

        int readTimeoutMillis();

        int writeTimeoutMillis();

    }

}
