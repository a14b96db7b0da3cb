/*
 * Immutable record of one remote call made by RestProxy, holding the failed attempts before
 * success and the milliseconds elapsed across all attempts.
 */
package com.qualatra.opentspcore.common.restproxy;

import java.io.Serializable;

/**
 * Serializable because it travels inside ResponseData, which RestProxy may store in a cache.
 */
public final class StatisticData implements Serializable {
    private final int tries;
    private final long time;

    /**
     * Package-private. For example, tries 1 and time 2100 mean one retry, then success after 2.1
     * seconds overall.
     */
    StatisticData(int tries, long time) {
        this.tries = tries;
        this.time = time;
    }

    public int getTries() {
        return tries;
    }

    public long getTime() {
        return time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StatisticData)) return false;

        StatisticData that = (StatisticData) o;

        if (time != that.time) return false;
        if (tries != that.tries) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = tries;
        result = 31 * result + (int) (time ^ (time >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "StatisticData{" +
                "tries=" + tries +
                ", time=" + time +
                '}';
    }
}
