/*
 * Exposes a ContextHolder, unchanged, as the DispatcherProvider it implements.
 */
package di

class ConfigBindingModule {
    fun bindConfigProvider(provider: ContextHolder): DispatcherProvider = provider
}
