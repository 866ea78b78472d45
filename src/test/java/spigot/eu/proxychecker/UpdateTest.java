/*
 * Checks the update notice on reload. When the services report version 1.0, no one is told. When
 * they report 1.1, both the op and the vpn.command holder get the outdated message.
 */
package spigot.eu.proxychecker;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpdateTest {
	@TempDir
	Path dir;

	@Test
	void anOpIsToldOfANewerVersionWhenTheCheckRuns() throws Exception {
		try (Harness h = new Harness(dir, "version 1.0\n", null)) {
			h.run("op Admin", "perm Mod vpn.command", "join Admin 127.0.0.1", "join Mod 127.0.0.2").await("[Mod] You have been successfully captured");
			// Reload greets the online players again, so the join message marks when the check has
			// run.
			h.run("reload").await("[Admin] You have been successfully captured");
			h.absent("Your version is outdated");
			Files.writeString(dir.resolve("services.txt"), "version 1.1\n");
			h.run("reload").await("[Admin] VPNBLOCKER » Your version is outdated please download the new one!");
			h.await("[Mod] VPNBLOCKER » Your version is outdated");
		}
	}
}
