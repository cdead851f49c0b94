// Stand-in of Fabric API's FabricClientCommandSource (host stub): who runs a client command.
package net.fabricmc.fabric.api.client.command.v2;

public interface FabricClientCommandSource {}
