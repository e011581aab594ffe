/*
 * Holds okhttp Route objects in insertion order. Add, remove and lookup are synchronized on the
 * same instance.
 */
package unnamed;

import okhttp3.Route;

import java.util.LinkedHashSet;
import java.util.Set;

public final class TrackSet {
    public final Set<Route> routes = new LinkedHashSet<>();

    public synchronized void removeRoute(Route route) {
        routes.remove(route);
    }

    public synchronized void addRoute(Route route) {
        routes.add(route);
    }

    public synchronized boolean containsRoute(Route route) {
        return routes.contains(route);
    }
}
