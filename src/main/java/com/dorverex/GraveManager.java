/*
 * Tracks graves in an in-memory map keyed by block-aligned locations and mirrors them to
 * graves.json with Gson. createGrave, removeGrave and updateGraveItems each rewrite the whole file
 * right after changing the map. Items are kept in two encodings: a per-slot list of Base64 strings
 * in each Grave record for the JSON file, and a length-prefixed byte blob in the grave block's
 * persistent data container when the block has a tile state. Every lookup passes through
 * normalizeLocation first, because keys match only when the world, the integer coordinates and the
 * zero yaw and pitch all agree.
 */
package com.dorverex;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Nameable;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Skull;
import org.bukkit.block.TileState;
import org.bukkit.block.data.type.Chest;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class GraveManager {

    private final DorveRex plugin;
    /**
     * Keys are always normalized locations. A raw location with fractions or rotation would not
     * equal a stored key under Location equality.
     */
    private final Map<Location, Grave> graves = new HashMap<>();
    private final Set<Location> openGraves = new HashSet<>(); // Grave locations currently open in GUI
    /** Graves whose world was not loaded at loadGraves; saveGraves writes them back unchanged. */
    private final List<Grave> unloadedGraves = new ArrayList<>();

    private final File gravesFile;
    private final Gson gson;

    // Persistent keys
    private final NamespacedKey keyGraveId;
    private final NamespacedKey keyOwnerUuid;
    private final NamespacedKey keyOwnerName;
    private final NamespacedKey keyItems;

    public GraveManager(DorveRex plugin) {
        this.plugin = plugin;
        this.gravesFile = new File(plugin.getDataFolder(), "graves.json");
        this.gson = new GsonBuilder().setPrettyPrinting().create();

        // These four keys live in the grave block's own container, separate from the player
        // back-location keys in DorveRex.
        this.keyGraveId = new NamespacedKey(plugin, "grave_id");
        this.keyOwnerUuid = new NamespacedKey(plugin, "owner_uuid");
        this.keyOwnerName = new NamespacedKey(plugin, "owner_name");
        this.keyItems = new NamespacedKey(plugin, "items");
    }

    /**
     * Graves whose world is not loaded yet are left out of the map and kept in the file.
     */
    public void loadGraves() {
        if (!gravesFile.exists()) {
            return;
        }

        try (Reader reader = new FileReader(gravesFile)) {
            Type listType = new TypeToken<List<Grave>>() {}.getType();
            // Gson returns null for an empty file, which the null check below treats as no graves.
            List<Grave> graveList = gson.fromJson(reader, listType);

            if (graveList != null) {
                for (Grave grave : graveList) {
                    World world = Bukkit.getWorld(grave.getWorldName());
                    if (world != null) {
                        Location loc = new Location(world, grave.getX(), grave.getY(), grave.getZ());
                        // The key is normalized the same way as in createGrave, so isGrave and
                        // getGrave find it.
                        graves.put(normalizeLocation(loc), grave);
                    } else {
                        plugin.getLogger().warning("World '" + grave.getWorldName() + "' not loaded. Skipping grave at " + 
                                grave.getX() + ", " + grave.getY() + ", " + grave.getZ());
                        unloadedGraves.add(grave);
                    }
                }
            }
            // The count covers only graves placed in the map; skipped ones are logged individually
            // above.
            plugin.getLogger().info("Successfully loaded " + graves.size() + " graves from graves.json.");
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to load graves.json", e);
        }
    }

    public void saveGraves() {
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }

        // FileWriter truncates the file first, so the list must hold every grave: the map entries
        // followed by the unloaded ones kept since startup.
        try (Writer writer = new FileWriter(gravesFile)) {
            List<Grave> graveList = new ArrayList<>(graves.values());
            graveList.addAll(unloadedGraves);
            gson.toJson(graveList, writer);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to save graves.json", e);
        }
    }

    public Location createGrave(Player player, Location deathLocation, List<ItemStack> drops) {
        // Safe placement: replace lava with obsidian
        Block blockAtDeath = deathLocation.getBlock();
        Block blockBelowDeath = blockAtDeath.getRelative(BlockFace.DOWN);

        Location graveLocation;

        // There are three cases. Lava at the death block becomes obsidian and the grave goes one
        // block higher. Lava only below becomes obsidian and the grave stays at the death block.
        // Otherwise the death block is used unchanged.
        if (blockAtDeath.getType() == Material.LAVA) {
            blockAtDeath.setType(Material.OBSIDIAN);
            graveLocation = blockAtDeath.getRelative(BlockFace.UP).getLocation();
        } else if (blockBelowDeath.getType() == Material.LAVA) {
            blockBelowDeath.setType(Material.OBSIDIAN);
            graveLocation = blockAtDeath.getLocation();
        } else {
            graveLocation = blockAtDeath.getLocation();
        }

        // A spot that already holds a grave keeps it, and the new grave goes above.
        while (isGrave(graveLocation)) {
            // Block.getLocation returns a fresh Location, so moving it up leaves the death
            // location untouched. With graves at y 70 and 71, a new grave starting at y 70 ends at
            // y 72.
            graveLocation.add(0, 1, 0);
        }
        World world = graveLocation.getWorld();
        
        // Ensure placement is within world boundaries
        if (graveLocation.getY() < world.getMinHeight() || graveLocation.getY() >= world.getMaxHeight()) {
            // When out of bounds, the drops fall at the original death location and nothing is
            // recorded, though any lava conversion above has already happened. Callers get null.
            plugin.getLogger().warning("Grave location for " + player.getName() + " is out of world bounds! Spawning items normally.");
            for (ItemStack item : drops) {
                if (item != null && !item.getType().isAir()) {
                    world.dropItemNaturally(deathLocation, item);
                }
            }
            return null;
        }

        Block graveBlock = graveLocation.getBlock();
        Material graveMaterial = getGraveMaterialFromConfig();
        // Whatever block occupied the spot is replaced by the configured material.
        graveBlock.setType(graveMaterial);

        // Handle specific styling based on block type
        if (graveBlock.getBlockData() instanceof Chest chestData) {
            // Force SINGLE chest to avoid double chest conflicts
            chestData.setType(Chest.Type.SINGLE);
            // Writing the data back is needed because changing the Chest object alone does not
            // change the block.
            graveBlock.setBlockData(chestData);
        }

        BlockState state = graveBlock.getState();
        // The id is random for each grave and is written both to the block and to the JSON record.
        UUID graveId = UUID.randomUUID();
        // The same drop array is encoded twice: as Base64 strings here for the JSON record, and as
        // raw bytes below for the block container.
        List<String> base64Items = serializeInventoryToBase64(drops.toArray(new ItemStack[0]));

        // Only blocks with tile entities, such as chests or skulls, carry a persistent container.
        // For other configured materials the items exist only in the JSON record.
        if (state instanceof TileState tileState) {
            // Set skull owner
            if (tileState instanceof Skull skull) {
                skull.setOwningPlayer(player);
            }
            
            // Set custom name
            if (tileState instanceof Nameable nameable) {
                nameable.customName(Component.text(player.getName() + "'s Grave"));
            }

            // Write custom persistent container properties
            PersistentDataContainer pdc = tileState.getPersistentDataContainer();
            pdc.set(keyGraveId, PersistentDataType.STRING, graveId.toString());
            pdc.set(keyOwnerUuid, PersistentDataType.STRING, player.getUniqueId().toString());
            pdc.set(keyOwnerName, PersistentDataType.STRING, player.getName());
            
            // Save items as raw bytes directly inside the block's TileState persistent container
            byte[] serializedBytes = serializeInventoryToBytes(drops.toArray(new ItemStack[0]));
            pdc.set(keyItems, PersistentDataType.BYTE_ARRAY, serializedBytes);
            
            // update(true) forces the snapshot, including name, owner and container data, back
            // onto the block.
            tileState.update(true);
        }

        // Add to tracking collections and persist
        Grave grave = new Grave(graveId, player.getUniqueId(), player.getName(), world.getName(),
                graveLocation.getBlockX(), graveLocation.getBlockY(), graveLocation.getBlockZ(), base64Items);
        
        // Coordinates are stored as block integers, matching the normalized key.
        graves.put(normalizeLocation(graveLocation), grave);
        saveGraves();

        // Visual and audio feedback
        world.spawnParticle(Particle.SOUL_FIRE_FLAME, graveLocation.clone().add(0.5, 0.5, 0.5), 15, 0.3, 0.3, 0.3, 0.05);
        world.playSound(graveLocation, Sound.BLOCK_CHEST_LOCKED, 1.0f, 0.8f);

        // The returned location is the block corner after any shifting, not the original death
        // location.
        return graveLocation;
    }

    public boolean isGrave(Location loc) {
        return graves.containsKey(normalizeLocation(loc));
    }

    public Grave getGrave(Location loc) {
        return graves.get(normalizeLocation(loc));
    }

    public void removeGrave(Location loc) {
        Location norm = normalizeLocation(loc);
        Grave grave = graves.remove(norm);
        // When no grave is recorded at this spot, nothing happens: no save and no block change.
        if (grave != null) {
            saveGraves();
            // Break the grave block (removes persistent data storage with it)
            Block block = norm.getBlock();
            // The block is cleared only if it still matches the currently configured material. A
            // grave made under an earlier setting, or whose block was already replaced, keeps its
            // block.
            if (block.getType() == getGraveMaterialFromConfig()) {
                block.setType(Material.AIR);
                norm.getWorld().spawnParticle(Particle.CLOUD, norm.clone().add(0.5, 0.5, 0.5), 15, 0.2, 0.2, 0.2, 0.02);
                norm.getWorld().playSound(norm, Sound.BLOCK_CHEST_CLOSE, 1.0f, 1.0f);
            }
        }
    }

    /**
     * Updates the stored grave items and syncs them to the grave block.
     */
    public void updateGraveItems(Location loc, ItemStack[] currentInvItems) {
        Location norm = normalizeLocation(loc);
        Grave grave = graves.get(norm);
        // Unknown locations are ignored. Both encodings are refreshed, so the JSON record and the
        // block container hold the same slots.
        if (grave != null) {
            List<String> base64Items = serializeInventoryToBase64(currentInvItems);
            grave.setItems(base64Items);
            saveGraves();

            // Sync to block TileState
            Block block = norm.getBlock();
            BlockState state = block.getState();
            // If the block no longer has a tile state, only the JSON record is updated.
            if (state instanceof TileState tileState) {
                PersistentDataContainer pdc = tileState.getPersistentDataContainer();
                byte[] bytes = serializeInventoryToBytes(currentInvItems);
                pdc.set(keyItems, PersistentDataType.BYTE_ARRAY, bytes);
                tileState.update(true);
            }
        }
    }

    public Set<Location> getOpenGraves() {
        // This returns the live set rather than a copy, so changes made through it are seen by
        // every holder of the manager.
        return openGraves;
    }

    public Location normalizeLocation(Location loc) {
        // Block coordinates are floored, so (10.7, 64.2, -3.4) becomes (10, 64, -4), and yaw and
        // pitch drop to zero.
        return new Location(loc.getWorld(), loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
    }

    private Material getGraveMaterialFromConfig() {
        // The configured name is uppercased before lookup, so lowercase names work. Unknown names
        // throw from valueOf and non-block materials fail isBlock, and both cases end at CHEST.
        String typeString = plugin.getConfig().getString("grave-block-type", "CHEST").toUpperCase();
        try {
            Material material = Material.valueOf(typeString);
            if (material.isBlock()) {
                return material;
            }
        } catch (IllegalArgumentException ignored) {
        }
        return Material.CHEST; // Safe fallback
    }

    // Serialization helpers
    public static List<String> serializeInventoryToBase64(ItemStack[] items) {
        List<String> list = new ArrayList<>();
        for (ItemStack item : items) {
            // Empty slots become empty strings so that slot positions survive. For example,
            // [sword, null, dirt] gives three entries with an empty middle one.
            if (item == null || item.getType().isAir()) {
                list.add("");
            } else {
                byte[] bytes = item.serializeAsBytes();
                list.add(Base64.getEncoder().encodeToString(bytes));
            }
        }
        return list;
    }

    public static ItemStack[] deserializeInventoryFromBase64(List<String> list) {
        ItemStack[] items = new ItemStack[list.size()];
        for (int i = 0; i < list.size(); i++) {
            String base64 = list.get(i);
            // Empty or null strings map back to null slots, keeping the array the same length as
            // the list.
            if (base64 == null || base64.isEmpty()) {
                items[i] = null;
            } else {
                byte[] bytes = Base64.getDecoder().decode(base64);
                items[i] = ItemStack.deserializeBytes(bytes);
            }
        }
        return items;
    }

    public static byte[] serializeInventoryToBytes(ItemStack[] items) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try (DataOutputStream dos = new DataOutputStream(baos)) {
            // The layout is a 4-byte slot count, then for each slot a 4-byte length and that many
            // item bytes, or -1 for an empty slot. Two slots, one empty and one of 100 bytes, take
            // 4 + 4 + 4 + 100 = 112 bytes.
            dos.writeInt(items.length);
            for (ItemStack item : items) {
                if (item == null || item.getType().isAir()) {
                    dos.writeInt(-1); // null flag
                } else {
                    byte[] bytes = item.serializeAsBytes();
                    dos.writeInt(bytes.length);
                    dos.write(bytes);
                }
            }
        } catch (IOException e) {
            Bukkit.getLogger().log(Level.SEVERE, "Failed to serialize inventory items to bytes", e);
        }
        return baos.toByteArray();
    }

    public static ItemStack[] deserializeInventoryFromBytes(byte[] data) {
        // Null or empty input gives an empty array without reading anything.
        if (data == null || data.length == 0) {
            return new ItemStack[0];
        }
        try (ByteArrayInputStream bais = new ByteArrayInputStream(data);
             DataInputStream dis = new DataInputStream(bais)) {
            int length = dis.readInt();
            ItemStack[] items = new ItemStack[length];
            for (int i = 0; i < length; i++) {
                // Each length is read before its bytes, mirroring serializeInventoryToBytes, and
                // -1 marks an empty slot.
                int len = dis.readInt();
                if (len == -1) {
                    items[i] = null;
                } else {
                    byte[] bytes = new byte[len];
                    dis.readFully(bytes);
                    items[i] = ItemStack.deserializeBytes(bytes);
                }
            }
            return items;
        } catch (IOException e) {
            // Truncated data raises EOFException, which is an IOException, so a damaged blob is
            // logged and yields an empty array rather than partial items.
            Bukkit.getLogger().log(Level.SEVERE, "Failed to deserialize inventory items from bytes", e);
        }
        return new ItemStack[0];
    }
}
