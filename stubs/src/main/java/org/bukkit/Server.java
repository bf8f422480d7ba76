// Stand-in for the Paper server: it loads the plug-in named by plugin.yml and runs console lines against one world.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    static {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
    }

    private final File folder;
    private final Map<String, Object> description;
    private final World world = new World("world");
    private final Location spawn = new Location(world, 0.5, 64, 0.5);
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final CommandSender console = new CommandSender("Console");
    private PluginManager pluginManager;
    private JavaPlugin plugin;

    public Server(File folder) throws Exception {
        this.folder = folder;
        try (InputStream in = Server.class.getResourceAsStream("/plugin.yml")) {
            this.description = new Yaml().load(in);
        }
        // Each new Server replaces the static one here, while the real Bukkit.setServer throws
        // once a server is already set.
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        server.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                server.run(line.trim());
            } catch (Exception e) {
                System.out.println("Error: " + e);
            }
        }
        server.plugin.onDisable();
    }

    public File getFolder() {
        return folder;
    }

    public String getPluginName() {
        return (String) description.get("name");
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    /**
     * This is an exact name lookup; the real getPlayer(String) also matches a case-insensitive
     * prefix.
     */
    public Player getPlayer(String name) {
        return players.get(name);
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public void enable() throws ReflectiveOperationException {
        pluginManager = new PluginManager();
        commands.clear();
        for (Object name : ((Map<?, ?>) description.getOrDefault("commands", Map.of())).keySet()) {
            commands.put((String) name, new PluginCommand((String) name));
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.onEnable();
    }

    public void run(String line) throws ReflectiveOperationException {
        String[] words = line.split("\\s+");
        Player player = words.length > 1 ? players.get(words[1]) : null;
        switch (words[0]) {
            case "join" -> players.put(words[1], new Player(words[1], spawn));
            case "tp" -> player.teleport(new Location(world, Double.parseDouble(words[2]),
                    Double.parseDouble(words[3]), Double.parseDouble(words[4])));
            case "give" -> player.getInventory().addItem(new ItemStack(Material.valueOf(words[2]),
                    words.length > 3 ? Integer.parseInt(words[3]) : 1));
            case "inv" -> System.out.println("[" + words[1] + "] inventory:" + player.getInventory());
            case "setblock" -> block(words, 1).setType(Material.valueOf(words[4]));
            case "block" -> System.out.println("block " + block(words, 1));
            case "kill" -> kill(player);
            case "click" -> pluginManager.callEvent(
                    new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block(words, 2), EquipmentSlot.HAND));
            case "take" -> {
                Inventory window = player.getOpenInventory();
                int slot = Integer.parseInt(words[2]);
                if (window.getItem(slot) != null && player.getInventory().addItem(window.getItem(slot)).isEmpty()) {
                    window.setItem(slot, null);
                }
            }
            case "close" -> player.closeInventory();
            case "as" -> command(player, line.substring(line.indexOf('/') + 1));
            case "perm" -> {
                if (Boolean.parseBoolean(words[3])) {
                    player.deniedPermissions.remove(words[2]);
                } else {
                    player.deniedPermissions.add(words[2]);
                }
            }
            case "reload" -> {
                plugin.onDisable();
                enable();
            }
            default -> {
                if (line.startsWith("/")) {
                    command(console, line.substring(1));
                } else if (!line.isEmpty()) {
                    System.out.println("Unknown console line: " + line);
                }
            }
        }
    }

    private Block block(String[] words, int from) {
        return world.getBlockAt(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]),
                Integer.parseInt(words[from + 2]));
    }

    private void kill(Player player) {
        player.closeInventory();
        List<ItemStack> drops = new ArrayList<>(Arrays.asList(player.getInventory().getContents()));
        drops.removeIf(item -> item == null);
        Location deathLocation = player.getLocation();
        pluginManager.callEvent(new PlayerDeathEvent(player, drops));
        player.getInventory().setContents(new ItemStack[0]);
        for (ItemStack item : drops) {
            world.dropItemNaturally(deathLocation, item);
        }
        System.out.println("[" + player.getName() + "] died and respawns at the spawn");
        // The player is moved to spawn at once; a real server respawns the player only after the
        // respawn screen, firing PlayerRespawnEvent.
        player.teleport(spawn);
    }

    private void command(CommandSender sender, String commandLine) {
        String[] words = commandLine.split("\\s+");
        PluginCommand command = commands.get(words[0]);
        // A command with no executor counts as unknown here; a real PluginCommand falls back to
        // its plugin's onCommand.
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage(Component.text("Unknown command: /" + words[0]));
            return;
        }
        command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
