// Bukkit API stand-in.
package org.bukkit;

import org.bukkit.block.Block;

public class Location {

    private final Block block;

    /**
     * Takes whole-number coordinates; Bukkit's Location takes doubles.
     */
    public Location(World world, int x, int y, int z) {
        block = world.getBlockAt(x, y, z);
    }

    public Block getBlock() {
        return block;
    }
}
