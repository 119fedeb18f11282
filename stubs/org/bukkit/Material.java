/* Stand-in for the game server's API (org.bukkit), written from the calls in ObviRex; not the real API. */
package org.bukkit;

/**
 * Block and item types with their numeric ids.
 */
public enum Material {
    /**
     * The real enum lists every block and item.
     */
    AIR(0), BEDROCK(7), REDSTONE_WIRE(55), SIGN_POST(63), WALL_SIGN(68), REDSTONE_TORCH_OFF(75), REDSTONE_TORCH_ON(76);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** The type with this id, or null if there is none. */
    public static Material getMaterial(int id) {
        for (Material material : values()) {
            if (material.id == id) {
                return material;
            }
        }
        return null;
    }
}
