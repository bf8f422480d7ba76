// Stand-in for the Paper server API: FileConfiguration, a YAML file read with dotted paths.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

    private Object root;

    /**
     * Bukkit's FileConfiguration is abstract and has no File constructor; this stub loads the YAML
     * itself.
     */
    public FileConfiguration(File file) {
        try (Reader reader = new FileReader(file)) {
            this.root = new Yaml().load(reader);
        } catch (IOException e) {
            this.root = null;
        }
    }

    public String getString(String path, String def) {
        Object node = root;
        for (String part : path.split("\\.")) {
            node = node instanceof Map<?, ?> map ? map.get(part) : null;
        }
        return node == null || node instanceof Map ? def : node.toString();
    }
}
