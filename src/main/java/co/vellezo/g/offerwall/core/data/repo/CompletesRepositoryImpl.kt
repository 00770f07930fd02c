/*
 * Serves the completes map from the local source while it is fresh. Otherwise it fetches the map
 * and caches it for one minute from the fetch. clear empties the cache and moves its expiry back
 * to the epoch, so the next call fetches. Any failure, a missing nUid included, comes back as a
 * failed Result.
 */
package co.vellezo.g.offerwall.core.data.repo

import co.vellezo.g.offerwall.core.data.dto.CompletesData
import co.vellezo.offerwall.core.CompletesLocalSource
import co.vellezo.offerwall.core.CompletesRemoteSource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.util.Date

class CompletesRepositoryImpl(
    private val remoteSource: CompletesRemoteSource,
    private val localSource: CompletesLocalSource,
    private val parameterRepository: ParameterRepository,
    private val coroutineDispatcher: CoroutineDispatcher,
) : CompletesRepository {
    override fun clear() {
        localSource.data = null
        localSource.expireAt = Date(0)
    }

    /** Cached for a minute; needs the nUid that the pub-app config gave. */
    override suspend fun getCompletes(): Result<CompletesData> = runCatching {
        withContext(coroutineDispatcher) {
            val cached = localSource.data
            // At exactly expireAt the cache still counts as fresh; only a later time fetches.
            if (cached != null && !Date().after(localSource.expireAt)) {
                cached
            } else {
                remoteSource.getCompletes(
                    requireNotNull(parameterRepository.nUid) { "nUid must not be null" },
                    parameterRepository.store.orEmpty(),
                ).also {
                    localSource.data = it
                    localSource.expireAt = Date(Date().time + CACHE_DURATION)
                }
            }
        }
    }

    private companion object {
        const val CACHE_DURATION = 60 * 1000L
    }
}
