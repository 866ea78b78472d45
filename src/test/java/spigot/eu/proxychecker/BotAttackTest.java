/*
 * Checks the bot-attack notice on the Spigot side. The config lowers both thresholds, and data
 * gives the four bot addresses level 3. An op then sees an action bar with the kick count, TPS and
 * last bot, and a summary once the attack ends.
 */
package spigot.eu.proxychecker;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BotAttackTest {
	@TempDir
	Path dir;

	@Test
	void aBotAttackShowsTheAdminsAnActionBarThenASummary() throws Exception {
		String data = "level 127.0.0.11 3\nlevel 127.0.0.12 3\nlevel 127.0.0.13 3\nlevel 127.0.0.14 3\n";
		String config = "Setting:\n  BetterAntibot:\n    startcheckafterbots: 1\n    stopactionbarafterbots: 2\n";
		try (Harness h = new Harness(dir, data, config)) {
			// With startcheckafterbots at 1, the second bot is already kicked.
			h.run("op Admin", "join Admin 127.0.0.1", "join B1 127.0.0.11", "join B2 127.0.0.12").await("B2 was kicked");
			h.run("join B3 127.0.0.13", "join B4 127.0.0.14").await("[Admin] VPNBLOCKER » we has detected an Bot-Attack... activating actionbar notify.");
			String bar = h.await("[Admin ACTION_BAR] VPN-B » Kicked: ");
			// Example of a matching bar: "CurrentTPS: 19.87 | Lastbot: B3", with TPS shown to two
			// decimals.
			assertTrue(bar.matches(".*CurrentTPS: \\d{1,2}\\.\\d\\d \\| Lastbot: B\\d"), bar);
			h.await("Lastbot: B4");
			h.await("Bot-attack seems to be finished... disabling actionbar notify.");
			// All four bots are counted.
			h.await("[Admin]  - Blocked-Proxy-Bots: 4");
			// A nonzero attack time shows that the span between start and end was measured.
			assertFalse(h.await("[Admin]  - Attack-Time: ").endsWith(" 0s"));
			// two bots flagged before the first tick start the action bar once, so nothing is left running after the summary
			h.absent("you will most likely need to restart your server");
		}
	}
}
