// Stand-in for the game server's API (the real one is served by no registry reachable here): only what ARG calls.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * A player made by the host: he records the messages sent to him and holds a set of permission nodes.
 */
public class Player extends Entity {
	private final String name;
	public final Set<String> permissions = new HashSet<String>();
	public final List<String> messages = new ArrayList<String>();
	private ItemStack itemInHand = new ItemStack(Material.AIR);

	public Player(String name, Location location) {
		super(location);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		messages.add(message);
	}

	public boolean hasPermission(String node) {
		return permissions.contains(node);
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public void setItemInHand(ItemStack item) {
		itemInHand = item;
	}
}
