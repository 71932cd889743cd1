// Stand-in for Minecraft's command dispatcher: prints each command it is asked to perform.
package net.minecraft.commands;

public class Commands {
	public void performPrefixedCommand(CommandSourceStack source, String command) {
		System.out.println("/" + command);
	}
}
