package unnamed;

import com.veldevia.android.useCases.ServerUseCase;

/**
 * One result of the old pickup area lookup (PickupAreaUseCase), handed to the request's callback:
 * the divisions (DivisionsResult), the mandatory areas or the suggested area.
 */
public class PickupAreaResult extends ServerUseCase.ResponseResult {
}
