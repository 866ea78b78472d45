/*
 * Covers what happens when players join the Spigot server. It checks the level lookup and its
 * caching, the notice to vpn.command holders, and the exemptions for ops, vpn.bypass holders and
 * allowed provider hosts. It also checks the one-player-per-address limit and the clearing of the
 * level on quit.
 */
package spigot.eu.proxychecker;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JoinTest {
	@TempDir
	Path dir;

	@Test
	void aJoiningPlayersLevelIsLookedUpCachedAndToldToTheAdmins() throws Exception {
		// With the limit raised to 1, level-1 Alice is let in, but Mod is told of her proxy.
		try (Harness h = new Harness(dir, "level 127.0.0.4 1\n", "Setting:\n  AllowJoinMaxToLevel: 1\n")) {
			h.run("perm Mod vpn.command", "join Mod 127.0.0.2", "join Alice 127.0.0.4");
			h.await("[Mod] Alice is with a Proxy online! Proxylevel: 1");
			h.await("[Alice] You have been successfully captured by the system.");
			// Changing the answer after the join leaves checkplayer at 1, so the level is held per
			// player once looked up.
			Files.writeString(dir.resolve("services.txt"), "level 127.0.0.4 4\n");
			h.run("checkplayer Alice").await("Proxy-Level: 1");
		}
	}

	@Test
	void opsBypassHoldersAndAllowProviderHostsCountAsLevelZero() throws Exception {
		String data = "level 127.0.0.1 3\nlevel 127.0.0.3 3\nlevel 127.0.0.5 3\n";
		try (Harness h = new Harness(dir, data, "AllowProvider:\n- localhost\n")) {
			h.run("op Admin", "perm Byp vpn.bypass", "perm Mod vpn.command", "join Mod 127.0.0.2");
			// All three addresses are level 3 in data, yet none of these players is reported.
			h.run("join Admin 127.0.0.3", "join Byp 127.0.0.5", "join Local 127.0.0.1");
			h.await("[Byp] You have been successfully captured");
			h.await("[Admin] You have been successfully captured");
			h.absent("is with a Proxy online");
			h.run("checkplayer Byp").await("Proxy-Level: 0");
			h.run("checkplayer Local").await("Proxy-Level: 0");
			h.await("Hostname: localhost");
		}
	}

	@Test
	void aSecondPlayerFromAnIpOnlineIsKickedButAnOpIsNot() throws Exception {
		try (Harness h = new Harness(dir, "", null)) {
			// MaxIpsPerClient defaults to 1, so Bob, the second player from .2, is kicked, while
			// the op is not.
			h.run("op Op", "join Alice 127.0.0.2", "join Bob 127.0.0.2", "join Op 127.0.0.2");
			h.await("Bob was kicked: You have already reached the maximum of equal IP addresses!");
			h.absent("Op was kicked");
		}
	}

	@Test
	void quitClearsTheLevelSoARejoinIsLookedUpAgain() throws Exception {
		String config = "Setting:\n  BetterAntibot:\n    usebetterantibot: false\n";
		try (Harness h = new Harness(dir, "level 127.0.0.3 3\n", config)) {
			h.run("join Alice 127.0.0.3").await("[Alice] You have been successfully captured");
			// Level 3 is over the default limit of 0, so Alice is frozen.
			h.run("move Alice").await("Alice is held in place.");
			h.run("quit Alice").await("Alice left the game");
			// The rejoin after quit is looked up again and now gets level 0, so Alice may move.
			Files.writeString(dir.resolve("services.txt"), "level 127.0.0.3 0\n");
			h.run("join Alice 127.0.0.3").await("[Alice] You have been successfully captured");
			h.run("move Alice").await("Alice moved.");
			h.run("checkplayer Alice").await("Proxy-Level: 0");
		}
	}
}
