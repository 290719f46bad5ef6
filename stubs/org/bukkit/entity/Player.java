// Bukkit API stand-in.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.World;

public class Player {

    private final World world;
    /**
     * Fixed: no setGameMode here, unlike Bukkit.
     */
    private final GameMode gameMode;

    public Player(World world, GameMode gameMode) {
        this.world = world;
        this.gameMode = gameMode;
    }

    public World getWorld() {
        return world;
    }

    public GameMode getGameMode() {
        return gameMode;
    }
}
