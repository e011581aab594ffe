package unnamed;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import java.util.Collections;
import java.util.List;

public interface ItemStore {

    /**
     * No-op store: load always returns an immutable empty list and save discards the cookies.
     */
    ItemStore EMPTY = new ItemStore() {
        @Override
        public List<Cookie> load(HttpUrl url) {
            return Collections.emptyList();
        }

        @Override
        public void save(HttpUrl url, List<Cookie> cookies) {
        }
    };

    List<Cookie> load(HttpUrl url);

    void save(HttpUrl url, List<Cookie> cookies);

}
