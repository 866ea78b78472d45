/*
 * Starts the Spigot plugin with no config and checks the defaults it writes, the console answers
 * of its three commands, and the message on disable.
 */
package spigot.eu.proxychecker;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
	@TempDir
	Path dir;

	@Test
	void enableWritesTheDefaultsAndTheCommandsAnswerThenDisableSaysSo() throws Exception {
		// Created outside the try so that the stop message can be awaited after close().
		Harness h = new Harness(dir, "", null);
		try (h) {
			h.await("Successfully started plugin: VPN Blocker");
			String config = h.config();
			assertTrue(config.contains("AllowJoinMaxToLevel: 0") && config.contains("MaxIpsPerClient: 1")
					&& config.contains("startcheckafterbots: 3") && config.contains("AllowProvider: []"), config);
			h.run("checkplayer").await("Usage: /checkplayer <player>");
			// From the console, vpnsettings only points to editing the file, as the inventory
			// needs a player.
			h.run("vpnsettings").await("Go into your file management");
			h.run("vpnkick").await("Usage: /vpnkick <player>");
		}
		h.await("Successfully stopped plugin: VPN Blocker");
	}
}
