package com.dalrerio.swipe.clean;

/**
 * Memory snapshot from the available and total byte counts.
 */
public class PhoneMemoryInfo implements IPhoneMemoryInfo {

    private final long mAvailableByte;
    private final long mTotalByte;

    public PhoneMemoryInfo(long availableByte, long totalByte) {
        mAvailableByte = availableByte;
        mTotalByte = totalByte;
    }

    @Override
    public long getAvailableMemoryByte() {
        return mAvailableByte;
    }

    @Override
    public long getTotalMemoryByte() {
        return mTotalByte;
    }

    /**
     * Used share of the total in whole percent, rounded down; 0 when the total is unknown.
     */
    @Override
    public int getUsedMemoryPercentage() {
        if (mTotalByte <= 0) {
            return 0;
        }
        // Multiplies before dividing so the percent keeps its precision. For example, 3 GB total
        // with 1 GB free gives 2*100/3 = 66.
        return (int) ((mTotalByte - mAvailableByte) * 100 / mTotalByte);
    }
}
