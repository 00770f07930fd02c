package co.vellezo.offerwall.utils

import co.vellezo.offerwall.data.RewardType

/**
 * The reward currencies the logic list server names with each ad list.
 */
object RewardTypeManager {
    @Volatile
    private var rewardTypes: List<RewardType> = emptyList()

    fun update(rewardTypes: List<RewardType>) {
        this.rewardTypes = rewardTypes
    }

    fun getRewardTypeWithId(id: Int): RewardType? = rewardTypes.find { it.id == id }

    fun getRewardTypeWithKey(key: String): RewardType? = rewardTypes.find { it.key == key }
}
