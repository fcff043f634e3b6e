package unnamed;

/**
 * The content part of a legal document entry (terms_and_condition.Legal.getContent).
 */
public class LegalContent {
}
