package co.vellezo.offerwall.core;

import co.vellezo.g.offerwall.core.data.dto.PubAppAssetsData;

import java.util.Date;

public final class AppAssetsEntry implements AssetsMarker {
    public PubAppAssetsData data;
    /**
     * Starts at the epoch, so any later real timestamp compares as newer.
     */
    public Date updatedAt = new Date(0);
}
