package unnamed

/** This epoch-millisecond time's date in the app's long date form ("" for 0), as DateFormatUtils writes it. */
fun Long.formatDate(): String = DateFormatUtils.formatLongDateFromMillis(this)

/** This epoch-millisecond time's time of day (24-hour or AM/PM as the device is set), as DateFormatUtils writes it. */
fun Long.formatTime(): String = DateFormatUtils.formatTimeFromMillis(this)
