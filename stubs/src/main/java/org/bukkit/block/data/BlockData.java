// Stand-in for the Paper server API: BlockData.
package org.bukkit.block.data;

public class BlockData {
}
