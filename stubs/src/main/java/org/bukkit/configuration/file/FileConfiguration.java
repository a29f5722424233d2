// Stand-in for the Paper API's org.bukkit.configuration.file.FileConfiguration: a YAML file read
// through SnakeYAML, with dotted paths into its sections.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<?, ?> root;

    public FileConfiguration(File file) {
        // An unreadable file throws here, whereas YamlConfiguration.loadConfiguration logs the
        // error and returns an empty configuration.
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            Map<?, ?> loaded = new Yaml().load(reader);
            root = loaded != null ? loaded : Map.of();
        } catch (IOException e) { throw new IllegalStateException("Cannot read " + file, e); }
    }

    private Object get(String path) {
        Object value = root;
        for (String part : path.split("\\.")) value = value instanceof Map<?, ?> section ? section.get(part) : null;
        return value;
    }

    public String getString(String path, String def) { return get(path) != null ? get(path).toString() : def; }
    public double getDouble(String path, double def) { return get(path) instanceof Number n ? n.doubleValue() : def; }
    public long getLong(String path, long def) { return get(path) instanceof Number n ? n.longValue() : def; }
    public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }
}
