package com.example.join;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class JoinModTest {
	private static final Path CONFIG = Path.of("config/joinmod.conf");

	// Writes the config in Latin-1 (none if null), starts the mod, joins the players and returns
	// the commands that were run.
	private static String join(String config, String... players) throws Exception {
		Files.deleteIfExists(CONFIG);
		if (config != null) {
			Files.createDirectories(CONFIG.getParent());
			Files.writeString(CONFIG, config, StandardCharsets.ISO_8859_1);
		}
		ServerPlayConnectionEvents.JOIN.listeners.clear();
		new JoinMod().onInitialize();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		MinecraftServer server = new MinecraftServer();
		for (String player : players) {
			server.join(player);
		}
		System.setOut(out);
		return printed.toString();
	}

	@Test
	void firstStartWritesDefaultConfig() throws Exception {
		assertEquals("/say Welcome Notch!\n/say Welcome Steve!\n", join(null, "Notch", "Steve"));
		assertTrue(Files.readString(CONFIG).contains("\ndefault = say Welcome %player%!\n"));
	}

	@Test
	void groupPlayerGetsGroupCommandOthersDefault() throws Exception {
		String config = "default = say Hi %player%\n-GROUP a\nop %player%\nNotch\n-GROUP b\nsay B %player%\nSteve";
		assertEquals("/op Notch\n/say B Steve\n/say Hi Alex\n", join(config, "Notch", "Steve", "Alex"));
	}

	@Test
	void unreadableConfigFallsBackToDefault() throws Exception {
		assertEquals("/say Welcome Notch!\n", join("default = say caf\u00e9 %player%", "Notch"));
	}

	// Indents and indented comments, both group prefixes but no other casing, the earlier group,
	// exact names, the later default even inside a group, and a stray line outside any group.
	@Test
	void configRules() throws Exception {
		String config = "say stray\ndefault = say first %player%\n  -GROUP a\n    say A %player%\n    # Bob\n"
			+ "  Alice\ndefault = say last %player%\n  Carol\n-group b\nsay B %player%\nAlice\nDave\n"
			+ "-Group c\nsay C %player%\nErin";
		assertEquals("/say last Bob\n/say A Carol\n/say A Alice\n/say B Dave\n/say B Erin\n/say last alice\n",
			join(config, "Bob", "Carol", "Alice", "Dave", "Erin", "alice"));
	}
}
