package unnamed

import com.veldevia.android.legacy.useCases.ServerUseCase

/**
 * Runs the use case of class [useCaseClass] (made through its no-argument constructor) on this
 * executor: a server result that did not succeed goes to [errorHandler], any other response to
 * [callback]. The presenters name the use case by its class (TermsAndConditionsPresenter).
 */
fun <Req, Res> UseCaseExecutor.execute(
    request: Req,
    useCaseClass: Class<out UseCase<Req, Res>>,
    callback: UseCaseExecutor.UseCaseResponseCallback<Res>,
    errorHandler: ErrorHandler,
) {
    val useCase: UseCase<Req, Res> = useCaseClass.getDeclaredConstructor().newInstance()
    execute(
        request,
        UseCase<Req, Any> { useCase.execute(it) as Any },
        object : UseCaseExecutor.UseCaseResponseCallback<Any> {
            override fun onResponse(response: Any) {
                val result = response as? ServerUseCase.ServerResult
                if (result != null && result.status != ServerUseCase.ResponseStatus.SUCCEED) {
                    errorHandler.onError(result.message)
                } else {
                    @Suppress("UNCHECKED_CAST")
                    callback.onResponse(response as Res)
                }
            }
        }
    )
}
