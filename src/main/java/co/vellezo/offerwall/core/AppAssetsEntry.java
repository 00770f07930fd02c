/*
 * Pairs cached app assets data with an expiry time that starts at the epoch until assigned.
 */
package co.vellezo.offerwall.core;

import co.vellezo.g.offerwall.core.data.dto.PubAppAssetsData;

import java.util.Date;

public final class AppAssetsEntry implements PubAppAssetsLocalDataSource {
    public PubAppAssetsData pubAppAssetsData;
    public Date expireAt = new Date(0);
}
