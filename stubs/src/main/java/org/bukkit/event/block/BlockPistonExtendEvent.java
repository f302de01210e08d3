// Stand-in for the game server's API (the real one is served by no registry reachable here): only what ARG calls.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public class BlockPistonExtendEvent extends BlockPistonEvent {
	private final List<Block> blocks;
	private final BlockFace direction;

	public BlockPistonExtendEvent(Block piston, List<Block> blocks, boolean sticky, BlockFace direction) {
		super(piston, sticky);
		this.blocks = blocks;
		this.direction = direction;
	}

	/**
	 * The side the piston pushes to.
	 */
	public BlockFace getDirection() {
		return direction;
	}

	/**
	 * The blocks that the piston pushes.
	 */
	public List<Block> getBlocks() {
		return blocks;
	}
}
