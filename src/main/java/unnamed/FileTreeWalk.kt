package unnamed

import java.io.File
import java.io.IOException
import java.util.ArrayDeque
import kotlin.io.AccessDeniedException
import kotlin.io.FileWalkDirection

/**
 * A [Sequence] of files visited in depth-first order starting from the [start] file or directory.
 *
 * With [FileWalkDirection.TOP_DOWN] a directory is visited before its files and subdirectories,
 * with [FileWalkDirection.BOTTOM_UP] after them.
 * Order of visiting directory entries is not specified and should not be relied upon.
 *
 * The visiting of files is lazy so entire file tree is not traversed at once.
 */
public class FileTreeWalk private constructor(private val start: File, private val direction: FileWalkDirection = FileWalkDirection.TOP_DOWN, private val onEnter: ((File) -> Boolean)?, private val onLeave: ((File) -> Unit)?, private val onFail: ((File, IOException)->Unit)?, private val maxDepth: Int = Int.MAX_VALUE) : Sequence<File> {

    /**
     * Leaves onEnter, onLeave and onFail null and depth unlimited; onFail returns a new walk
     * instead of changing this one.
     */
    public constructor(start: File, direction: FileWalkDirection) : this(start, direction, null, null, null)

    /** State of visiting a single [root] file or directory. */
    private abstract class WalkState(val root: File) {
        /** Calculate next file (or null, if all files have been walked) */
        abstract fun step(): File?
    }

    /** State of visiting a single [root] directory. */
    private abstract class DirectoryState(rootDir: File) : WalkState(rootDir)

    /**
     * Represents a walk state of a directory that is visited after its files.
     * It returns the files of the directory first and then the directory [root] itself.
     */
    private inner class BottomUpDirectoryState(rootDir: File) : DirectoryState(rootDir) {

        /** Specifies if the root [directory][root] has already been visited. */
        private var rootVisited = false

        /** List of files left to be visited in the directory, `null` means the list hasn't been initialized yet. */
        private var files: Array<File>? = null

        /** Index of the next file to be visited in the directory. */
        private var fileIndex = 0

        /** Specifies if listing the files of the directory has failed. */
        private var failed = false

        override fun step(): File? {

            // Step 1: list files in directory

            if (!failed && files == null) {
                // Check enter and proceed
                if (onEnter?.invoke(root) == false)
                    // A rejected directory is skipped entirely: it is not returned, and onLeave is
                    // not called for it.
                    return null

                // java.io.File.listFiles gives null when the directory cannot be read; failed
                // stops a second attempt.
                files = root.listFiles()

                if (files == null) {
                    // After a failed listing the directory itself is still returned, and onLeave
                    // still runs.
                    onFail?.invoke(root, AccessDeniedException(root, reason = "Cannot list files in a directory"))
                    failed = true
                }
            }

            // Step 2: visit files in directory

            val files = this.files
            if (files != null && fileIndex < files.size)
                // Subdirectories returned here are pushed by the iterator, so their whole contents
                // come before this root.
                return files[fileIndex++] // First files, then root

            // Step 3: visit directory at end

            if (!rootVisited) {
                rootVisited = true
                return root
            }

            // Reached on the step after the root was returned, so onLeave follows every entry of
            // the directory.
            onLeave?.invoke(root)

            return null
        }
    }

    /**
     * Represents a walk state of a directory that is visited before its files.
     * When this state is visited at first time, it returns directory [root], then the files of the directory.
     */
    private inner class TopDownDirectoryState(rootDir: File) : DirectoryState(rootDir) {

        /** Specifies if the root [directory][root] has already been visited. */
        private var rootVisited = false

        /** List of files left to be visited in the directory, `null` means the list hasn't been initialized yet. */
        private var files: Array<File>? = null

        /** Index of the next file to be visited in the directory. */
        private var fileIndex = 0

        override fun step(): File? {

            // Step 1: visit directory at start

            if (!rootVisited) {
                // Check enter and proceed
                if (onEnter?.invoke(root) == false)
                    // A rejected directory is neither returned nor left: onLeave is not called for
                    // it.
                    return null

                rootVisited = true
                return root
            }

            // Step 2: visit files in directory

            val files = this.files

            // Listing is deferred until after the root has been returned, keeping the walk lazy.
            if (files != null) {
                if (fileIndex < files.size)
                    return files[fileIndex++]

                // Runs only once every entry has been returned.
                onLeave?.invoke(root)
                return null
            } else {
                this.files = root.listFiles()

                val files = this.files
                if (files == null)
                    onFail?.invoke(root, AccessDeniedException(root, reason = "Cannot list files in a directory"))

                // An empty or unreadable directory falls through to onLeave and ends at once.
                if (files != null && files.isNotEmpty()) // if list is empty, proceed to step 3
                    return files[fileIndex++]
            }

            // Step 3: visit directory at end

            onLeave?.invoke(root)

            return null
        }
    }

    /**
     * Represents a walk state when only one [file][root] should be visited.
     * This state returns the only file and then switches to the end state.
     */
    private inner class FileState(rootFile: File) : WalkState(rootFile) {

        /** Specifies if the only file has already been visited. */
        private var fileVisited = false

        override fun step(): File? {
            if (fileVisited)
                // The single file is returned once; the next step ends this state.
                return null

            fileVisited = true

            return root
        }
    }

    /**
     * File visiting iterator: knows how to return the next file, gets to the next state of the stack.
     */
    private inner class FileTreeWalkIterator : AbstractIterator<File>() {

        /** Stack of directory states, representing a current directory hierarchy. */
        private val state = ArrayDeque<WalkState>()

        /** Internal iterator navigation logic. */
        override fun computeNext() {
            val file = gotoNext()
            if (file != null)
                setNext(file)
            else
                done()
        }

        /**
         * A start that is neither file nor directory, for example a missing path, yields an empty
         * sequence.
         */
        init {
            if (start.isDirectory)
            {
                // Stack is initialized with directory
                state.push(directoryState(start))
            }
            else if (start.isFile)
            {
                state.push(FileState(start))
            }
            else
            {
                // Stack is just empty
                done()
            }
        }

        private fun directoryState(root: File): DirectoryState {
            return when (direction) {
                FileWalkDirection.TOP_DOWN -> TopDownDirectoryState(root)
                FileWalkDirection.BOTTOM_UP -> BottomUpDirectoryState(root)
            }
        }

        /** Generate next file to be visited */
        private fun gotoNext(): File? {
            // Take next file from the top of the stack or return null if finished

            do
            {
                // An empty stack means the whole tree has been walked.
                val topState = state.peek() ?: return null
                val file = topState.step()

                if (file == null)
                {
                    // A finished state is dropped and the loop resumes with its parent directory.
                    state.pop()
                }
                else if (file == topState.root || !file.isDirectory || state.size >= maxDepth)
                {
                    // A state returning its own root is emitted, not pushed again, which would
                    // loop forever. With maxDepth 1, the start directory's subdirectories are
                    // returned but not entered.
                    return file
                }
                else
                {
                    state.push(directoryState(file))
                }
            }
            while (true)
        }
    }

    override fun iterator(): Iterator<File> {
        // Each call starts a new walk that reads the file system again.
        return FileTreeWalkIterator()
    }

    /** Return a new FileTreeWalk object that calls [function] in case it cannot read a directory (for example,
     * because of access restrictions).
     */
    public fun onFail(function: (File, IOException) -> Unit): FileTreeWalk =
            FileTreeWalk(start, direction, onEnter, onLeave, function, maxDepth)
}
