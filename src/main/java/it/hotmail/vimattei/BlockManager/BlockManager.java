/*
 * Records broken blocks in SQLite and later restores them. Each saved row carries a cooldown; a
 * repeating task lowers every cooldown by one, puts back the stored material for rows that reach
 * zero or below, and then deletes those rows. The listener adds rows through blockSave, and the
 * countdown task works through the same connection and the shared statement fields. onEnable opens
 * the database, creates the table, starts the task and then registers the listener and command;
 * reloadBlockRegen repeats the database and task steps and refreshes the listener.
 */
package it.hotmail.vimattei.BlockManager;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class BlockManager extends JavaPlugin {

    private File blocks = null;
    /**
     * Statement used for the plain queries here and in the countdown task; sqlConnection replaces
     * it together with connection.
     */
    public Statement sqlite;
    public Connection connection;
    ConfigurationSection section;
    public BlockManagerListener listener;
    /**
     * Handle of the repeating countdown task, kept so that loopBlocks can cancel it before it
     * starts another.
     */
    private BukkitTask loopTask;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // The keys of this section are world names; it is passed to the listener, which checks
        // breaks against it.
        section = this.getConfig().getConfigurationSection("blocks");
        // Order matters: the table must exist before the countdown task runs its UPDATE, and the
        // listener's saves need the open connection.
        sqlConnection(this);               
sqlTableCheck();
loopBlocks();
        listener = new BlockManagerListener(this, section);
        getServer().getPluginManager().registerEvents(listener, this);                     
        getCommand("blockmanager").setExecutor(new BlockManagerCommands(this));
        
        // Defaults to true when the key is absent; an IOException on start is only printed, so
        // enabling goes on.
        if (this.getConfig().getBoolean("metrics", true) == true) {
            try {
                Metrics metrics = new Metrics(this);                
                metrics.start();
            } catch (IOException e) {
                System.out.println("[BlockManager]Failed to submit stats!");
            }
        }
    }
    
    /**
     * Static, but it writes into the given plugin's fields; it opens blocks.db in the data folder
     * with a 30 second query timeout, and on failure it logs and leaves the fields as they were
     * (null on first enable).
     */
    public static void sqlConnection(BlockManager pl) {
        try {
            Class.forName("org.sqlite.JDBC");
            pl.connection = DriverManager.getConnection("jdbc:sqlite:" + pl.getDataFolder().getAbsolutePath() + "/blocks.db");
            pl.sqlite = pl.connection.createStatement();
            pl.sqlite.setQueryTimeout(30);
        } catch (SQLException ex) {            
            Logger.getLogger(BlockManager.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(BlockManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    public void sqlTableCheck() {
        try {
            // One row per saved break; SQLite assigns id, so the same coordinates can appear in
            // several rows, and cooldown drops by one on each task run.
            sqlite.execute("CREATE TABLE IF NOT EXISTS blocks(id INTEGER PRIMARY KEY, material VARCHAR(50), x INT, y INT, z INT, world VARCHAR(50), cooldown INT);");
            System.out.println("[BlockManager]Database created.");
        } catch (SQLException ex){
            Logger.getLogger(BlockManager.class.getName()).log(Level.SEVERE, null, ex);
        }   
    }
    
    /**
     * Stores the block's current type name, so it must be called while the broken block still has
     * its original material; cd becomes the starting cooldown.
     */
    public void blockSave(Block b, int cd) {
        try (PreparedStatement ps = connection.prepareStatement("INSERT INTO blocks(material, x, y, z, world, cooldown) VALUES (?, ?, ?, ?, ?, ?);")) {
            ps.setString(1, b.getType().name());
            ps.setInt(2, b.getX());
            ps.setInt(3, b.getY());
            ps.setInt(4, b.getZ());
            ps.setString(5, b.getWorld().getName());
            ps.setInt(6, cd);
            ps.execute();
        } catch (SQLException ex){
            Logger.getLogger(BlockManager.class.getName()).log(Level.SEVERE, null, ex);
        } 
    }
    
    public void blockLoad() {
        ResultSet rs;
        try {
            Block b = null;
            Location l = null;
            // Due rows only: a row saved with cooldown 5 is selected on the fifth task run, when
            // it has dropped to 0.
            rs = sqlite.executeQuery("SELECT * from blocks where cooldown <= 0;");
            while (rs.next()) {                
                String material = rs.getString("material");
                int _x = rs.getInt("x");
                int _y = rs.getInt("y");
                int _z = rs.getInt("z");
                String world = rs.getString("world");
                // Rows for worlds that are not loaded are not placed, but the DELETE below still
                // removes them.
                if (Bukkit.getServer().getWorld(world) == null) {
                    continue;
                }
                l = new Location(Bukkit.getServer().getWorld(world), _x, _y, _z);
                b = l.getBlock();
                b.setType(Material.getMaterial(material));
            }            
            // Runs after the loop so every due row in a loaded world is placed before its row is removed.
            sqlite.execute("DELETE from blocks where cooldown <= 0;");
            rs.close();
        } catch (SQLException ex){
            Logger.getLogger(BlockManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    public void loopBlocks() {        
        BukkitRunnable br = new BukkitRunnable() {
            
            @Override
            public void run() {
                try {
                    // The decrement runs first, so a row is restored in the same run in which its
                    // cooldown reaches 0.
                    sqlite.execute("UPDATE blocks set cooldown=cooldown-1;");
                    blockLoad();
                } catch (SQLException ex) {
                    Logger.getLogger(BlockManager.class.getName()).log(Level.SEVERE, null, ex);
                }                                
            }
        };
        // only one countdown task may run at a time
        if (loopTask != null) {
            loopTask.cancel();
        }
        // First run after 20 ticks and then every 20 ticks, which is about once a second at the
        // normal tick rate, so cooldowns count these runs.
        loopTask = br.runTaskTimer(this, 20, 20);
    }
    
    @Override
    public void onDisable() {        
            // The statement is closed before the connection that created it.
            try {
                sqlite.close();
                connection.close();
            } catch (SQLException ex) {
                Logger.getLogger(BlockManager.class.getName()).log(Level.SEVERE, null, ex);
            }
    }
    
   /**
    * Closes and reopens the database, rebuilds the table check and the countdown task, and passes
    * the config's current blocks section to the listener, without registering anything again.
    */
   public void reloadBlockRegen() {
       try {
           sqlite.close();
           connection.close();
       } catch (SQLException ex) {
           Logger.getLogger(BlockManager.class.getName()).log(Level.SEVERE, null, ex);
       }
       ConfigurationSection section = this.getConfig().getConfigurationSection("blocks");
       sqlConnection(this);                     
       sqlTableCheck();
       loopBlocks();
       listener.reloadBRL(section);
    }
   
}
