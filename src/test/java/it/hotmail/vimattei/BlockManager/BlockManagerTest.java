/*
 * Drives the plug-in end to end through the console Server: a test may first write a config.yml
 * into the temporary folder's plugins/BlockManager, then run console lines and compare the block
 * type printed by get with the expected one. The Server is created on the first run call, and each
 * test's Server is stopped after it by stop. rows reads the plug-in's sqlite blocks table
 * directly, so a test can also check what is left stored.
 */
package it.hotmail.vimattei.BlockManager;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BlockManagerTest {

    /**
     * Block rules for the world named world, built so that STONE and COBBLESTONE swap and each of
     * onlyNatural, degradation and maxUses sits on its own type for the last tests.
     */
    private static final String RULES = "blocks:\n world:\n  STONE: {replace: COBBLESTONE, time: 1}\n"
            + "  COBBLESTONE: {replace: STONE, time: 1}\n  DIRT: {replace: SAND, time: 1, onlyNatural: true}\n"
            + "  GRAVEL: {replace: SAND, time: 1, degradation: 1}\n  SAND: {replace: DIRT, time: 1, maxUses: 3}\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Server server;

    /**
     * Must run before the first run call to take effect at start; the reload test shows a file
     * written later is only picked up by blockmanager reload.
     */
    private void write(String config) throws Exception {
        File data = new File(folder.getRoot(), "plugins/BlockManager");
        data.mkdirs();
        Files.write(new File(data, "config.yml").toPath(), config.getBytes());
    }

    /** Runs the console lines and returns what the last one printed. */
    private String run(String... lines) throws Exception {
        // Created lazily so a test can write its config first; setting server to null makes the
        // next call start a fresh Server over the same folder.
        if (server == null) {
            server = new Server(folder.getRoot());
        }
        // Stays empty when no lines are given, so run() only starts the server and returns an
        // empty string.
        String out = "";
        for (String line : lines) {
            out = server.run(line);
        }
        return out.trim();
    }

    private int rows() throws Exception {
        // Reaches into the plug-in's sqlite field; the first test expects zero here once its block
        // is restored.
        return ((BlockManager) server.getPlugin()).sqlite.executeQuery("SELECT COUNT(*) FROM blocks").getInt(1);
    }

    @After
    public void stop() throws Exception {
        // Runs after every test, including the restart test, where it stops the second Server.
        run("stop");
    }

    @Test
    public void brokenBlockIsReplacedThenRestoredAfterItsTime() throws Exception {
        // No config is written, so the plug-in's own default applies: after 99 ticks the broken
        // STONE still shows COBBLESTONE, and one more tick restores it.
        assertEquals("COBBLESTONE", run("set world 0 0 0 STONE", "break world 0 0 0", "tick 99", "get world 0 0 0"));
        assertEquals("STONE", run("tick 1", "get world 0 0 0"));
        assertEquals(0, rows());
    }

    @Test
    public void reloadReadsEditedConfigAndWrongArgumentsShowUsage() throws Exception {
        // Starts the server before the nether rule is written, so the first break of that DIRT
        // just leaves AIR.
        run();
        write("blocks:\n nether:\n  DIRT: {replace: SAND, time: 5}\n");
        assertEquals("AIR", run("set nether 0 0 0 DIRT", "break nether 0 0 0", "tick 1", "get nether 0 0 0"));
        assertEquals("SAND", run("blockmanager reload", "set nether 0 0 0 DIRT", "break nether 0 0 0", "tick 1", "get nether 0 0 0"));
        // load is not reload, so the executor returns false and the console prints the plugin.yml
        // usage with the label filled in.
        assertEquals("/blockmanager reload", run("blockmanager load"));
    }

    @Test
    public void pendingBlockIsRestoredAfterRestart() throws Exception {
        // The extra gone world gets a DIRT rule; after the restart the new Server starts with only
        // world, so a pending block in gone must not keep the one in world from being restored.
        write(RULES + " gone: {DIRT: {replace: SAND}}\n");
        run("set gone 0 0 0 DIRT", "break gone 0 0 0", "set world 0 0 0 STONE", "break world 0 0 0", "stop");
        // The next run builds a new Server over the same folder, so only the plug-in's stored data
        // can carry the broken STONE across.
        server = null;
        assertEquals("STONE", run("tick 100", "get world 0 0 0"));
    }

    /**
     * Cancels every break it sees; registered with a null plug-in, which this PluginManager
     * ignores.
     */
    public static class Canceller implements Listener {
        @EventHandler
        public void cancel(BlockBreakEvent e) {
            e.setCancelled(true);
        }
    }

    @Test
    public void creativeCancelledAndUnlistedBreaksAreLeftAlone() throws Exception {
        write(RULES);
        // CREATIVE becomes the breaking player's game mode; BEDROCK has no rule in RULES, so both
        // blocks should stay AIR.
        run("set world 0 0 0 STONE", "break world 0 0 0 CREATIVE", "set world 1 0 0 BEDROCK", "break world 1 0 0");
        // From here each break is cancelled, so world 2 0 0 is never set to AIR and keeps STONE.
        server.getPluginManager().registerEvents(new Canceller(), null);
        assertEquals("STONE", run("set world 2 0 0 STONE", "break world 2 0 0", "tick 1", "get world 2 0 0"));
        assertEquals("AIR", run("get world 0 0 0"));
        assertEquals("AIR", run("get world 1 0 0"));
    }

    @Test
    public void onlyNaturalDegradationAndMaxUsesLimitRegeneration() throws Exception {
        write(RULES);
        // place fires a BlockPlaceEvent and set does not, so the DIRT at 0 0 0 counts as placed
        // and, with onlyNatural, stays AIR, while the DIRT at 1 0 0 comes back; GRAVEL with
        // degradation 1 ends as AIR.
        run("place world 0 0 0 DIRT", "break world 0 0 0", "set world 1 0 0 DIRT", "break world 1 0 0",
                "set world 2 0 0 GRAVEL", "break world 2 0 0", "set world 3 0 0 SAND", "tick 20");
        assertEquals("AIR", run("get world 0 0 0"));
        assertEquals("DIRT", run("get world 1 0 0"));
        assertEquals("AIR", run("get world 2 0 0"));
        // SAND has maxUses 3: the first and second breaks are restored to SAND, the third leaves
        // AIR.
        for (String expected : new String[] {"SAND", "SAND", "AIR"}) {
            assertEquals(expected, run("break world 3 0 0", "tick 20", "get world 3 0 0"));
        }
    }

    @Test
    public void eachBrokenBlockGetsItsOwnReplacement() throws Exception {
        write(RULES);
        // Both blocks are broken before any tick, so 0 0 0 must get STONE's replacement,
        // COBBLESTONE, not the STONE that the rule for 1 0 0 gives.
        run("set world 0 0 0 STONE", "set world 1 0 0 COBBLESTONE", "break world 0 0 0", "break world 1 0 0", "tick 1");
        assertEquals("COBBLESTONE", run("get world 0 0 0"));
    }
}
