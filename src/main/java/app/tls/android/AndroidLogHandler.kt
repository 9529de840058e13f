/*
 * Each record is passed straight on, with its logger name as the tag and a level from
 * LogLevelMapper, so flush and close have nothing to do.
 */
package app.tls.android

import java.util.logging.Handler
import java.util.logging.LogRecord

/** Forwards java.util.logging records to the Android logger. */
internal object AndroidLogHandler : Handler() {

  override fun flush() {
  }

  override fun close() {
  }

  override fun publish(record: LogRecord) {
    val tag = record.loggerName
    val level = LogLevelMapper.level(record)
    val message = record.message
    AndroidLogger.log(tag, level, message, record.thrown)
  }
}
