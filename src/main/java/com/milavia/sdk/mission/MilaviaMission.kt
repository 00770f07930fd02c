package com.milavia.sdk.mission

import com.milavia.sdk.mission.models.Mission
import java.lang.ref.WeakReference

/**
 * The missions of one unit that the app shows; the offerwall page reports progress and completion
 * back through the current one.
 */
class MilaviaMission(val unitId: String, private val listener: Listener) {

    interface Listener {
        fun onMissionCompleted(mission: Mission)

        fun onMissionProgressed(mission: Mission)

        /** The mission list changed: the app loads it again. */
        fun onRefresh()
    }

    /** Makes this the current mission unit, showing [mission]. */
    fun show(mission: Mission) {
        currentMissionInstance = WeakReference(this)
        currentMission = mission
    }

    fun onMissionCompleted(mission: Mission) {
        listener.onMissionCompleted(mission)
        refreshAfterCompletion()
    }

    fun onMissionProgressed(mission: Mission) {
        listener.onMissionProgressed(mission)
    }

    fun refreshAfterCompletion() {
        currentMission = null
        listener.onRefresh()
    }

    companion object {
        @Volatile
        private var currentMissionInstance: WeakReference<MilaviaMission>? = null

        @Volatile
        private var currentMission: Mission? = null

        @JvmStatic
        fun getCurrentMissionInstance(): MilaviaMission? = currentMissionInstance?.get()

        @JvmStatic
        fun getCurrentMission(): Mission? = currentMission

        /** Refreshes the current unit's list, when it is [unitId]'s (or no unit is named). */
        @JvmStatic
        fun refreshMissionList(unitId: String?) {
            val instance = getCurrentMissionInstance() ?: return
            if (unitId.isNullOrEmpty() || unitId == instance.unitId) instance.listener.onRefresh()
        }
    }
}
