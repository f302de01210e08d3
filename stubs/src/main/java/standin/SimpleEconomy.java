// Stand-in: the small economy that the stand-in server registers. It keeps balances in memory.
package standin;

import java.util.HashMap;
import java.util.Locale;

import net.milkbowl.vault.economy.Economy;

public class SimpleEconomy implements Economy {
	private final HashMap<String, Double> balances = new HashMap<String, Double>();

	public void depositPlayer(String playerName, double amount) {
		balances.put(playerName, getBalance(playerName) + amount);
	}

	public String format(double amount) {
		return String.format(Locale.ROOT, "%.2f coins", amount);
	}

	public double getBalance(String playerName) {
		Double balance = balances.get(playerName);
		return balance == null ? 0 : balance;
	}
}
