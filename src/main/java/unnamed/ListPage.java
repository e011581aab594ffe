package unnamed;

/** Marks a page of a tabbed list screen. */
public interface ListPage {
}
