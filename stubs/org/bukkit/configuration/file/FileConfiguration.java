/* Stand-in for the game server's API (org.bukkit), written from the calls in ObviRex; not the real API. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A configuration of top-level keys and their values, saved to a file.
 */
public abstract class FileConfiguration {
    /**
     * Keys are flat; the real configuration reads a dot as a nested section.
     */
    protected final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public boolean isSet(String path) {
        return values.containsKey(path);
    }

    public void set(String path, Object value) {
        values.put(path, value);
    }

    public boolean getBoolean(String path) {
        Object value = values.get(path);
        return value instanceof Boolean && (Boolean) value;
    }

    public int getInt(String path) {
        Object value = values.get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public long getLong(String path) {
        Object value = values.get(path);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    /** The list at path as an ArrayList, or null if the value there is not a list. */
    public List<?> getList(String path) {
        Object value = values.get(path);
        return value instanceof List ? new ArrayList<Object>((List<?>) value) : null;
    }

    public abstract void save(File file) throws IOException;
}
