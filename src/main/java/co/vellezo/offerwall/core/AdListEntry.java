/*
 * Pairs a cached ad list with a timestamp that starts at the epoch until assigned.
 */
package co.vellezo.offerwall.core;

import co.vellezo.g.offerwall.core.data.dto.PubAdListData;

import java.util.Date;

public final class AdListEntry implements PubAdsLocalDataSource {
    public PubAdListData list;
    public Date timestamp = new Date(0);
}
