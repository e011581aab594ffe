package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** The settings of a request being built: its address, tag, query parameters, headers and id. */
public abstract class RequestBuilder<T extends RequestBuilder<T>> {
    public String url;
    public Object body;
    public Map<String, String> queryParams;
    public Map<String, String> headers;
    public int id;

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        // The cast keeps a subclass's own type through chained calls. It holds only if each
        // subclass names itself as T.
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addHeader(String name, String value) {
        if (headers == null) {
            // LinkedHashMap keeps headers in the order added. A repeated name replaces the value
            // in its first position.
            headers = new LinkedHashMap<>();
        }
        headers.put(name, value);
        return (T) this;
    }
}
