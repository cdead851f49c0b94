package com.solmeren.skyblock.shop;

/**
 * Hook for shop command handling; currently registers nothing.
 */
public final class ShopCommandWatcher {
    private ShopCommandWatcher() {}

    /**
     * Registers no listeners; calling it has no effect.
     */
    public static void register() {
        // Intentionally empty.
    }
}
