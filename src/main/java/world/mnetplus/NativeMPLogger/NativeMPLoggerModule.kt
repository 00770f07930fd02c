/*
 * Forwards JavaScript log calls to Logcat and, for warnings and errors, also to a rotating file in
 * the app cache directory. Logcat tags join the fixed prefix and the caller's tag, as
 * "MPLogger/<tag>". File writes go through one single-thread executor, so lines land in call order
 * and the caller never waits on disk; invalidate shuts that executor down when the module is torn
 * down.
 */
package world.mnetplus.NativeMPLogger

import android.content.Context
import android.util.Log
import com.facebook.react.bridge.ReactApplicationContext
import java.io.File
import java.io.FileWriter
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import world.mnetplus.module.NativeMPLoggerSpec

class NativeMPLoggerModule(reactContext: ReactApplicationContext) : NativeMPLoggerSpec(reactContext) {

  companion object {
    const val NAME = "NativeMPLoggerModule"
    private const val TAG = "MPLogger"
    private const val LOG_FILENAME = "mplus_debug.log"
    private const val MAX_FILE_SIZE = 5 * 1024 * 1024L // 5MB

    private const val ENV_PRODUCTION = "production"

  }

  private val appContext: Context = reactContext.applicationContext
  private val fileExecutor: ExecutorService = Executors.newSingleThreadExecutor()

  override fun getName(): String = NAME

  override fun invalidate() {
    fileExecutor.shutdown()
  }

  override fun warning(tag: String, message: String) {
    Log.w("$TAG/$tag", message)
    writeToFile("W", tag, message)
  }

  override fun error(tag: String, message: String) {
    Log.e("$TAG/$tag", message)
    writeToFile("E", tag, message)
  }

  /** 파일 I/O 는 항상 백그라운드 스레드에서 수행 — 호출 스레드 블로킹 방지 */
  private fun writeToFile(level: String, tag: String, message: String) {
    fileExecutor.execute {
      try {
        val file = File(appContext.cacheDir, LOG_FILENAME)
        // The size check is strict and runs before appending: a file of exactly 5,242,880 bytes
        // keeps growing, and the file may pass the limit by one line before the next write moves
        // it to ".old", replacing any earlier one.
        if (file.exists() && file.length() > MAX_FILE_SIZE) {
          val oldFile = File(appContext.cacheDir, "$LOG_FILENAME.old")
          if (oldFile.exists()) oldFile.delete()
          file.renameTo(oldFile)
        }
        val timestamp = System.currentTimeMillis()
        // FileWriter 는 리소스 릭 방지를 위해 use 사용
        FileWriter(file, true).use { writer ->
          writer.appendLine("[$timestamp][JS/$level][$tag] $message")
        }
      } catch (_: Exception) {
        // 파일 쓰기 실패는 로그 기능이므로 조용히 무시
      }
    }
  }

  override fun debug(tag: String, message: String) {
  }

  override fun info(tag: String, message: String) {
  }
}
