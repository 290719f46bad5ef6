// Bukkit API stand-in: loads the plug-in from plugin.yml and drives it from a console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class Server {

    /**
     * Unlike a real server, worlds are not loaded from disk: only world exists at start, console
     * lines create others on demand, and getWorld gives null for a name not yet made.
     */
    private final Map<String, World> worlds = new HashMap<>();
    private final List<BukkitTask> tasks = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final StringBuilder output = new StringBuilder();
    private final JavaPlugin plugin;
    private long currentTick;

    /** Loads and enables the plug-in that plugin.yml names, with its data folder in root/plugins. */
    public Server(File root) throws ReflectiveOperationException {
        Bukkit.server = this;
        worlds.put("world", new World("world"));
        Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(root, "plugins/" + description.get("name")));
        plugin.onEnable();
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    /**
     * Tasks advance only on tick console lines, not on a clock as Bukkit's scheduler does.
     */
    public BukkitTask schedule(Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(task, currentTick + delay, period);
        tasks.add(scheduled);
        return scheduled;
    }

    /** Runs one console line and returns what it printed. */
    public String run(String line) throws ReflectiveOperationException {
        output.setLength(0);
        String[] a = line.trim().split("\\s+");
        Block block = a[0].matches("set|place|break|get")
                ? worlds.computeIfAbsent(a[1], World::new).getBlockAt(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4])) : null;
        if (a[0].equals("get")) {
            print(block.getType().name());
        } else if (a[0].equals("break")) {
            BlockBreakEvent event = new BlockBreakEvent(block, new Player(block.getWorld(), GameMode.valueOf(a.length > 5 ? a[5] : "SURVIVAL")));
            pluginManager.callEvent(event);
            if (!event.isCancelled()) {
                block.setType(Material.AIR);
            }
        } else if (block != null) {
            block.setType(Material.valueOf(a[5]));
            if (a[0].equals("place")) {
                pluginManager.callEvent(new BlockPlaceEvent(block));
            }
        } else if (a[0].equals("tick")) {
            for (int n = Integer.parseInt(a[1]); n > 0; n--) {
                currentTick++;
                for (BukkitTask task : new ArrayList<>(tasks)) {
                    if (!task.runIfDue(currentTick)) {
                        tasks.remove(task);
                    }
                }
            }
        } else if (a[0].equals("stop")) {
            // Only calls onDisable; unlike a real shutdown, the plug-in stays loaded and later
            // lines still reach it.
            plugin.onDisable();
        } else if (plugin.getCommand(a[0]) != null) {
            plugin.getCommand(a[0]).execute(this::print, a[0], Arrays.copyOfRange(a, 1, a.length));
        } else {
            print("Unknown command: " + a[0]);
        }
        return output.toString();
    }

    private void print(String message) {
        output.append(message).append('\n');
    }

    /** The console: one command a line on standard input. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            try {
                System.out.print(server.run(line));
            } catch (RuntimeException | ReflectiveOperationException e) {
                System.out.println(e);
            }
        }
        server.run("stop");
    }
}
