// Stand-in for the Paper server API: TileState, a snapshot of a block's tile data, written back by update.
package org.bukkit.block;

import net.kyori.adventure.text.Component;

import org.bukkit.Nameable;
import org.bukkit.persistence.PersistentDataContainer;

public class TileState extends BlockState {

    private final PersistentDataContainer container;
    private Component customName;
    String owner;

    TileState(Block block) {
        super(block);
        this.container = block.container.copy();
        this.customName = block.customName;
        this.owner = block.owner;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return container;
    }

    /**
     * Any tile state takes a name here, though the real TileState interface has no customName
     * method.
     */
    public void customName(Component name) {
        this.customName = name;
    }

    public boolean update(boolean force) {
        if (block.getType() != type) {
            if (!force) {
                return false;
            }
            block.setType(type);
        }
        block.container = container.copy();
        block.customName = customName;
        block.owner = owner;
        return true;
    }

    static class Named extends TileState implements Nameable {

        Named(Block block) {
            super(block);
        }
    }
}
