// Stand-in for the Paper server: the worlds "world" and "prison_world", the players, the loaded
// plug-ins with their commands, and one stream for every message, broadcast and log line.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.clip.placeholderapi.PlaceholderAPI;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final File pluginsFolder;
    private final PrintStream out;
    private final CommandSender console = new CommandSender() {
        @Override public void sendMessage(String message) { print(message.replaceAll("§.", "")); }
        @Override public boolean hasPermission(String permission) { return true; }
        @Override public boolean isOp() { return true; }
    };

    /** Makes the worlds and registers the PlaceholderAPI stand-in; root holds the plugins folder. */
    public Server(File root, PrintStream out) {
        this.pluginsFolder = new File(root, "plugins");
        this.out = out;
        Bukkit.setServer(this);
        for (String name : List.of("world", "prison_world")) worlds.put(name, new World(name));
        JavaPlugin placeholderApi = new PlaceholderAPI();
        placeholderApi.init(this, "PlaceholderAPI", new File(pluginsFolder, "PlaceholderAPI"));
        pluginManager.addPlugin(placeholderApi);
    }

    public static String plain(Component component) { return PlainTextComponentSerializer.plainText().serialize(component); }

    /** Loads a plug-in jar (or classes folder) through its plugin.yml and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        ((Map<String, Map<String, Object>>) description.get("commands")).forEach((label, spec) -> {
            Command command = new Command(label);
            commands.put(label, command);
            for (Object alias : (List<Object>) spec.getOrDefault("aliases", List.of())) commands.put(alias.toString(), command);
        });
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(pluginsFolder, name));
        pluginManager.addPlugin(plugin);
        print("Enabling " + name + " v" + description.get("version"));
        plugin.onEnable();
        return plugin;
    }

    /** Lets the async worker finish, then disables every plug-in. */
    public void stop() {
        scheduler.shutdown();
        pluginManager.getPlugins().forEach(JavaPlugin::onDisable);
    }

    public void print(String line) { out.println(line); }
    public void broadcast(Component message) { print(plain(message)); }
    public World getWorld(String name) { return worlds.get(name); }
    public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }
    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public Command getCommand(String name) { return commands.get(name); }
    public CommandSender getConsoleSender() { return console; }
    /**
     * Players who have quit are still returned here, while Paper's getPlayerExact finds only
     * online players.
     */
    public Player getPlayerExact(String name) { return players.get(name.toLowerCase()); }

    public Player getPlayer(UUID id) {
        return players.values().stream().filter(player -> player.isOnline() && player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    /** A player who joins, new or returning, stands at the main world's spawn. */
    public Player join(String name) {
        Player player = players.computeIfAbsent(name.toLowerCase(), key -> new Player(name, null));
        // A returning player is put back at the main world's spawn here, while Paper restores the
        // place where they logged out.
        player.setLocation(getWorlds().get(0).getSpawnLocation());
        player.setOnline(true);
        print(player.getName() + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        player.closeInventory();
        player.setOnline(false);
        print(player.getName() + " left the game");
    }

    /** Runs a command line, without its slash, as the sender typed it; aliases come from plugin.yml. */
    public void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) sender.sendMessage("Unknown command. Type \"/help\" for help.");
        else command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
