/*
 * Builds a fresh in-memory Server on a temporary folder before every test, enables the plug-in and
 * joins Alex, then drives everything through console lines. Assertions read back world blocks, the
 * messages players and the console received, items dropped on the ground, and the graves.json and
 * config.yml files under plugins/DorveRex.
 */
package com.dorverex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Skull;
import org.bukkit.block.TileState;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the plug-in through the stand-in server's console, as a server hands it deaths, clicks,
 * closed windows and commands.
 */
class DorveRexTest {

    /**
     * These match the give lines below; a give without a count gives 1.
     */
    private static final ItemStack DIAMONDS = new ItemStack(Material.DIAMOND, 3);
    private static final ItemStack SWORD = new ItemStack(Material.IRON_SWORD);

    @TempDir
    File folder;
    private Server server;
    private World world;

    @BeforeEach
    void start() throws Exception {
        // The constructor points Bukkit's static server at this one, so Bukkit.getWorld on the
        // next line finds this server's world.
        server = new Server(folder);
        server.enable();
        world = Bukkit.getWorld("world");
        run("join Alex");
    }

    /** Runs console lines and returns Alex. */
    private Player run(String... lines) throws Exception {
        for (String line : lines) {
            server.run(line);
        }
        return server.getPlayer("Alex");
    }

    private ItemStack[] filled(ItemStack[] items) {
        // Drops empty slots but keeps their order, so a 54-slot window can be compared with a
        // short list.
        return Arrays.stream(items).filter(item -> item != null).toArray(ItemStack[]::new);
    }

    @Test
    void graveHoldsTheDropsUntilEmptied() throws Exception {
        // The spot 10.5 64 5.5 floors to block 10 64 5, which is air because stone ends below y
        // 64.
        Player alex = run("give Alex DIAMOND 3", "give Alex IRON_SWORD", "tp Alex 10.5 64 5.5", "kill Alex");
        Block block = world.getBlockAt(10, 64, 5);
        assertEquals(Material.CHEST, block.getType());
        assertTrue(alex.received.contains("[DorveRex] Your items are in a grave at 10 64 5."));
        // Empty because the listener cleared the drops that kill would otherwise scatter.
        assertTrue(world.droppedItems.isEmpty());
        // The items are kept twice: as bytes in the block under dorverex:items and as Base64
        // entries in graves.json.
        byte[] blockItems = ((TileState) block.getState()).getPersistentDataContainer()
                .get(new NamespacedKey("dorverex", "items"), PersistentDataType.BYTE_ARRAY);
        assertArrayEquals(new ItemStack[] {DIAMONDS, SWORD}, GraveManager.deserializeInventoryFromBytes(blockItems));
        File gravesFile = new File(folder, "plugins/DorveRex/graves.json");
        Grave saved = new Gson().fromJson(Files.readString(gravesFile.toPath()), Grave[].class)[0];
        assertArrayEquals(new ItemStack[] {DIAMONDS, SWORD}, GraveManager.deserializeInventoryFromBase64(saved.getItems()));

        // Alex's open window marks the grave as in use, so Bo gets only the refusal.
        run("click Alex 10 64 5", "join Bo", "click Bo 10 64 5");
        assertArrayEquals(new ItemStack[] {DIAMONDS, SWORD}, filled(alex.getOpenInventory().getContents()));
        assertEquals(List.of("[DorveRex] Someone else has this grave open."), server.getPlayer("Bo").received);

        run("take Alex 0", "close Alex", "click Alex 10 64 5");
        assertArrayEquals(new ItemStack[] {SWORD}, filled(alex.getOpenInventory().getContents()));
        // Items are saved one entry per slot, so the sword stays in slot 1; emptying the window
        // removes both the block and its record.
        run("take Alex 1", "close Alex");
        assertEquals(Material.AIR, block.getType());
        assertEquals("[]", Files.readString(gravesFile.toPath()));
        assertArrayEquals(new ItemStack[] {DIAMONDS, SWORD}, filled(alex.getInventory().getContents()));
    }

    @Test
    void gravesOutliveAReload() throws Exception {
        File gravesFile = new File(folder, "plugins/DorveRex/graves.json");
        // A record for a world this server lacks, written before a second server loads the
        // plug-in.
        Files.writeString(gravesFile.toPath(), "[{\"worldName\": \"world_nether\", \"items\": []}]");
        server = new Server(folder);
        server.enable();
        // The click after the reload works only if the grave was read back from disk.
        Player alex = run("join Alex", "give Alex BREAD 2", "tp Alex 3.5 64 3.5", "kill Alex", "reload", "click Alex 3 64 3");
        assertArrayEquals(new ItemStack[] {new ItemStack(Material.BREAD, 2)}, filled(alex.getOpenInventory().getContents()));
        // The record for the unknown world must survive the saves made for the new grave.
        assertTrue(Files.readString(gravesFile.toPath()).contains("world_nether"));
    }

    @Test
    void createGraveRules() throws Exception {
        // Lava at the death spot becomes obsidian, and the grave goes one block up.
        run("setblock 7 64 7 LAVA", "give Alex DIAMOND 3", "tp Alex 7.5 64 7.5", "kill Alex");
        assertEquals(Material.OBSIDIAN, world.getBlockAt(7, 64, 7).getType());
        assertEquals(Material.CHEST, world.getBlockAt(7, 65, 7).getType());

        // Neither death gets a grave: y -70 is below the floor of -64, and the lava at 319 would
        // push the grave to 320, the height limit.
        run("give Alex DIAMOND 3", "tp Alex 0.5 -70 0.5", "kill Alex",
                "setblock 4 319 4 LAVA", "give Alex DIAMOND 3", "tp Alex 4.5 319 4.5", "kill Alex");
        assertEquals(List.of(DIAMONDS, DIAMONDS), world.droppedItems);
        assertFalse(world.getBlockAt(0, -70, 0).getType().isSolid());

        File config = new File(folder, "plugins/DorveRex/config.yml");
        // An unsupported grave-block-type falls back to a chest.
        Files.writeString(config.toPath(), "grave-block-type: gravel\n");
        run("reload", "give Alex DIAMOND 3", "tp Alex 1.5 64 1.5", "kill Alex");
        assertEquals(Material.CHEST, world.getBlockAt(1, 64, 1).getType());
        Files.writeString(config.toPath(), "grave-block-type: player_head\n");
        // The second death finds the first head on the spot, so its grave goes one block up.
        run("reload", "give Alex DIAMOND 3", "tp Alex 2.5 64 2.5", "kill Alex",
                "give Alex DIAMOND 3", "tp Alex 2.5 64 2.5", "kill Alex");
        assertEquals("Alex", ((Skull) world.getBlockAt(2, 64, 2).getState()).getOwner());
        assertEquals(Material.PLAYER_HEAD, world.getBlockAt(2, 65, 2).getType());

        byte[] bytes = GraveManager.serializeInventoryToBytes(new ItemStack[] {DIAMONDS, SWORD});
        // Bytes cut short give an empty array, not an exception.
        assertEquals(0, GraveManager.deserializeInventoryFromBytes(Arrays.copyOf(bytes, bytes.length - 1)).length);
    }

    @Test
    void backReturnsToTheDeathSpot() throws Exception {
        Player alex = run("tp Alex 10.5 64 5.5", "kill Alex", "as Alex /back");
        // Returns to the exact fractional spot.
        assertEquals(new Location(world, 10.5, 64, 5.5), alex.getLocation());
        assertEquals(List.of("[DorveRex] You are back where you died."), alex.received);
    }

    @Test
    void backMakesAnUnsafeSpotSafe() throws Exception {
        // A death inside stone at y 62 makes /back land Alex at y 64, the first air.
        Player alex = run("tp Alex 3.5 62 3.5", "kill Alex", "as Alex /back");
        assertEquals(new Location(world, 3.5, 64, 3.5), alex.getLocation());
        run("setblock 20 63 20 LAVA", "tp Alex 20.5 64 20.5", "kill Alex", "as Alex /back");
        assertEquals(Material.OBSIDIAN, world.getBlockAt(20, 63, 20).getType());
        String unsafe = "[DorveRex] That spot was unsafe, so it was made safe for you.";
        // Each unsafe return sends the notice before the confirmation.
        assertEquals(List.of(unsafe, "[DorveRex] You are back where you died."), alex.received.subList(2, 4));
        assertEquals(unsafe, alex.received.get(0));
    }

    @Test
    void backRefusals() throws Exception {
        // After dorverex.use.back is denied, even a recorded death gets only the permission
        // message.
        Player alex = run("/back", "as Alex /back", "perm Alex dorverex.use.back false", "kill Alex", "as Alex /back");
        assertEquals(List.of("Only players can execute this command."), server.getConsoleSender().received);
        assertEquals(List.of("[DorveRex] There is no death location to return to.",
                "§cYou do not have permission to use this command."), alex.received);
    }
}
