package vic.tools.ppebundle.ui.click

/**
 * Logging helpers; both calls are no-ops.
 */
open class LogUtil {
    companion object Logger {
        /**
         * The tag and message are ignored.
         */
        fun debug(tag: String, str: String) {
        }
        fun info(tag: String, str: String) {
        }
    }
}
