package com.solmeren.skyblock.boss;

// Sound and alert are triggered from BossChatListener.
public final class BossSoundWatcher {
    /**
     * Only the private constructor exists; this class has no behaviour of its own.
     */
    private BossSoundWatcher() {
    }
}
