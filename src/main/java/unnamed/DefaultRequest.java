/*
 * Builds requests that carry no body: createRequestBody returns null, and buildRequest ignores its
 * argument, turns the inherited builder into a GET and builds it.
 */
package unnamed;

import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.Map;

public class DefaultRequest extends BaseRequest {

    public DefaultRequest(String url, Object body, Map<String, String> queryParams, Map<String, String> headers, int id) {
        super(url, body, queryParams, headers, id);
    }

    @Override
    public Request buildRequest(RequestBody requestBody) {
        this.builder.get();
        return this.builder.build();
    }

    @Override
    public RequestBody createRequestBody() {
        return null;
    }

}
