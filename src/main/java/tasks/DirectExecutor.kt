package tasks

import java.util.concurrent.Executor

/**
 * Executes runnables immediately on the current thread.
 */
internal object DirectExecutor : Executor {

    /**
     * The runnable runs synchronously on whichever thread calls execute, so listeners run on the
     * thread that completes the Task.
     */
    override fun execute(runnable: Runnable) {
        runnable.run()
    }

}
