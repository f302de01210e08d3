// Stand-in for the game server's API (the real one is served by no registry reachable here): only what ARG calls.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;

public class PlayerInteractEvent extends PlayerEvent {
	private final Action action;
	private final Block clicked;
	private Event.Result useClickedBlock = Event.Result.DEFAULT;

	/**
	 * clicked is null for a click into the air.
	 */
	public PlayerInteractEvent(Player player, Action action, Block clicked) {
		super(player);
		this.action = action;
		this.clicked = clicked;
	}

	public Action getAction() {
		return action;
	}

	public Block getClickedBlock() {
		return clicked;
	}

	public Event.Result useInteractedBlock() {
		return useClickedBlock;
	}

	public void setUseInteractedBlock(Event.Result use) {
		useClickedBlock = use;
	}
}
