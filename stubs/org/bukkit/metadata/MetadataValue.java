// Bukkit API stand-in.
package org.bukkit.metadata;

import org.bukkit.plugin.java.JavaPlugin;

public class MetadataValue {

    private final JavaPlugin owner;
    private final Object value;

    public MetadataValue(JavaPlugin owner, Object value) {
        this.owner = owner;
        this.value = value;
    }

    public JavaPlugin getOwningPlugin() {
        return owner;
    }

    public int asInt() {
        // Throws on non-numbers, where Bukkit's asInt converts or gives 0.
        return ((Number) value).intValue();
    }
}
