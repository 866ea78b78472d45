/*
 * Tests the vpnsettings inventory on the Spigot side. It checks which item sits in which slot and
 * that only one admin may hold it open. It checks that clicking a slot toggles or cycles one
 * setting and that closing saves the config. It also checks that Punishment and BetterAntibot
 * exclude each other and that turning freezing off releases frozen players. Clicks are typed as
 * "click <player> <slot>".
 */
package spigot.eu.proxychecker;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsTest {
	@TempDir
	Path dir;

	@Test
	void vpnsettingsShowsTheViewToOneAdminAtATime() throws Exception {
		try (Harness h = new Harness(dir, "", null)) {
			h.run("op Admin", "perm Mod vpn.command", "join Admin 127.0.0.1", "join Mod 127.0.0.2", "cmd Admin vpnsettings");
			// Slot 10 holds the PAPER title item, and slots 19 to 26 hold one APPLE per setting,
			// showing its state in the lore.
			h.await("slot 10: PAPER x1 Setting - Player-Notify [");
			h.await("slot 19: APPLE x1 Settings for: [, Player-Notify, is activated., ]");
			h.await("slot 21: APPLE x1 Settings for: [, AllowJoinMaxToLevel, Level: 0, ]");
			h.await("slot 26: APPLE x1 Settings for: [, BetterAntiBot, is activated., ]");
			// While Admin has the view open, every other opener is turned away until Admin's close
			// saves the config.
			h.run("cmd Mod vpnsettings").await("[Mod] VPNSETTINGS » an admin is editing the config. Please try again later");
			h.run("close Admin").await("[Admin] VPNSETTINGS » Config was saved.");
			h.run("cmd Mod vpnsettings").await("Mod sees VPN Detection - Settings:");
			h.run("close Mod");
		}
	}

	@Test
	void eachSlotChangesItsSettingAndClosingSavesWhatARestartReadsBack() throws Exception {
		try (Harness h = new Harness(dir, "", null)) {
			h.run("op Admin", "join Admin 127.0.0.1");
			// Slots 21 and 25 change their value and leave the view open, so one opening takes
			// three clicks. The loop below reopens it for each of the other slots.
			h.run("cmd Admin vpnsettings", "click Admin 21", "click Admin 25", "click Admin 19").await("Admin closed");
			for (String slot : new String[] { "20", "22", "23", "24" }) {
				h.run("cmd Admin vpnsettings", "click Admin " + slot).await("Admin closed");
			}
			String config = h.config();
			// Slot 21 raised the level from 0 to 1 and slot 25 raised MaxIps from 1 to 2. Each
			// other click flipped one switch, with 24 setting Punishment on and BetterAntibot off.
			for (String value : new String[] { "Player-Notify: false", "Admin-Notify: false", "AllowJoinMaxToLevel: 1", "Playersendchat: false",
					"FreezPlayer: false", "Punishment: true", "MaxIpsPerClient: 2", "usebetterantibot: false" }) {
				assertTrue(config.contains(value), value + " in\n" + config);
			}
			// Turning BetterAntiBot back on switches Punishment off, so the two are never on
			// together.
			h.run("cmd Admin vpnsettings", "click Admin 26").await("Settings Punishment are now Disable. BetterAntiBot is now Active!");
			h.await("Config was saved.");
			h.await("Admin closed");
			assertTrue(h.config().contains("Punishment: false") && h.config().contains("usebetterantibot: true"), h.config());
		}
		// A second server in the same directory reads the saved file, which stands for a restart.
		try (Harness h = new Harness(dir, "", null)) {
			h.run("op Admin", "join Admin 127.0.0.1", "cmd Admin vpnsettings").await("Level: 1");
			h.await("[, Player-Notify, is disabled., ]");
			h.await("MaxIPS: 2");
			h.run("close Admin");
		}
	}

	@Test
	void punishmentAndBetterAntibotExcludeEachOtherFromTheStart() throws Exception {
		try (Harness h = new Harness(dir, "", "Setting:\n  Punishment: true\n")) {
			// Punishment on with BetterAntibot at its default of on makes the start switch
			// Punishment off and write that to the file.
			h.await("Settings: Punishment are now disabled. Active is now Betterantibot");
			assertTrue(h.config().contains("Punishment: false"), h.config());
			// Slot 24 turns Punishment on and BetterAntiBot off.
			h.run("op Admin", "join Admin 127.0.0.1", "cmd Admin vpnsettings", "click Admin 24");
			h.await("Settings BetterAntiBot are now Disable. Punishment is now Active!");
			h.await("Config was saved.");
			h.await("Admin closed");
			assertTrue(h.config().contains("Punishment: true") && h.config().contains("usebetterantibot: false"), h.config());
		}
	}

	@Test
	void maxIpsPerClientCyclesFromOneToTen() throws Exception {
		try (Harness h = new Harness(dir, "", null)) {
			h.run("op Admin", "join Admin 127.0.0.1", "cmd Admin vpnsettings");
			// Each click on 25 raises the limit by one, from 2 up to 10, and the next click wraps
			// it back to 1.
			for (int max = 2; max <= 10; max++) {
				h.run("click Admin 25").await("MaxIPS: " + max + ",");
			}
			h.run("click Admin 25").await("MaxIPS: 1,");
			h.run("close Admin").await("Config was saved.");
		}
	}

	@Test
	void turningFreezPlayerOffUnfreezesEveryone() throws Exception {
		String config = "Setting:\n  BetterAntibot:\n    usebetterantibot: false\n";
		try (Harness h = new Harness(dir, "level 127.0.0.3 3\nlevel 127.0.0.4 3\n", config)) {
			h.run("op Admin", "join Admin 127.0.0.1", "join Alice 127.0.0.3", "join Bob 127.0.0.4");
			h.await("[Bob] You have been successfully captured");
			h.await("[Alice] You have been successfully captured");
			h.run("move Alice", "move Bob").await("Bob is held in place.");
			// Slot 23 turns FreezPlayer off and releases both frozen players at once, so both can
			// move again.
			h.run("cmd Admin vpnsettings", "click Admin 23").await("Freezed Players are now unfreezed.");
			h.run("move Alice", "move Bob").await("Alice moved.");
			h.await("Bob moved.");
		}
	}
}
