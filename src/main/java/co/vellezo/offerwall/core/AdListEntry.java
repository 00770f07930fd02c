package co.vellezo.offerwall.core;

import co.vellezo.g.offerwall.core.data.dto.PubAdListData;

import java.util.Date;

public final class AdListEntry implements AdListMarker {
    public PubAdListData data;
    /**
     * Starts at the epoch, so any later real timestamp compares as newer.
     */
    public Date updatedAt = new Date(0);
}
