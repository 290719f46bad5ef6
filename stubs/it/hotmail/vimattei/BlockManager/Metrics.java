// Stand-in for the plug-in's usage-statistics client: it sends nothing.
package it.hotmail.vimattei.BlockManager;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {

    public Metrics(JavaPlugin plugin) throws IOException {
    }

    public void start() {
    }
}
