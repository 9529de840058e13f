/*
 * Static provider: ConfigBindingModule binds a ContextHolder as the DispatcherProvider.
 */
package di;

public final class DispatcherProviderFactory {
  public static DispatcherProvider provide(ConfigBindingModule module, ContextHolder provider) {
    return module.bindConfigProvider(provider);
  }
}
