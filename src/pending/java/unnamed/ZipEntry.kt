/*
 * Describes one zip archive entry: its path, sizes, compression method, offset and timestamps from
 * DOS, NTFS and extended fields. Absent numeric fields default to -1, and absent optional
 * timestamps default to null. Each time getter turns whichever source is present into epoch
 * milliseconds. Each prefers NTFS over extended, and the modification time falls back to DOS.
 */
package unnamed

import okio.internal.dosDateTimeToEpochMillis
import okio.internal.filetimeToEpochMillis

class ZipEntry(
    val canonicalPath: CanonicalPath,
    val isDirectory: Boolean = false,
    val comment: String = "",
    val crc: Long = -1,
    val compressedSize: Long = -1,
    val size: Long = -1,
    val compressionMethod: Int = -1,
    val offset: Long = -1,
    val dosLastModifiedAtDate: Int = -1,
    val dosLastModifiedAtTime: Int = -1,
    val ntfsLastModifiedAtFiletime: Long? = null,
    val ntfsLastAccessedAtFiletime: Long? = null,
    val ntfsCreatedAtFiletime: Long? = null,
    val extendedLastModifiedAtSeconds: Int? = null,
    val extendedLastAccessedAtSeconds: Int? = null,
    val extendedCreatedAtSeconds: Int? = null,
) {
    /**
     * Paths of entries below this one. The list starts empty and is not carried over by
     * withExtendedTimestamps.
     */
    val children: MutableList<CanonicalPath> = mutableListOf()

    /** Returns a new entry with the extended timestamps replaced and the other fields kept. */
    fun withExtendedTimestamps(
        extendedLastModifiedAtSeconds: Int?,
        extendedLastAccessedAtSeconds: Int?,
        extendedCreatedAtSeconds: Int?,
    ): ZipEntry {
        // Arguments are passed by position, so their order must match the constructor's parameter
        // order exactly.
        return ZipEntry(
            canonicalPath,
            isDirectory,
            comment,
            crc,
            compressedSize,
            size,
            compressionMethod,
            offset,
            dosLastModifiedAtDate,
            dosLastModifiedAtTime,
            ntfsLastModifiedAtFiletime,
            ntfsLastAccessedAtFiletime,
            ntfsCreatedAtFiletime,
            extendedLastModifiedAtSeconds,
            extendedLastAccessedAtSeconds,
            extendedCreatedAtSeconds,
        )
    }

    val createdAtMillis: Long?
        get() {
            val ntfsFiletime = ntfsCreatedAtFiletime
            return when {
                ntfsFiletime != null -> ntfsFiletime.filetimeToEpochMillis()
                // Extended times are whole seconds: 1,600,000,000 becomes 1,600,000,000,000 ms.
                // toLong comes before the multiply so the Int cannot overflow.
                extendedCreatedAtSeconds != null -> extendedCreatedAtSeconds.toLong() * 1000L
                else -> null
            }
        }

    val lastAccessedAtMillis: Long?
        get() {
            val ntfsFiletime = ntfsLastAccessedAtFiletime
            return when {
                ntfsFiletime != null -> ntfsFiletime.filetimeToEpochMillis()
                extendedLastAccessedAtSeconds != null -> extendedLastAccessedAtSeconds.toLong() * 1000L
                else -> null
            }
        }

    val lastModifiedAtMillis: Long?
        get() {
            val ntfsFiletime = ntfsLastModifiedAtFiletime
            return when {
                ntfsFiletime != null -> ntfsFiletime.filetimeToEpochMillis()
                extendedLastModifiedAtSeconds != null ->
                    extendedLastModifiedAtSeconds.toLong() * 1000L
                // Only the DOS time is checked against -1; the DOS date is passed on as it is.
                dosLastModifiedAtTime != -1 ->
                    dosDateTimeToEpochMillis(dosLastModifiedAtDate, dosLastModifiedAtTime)
                else -> null
            }
        }
}
