/*
 * Creates a new SchedulerResult for the requested type on every call.
 */
package app.rx

object SchedulerResultFactory {

    fun <T> createResult() = SchedulerResult<T>()
}
