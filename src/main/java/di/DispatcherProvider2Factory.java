/*
 * Static provider that has DispatcherModule bind the default provider as DispatcherProvider2.
 */
package di;

public final class DispatcherProvider2Factory {
  public static DispatcherProvider2 provide(DispatcherModule module, DefaultDispatcherProvider provider) {
    return module.bindDispatcherProvider(provider);
  }
}
