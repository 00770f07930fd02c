/*
 * Pairs cached ad history data with an update time that starts at the epoch until assigned.
 */
package co.vellezo.offerwall.core;

import co.vellezo.g.offerwall.core.data.dto.PubAdHistoryData;

import java.util.Date;

public final class AdHistoryEntry implements PubAdHistoryLocalDataSource {
    public PubAdHistoryData data;
    public Date updatedAt = new Date(0);
}
