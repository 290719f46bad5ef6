/*
 * Runs the plug-in's console command: only the single argument reload, in any letter case, rereads
 * config.yml, calls reloadBlockRegen on the plug-in and reports back to the sender; any other
 * arguments return false.
 */
package it.hotmail.vimattei.BlockManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class BlockManagerCommands implements CommandExecutor {

    private BlockManager br;

    public BlockManagerCommands(BlockManager br) {
        this.br = br;
    }

    /** Any arguments but reload return false, so the server shows the usage. */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // RELOAD or Reload also match, since the comparison ignores case.
        if (args.length != 1 || !args[0].equalsIgnoreCase("reload")) {
            return false;
        }
        br.reloadConfig();
        br.reloadBlockRegen();
        sender.sendMessage("[BlockManager]Config reloaded.");
        return true;
    }
}
