/*
 * Checks what the Spigot plugin does to a player over the allowed level. By default the player is
 * frozen and then kicked through vpnkick. With Punishment on and freezing off, the console's
 * command kicks them. Chat is dropped both over the level and while the level is still unknown.
 */
package spigot.eu.proxychecker;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PenaltyTest {
	@TempDir
	Path dir;

	@Test
	void overTheLevelAPlayerIsFrozenThenKickedThroughVpnkick() throws Exception {
		try (Harness h = new Harness(dir, "level 127.0.0.3 3\n", null)) {
			h.run("join Alice 127.0.0.3").await("[Alice] You have been successfully captured");
			h.run("move Alice").await("Alice is held in place.");
			// The kick block lists the player, the level and the default kick text.
			h.await("- Player: Alice\n- Proxy-level: 3\n- Kickmessage: Dont use a VPN or Proxy!!!");
		}
	}

	@Test
	void withPunishmentOnTheConsoleRunsItsCommand() throws Exception {
		String config = "Setting:\n  Punishment: true\n  FreezPlayer: false\n  BetterAntibot:\n    usebetterantibot: false\n";
		try (Harness h = new Harness(dir, "level 127.0.0.3 3\n", config)) {
			h.run("join Alice 127.0.0.3").await("Alice was kicked: You are online with a proxy! turn it off to access the server");
		}
	}

	@Test
	void chatIsDroppedOverTheLevelAndWhileTheLevelIsUnknown() throws Exception {
		String config = "Setting:\n  BetterAntibot:\n    usebetterantibot: false\n";
		try (Harness h = new Harness(dir, "level 127.0.0.3 3\n", config)) {
			h.run("join Alice 127.0.0.3", "join Bob 127.0.0.2").await("[Bob] You have been successfully captured");
			h.await("[Alice] You have been successfully captured");
			h.run("chat Alice hi").await("[Alice] You are not allowed to chat! as you are online with a proxy!");
			h.await("Chat of Alice was dropped.");
			// Bob's .2 has no level line, so it counts as 0 and his chat goes through.
			h.run("chat Bob hello").await("<Bob> hello");
			// From here on lookups go to port 1, where nothing listens, so Carl's level never
			// arrives and his chat is held.
			System.setProperty("proxychecker.api", "http://127.0.0.1:1");
			h.run("join Carl 127.0.0.5", "wait 1", "chat Carl hi").await("[Carl] VPN-BLOCKER » wait a moment before you write.");
			h.await("Chat of Carl was dropped.");
		}
	}
}
