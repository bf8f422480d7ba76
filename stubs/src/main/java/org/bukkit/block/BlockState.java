// Stand-in for the Paper server API: BlockState, a snapshot of a block.
package org.bukkit.block;

import org.bukkit.Material;

public class BlockState {

    final Block block;
    final Material type;

    BlockState(Block block) {
        this.block = block;
        this.type = block.getType();
    }
}
