package co.vellezo.offerwall.common.di

import kotlin.reflect.KClass

/**
 * A set of definitions for the service locator: one lazily built instance per type and qualifier.
 */
class AOModule {
    internal val definitions = LinkedHashMap<Pair<KClass<*>, String>, () -> Any>()

    fun <T : Any> single(clazz: KClass<T>, qualifier: String = "", definition: () -> T) {
        definitions[clazz to qualifier] = definition
    }

    operator fun plus(other: AOModule): List<AOModule> = listOf(this, other)
}

fun aoModule(block: (AOModule) -> Unit): AOModule = AOModule().also(block)
