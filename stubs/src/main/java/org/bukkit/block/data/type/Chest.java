// Stand-in for the Paper server API: Chest, a chest block's data.
package org.bukkit.block.data.type;

import org.bukkit.block.data.BlockData;

public class Chest extends BlockData {

    public enum Type {
        SINGLE
    }

    private Type type = Type.SINGLE;

    public void setType(Type type) {
        this.type = type;
    }
}
