// Stand-in for the game server's API (the real one is served by no registry reachable here): only what ARG calls.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;

public class BlockPistonExtendEvent extends BlockPistonEvent {
	private final List<Block> blocks;

	public BlockPistonExtendEvent(Block piston, List<Block> blocks, boolean sticky) {
		super(piston, sticky);
		this.blocks = blocks;
	}

	/**
	 * The blocks that the piston pushes.
	 */
	public List<Block> getBlocks() {
		return blocks;
	}
}
