package unnamed

/**
 * What a bottom sheet backed by its own view model is raised with (RaiseBottomSheetParams). No
 * raise request fills it yet, so it carries nothing.
 */
class BottomSheetWithViewModelParams
