/*
 * Attaches a suppressed exception to its cause. It uses Throwable.addSuppressed when the runtime
 * SDK level is KitKat or higher, or unknown, and otherwise falls back to SuppressedExceptions. The
 * level is read once, by reflection, when the holder is first used.
 */
package errors.compat

import android.os.Build
import exceptions.SuppressedExceptions

public open class SuppressionCompat : SuppressedExceptions() {

  private fun isSdkAtLeast(sdkLevel: Int): Boolean {
    val sdkInt = SdkIntHolder.sdkInt
    return sdkInt == null || sdkInt >= sdkLevel
  }

  public override fun addSuppressed(cause: Throwable, exception: Throwable) {
    @Suppress("ConstantConditionIf")
    if (isSdkAtLeast(Build.VERSION_CODES.KITKAT))
      cause.addSuppressed(exception)
    else
      super.addSuppressed(cause, exception)
  }

  private object SdkIntHolder {
    // Build.VERSION.SDK_INT read by reflection; null when it can't be read
    @JvmField
    val sdkInt: Int? = run {
      var sdkInt: Int? = try {
        @Suppress("LocalVariableName")
        val _sdkInt = Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null)
        _sdkInt as? Int
      } catch (e: Throwable) {
        // Swallow
        null
      }

      // Zero or negative levels count as unknown, so they take the addSuppressed path.
      if (sdkInt != null && sdkInt <= 0) {
        sdkInt = null // unexpected value
      }

      sdkInt
    }
  }
}
