/*
 * Turns a follow-symlinks flag into java.nio link and visit options, returning shared preallocated
 * constants instead of building new arrays or sets.
 */
package unnamed

import java.nio.file.FileVisitOption
import java.nio.file.LinkOption

internal object FileWalkOptions {
    private val NOFOLLOW_LINK_OPTIONS = arrayOf(LinkOption.NOFOLLOW_LINKS)
    private val NO_LINK_OPTIONS = arrayOf<LinkOption>()

    private val EMPTY_VISIT_OPTIONS = emptySet<FileVisitOption>()
    private val FOLLOW_VISIT_OPTIONS = setOf(FileVisitOption.FOLLOW_LINKS)

    /**
     * Following links is the default, so it needs no option.
     */
    fun getLinkOptions(followLinks: Boolean) =
        if (followLinks) NO_LINK_OPTIONS else NOFOLLOW_LINK_OPTIONS

    fun getVisitOptions(followLinks: Boolean) =
        if (followLinks) FOLLOW_VISIT_OPTIONS else EMPTY_VISIT_OPTIONS
}
