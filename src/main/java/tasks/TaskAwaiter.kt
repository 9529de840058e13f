package tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Allows Tasks to be awaited within coroutines.
 */
object TaskAwaiter {

    /**
     * Awaits the completion of the task without blocking a thread. This method
     * can be called from a coroutine or another suspending method.
     *
     *
     * If the task is complete, calling this method will return immediately,
     * or throw if the task failed or was cancelled. Otherwise, this method will
     * indefinitely wait for the Task to complete.
     *
     * @return the result of the [Task].
     * @throws CancellationException if the task was cancelled.
     * @throws Exception the exception the task completed with, if any.
     */
    @JvmStatic
    suspend fun <T> await(task: Task<T>): T {
        return awaitInternal(task, null)
    }

    @JvmStatic
    private suspend fun <T> awaitInternal(task: Task<T>, cancellationTokenSource: CancellationTokenSource?): T {
        // An already-complete task is settled without suspending. A stored exception takes
        // priority over the cancelled flag.
        if (task.isComplete) {
            val e = task.exception
            when {
                e != null -> throw e
                task.isCanceled -> throw CancellationException("Task $task was cancelled normally.")
                else -> return task.result
            }
        }

        // The listener is registered through DirectExecutor, so the continuation is resumed on the
        // thread that completes the task.
        return suspendCancellableCoroutine { cont: CancellableContinuation<T> ->
            task.addOnCompleteListener(DirectExecutor, OnCompleteListener { task2: Task<T> ->
                val e = task2.exception
                when {
                    // A task cancelled without an exception cancels the continuation, so the
                    // awaiting coroutine gets a CancellationException.
                    e == null -> if (task2.isCanceled) cont.cancel() else cont.resume(task2.result)
                    else -> cont.resumeWithException(e)
                }
            })

            // The task is cancelled only when a source is supplied. await passes null, so
            // cancelling the coroutine leaves the task running.
            cancellationTokenSource?.let { source ->
                cont.invokeOnCancellation {
                    source.cancel()
                }
            }
        }
    }

}
