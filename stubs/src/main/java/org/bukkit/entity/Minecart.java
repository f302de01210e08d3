// Stand-in for the game server's API (the real one is served by no registry reachable here): only what ARG calls.
package org.bukkit.entity;

import org.bukkit.Location;

public class Minecart extends Vehicle {
	public Minecart(Location location) {
		super(location);
	}
}
