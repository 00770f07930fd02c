package com.milavia.sdk.quiz

import com.milavia.sdk.quiz.models.QuizEvent
import java.lang.ref.WeakReference

/**
 * A quiz the app shows; the offerwall page reports its completion back through the current one.
 */
class MilaviaQuiz(private val listener: Listener) {

    interface Listener {
        fun onQuizCompleted(event: QuizEvent)

        /** The quiz is over: the app loads the next one. */
        fun onRefresh()
    }

    /** Makes this the current quiz, showing [event]. */
    fun show(event: QuizEvent) {
        currentQuizInstance = WeakReference(this)
        currentQuizEvent = event
    }

    fun notifyQuizCompleted(event: QuizEvent) {
        listener.onQuizCompleted(event)
        refreshAfterCompletion()
    }

    fun refreshAfterCompletion() {
        currentQuizEvent = null
        listener.onRefresh()
    }

    companion object {
        @Volatile
        private var currentQuizInstance: WeakReference<MilaviaQuiz>? = null

        @Volatile
        private var currentQuizEvent: QuizEvent? = null

        @JvmStatic
        fun getCurrentQuizInstance(): WeakReference<MilaviaQuiz>? = currentQuizInstance

        @JvmStatic
        fun getCurrentQuizEvent(): QuizEvent? = currentQuizEvent
    }
}
