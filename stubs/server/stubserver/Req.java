/*
 * Stand-in for the app's backend server (the real one cannot be had).
 *
 * Req is one parsed request of the stand-in server: the merged parameters of the
 * query string, the form body and the multipart text parts (repeated keys kept
 * as lists), the multipart file parts, and the Host header used to build
 * absolute upload URLs (API.md §1).
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Req {

    final Map<String, List<String>> params = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final String host;
    private final Store store;

    Req(String host, Store store) {
        this.host = host;
        this.store = store;
    }

    void add(String key, String value) {
        params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    /** First value of the key, or null when it was not sent. */
    String get(String key) {
        List<String> l = params.get(key);
        return l == null || l.isEmpty() ? null : l.get(0);
    }

    boolean has(String key) {
        return params.containsKey(key);
    }

    boolean hasFile(String key) {
        return files.containsKey(key);
    }

    /** Stores the file part under a new unique server name; null when no such part came. */
    String upload(String key) {
        byte[] b = files.get(key);
        return b == null ? null : store.saveUpload(b);
    }

    /** Absolute URL of a stored upload, or "" for none. */
    String url(String uploadName) {
        if (uploadName == null || uploadName.isEmpty()) {
            return "";
        }
        return "http://" + host + "/upload/" + uploadName;
    }
}
