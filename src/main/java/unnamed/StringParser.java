package unnamed;

import okhttp3.Response;

import java.io.IOException;

/**
 * Parses the response body as a string
 */
public abstract class StringParser extends ResponseParser<String> {

    @Override
    public String parseNetworkResponse(Response response, int requestId) throws IOException {
        return response.body().string();
    }
}
