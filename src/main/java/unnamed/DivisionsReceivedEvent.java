package unnamed;

/** Posted by the old map division picker when a divisions answer (or its failure) came back. */
public class DivisionsReceivedEvent {
}
