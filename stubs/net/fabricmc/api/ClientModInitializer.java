// Stand-in of Fabric Loader's ClientModInitializer (host stub): a mod's client entrypoint.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
