/*
 * Exercises checkplayer and vpnkick on the Spigot server. It covers reports for online players,
 * lookups of levels not yet cached, the kick message, and the answers to missing permission,
 * offline names and wrong argument counts. Bare commands come from the console, and "cmd <player>"
 * sends them as that player.
 */
package spigot.eu.proxychecker;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandsTest {
	@TempDir
	Path dir;

	@Test
	void checkplayerReportsAnOnlinePlayer() throws Exception {
		try (Harness h = new Harness(dir, "", null)) {
			h.run("perm Mod vpn.command", "join Mod 127.0.0.2").await("[Mod] You have been successfully captured");
			h.run("cmd Mod checkplayer Mod").await("[Mod] Playername: Mod");
			// An offline-mode UUID is the name-based one from "OfflinePlayer:<name>", so the test
			// derives the expected value the same way.
			h.await("[Mod] UUID: " + java.util.UUID.nameUUIDFromBytes("OfflinePlayer:Mod".getBytes()));
			// Data has no level line for .2, so it counts as level 0.
			h.await("[Mod] Proxy-Level: 0");
			h.await("[Mod] IP: 127.0.0.2");
			h.await("[Mod] Hostname: 127.0.0.2");
		}
	}

	@Test
	void checkplayerLooksUpALevelNotCachedAndShowsAReplyThatIsNoLevel() throws Exception {
		try (Harness h = new Harness(dir, "level 127.0.0.4 4\nlevel 127.0.0.9 no level here\n", null)) {
			String api = System.getProperty("proxychecker.api");
			// Nothing listens on port 1, so the lookups at join fail and no level is cached.
			// Restoring the property lets the later checkplayer reach the services.
			System.setProperty("proxychecker.api", "http://127.0.0.1:1");
			h.run("join Alice 127.0.0.4", "join Err 127.0.0.9", "wait 1");
			System.setProperty("proxychecker.api", api);
			h.run("checkplayer Alice").await("Proxy-Level: 4");
			// A reply that is not a number is shown as an error with its text.
			h.run("checkplayer Err").await("ERROR: no level here");
			h.await("TIPP: Try this: /checkplayer <player>");
			// The next checkplayer asks again and sees 2, so the error reply was not cached.
			Files.writeString(dir.resolve("services.txt"), "level 127.0.0.9 2\n");
			h.run("checkplayer Err").await("Proxy-Level: 2");
		}
	}

	@Test
	void vpnkickKicksFromTheConsoleWithTheBetterAntibotMessage() throws Exception {
		try (Harness h = new Harness(dir, "", null)) {
			// The kick text opens with a newline and dashes, followed by the player block.
			h.run("join Alice 127.0.0.2", "vpnkick Alice").await("Alice was kicked: \n--");
			h.await("- Player: Alice\n- Proxy-level: 0\n");
		}
	}

	@Test
	void commandsRefusePlayersWithoutPermissionAndAnswerWrongArguments() throws Exception {
		try (Harness h = new Harness(dir, "", null)) {
			h.run("join Alice 127.0.0.2", "cmd Alice checkplayer Alice").await("[Alice] CHECKPLAYER » You are not authorized for this command!");
			h.run("cmd Alice vpnsettings").await("[Alice] VPNSETTINGS » You are not authorized for this command!");
			// vpnkick is refused to players, even to the one being named.
			h.run("cmd Alice vpnkick Alice").await("[Alice] Only Console can Execute this command....");
			// The reply echoes the name in lower case.
			h.run("checkplayer Nobody").await("CHECKPLAYER » 'nobody' is not online!");
			h.run("checkplayer Alice Bob").await("Usage: /checkplayer <player>");
			h.run("vpnkick Nobody").await("VPNKICK » 'nobody' is not online!");
			h.run("vpnkick Alice Bob").await("Usage: /vpnkick <player>");
		}
	}
}
