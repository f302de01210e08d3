// Stand-in for the game server's API (the real one is served by no registry reachable here): only what ARG calls.
package org.bukkit;

public enum ChatColor {
	DARK_PURPLE('5'), GRAY('7'), GREEN('a'), RED('c'), YELLOW('e');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
