/*
 * Plain holder for the shop and boss countdown values that StateManager stores; a null field means
 * no value was saved.
 */
package com.solmeren.skyblock.common;

public class PersistedState {
    public Long shopNextResetAtMillis;
    public Long shopSeedDurationMillis;
    public Boolean shopViewedThisCycle;
    public Integer shopCycleSeconds;

    public Long bossNextSpawnAtMillis;
    public Long bossSeedDurationMillis;
    public Integer bossCycleSeconds;
}
