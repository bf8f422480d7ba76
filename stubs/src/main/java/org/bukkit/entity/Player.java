// Stand-in for the Paper server API: Player, an online player of the console server.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.potion.PotionEffect;

public class Player extends CommandSender {

    private final Inventory inventory = new Inventory(null, 36, null);
    private final PersistentDataContainer container = new PersistentDataContainer();
    public final Set<String> deniedPermissions = new HashSet<>();
    private Location location;
    private Inventory openInventory;

    public Player(String name, Location location) {
        super(name);
        this.location = location;
    }

    public UUID getUniqueId() {
        // Built from the name alone here, while Paper takes it from the player's profile.
        return UUID.nameUUIDFromBytes(getName().getBytes());
    }

    public Location getLocation() {
        return location.clone();
    }

    public boolean teleport(Location location) {
        this.location = location.clone();
        System.out.println("[" + getName() + "] teleported to " + location);
        return true;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return container;
    }

    public boolean hasPermission(String permission) {
        // Grants every permission not in the denied set, while Bukkit refuses unset non-default
        // permissions.
        return !deniedPermissions.contains(permission);
    }

    public boolean addPotionEffect(PotionEffect effect) {
        System.out.println("[" + getName() + "] effect " + effect);
        return true;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        System.out.println("[" + getName() + "] sound " + sound);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Inventory getOpenInventory() {
        // Null when nothing is open, whereas Paper returns an InventoryView that is never null.
        return openInventory;
    }

    public void openInventory(Inventory inventory) {
        closeInventory();
        this.openInventory = inventory;
        String title = PlainTextComponentSerializer.plainText().serialize(inventory.getTitle());
        System.out.println("[" + getName() + "] opened '" + title + "':" + inventory);
    }

    public void closeInventory() {
        if (openInventory != null) {
            Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(this, openInventory));
            openInventory = null;
        }
    }
}
