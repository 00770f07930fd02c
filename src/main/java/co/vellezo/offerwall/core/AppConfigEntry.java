/*
 * Pairs cached app config data with an expiry time that starts at the epoch until assigned.
 */
package co.vellezo.offerwall.core;

import co.vellezo.g.offerwall.core.data.dto.PubAppConfigData;

import java.util.Date;

public final class AppConfigEntry implements PubAppConfigLocalDataSource {
    public PubAppConfigData pubAppConfigData;
    public Date expireAt = new Date(0);
}
