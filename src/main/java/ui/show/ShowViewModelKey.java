/*
 * Supplies the key for ShowViewModel by passing the class name from ShowViewModelName to
 * ClassKeys.keyFor.
 */
package ui.show;

import inject.ClassKeys;
import inject.Provider;

public final class ShowViewModelKey implements Provider<String> {
  public static String provide() {
    return ClassKeys.keyFor(ShowViewModelName.getClassName());
  }
}
