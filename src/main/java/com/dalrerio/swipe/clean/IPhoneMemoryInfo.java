package com.dalrerio.swipe.clean;

/**
 * A snapshot of the phone's memory.
 */
public interface IPhoneMemoryInfo {

    long getAvailableMemoryByte();

    long getTotalMemoryByte();

    /**
     * The used share of the total, in whole percent.
     */
    int getUsedMemoryPercentage();
}
