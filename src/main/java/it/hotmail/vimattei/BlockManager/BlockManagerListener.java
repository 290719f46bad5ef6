package it.hotmail.vimattei.BlockManager;

import java.util.List;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.scheduler.BukkitRunnable;

public class BlockManagerListener implements Listener {

    private BlockManager br;
    private ConfigurationSection section;
    /**
     * Configured world names, the top-level keys of section; reloadBRL refreshes them.
     */
    private Set<String> set;
    private int lenght = 0;    
    private String replaceMaterial;

    public BlockManagerListener(BlockManager br, ConfigurationSection section) {
        this.br = br;
        this.section = section;
        set = section.getKeys(false);
        lenght = set.size();        
    }

    /**
     * Only the world set comes from the given section; onBreakBlock reads per-material settings
     * straight from the plugin config.
     */
    public void reloadBRL(ConfigurationSection section) {
        this.section = section;
        this.replaceMaterial = br.getConfig().getString("replaceBlock");
        set = section.getKeys(false);
        lenght = set.size();
    }
    
    @EventHandler
    public void blockPlaced(BlockPlaceEvent event) {
        Block b = event.getBlock();
        // Tags player-placed blocks so onlyNatural entries can skip them; only the tag's presence
        // is checked.
        b.setMetadata("PLACED", new FixedMetadataValue(br, "something"));
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBreakBlock(BlockBreakEvent e) {

        if (e.isCancelled()) {
            return; /*
             * the event have been cancelled by another
             * plugin, avoid doing anything
             */
        }

        String world = e.getPlayer().getWorld().getName(); /* check if world is configured */
        Block block = e.getBlock();
        Material blockType = block.getType();
        /* if player is not in survival, avoid doing anything */
        if (e.getPlayer().getGameMode() != GameMode.SURVIVAL) {
            return;
        }

        if (set.contains(world)) {
            ConfigurationSection blocks = br.getConfig().getConfigurationSection("blocks." + world);
            Set<String> setBlocks = blocks.getKeys(false);
            // Entries are keyed by Material enum name under blocks.<world>.
            if (setBlocks.contains(blockType.name())) {
                Boolean natural = br.getConfig().getBoolean("blocks." + world + "." + blockType.name() + ".onlyNatural");
                if (natural == true) {
                    if (block.hasMetadata("PLACED") == true) {/* se il blocco è piazzato dal player non avviene nulla */
                        return; 
                    }
                }
                /* degradation */                              
                Double degrade = br.getConfig().getDouble("blocks." + world + "." + blockType.name() + ".degradation");                                
                // degrade is a probability: 0.25 leaves about a quarter of breaks unsaved, 0 turns
                // it off, and because Math.random stays below 1, a value of 1 skips every break.
                if (Math.random() <= degrade && degrade != 0.0) {                    
                    return;
                }                                                                                
                // With the default -1, or any negative value, none of the branches below match, so
                // every break is saved. With 3, the breaks store 2 and then 1 in Uses, the third
                // removes the metadata and is not saved, and the next one starts again at 2.
                int maxUses = br.getConfig().getInt("blocks." + world + "." + blockType.name() + ".maxUses", -1);
                if (block.hasMetadata("Uses") && maxUses > 1) {                    
                    int uses = this.getMaxusesMetadata(block.getMetadata("Uses"));
                    if (uses == 1) { //se è a uno (-1 infiniti blocchi)
                        block.removeMetadata("Uses", br); //rimuove metadato
                        return; //non salva il blocco
                    } else if (uses < 1) { //se è zero o -1
                        block.setMetadata("Uses", new FixedMetadataValue(br, maxUses - 1));
                    } else {
                        block.setMetadata("Uses", new FixedMetadataValue(br, uses - 1));
                    }
                } else if (maxUses > 1) {                    
                    block.setMetadata("Uses", new FixedMetadataValue(br, maxUses - 1));
                } else if (maxUses == 1 || maxUses == 0) { //se è a uno (1 solo blocco(0 solo se il config dice 0))
                    return; //non salva il blocco 
                }                
                
                // A local, so the delayed task puts this block's own replacement.
                String replaceMaterial = br.getConfig().getString("blocks." + world + "." + blockType.name() + ".replace");
                // Saved before the replacement runs, so the row records the original material;
                // time becomes the starting cooldown.
                br.blockSave(block, br.getConfig().getInt("blocks." + world + "." + blockType.name() + ".time"));
                BukkitRunnable task = new BukkitRunnable() {
                    @Override                    
                    public void run() {
                        block.setType(Material.getMaterial(replaceMaterial));
                    }                    
                };
                // Delayed one tick so it runs after the server finishes the break, which would
                // otherwise turn the block into air after the replacement is set.
                task.runTaskLater(br, 1);
            }
        }
    }
    
    /**
     * Returns the first value whose owning plugin is named BlockManager, or -1 when there is none.
     */
    public int getMaxusesMetadata(List<MetadataValue> ls) {
        for (MetadataValue mv : ls) {
            if (mv.getOwningPlugin().getName().equals("BlockManager")) {
                return mv.asInt();
            }
        }
        return -1;
    }
}
