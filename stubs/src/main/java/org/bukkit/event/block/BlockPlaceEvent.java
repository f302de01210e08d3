// Stand-in for the game server's API (the real one is served by no registry reachable here): only what ARG calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * With canBuild() false the server takes the placed block back.
 */
public class BlockPlaceEvent extends BlockEvent {
	private final Player player;
	private boolean build = true;

	public BlockPlaceEvent(Block placed, Player player) {
		super(placed);
		this.player = player;
	}

	public Block getBlockPlaced() {
		return getBlock();
	}

	public Player getPlayer() {
		return player;
	}

	public boolean canBuild() {
		return build;
	}

	public void setBuild(boolean build) {
		this.build = build;
	}
}
