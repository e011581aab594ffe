package unnamed;

/** A request builder whose build() gives a Request. */
public interface Buildable {
}
