/*
 * Tests recognising the server address in any letter case, with surrounding spaces, subdomains, a
 * port or a path, and refusing null, empty, look-alike names and a non-numeric port.
 */
package com.solmeren.skyblock.server;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ServerDetectionTest {

    @Test
    void addressMatchesSolmerenAndItsSubdomainsWithAPortOrPath() {
        // An empty port after the colon is still accepted.
        for (String address : new String[] {"solmeren.net", "PLAY.Solmeren.NET:25565", " solmeren.net ",
                "mc.solmeren.net/lobby", "solmeren.net:25565/x", "solmeren.net:"}) {
            assertTrue(ServerDetection.matchesSolmerenAddress(address), address);
        }
        // The name must match whole: "notsolmeren.net" has no dot before the name, and
        // "solmeren.network" and "solmeren.net.example.com" run on past it.
        for (String address : new String[] {null, "", "notsolmeren.net", "solmeren.net.example.com",
                "solmeren.network", "solmeren.net:abc"}) {
            assertFalse(ServerDetection.matchesSolmerenAddress(address), address);
        }
    }
}
