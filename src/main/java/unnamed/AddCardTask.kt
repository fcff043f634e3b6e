package unnamed

/**
 * One gateway's tokenization step of the legacy add-card use case (RegisterCardUseCaseImpl runs
 * the tasks side by side and keeps each result at its task's index).
 */
interface AddCardTask {
    suspend fun execute(): AddCardTokenResult
}
