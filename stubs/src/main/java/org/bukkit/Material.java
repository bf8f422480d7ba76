// Stand-in for the Paper server API: Material, the few the plug-in and its console use.
package org.bukkit;

public enum Material {
    AIR(true, false, false),
    STONE(true, true, false),
    DIRT(true, true, false),
    OBSIDIAN(true, true, false),
    LAVA(true, false, false),
    WATER(true, false, false),
    CHEST(true, true, true),
    BARREL(true, true, true),
    PLAYER_HEAD(true, false, true),
    DIAMOND(false, false, false),
    IRON_SWORD(false, false, false),
    BREAD(false, false, false);

    private final boolean block;
    private final boolean solid;
    private final boolean tile;

    Material(boolean block, boolean solid, boolean tile) {
        this.block = block;
        this.solid = solid;
        this.tile = tile;
    }

    public boolean isBlock() {
        return block;
    }

    public boolean isSolid() {
        return solid;
    }

    /**
     * Only AIR counts as air here; the real isAir also covers CAVE_AIR and VOID_AIR.
     */
    public boolean isAir() {
        return this == AIR;
    }

    public boolean hasTileState() {
        return tile;
    }
}
