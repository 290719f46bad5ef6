// Bukkit API stand-in.
package org.bukkit;

public enum Material {
    /**
     * Only these seven, unlike Bukkit's full material list.
     */
    AIR, STONE, COBBLESTONE, DIRT, GRAVEL, SAND, BEDROCK;

    public static Material getMaterial(String name) {
        for (Material m : values()) {
            if (m.name().equals(name)) {
                return m;
            }
        }
        return null;
    }
}
