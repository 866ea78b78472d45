// Stand-in for the Bukkit API (see org/bukkit/Bukkit.java): a player online on the server.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

public interface Player extends HumanEntity {
	UUID getUniqueId();

	InetSocketAddress getAddress();

	boolean isOnline();

	void kickPlayer(String message);

	void updateInventory();

	Spigot spigot();

	class Spigot {
		public void sendMessage(ChatMessageType position, BaseComponent... components) {
			throw new UnsupportedOperationException("Not supported yet.");
		}
	}
}
