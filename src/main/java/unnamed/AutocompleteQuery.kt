package unnamed

/** The query of a LocationProxyAutocompleteRequestBody ("autocomplete_query"); nothing builds one here, so it has no fields. */
class AutocompleteQuery
