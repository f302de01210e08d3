// Stand-in for the game server's API (the real one is served by no registry reachable here): only what ARG calls.
package org.bukkit.event.vehicle;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.Event;

public class VehicleDamageEvent extends Event {
	private final Vehicle vehicle;
	private final Entity attacker;

	/**
	 * attacker is null for damage without one.
	 */
	public VehicleDamageEvent(Vehicle vehicle, Entity attacker) {
		this.vehicle = vehicle;
		this.attacker = attacker;
	}

	public Vehicle getVehicle() {
		return vehicle;
	}

	public Entity getAttacker() {
		return attacker;
	}
}
