/*
 * Plugin entry point that wires the grave system and the back command together and offers shared
 * helpers. onEnable writes the default config, builds the GraveManager and loads graves.json
 * before registering the listener and the command executor, and onDisable writes the graves back
 * out. formatMessage turns config text under messages into Adventure components with the
 * configured prefix. The back-location helpers store and read a player's location in that player's
 * persistent data container under six keys.
 */
package com.dorverex;

import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public class DorveRex extends JavaPlugin {

    private GraveManager graveManager;

    /**
     * These six keys are namespaced to this plugin. saveBackLocation writes all six and
     * loadBackLocation reads them, and the world key alone decides whether a location exists.
     */
    public final NamespacedKey keyBackWorld = new NamespacedKey(this, "back_world");
    public final NamespacedKey keyBackX = new NamespacedKey(this, "back_x");
    public final NamespacedKey keyBackY = new NamespacedKey(this, "back_y");
    public final NamespacedKey keyBackZ = new NamespacedKey(this, "back_z");
    public final NamespacedKey keyBackYaw = new NamespacedKey(this, "back_yaw");
    public final NamespacedKey keyBackPitch = new NamespacedKey(this, "back_pitch");

    @Override
    public void onEnable() {
        // Save default config
        saveDefaultConfig();

        // Initialize Grave Manager
        this.graveManager = new GraveManager(this);
        // Graves in worlds that are not yet loaded when this runs go only into the manager's
        // unloaded list, not its lookup map.
        this.graveManager.loadGraves();

        // Register Event Listener
        getServer().getPluginManager().registerEvents(new GraveListener(this), this);

        // Register commands (log an error if missing from plugin.yml)
        if (getCommand("back") != null) {
            getCommand("back").setExecutor(new BackCommand(this));
        } else {
            getLogger().severe("Failed to register /back command - command not found in plugin.yml!");
        }

        getLogger().info("DorveRex & Teleport plugin enabled successfully!");
    }

    @Override
    public void onDisable() {
        // graveManager stays null if onEnable failed before creating it, so this check avoids a
        // NullPointerException on shutdown.
        if (graveManager != null) {
            graveManager.saveGraves();
        }
        getLogger().info("DorveRex & Teleport plugin disabled.");
    }

    public GraveManager getGraveManager() {
        return graveManager;
    }

    public Component formatMessage(String configPath) {
        // Missing keys fall back to empty strings, so an unknown path yields just the prefix.
        // Codes use the ampersand form: for example, prefix "&7[G] " and message "&aDone" become
        // gray "[G] " followed by green "Done".
        String msg = getConfig().getString("messages." + configPath, "");
        String prefix = getConfig().getString("messages.prefix", "");
        return LegacyComponentSerializer.legacyAmpersand().deserialize(prefix + msg);
    }

    public Component formatMessage(String configPath, Map<String, String> placeholders) {
        String msg = getConfig().getString("messages." + configPath, "");
        // Each key is wrapped in percent signs, so with {count=5}, "Found %count% items" becomes
        // "Found 5 items". Substitution runs before the prefix is added, so placeholders in the
        // prefix stay literal.
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            msg = msg.replace("%" + entry.getKey() + "%", entry.getValue());
        }
        String prefix = getConfig().getString("messages.prefix", "");
        return LegacyComponentSerializer.legacyAmpersand().deserialize(prefix + msg);
    }

    // Helper methods for player teleport/back data
    public void saveBackLocation(Player player, Location loc) {
        // The world is stored by name, so loc must have a non-null world. Each call overwrites any
        // earlier values.
        PersistentDataContainer pdc = player.getPersistentDataContainer();
        pdc.set(keyBackWorld, PersistentDataType.STRING, loc.getWorld().getName());
        pdc.set(keyBackX, PersistentDataType.DOUBLE, loc.getX());
        pdc.set(keyBackY, PersistentDataType.DOUBLE, loc.getY());
        pdc.set(keyBackZ, PersistentDataType.DOUBLE, loc.getZ());
        pdc.set(keyBackYaw, PersistentDataType.FLOAT, loc.getYaw());
        pdc.set(keyBackPitch, PersistentDataType.FLOAT, loc.getPitch());
    }

    public Location loadBackLocation(Player player) {
        PersistentDataContainer pdc = player.getPersistentDataContainer();
        if (!pdc.has(keyBackWorld, PersistentDataType.STRING)) {
            return null;
        }

        String worldName = pdc.get(keyBackWorld, PersistentDataType.STRING);
        World world = Bukkit.getWorld(worldName);
        if (world == null) {
            return null;
        }

        Double xVal = pdc.get(keyBackX, PersistentDataType.DOUBLE);
        Double yVal = pdc.get(keyBackY, PersistentDataType.DOUBLE);
        Double zVal = pdc.get(keyBackZ, PersistentDataType.DOUBLE);
        Float yawVal = pdc.get(keyBackYaw, PersistentDataType.FLOAT);
        Float pitchVal = pdc.get(keyBackPitch, PersistentDataType.FLOAT);

        // Missing coordinate or angle keys are filled one by one from the player's current
        // location, so a partial record still yields a usable Location.
        double x = xVal != null ? xVal : player.getLocation().getX();
        double y = yVal != null ? yVal : player.getLocation().getY();
        double z = zVal != null ? zVal : player.getLocation().getZ();
        float yaw = yawVal != null ? yawVal : player.getLocation().getYaw();
        float pitch = pitchVal != null ? pitchVal : player.getLocation().getPitch();

        return new Location(world, x, y, z, yaw, pitch);
    }
}
