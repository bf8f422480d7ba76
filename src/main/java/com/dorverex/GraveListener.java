package com.dorverex;

import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;

/**
 * Turns a death into a grave, opens a grave's window on a right-click and, when that window
 * closes, saves what is left or removes the emptied grave.
 */
public class GraveListener implements Listener {

    private final DorveRex plugin;

    public GraveListener(DorveRex plugin) {
        this.plugin = plugin;
    }

    /**
     * Stores the death spot for /back. The drops go into a grave and are cleared from the event;
     * when createGrave returns null it has already dropped them at the death spot.
     */
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        Location deathLocation = player.getLocation();
        plugin.saveBackLocation(player, deathLocation);
        if (event.getDrops().isEmpty()) {
            return;
        }

        Location graveLocation = plugin.getGraveManager().createGrave(player, deathLocation, event.getDrops());
        event.getDrops().clear();
        if (graveLocation != null) {
            player.sendMessage(plugin.formatMessage("grave-created", Map.of(
                    "x", String.valueOf(graveLocation.getBlockX()),
                    "y", String.valueOf(graveLocation.getBlockY()),
                    "z", String.valueOf(graveLocation.getBlockZ()))));
        }
    }

    /**
     * Only a main-hand right-click on a grave block counts. It is cancelled so the block's own
     * window does not open, and a grave that someone already has open is refused.
     */
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        GraveManager graveManager = plugin.getGraveManager();
        Block block = event.getClickedBlock();
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK || event.getHand() != EquipmentSlot.HAND
                || block == null || !graveManager.isGrave(block.getLocation())) {
            return;
        }

        event.setCancelled(true);
        Player player = event.getPlayer();
        Location graveLocation = graveManager.normalizeLocation(block.getLocation());
        if (graveManager.getOpenGraves().contains(graveLocation)) {
            player.sendMessage(plugin.formatMessage("grave-in-use"));
            return;
        }

        Grave grave = graveManager.getGrave(graveLocation);
        GraveInventoryHolder holder = new GraveInventoryHolder(graveLocation);
        Inventory inventory = Bukkit.createInventory(holder, 54, Component.text(grave.getOwnerName() + "'s Grave"));
        holder.setInventory(inventory);
        inventory.setContents(GraveManager.deserializeInventoryFromBase64(grave.getItems()));
        graveManager.getOpenGraves().add(graveLocation);
        player.openInventory(inventory);
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getInventory().getHolder() instanceof GraveInventoryHolder holder)) {
            return;
        }

        GraveManager graveManager = plugin.getGraveManager();
        Location graveLocation = holder.getGraveLocation();
        graveManager.getOpenGraves().remove(graveLocation);
        if (event.getInventory().isEmpty()) {
            graveManager.removeGrave(graveLocation);
        } else {
            graveManager.updateGraveItems(graveLocation, event.getInventory().getContents());
        }
    }
}
