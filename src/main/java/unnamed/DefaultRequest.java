package unnamed;

import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.Map;

/**
 * Request that sends no body and builds its result straight from the shared builder.
 */
public class DefaultRequest extends BaseRequest {

    public DefaultRequest(String url, Object objectParser, Map<String, String> stringParser, Map<String, String> param, int timeout) {
        super(url, objectParser, stringParser, param, timeout);
    }

    @Override
    public Request parseResponse(RequestBody requestBody) {
        this.builder.get();
        return this.builder.build();
    }

    @Override
    public RequestBody createRequest() {
        // No body is created, so callers must accept a null RequestBody.
        return null;
    }

}
