// Stand-in for the economy API (served by no registry reachable here): only what ARG calls.
package net.milkbowl.vault.economy;

public interface Economy {
	void depositPlayer(String playerName, double amount);

	String format(double amount);
}
