// Stand-in for the host server's API: only the members the plug-in calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** A YAML file whose values are read by dotted paths, such as messageFormat.lineFormat. */
public class FileConfiguration {
    private final Object root;

    public FileConfiguration(File file) throws IOException {
        InputStream stream = new FileInputStream(file);
        try {
            root = new Yaml().load(stream);
        } finally {
            stream.close();
        }
    }

    private Object get(String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            node = (node instanceof Map) ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    public int getInt(String path) {
        Object value = get(path);
        return (value instanceof Number) ? ((Number) value).intValue() : 0;
    }

    public String getString(String path) {
        Object value = get(path);
        return (value == null) ? null : value.toString();
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }
}
