/*
 * Maps each TargetFilter onto the AOGShowStatus of the same name.
 */
package co.vellezo.offerwall.core

import co.vellezo.g.offerwall.model.enum_.AOGShowStatus

/**
 * TargetFilter -> AOGShowStatus 변환 헬퍼.
 */
internal fun TargetFilter.toShowStatus(): AOGShowStatus {
  // There is no else branch, so adding a TargetFilter value stops compilation here until it is
  // mapped.
  return when (this) {
    TargetFilter.TESTER -> AOGShowStatus.TESTER
    TargetFilter.ALL -> AOGShowStatus.ALL
    TargetFilter.ONLY_COMPLETED -> AOGShowStatus.ONLY_COMPLETED
    TargetFilter.ONLY_PARTICIPATED -> AOGShowStatus.ONLY_PARTICIPATED
  }
}
