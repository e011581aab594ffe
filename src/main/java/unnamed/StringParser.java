package unnamed;

import java.io.IOException;

/**
 * Parses the response body as a string
 */
public abstract class StringParser extends ResponseParser<String> {

    @Override
    public String parse(Response response, int responseCode) throws IOException {
        return response.body().string();
    }
}
