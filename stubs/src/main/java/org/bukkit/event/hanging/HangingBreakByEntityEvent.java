// Stand-in for the game server's API (the real one is served by no registry reachable here): only what ARG calls.
package org.bukkit.event.hanging;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Hanging;
import org.bukkit.event.Event;

public class HangingBreakByEntityEvent extends Event {
	private final Hanging hanging;
	private final Entity remover;

	public HangingBreakByEntityEvent(Hanging hanging, Entity remover) {
		this.hanging = hanging;
		this.remover = remover;
	}

	public Hanging getEntity() {
		return hanging;
	}

	public Entity getRemover() {
		return remover;
	}
}
