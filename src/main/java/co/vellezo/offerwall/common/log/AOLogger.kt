/*
 * Writes Android logcat messages under one fixed tag. Each call is gated by one of four global
 * switches, and all of them start off, so nothing is logged until a caller turns them on. The
 * trace methods read a fresh stack trace at a fixed depth to find the calling class, method, file
 * and line. e, w and i format the message, add the prefix and append a locator taken from the
 * first stack frame outside this object. Almost every public logging method runs inside
 * runCatching, so a bad format string or a missing stack frame drops the message instead of
 * throwing.
 */
package co.vellezo.offerwall.common.log

import android.util.Log
import co.vellezo.offerwall.common.CodePosition

@Suppress("TooManyFunctions", "MemberVisibilityCanBePrivate")
object AOLogger {

    // 로그 표시
    var useTraceLog: Boolean = false // 추적 로그
    var useInfoLog: Boolean = false // I 로그
    var useWarnLog: Boolean = false // W 로그
    var useErrorLog: Boolean = false // E 로그

    fun FUNCTION_CALL(vararg args: Any) {
        // The return inside this inline block exits FUNCTION_CALL itself, and any exception thrown
        // here is swallowed by runCatching.
        Result.runCatching {
            if (!useTraceLog) return

            val codePosition: CodePosition = getCodePositionInternal()

            if (args.isEmpty()) {
                Log.v(TAG, java.lang.String.format("\t>> FUNC CALL   << - %s.%s (%s, %d)", codePosition.className, codePosition.methodName, codePosition.fileName, codePosition.lineNumber))
            } else {
                // Arguments render as [[1], [a]] for (1, "a"): combineArgumentString wraps each
                // argument in brackets, and this format wraps the whole list.
                Log.v(TAG, java.lang.String.format("\t>> FUNC CALL   << - %s.%s (%s, %d) [%s]", codePosition.className, codePosition.methodName, codePosition.fileName, codePosition.lineNumber, args.combineArgumentString()))
            }
        }
    }

    fun FUNCTION_RETURN(vararg args: Any) {
        Result.runCatching {
            if (!useTraceLog) return

            val codePosition: CodePosition = getCodePositionInternal()

            if (args.isEmpty()) {
                Log.v(TAG, java.lang.String.format("\t__ FUNC RETURN << - %s.%s (%s, %d)", codePosition.className, codePosition.methodName, codePosition.fileName, codePosition.lineNumber))
            } else {
                Log.v(TAG, java.lang.String.format("\t__ FUNC RETURN << - %s.%s (%s, %d) [%s]", codePosition.className, codePosition.methodName, codePosition.fileName, codePosition.lineNumber, args.combineArgumentString()))
            }
        }
    }

    fun FUNCTION_RETURN_NEXT() {
        // This method is not wrapped in runCatching, so an exception from the stack lookup or the
        // formatting reaches the caller.
        if (!useTraceLog) return

        val codePosition: CodePosition = getCodePositionInternal()

        Log.v(TAG, java.lang.String.format("\t__ FUNC RETURN NEXT << - %s.%s (%s, %d)", codePosition.className, codePosition.methodName, codePosition.fileName, codePosition.lineNumber))
    }

    fun FUNCTION_START(vararg args: Any) {
        Result.runCatching {
            if (!useTraceLog) return

            val codePosition: CodePosition = getCodePositionInternal()

            // A blank line is logged before each start entry to set it apart from earlier output.
            Log.v(TAG, " ")
            if (args.isEmpty()) {
                Log.v(TAG, java.lang.String.format("\t^^ FUNC START  >> - %s.%s (%s, %d)", codePosition.className, codePosition.methodName, codePosition.fileName, codePosition.lineNumber))
            } else {
                Log.v(TAG, java.lang.String.format("\t^^ FUNC START  >> - %s.%s (%s, %d) [%s]", codePosition.className, codePosition.methodName, codePosition.fileName, codePosition.lineNumber, args.combineArgumentString()))
            }
        }
    }

    fun e(msgFormat: String, vararg args: Any) {
        Result.runCatching {
            if (!useErrorLog) return

            val codePosition: CodePosition = getCodePositionInternal()
            Log.e(
                TAG,
                java.lang.String.format(
                    "%s %s [%s.%s - %s, %d] %s", LOG_PREFIX, java.lang.String.format(msgFormat, *args)
                    , codePosition.className, codePosition.methodName, codePosition.fileName, codePosition.lineNumber,
                    getLocator()
                )
            )
        }
    }

    fun makeLogTag(cls: Class<*>): String {
        return makeLogTag(cls.simpleName)
    }

    private const val MAX_LOG_TAG_LENGTH = 64
    private const val LOG_PREFIX_LENGTH = 4
    private const val LOG_PREFIX = "@@@@"
    fun w(msgFormat: String, vararg args: Any) {
        Result.runCatching {
            if (!useWarnLog) return

            val codePosition: CodePosition = getCodePositionInternal()

            Log.w(TAG,
                java.lang.String.format("%s %s [%s.%s - %s, %d] %s", LOG_PREFIX, java.lang.String.format(msgFormat, *args), codePosition.className, codePosition.methodName, codePosition.fileName, codePosition.lineNumber, getLocator()))
        }
    }

    fun makeLogTag(str: String): String {
        // If the prefix plus the name exceed 64 characters, the result is cut to 63, so a
        // 70-character name gives "@@@@" plus its first 59 characters.
        return if (str.length + LOG_PREFIX_LENGTH > MAX_LOG_TAG_LENGTH) {
            (LOG_PREFIX + str).substring(0, MAX_LOG_TAG_LENGTH - 1)
        } else LOG_PREFIX + str
    }

    private fun Array<*>.combineArgumentString(): String {
        return try {
            val sb = StringBuilder(100)
            for (arg in this) {
                if (sb.isNotEmpty()) {
                    sb.append(", ")
                }

                sb.append("[${arg}]")
            }

            sb.toString()
        } catch (e: Throwable) {
            ""
        }
    }

    // Index 2 is the caller of the public logging method.
    private fun getCodePositionInternal(): CodePosition {
        // The depth holds because runCatching is inline and adds no frame between the public
        // method and this call.
        val targetedStack: StackTraceElement = Throwable().stackTrace[2]
        // Keeps the simple name after the last dot; with no dot, lastIndexOf gives -1 and the
        // whole name is kept.
        val className: String = targetedStack.className.substring(targetedStack.className.lastIndexOf('.') + 1)

        return CodePosition(
            className,
            targetedStack.methodName,
            targetedStack.fileName,
            targetedStack.lineNumber
        )
    }

    private fun getLocator(): String {
        val stack: StackTraceElement = getStack()
        return java.lang.String.format("(%s:%d)", stack.fileName, stack.lineNumber)
    }

    // First stack frame outside this logger that has a valid line number.
    private fun getStack(): StackTraceElement {
        // Frames of this object are dropped by exact class name, and first() throws when none
        // remain, which the calling methods catch in runCatching.
        return Exception().stackTrace.filterNot { it.className == AOLogger.javaClass.name }
            .filter { it.lineNumber >= 0 }
            .first()
    }

    fun getHashStr(arg: Any?): String {
        // For null, calling toString on the null result gives "null"; otherwise the result is the
        // decimal hash code.
        return arg?.hashCode().toString() ?: "null"
    }

    fun i(msgFormat: String, vararg args: Any) {
        Result.runCatching {
            if (!useInfoLog) return

            // Unlike e and w, this adds no caller class or method, only the locator.
            Log.i(TAG, java.lang.String.format("%s %s %s", LOG_PREFIX, java.lang.String.format(msgFormat, *args), getLocator()))
        }
    }
    /**
     * Every log call here uses this tag; the tags built by makeLogTag are not used by this object.
     */
    private const val TAG = "Vellezo"
}
