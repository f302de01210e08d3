// Stand-in for the game server's API (the real one is served by no registry reachable here): only what ARG calls.
package org.bukkit.event.block;

import org.bukkit.Location;
import org.bukkit.block.Block;

public class BlockPistonRetractEvent extends BlockPistonEvent {
	private final Location retractLocation;

	public BlockPistonRetractEvent(Block piston, Location retractLocation, boolean sticky) {
		super(piston, sticky);
		this.retractLocation = retractLocation;
	}

	/**
	 * Where the block that a sticky piston pulls back stands.
	 */
	public Location getRetractLocation() {
		return retractLocation;
	}
}
