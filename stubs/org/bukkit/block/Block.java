// Bukkit API stand-in.
package org.bukkit.block;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.java.JavaPlugin;

public class Block {

    private final World world;
    private final int x, y, z;
    private Material type = Material.AIR;
    /**
     * Kept on this object, not in Bukkit's server-wide metadata store.
     */
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Material getType() {
        return type;
    }

    /**
     * Only stores the material; Bukkit's setType also runs physics updates by default.
     */
    public void setType(Material type) {
        this.type = type;
    }

    /** One value per owning plug-in. */
    public void setMetadata(String key, MetadataValue value) {
        removeMetadata(key, value.getOwningPlugin());
        getMetadata(key).add(value);
    }

    public List<MetadataValue> getMetadata(String key) {
        return metadata.computeIfAbsent(key, k -> new ArrayList<>());
    }

    public boolean hasMetadata(String key) {
        return !getMetadata(key).isEmpty();
    }

    public void removeMetadata(String key, JavaPlugin owner) {
        getMetadata(key).removeIf(v -> v.getOwningPlugin() == owner);
    }
}
