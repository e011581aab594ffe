/*
 * Collects query parameters and, on build, appends them to the URL before creating a
 * DefaultRequest and its call. A null URL or an empty map leaves the URL as it is.
 */
package unnamed;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class QueryRequestBuilder extends RequestBuilder<QueryRequestBuilder> implements Buildable {

    public Request build() {
        if (queryParams != null) {
            url = appendParams(url, queryParams);
        }
        return new DefaultRequest(url, body, queryParams, headers, id).createCall();
    }


    public QueryRequestBuilder addQueryParam(String name, String value) {
        if (queryParams == null) {
            queryParams = new LinkedHashMap<String, String>();
        }

        // LinkedHashMap keeps insertion order, so parameters reach the URL in the order they were
        // first added, and repeating a name replaces its value in place.
        queryParams.put(name, value);
        return this;
    }


    public String appendParams(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }

        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (String key : params.keySet()) {
            builder.appendQueryParameter(key, params.get(key));
        }

        return builder.build().toString();
    }
}
