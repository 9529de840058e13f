/*
 * Finds Throwable's addSuppressed(Throwable) and getSuppressed methods by reflection once, in a
 * lazily initialized object. addSuppressed invokes the first on cause. createHandler returns a new
 * DefaultRandom.
 */
package exceptions

import java.lang.reflect.Method
import util.collections.ArrayUtils
import util.random.DefaultRandom
import util.random.RandomBase

open class SuppressedExceptions {

    // java.lang.Throwable methods
    private object SuppressedMethods {

        @JvmField
        val addSuppressedMethod: Method? = (Throwable::class.java.methods).find {
            it.name == "addSuppressed" && ArrayUtils.singleOrNull(it.parameterTypes) == Throwable::class.java
        }

        @JvmField
        val getSuppressedMethod: Method? = (Throwable::class.java.methods).find { it.name == "getSuppressed" }

    }

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // The safe call skips the invocation when no matching method was found.
        SuppressedMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createHandler(): RandomBase {
        return DefaultRandom()
    }

}
