/*
 * Fans logging calls out to Tree implementations. Callers use the Forest companion, which loops
 * over the plantedTrees array and forwards each debug, warn or error call to every tree in it.
 */
package logging

class Logger {

    abstract class Tree {
        private val explicitTag = ThreadLocal<String>()

        abstract fun debug(message: String?, vararg args: Any?)

        abstract fun error(t: Throwable?)

        abstract fun warn(message: String?, vararg args: Any?)
    }

    // Forwards every call to all planted trees.
    companion object Forest : Tree() {

        private val trees = ArrayList<Tree>()

        /**
         * Volatile, so a thread sees a fully published array. Each loop reads the array once, so a
         * later swap cannot disturb a loop that is already running.
         */
        @Volatile
        private var plantedTrees = arrayOf<Tree>()

        override fun debug(message: String?, vararg args: Any?) {
            for (tree in plantedTrees) {
                tree.debug(message, *args)
            }
        }

        override fun error(t: Throwable?) {
            for (tree in plantedTrees) {
                tree.error(t)
            }
        }

        override fun warn(message: String?, vararg args: Any?) {
            for (tree in plantedTrees) {
                tree.warn(message, *args)
            }
        }

        /**
         * A debug message under a tag.
         */
        @JvmStatic
        fun log(tag: String, message: String?, vararg args: Any?) = debug("$tag: $message", *args)

        /**
         * A warning under a tag, with the error that caused it.
         */
        @JvmStatic
        fun log(tag: String, t: Throwable?, message: String?, vararg args: Any?) {
            // The tagged warning goes out before the throwable, so trees receive the message
            // first.
            warn("$tag: $message", *args)
            error(t)
        }
    }
}
