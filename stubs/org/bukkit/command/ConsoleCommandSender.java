// Stand-in for the Bukkit API (see Bukkit.java): the server console.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
