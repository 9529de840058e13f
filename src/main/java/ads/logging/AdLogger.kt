package ads.logging

object AdLogger {
  val noOpHandler: (priority: Int, tag: String, message: String, throwable: Throwable?) -> Unit = { _, _, _, _ -> }

  /**
   * The default prints to standard output. Assign noOpHandler to silence output; neither handler
   * reads minLevel.
   */
  var output: (priority: Int, tag: String, message: String, throwable: Throwable?) -> Unit = { priority, tag, message, throwable ->
    println("$priority: $tag: $message")
    throwable?.printStackTrace()
  }

  var minLevel: Int = 0
}
