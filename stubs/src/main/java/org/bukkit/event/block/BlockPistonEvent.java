// Stand-in for the game server's API (the real one is served by no registry reachable here): only what ARG calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;

public abstract class BlockPistonEvent extends BlockEvent {
	private final boolean sticky;

	public BlockPistonEvent(Block piston, boolean sticky) {
		super(piston);
		this.sticky = sticky;
	}

	public boolean isSticky() {
		return sticky;
	}
}
