package registry;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Base URLs of the API domains, looked up by the "Domain-Name" header of each request.
 */
public class UrlRegistry {
    private static final ConcurrentHashMap<String, String> domains = new ConcurrentHashMap<>();

    public static void register(String name, String url) {
        if (name != null && url != null) {
            domains.put(name, url);
        }
    }

    public static String get(String name) {
        return name == null ? null : domains.get(name);
    }
}
