// Stand-in for the Paper server API: World, a flat world kept in memory (stone below y 64, air above).
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class World {

    private final String name;
    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    public final List<ItemStack> droppedItems = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getMinHeight() {
        return -64;
    }

    public int getMaxHeight() {
        return 320;
    }

    public Block getBlockAt(int x, int y, int z) {
        Material type = y >= getMinHeight() && y < 64 ? Material.STONE : Material.AIR;
        return blocks.computeIfAbsent(List.of(x, y, z), k -> new Block(new Location(this, x, y, z), type));
    }

    /**
     * Records the item instead of spawning and returning an Item entity as the real method does.
     */
    public void dropItemNaturally(Location location, ItemStack item) {
        droppedItems.add(item);
        System.out.println("[" + name + "] dropped " + item + " at " + location);
    }

    /**
     * Shows no particles, unlike a real world.
     */
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
            double offsetZ, double extra) {
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        System.out.println("[" + name + "] sound " + sound + " at " + location);
    }
}
