/*
 * Runs a server command whenever a player joins, choosing it from a plain-text config that is read
 * once at startup. loadConfig fills defaultCommand and the list of groups, and writes a commented
 * template first if the file is absent. The JOIN handler then asks getCommand for the player's
 * command, which is the command of the first group listing the name, or otherwise the default,
 * with %player% replaced.
 */
package com.example.join;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JoinMod implements ModInitializer {
	public static final String MOD_ID = "joinmod";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
	private static final String CONFIG_FILE = "joinmod.conf";
	private static final String DEFAULT_CMD = "say Welcome %player%!";

	private String defaultCommand = DEFAULT_CMD;
	private final List<Group> groups = new ArrayList<>();

	@Override
	public void onInitialize() {
		// The config is loaded before the handler is registered, so the first join already sees
		// the parsed groups.
		loadConfig();

		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
			ServerPlayer player = handler.getPlayer();
			String cmd = getCommand(player);
			if (cmd != null) {
				// The command runs with the server's own command source, not as the joining
				// player.
				server.getCommands().performPrefixedCommand(
					server.createCommandSourceStack(), cmd);
			}
		});

		LOGGER.info("JoinMod initialized with {} groups", groups.size());
	}

	private String getCommand(ServerPlayer player) {
		String name = player.getName().getString();
		// Groups are checked in file order with exact, case-sensitive names, so a name listed in
		// two groups gets the earlier group's command.
		for (Group g : groups) {
			if (g.players.contains(name)) {
				// Every occurrence is replaced, so "say hi %player% %player%" for Steve becomes
				// "say hi Steve Steve".
				String cmd = g.command.replace("%player%", name);
				LOGGER.debug("Matched player {} to group {}", name, g.name);
				return cmd;
			}
		}
		return defaultCommand.replace("%player%", name);
	}

	private void loadConfig() {
		Path configDir = Path.of("config");
		Path configPath = configDir.resolve(CONFIG_FILE);
		// After writing the template nothing is parsed, so this run keeps DEFAULT_CMD and no
		// groups.
		if (!Files.exists(configPath)) {
			writeDefaultConfig(configDir, configPath);
			return;
		}
		try (var lines = Files.lines(configPath)) {
			// Trimming happens before filtering, so indented comments and indented entries count
			// the same as flush ones.
			List<String> allLines = lines.map(String::trim)
				.filter(l -> !l.isEmpty() && !l.startsWith("#"))
				.toList();

			// Inside a group, the first line is the group's command and every following line is a player name
			Group currentGroup = null;
			for (String line : allLines) {
				if (line.startsWith("-GROUP ") || line.startsWith("-group ")) {
					// Seven is the length of "-GROUP ", so the rest of the line is the group name;
					// other casings such as "-Group" are not headers.
					String name = line.substring(7).trim();
					currentGroup = new Group(name);
					groups.add(currentGroup);
				} else if (line.startsWith("default = ")) {
					// A later default line overrides an earlier one; "default=" without spaces is
					// not matched here and, inside a group, becomes a command or player line.
					defaultCommand = line.substring(10).trim();
				} else if (currentGroup != null) {
					if (currentGroup.command == null) {
						currentGroup.command = line;
					} else {
						currentGroup.players.add(line);
					}
				}
			}
			LOGGER.info("Loaded config from {} ({} groups)", configPath, groups.size());
		} catch (IOException | UncheckedIOException e) {
			// toList reads the whole file before any parsing, so a read failure leaves the default
			// command and no groups.
			LOGGER.error("Failed to load config, using defaults", e);
		}
	}

	private void writeDefaultConfig(Path configDir, Path configPath) {
		try {
			Files.createDirectories(configDir);
			List<String> defaults = List.of(
				"# JoinMod config",
				"# %player% is replaced with the joining player's name",
				"#",
				"# Format:",
				"#   default = <command>            fallback command",
				"#   -GROUP <name>                  start a named group",
				"#     <command>                    first line = group command",
				"#     <player>                     one player name per line",
				"#",
				"default = say Welcome %player%!",
				"",
				"# Example groups (uncomment and edit):",
				"#-GROUP admin",
				"#  say Welcome admin %player%!",
				"#  Notch",
				"#",
				"#-GROUP vip",
				"#  say Welcome VIP %player%!",
				"#  Player1",
				"#  Player3"
			);
			Files.write(configPath, defaults);
			LOGGER.info("Created default config at {}", configPath);
		} catch (IOException e) {
			LOGGER.error("Failed to create default config", e);
		}
	}

	private static class Group {
		final String name;
		/**
		 * Set from the first line after the header; it stays null for a group with no lines below
		 * it.
		 */
		String command;
		final List<String> players = new ArrayList<>();

		Group(String name) {
			this.name = name;
		}
	}
}
