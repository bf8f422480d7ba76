// Stand-in for the Paper server API: Block, one block of the in-memory world with its tile data.
package org.bukkit.block;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Chest;
import org.bukkit.persistence.PersistentDataContainer;

public class Block {

    private final Location location;
    private Material type;
    private BlockData data;
    PersistentDataContainer container;
    Component customName;
    String owner;

    public Block(Location location, Material type) {
        this.location = location;
        setType(type);
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
        // Only chests get typed block data here; real blocks get data matching their type.
        this.data = type == Material.CHEST ? new Chest() : new BlockData();
        this.container = new PersistentDataContainer();
        this.customName = null;
        this.owner = null;
    }

    /**
     * Moves only along the y axis; the real method also applies the face's x and z offsets.
     */
    public Block getRelative(BlockFace face) {
        return location.getWorld().getBlockAt(location.getBlockX(), location.getBlockY() + face.getModY(),
                location.getBlockZ());
    }

    public Location getLocation() {
        return location.clone();
    }

    public BlockData getBlockData() {
        return data;
    }

    public void setBlockData(BlockData data) {
        this.data = data;
    }

    public BlockState getState() {
        if (!type.hasTileState()) {
            return new BlockState(this);
        }
        return type == Material.PLAYER_HEAD ? new Skull(this) : new TileState.Named(this);
    }

    @Override
    public String toString() {
        String name = customName == null ? null : PlainTextComponentSerializer.plainText().serialize(customName);
        return type + (type.hasTileState() ? ", name " + name + ", owner " + owner + ", data " + container : "");
    }
}
