/*
 * Handles the back command by reading the player's stored back location from the plugin, lifting
 * the target out of solid blocks and turning lava underfoot into obsidian. It then teleports the
 * player with short Fire Resistance and Resistance effects and sends configured messages. The
 * adjusted flag records whether either correction happened, so the extra warning message goes out
 * before the confirmation.
 */
package com.dorverex;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.jetbrains.annotations.NotNull;

public class BackCommand implements CommandExecutor {

    private final DorveRex plugin;

    public BackCommand(DorveRex plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Console and command-block senders are refused. Every branch returns true, so Bukkit
        // never prints the command's usage text.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("Only players can execute this command."));
            return true;
        }

        if (!player.hasPermission("dorverex.use.back")) {
            player.sendMessage(Component.text("§cYou do not have permission to use this command."));
            return true;
        }

        // Null covers two cases: no location was ever stored, or the stored world is not loaded
        // under that name.
        Location deathLocation = plugin.loadBackLocation(player);
        if (deathLocation == null) {
            player.sendMessage(plugin.formatMessage("back-no-location"));
            return true;
        }

        // Ensure player is teleported safely (not embedded in blocks)
        Location targetLoc = deathLocation.clone();
        boolean adjusted = false;
        
        // Safety check: move up if player is submerged in solid blocks
        while (targetLoc.getBlock().getType().isSolid() || targetLoc.clone().add(0, 1, 0).getBlock().getType().isSolid()) {
            // Both the feet block and the head block must be non-solid. For example, with stone at
            // y 64 and 65 and air at 66 and 67, the target moves from 64 to 66.
            targetLoc.add(0, 1, 0);
            adjusted = true;
            // Prevent infinite loops at sky limit
            if (targetLoc.getY() > targetLoc.getWorld().getMaxHeight()) {
                // Climbing past the world's max height restores the original position, but
                // adjusted stays true, so the unsafe message is still sent.
                targetLoc = deathLocation.clone(); // fallback if roof is too high
                break;
            }
        }

        // Replace lava underfoot with obsidian
        Block blockBelow = targetLoc.clone().subtract(0, 1, 0).getBlock();
        // This check uses the final target, which may be the fallback position.
        if (blockBelow.getType() == Material.LAVA) {
            blockBelow.setType(Material.OBSIDIAN);
            adjusted = true;
        }

        // Teleport player
        player.teleport(targetLoc);

        // Give Fire Resistance and Resistance (DamageResistance) to prevent lava/environmental death
        player.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 60, 0, false, false, true));
        // Amplifier 4 is level V, which at 20 percent per level blocks most damage. Both effects
        // last 60 ticks, hide particles and still show the icon.
        player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 60, 4, false, false, true)); // highly resistant for 3 seconds

        if (adjusted) {
            player.sendMessage(plugin.formatMessage("back-unsafe"));
        }

        player.sendMessage(plugin.formatMessage("back-teleported"));
        player.playSound(targetLoc, Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 1.0f);

        return true;
    }
}
