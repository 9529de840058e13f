/*
 * Base for view models whose coroutines run in viewModelScope, which is cancelled when the view
 * model is cleared. Coroutines started through launch turn uncaught exceptions into Result.Error
 * for onError. collectFlow sends a flow's Result.Error values to the same method, so a subclass
 * handles both kinds of failure in one override.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import di.DispatcherProvider
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import logging.Logger
import nz.co.minonia.common.model.result.Result

/**
 * Runs a screen's work in its view-model scope: requests on the IO dispatcher, results on the
 * main thread, and every failure to onError.
 */
abstract class BaseViewModel(private val coroutineDispatcherProvider: DispatcherProvider) : ViewModel() {

    lateinit var dispatcher: DispatcherProvider

    open val retainState: Boolean = false

    open val toolbarVisible: Boolean = false

    /**
     * This handler is reached only by coroutines started through launch. An exception thrown
     * inside collectFlow when it runs elsewhere propagates to that caller instead.
     */
    private val errorHandler = CoroutineExceptionHandler { _, throwable -> onError(Result.Error(throwable)) }

    fun launch(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch(errorHandler, block = block)

    /**
     * Collects a request's results until it completes: a body goes to onSuccess, an error to
     * onError, and Loading is skipped.
     */
    suspend fun <T> collectFlow(flow: Flow<Result<T>>, onSuccess: suspend (T?) -> Unit) {
        // flowOn moves only the upstream work to the IO dispatcher. collect and both callbacks
        // stay on the caller's context, which is the main thread inside viewModelScope. onSuccess
        // receives the data as nullable.
        flow.flowOn(coroutineDispatcherProvider.ioDispatcher).collect { result ->
            when (result) {
                is Result.Success -> onSuccess(result.data)
                is Result.Error -> onError(result)
                Result.Loading -> Unit
            }
        }
    }

    /**
     * The default only logs the cause. An override replaces that logging unless it calls super.
     */
    open fun onError(error: Result.Error) {
        Logger.Forest.error(error.cause)
    }
}
