package com.dorverex;

import java.util.List;
import java.util.UUID;

/**
 * One grave as GraveManager keeps it and Gson writes it to graves.json: its owner, its block
 * position and its items, one Base64 entry per slot.
 */
public class Grave {

    private final UUID id;
    private final UUID ownerUuid;
    private final String ownerName;
    private final String worldName;
    private final int x;
    private final int y;
    private final int z;
    private List<String> items;

    public Grave(UUID id, UUID ownerUuid, String ownerName, String worldName, int x, int y, int z, List<String> items) {
        this.id = id;
        this.ownerUuid = ownerUuid;
        this.ownerName = ownerName;
        this.worldName = worldName;
        this.x = x;
        this.y = y;
        this.z = z;
        this.items = items;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getWorldName() {
        return worldName;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }
}
