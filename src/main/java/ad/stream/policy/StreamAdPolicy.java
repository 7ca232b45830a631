/*
 * Position math for mixing ads into a list. Each method takes the data count and the ad count, and
 * the ad count matters only as zero or positive.
 */
package ad.stream.policy;

import android.util.Log;

// The first ad sits at firstAdIndex, every further ad follows adInterval data items.
public final class StreamAdPolicy extends AdEnabledChecker {

    private final int firstAdIndex;
    private final int adInterval;

    public StreamAdPolicy(int firstAdIndex, int adInterval) {
        // Non-positive arguments fall back to an interval of 6 and a first position of 3.
        if (adInterval <= 0) {
            adInterval = 6;
        }
        if (firstAdIndex <= 0) {
            firstAdIndex = 3;
        }
        this.firstAdIndex = firstAdIndex;
        this.adInterval = adInterval;
    }

    /**
     * With first 3 and interval 6, positions 3 to 9 give ordinal 0 and 10 to 16 give 1; -1 means
     * before the first ad or no data or ads.
     */
    private int getAdOrdinal(int index, int dataSize, int adItemSize) {
        return (dataSize <= 0 || adItemSize <= 0 || index < firstAdIndex)
            ? -1
            : (index - firstAdIndex) / (adInterval + 1);
    }

    public int getAdCount(int dataSize, int adItemSize) {
        // Ads fit after the first firstAdIndex items and then after every adInterval items: 10
        // data items give (10-3)/6+1 = 2.
        return adItemSize <= 0 ? 0 : (dataSize < firstAdIndex ? 0 : (dataSize - firstAdIndex) / adInterval + 1);
    }

    public int getAdIndex(int itemIndex, int dataSize, int adItemSize) {
        return (dataSize <= 0 || !isAdPosition(itemIndex, dataSize, adItemSize))
            ? -1
            : (itemIndex - firstAdIndex) / (adInterval + 1);
    }

    public int getDataPosition(int itemIndex, int dataSize, int adItemSize) {
        Log.i("StreamAdController", "getItemIndex: ds=" + dataSize + ";  as=" + adItemSize);
        if (getAdCount(dataSize, adItemSize) == 0) {
            return itemIndex;
        }

        int adOrdinal = getAdOrdinal(itemIndex, dataSize, adItemSize);

        // Subtracts the ads at or before the position: position 11 has ordinal 1 and maps to data
        // index 9.
        return adOrdinal < 0 ? itemIndex : itemIndex - adOrdinal - 1;
    }

    public boolean isAdPosition(int index, int dataSize, int adItemSize) {
        if (adItemSize <= 0 || getAdCount(dataSize, adItemSize) == 0) {
            return false;
        }

        if (index < firstAdIndex) {
            return false;
        }

        // Ads repeat every adInterval + 1 rows, one ad plus its data block, giving 3, 10, 17 with
        // the defaults; index is not checked against the row count.
        return (index - firstAdIndex) % (adInterval + 1) == 0;
    }
}
