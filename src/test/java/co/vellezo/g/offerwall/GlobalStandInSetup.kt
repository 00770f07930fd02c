package co.vellezo.g.offerwall

import android.content.Context
import co.vellezo.g.offerwall.base.ui.dialog.VellezoDialog
import co.vellezo.offerwall.base.VellezoGlobalBase
import co.vellezo.offerwall.core.PreferenceStore
import co.vellezo.offerwall.core.PreferenceWriter
import org.robolectric.shadows.ShadowDialog
import world.mnetplus.host.VellezoGlobalStandIn
import java.lang.ref.WeakReference
import java.nio.file.Files
import java.nio.file.Path

/** Points the Global SDK at [server] and drops what the SDK kept from an earlier test's application. */
fun useGlobalStandIn(server: VellezoGlobalStandIn) {
    System.setProperty("vellezo.global.server", server.url())
    PreferenceStore.sharedPreferences = null
    PreferenceWriter.preferences = null
    // the SDK keeps the first application it is given; each test has a new one
    VellezoGlobalBase::class.java.getDeclaredField("applicationContext").apply { isAccessible = true }.set(VellezoGlobalBase, WeakReference<Context>(null))
}

/** A copy of the stand-in's data, which a test may change. */
fun copyOfGlobalData(): Path {
    val data = Files.createTempDirectory("vellezo-global")
    Files.list(Path.of("stubs/data/vellezo-global")).use { files -> files.forEach { Files.copy(it, data.resolve(it.fileName)) } }
    return data
}

/** The message dialog on screen, not the loading dialog that a request shows meanwhile. */
fun shownDialog(): VellezoDialog? = ShadowDialog.getShownDialogs().filterIsInstance<VellezoDialog>().lastOrNull { it.isShowing }
