// Stand-in for the Paper server API: Skull, a head block's snapshot.
package org.bukkit.block;

import org.bukkit.entity.Player;

public class Skull extends TileState.Named {

    Skull(Block block) {
        super(block);
    }

    public void setOwningPlayer(Player player) {
        this.owner = player.getName();
    }

    public String getOwner() {
        return owner;
    }
}
