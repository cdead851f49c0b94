// Stand-in of Fabric API's KeyMappingHelper (host stub). A KeyMapping joins the host's key list
// when it is made, so registering hands it back.
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private KeyMappingHelper() {}

    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        return mapping;
    }
}
