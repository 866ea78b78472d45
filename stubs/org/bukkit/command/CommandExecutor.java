// Stand-in for the Bukkit API (see Bukkit.java): what runs a plugin's command.
package org.bukkit.command;

public interface CommandExecutor {
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
