package unnamed

/**
 * The titled field GettTextFieldWithTitleAndError renders is the same class as [TextFieldState]
 * (label, field, validationMessage); the renderer names its parameter type so.
 */
typealias TitledTextFieldState = TextFieldState
