/*
 * Lazily maps a sequence: each element is transformed only when next() pulls it, and each
 * iterator() call restarts the source.
 */
package transform

class TransformSequence<T, R>(
	private val sequence: Sequence<T>,
	private val transformer: (T) -> R
) : Sequence<R> {

	override fun iterator(): Iterator<R> {
		return object : Iterator<R> {
			private val iterator = sequence.iterator()

			override fun hasNext() = iterator.hasNext()

			override fun next(): R {
				return transformer(iterator.next())
			}
		}
	}
}
