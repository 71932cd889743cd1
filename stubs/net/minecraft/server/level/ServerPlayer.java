// Stand-in for Minecraft's ServerPlayer: a player known by name.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;

public record ServerPlayer(String name) {
	public Component getName() {
		return new Component(name);
	}
}
