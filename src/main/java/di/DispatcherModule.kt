/*
 * Exposes DefaultDispatcherProvider, unchanged, as the DispatcherProvider2 it implements.
 */
package di

class DispatcherModule {
    fun bindDispatcherProvider(provider: DefaultDispatcherProvider): DispatcherProvider2 = provider
}
