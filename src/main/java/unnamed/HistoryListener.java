package unnamed;

/** Told when a pushed screen's back button is pressed. */
public interface HistoryListener {
    void onBack();
}
