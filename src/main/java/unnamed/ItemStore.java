package unnamed;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import java.util.Collections;
import java.util.List;

public interface ItemStore {

    /**
     * No-op store: load always returns an immutable empty list and save discards the items.
     */
    ItemStore EMPTY = new ItemStore() {
        @Override
        public List<Cookie> load(HttpUrl tag) {
            return Collections.emptyList();
        }

        @Override
        public void save(HttpUrl tag, List<Cookie> items) {
        }
    };

    List<Cookie> load(HttpUrl tag);

    void save(HttpUrl tag, List<Cookie> items);

}
