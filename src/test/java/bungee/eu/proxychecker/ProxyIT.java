/*
 * Drives the BungeeCord build of the plugin through Harness. Each test starts a proxy process in a
 * temporary directory, types console lines into it and waits for matching output. The services
 * answer from DATA. The tests cover enable and disable, the refusal of logins by proxy level, and
 * the vpnwhitelist and vpnreloadconfig commands.
 */
package bungee.eu.proxychecker;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import spigot.eu.proxychecker.Harness;

/** The BungeeCord plugin in the proxy stand-in, which loads the built jar, so these run after packaging. */
class ProxyIT {
	/**
	 * "level <ip> <n>" sets the proxy level answered for an address, and "player <name> <uuid>"
	 * the UUID a name resolves to. Addresses .1, .3 and .5 are all level 3.
	 */
	static final String DATA = "level 127.0.0.1 3\nlevel 127.0.0.3 3\nlevel 127.0.0.5 3\nplayer Alice 2606a95a-692f-427e-86e9-c6dda45c9346\nplayer Bob 365ef799-3610-4cb5-a785-f4f929858791\n";

	@TempDir
	Path dir;

	@Test
	void enableWritesTheConfigAndRegistersBothCommandsThenDisableSaysSo() throws Exception {
		// Created outside the try so that the disable message can still be awaited once close()
		// has stopped the proxy.
		Harness h = new Harness(dir, DATA, null, true);
		try (h) {
			h.await("Enabled plugin ProxyChecker version 1.0");
			// With no config given, enabling writes the defaults: debug off and an empty
			// whitelist.
			assertTrue(h.config().contains("DebugMessages: false") && h.config().contains("VpnWhitelist: []"), h.config());
			h.run("vpnwhitelist").await("[console] /vpnwhitelist (add|remove|list) <player>");
			h.run("vpnreloadconfig").await("[console] Config wurde erfolgreich reloaded....");
		}
		// Output stays readable after close. The search starts after the "stop" that close()
		// typed.
		h.await("[console] [VPNBlocker] Plugin has disabeld.");
	}

	@Test
	void aLoginFromAProxyIpIsRefusedUnlessWhitelistedOrAnAllowedProviderOrNotYetLookedUp() throws Exception {
		try (Harness h = new Harness(dir, DATA, "AllowProvider:\n- localhost\n", true)) {
			h.run("handshake 127.0.0.3", "wait 1", "login Bob 127.0.0.3").await("Bob was disconnected: ");
			h.await("- Player: Bob");
			h.await("- Proxy-level: 3");
			// The whitelist goes by UUID, which DATA resolves for Alice.
			h.run("vpnwhitelist add Alice").await("wurde zur whitelist hinzugefügt.");
			h.run("login Alice 127.0.0.3", "login Carl 127.0.0.5", "handshake 127.0.0.1", "wait 1", "login Dan 127.0.0.1").absent("was disconnected");
			// By now .5 has been looked up, so the same login is refused.
			h.run("login Carl 127.0.0.5").await("Carl was disconnected: ");
		}
	}

	@Test
	void vpnwhitelistAddsListsAndRemovesPlayersInTheConfig() throws Exception {
		try (Harness h = new Harness(dir, DATA, null, true)) {
			h.run("vpnwhitelist add Alice").await("uuid: 2606a95a-692f-427e-86e9-c6dda45c9346 wurde zur whitelist hinzugefügt.");
			h.run("vpnwhitelist add Bob").await("uuid: 365ef799-3610-4cb5-a785-f4f929858791 wurde zur whitelist hinzugefügt.");
			// UUIDs are listed in the order they were added.
			assertTrue(h.config().contains("- 2606a95a-692f-427e-86e9-c6dda45c9346\n- 365ef799-3610-4cb5-a785-f4f929858791"), h.config());
			h.run("vpnwhitelist list").await("[console] Alice");
			h.await("[console] Bob");
			h.run("vpnwhitelist remove Alice").await("Player: 2606a95a-692f-427e-86e9-c6dda45c9346 wurde aus der whitelist entfernt.");
			// Removing Alice leaves Bob's entry in the file.
			assertTrue(!h.config().contains("2606a95a") && h.config().contains("365ef799"), h.config());
		}
	}

	@Test
	void vpnwhitelistAnswersWrongUse() throws Exception {
		try (Harness h = new Harness(dir, DATA, null, true)) {
			// An extra argument counts as wrong use and gets the usage line.
			h.run("vpnwhitelist add Alice Bob").await("[console] /vpnwhitelist (add|remove|list) <player>");
			h.run("vpnwhitelist list").await("Es stehen keine Spieler auf der Whitelist.");
			// Nobody has no player line in DATA, so the lookup fails.
			h.run("vpnwhitelist add Nobody").await("Der Spieler Nobody exestiert nicht");
			h.run("vpnwhitelist remove Bob").await("Dieser Spieler ist nicht in der Whitelist.");
			// The wait lets the first add finish, so the second sees Alice already listed.
			h.run("vpnwhitelist add Alice", "wait 1", "vpnwhitelist add Alice").await("Der Spieler steht bereits auf der Whitelist");
		}
	}

	@Test
	void vpnreloadconfigReadsTheFileAgain() throws Exception {
		try (Harness h = new Harness(dir, DATA, "AllowProvider:\n- localhost\n", true)) {
			h.await("Enabled plugin ProxyChecker");
			// Changes three settings in the file on disk while the proxy runs. The default level
			// is 0.
			Files.writeString(dir.resolve("plugins/ProxyChecker/config.yml"), h.config().replace("DebugMessages: false", "DebugMessages: true")
					.replace("AllowJoinMaxToLevel: 0", "AllowJoinMaxToLevel: 2").replace("AllowProvider:\n- localhost", "AllowProvider: []"));
			// With debug now on, the reload prints the settings it read, including the new level.
			h.run("vpnreloadconfig").await("-----{DEBUG-MESSAGE}-----");
			h.await("AllowJoinMaxToLevel:2");
			// a provider taken out of the file is no longer let in
			h.run("handshake 127.0.0.1", "wait 1", "login Dan 127.0.0.1").await("Dan was disconnected: ");
		}
	}
}
