/*
 * Holds one process-wide locator. startAOServiceLocator loads the module definitions and the
 * application context, and get then builds each type-and-qualifier pair on its first lookup and
 * returns that same instance afterwards. Any get or aoAndroidContext before start throws
 * IllegalStateException.
 */
package co.vellezo.offerwall.common.di

import android.content.Context
import kotlin.reflect.KClass

/**
 * Builds each registered type once, on its first lookup. Starting again drops the built instances.
 */
class AOServiceLocator {
    private val definitions = HashMap<Pair<KClass<*>, String>, () -> Any>()
    private val instances = HashMap<Pair<KClass<*>, String>, Any>()
    internal var context: Context? = null

    @Synchronized
    internal fun start(context: Context, modules: List<AOModule>) {
        // Falls back to the given context when it has no application context.
        this.context = context.applicationContext ?: context
        definitions.clear()
        instances.clear()
        // putAll replaces on equal keys, so a later module's definition wins over an earlier one
        // for the same type and qualifier.
        modules.forEach { definitions.putAll(it.definitions) }
    }

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T : Any> get(clazz: KClass<T>, qualifier: String): T {
        val key = clazz to qualifier
        // Definitions that call get themselves, such as OfferwallApi asking for Retrofit, re-enter
        // this lock, which JVM monitors allow. A definition that throws stores nothing, so the
        // next get runs it again.
        return instances.getOrPut(key) {
            val definition = definitions[key]
                ?: throw IllegalStateException("no definition for ${clazz.qualifiedName} \"$qualifier\"; is the SDK initialized?")
            definition()
        } as T
    }

    inline fun <reified T : Any> get(qualifier: String = ""): T = get(T::class, qualifier)

    /** Looks the type up on each read, so a restarted locator is seen by every holder. */
    fun <T : Any> inject(clazz: KClass<T>, qualifier: String): Lazy<T> = object : Lazy<T> {
        override val value: T get() = get(clazz, qualifier)
        // Reports true even before the first read, since no value is held.
        override fun isInitialized() = true
    }

    inline fun <reified T : Any> inject(qualifier: String = ""): Lazy<T> = inject(T::class, qualifier)
}

object AOServiceLocatorContext {
    val serviceLocator = AOServiceLocator()
}

/** What [startAOServiceLocator] is started with. */
interface AOServiceLocatorBinding {
    val context: Context
    val modules: List<AOModule>
}

fun startAOServiceLocator(binding: AOServiceLocatorBinding) {
    AOServiceLocatorContext.serviceLocator.start(binding.context, binding.modules)
}

fun aoAndroidContext(): Context =
    AOServiceLocatorContext.serviceLocator.context ?: throw IllegalStateException("service locator is not started")
