package unnamed;

import java.util.Collections;
import java.util.List;

public interface ItemStore {

    /**
     * No-op store: load always returns an immutable empty list and save discards the items.
     */
    ItemStore EMPTY = new ItemStore() {
        @Override
        public List<StoreItem> load(StoreKey tag) {
            return Collections.emptyList();
        }

        @Override
        public void save(StoreKey tag, List<StoreItem> items) {
        }
    };

    List<StoreItem> load(StoreKey tag);

    void save(StoreKey tag, List<StoreItem> items);

}
