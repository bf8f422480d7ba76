/*
 * Pairs a grave's block location with an inventory so that the inventory's holder identifies which
 * grave it shows. The inventory is set after construction, so getInventory returns null until
 * setInventory is called.
 */
package com.dorverex;

import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.jetbrains.annotations.NotNull;

public class GraveInventoryHolder implements InventoryHolder {

    private final Location graveLocation;
    private Inventory inventory;

    public GraveInventoryHolder(Location graveLocation) {
        this.graveLocation = graveLocation;
    }

    public Location getGraveLocation() {
        return graveLocation;
    }

    @Override
    public @NotNull Inventory getInventory() {
        return inventory;
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }
}
