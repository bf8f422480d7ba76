// Stand-in for the Paper server API: JavaPlugin, the base class of a plug-in that the console server loads.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {

    private final String name = Bukkit.getServer().getPluginName();
    private FileConfiguration config;

    public String getName() {
        return name;
    }

    public File getDataFolder() {
        return new File(getServer().getFolder(), "plugins/" + name);
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public Logger getLogger() {
        return Logger.getLogger(name);
    }

    public void saveDefaultConfig() {
        File file = new File(getDataFolder(), "config.yml");
        if (file.exists()) {
            return;
        }
        getDataFolder().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            // A missing bundled config.yml throws NullPointerException here, not Bukkit's
            // IllegalArgumentException.
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            // Reads only the data folder's file, while Bukkit also sets the jar's config.yml as
            // defaults for missing keys.
            config = new FileConfiguration(new File(getDataFolder(), "config.yml"));
        }
        return config;
    }

    public PluginCommand getCommand(String name) {
        return getServer().getPluginCommand(name);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
