package unnamed;

/**
 * Base of the JSON response parsers: JsonFieldReader's field readers plus JsonResultParser's
 * parse (a response body) and parseEmpty (the error data of a response with a nonzero code).
 */
public abstract class JsonResponseParser4 extends JsonFieldReader implements JsonResultParser {
}
