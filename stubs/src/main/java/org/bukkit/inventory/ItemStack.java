// Stand-in for the Paper server API: ItemStack, serialized as its type's name and its amount.
package org.bukkit.inventory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.bukkit.Material;

public record ItemStack(Material getType, int getAmount) {

    public ItemStack(Material type) {
        this(type, 1);
    }

    public byte[] serializeAsBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            // Only type and amount go into the bytes, while Paper writes the full item, meta
            // included, in its own format.
            out.writeUTF(getType.name());
            out.writeInt(getAmount);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public static ItemStack deserializeBytes(byte[] bytes) {
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
            return new ItemStack(Material.valueOf(in.readUTF()), in.readInt());
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        return getType + " x" + getAmount;
    }
}
