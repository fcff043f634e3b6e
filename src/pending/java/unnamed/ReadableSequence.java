/*
 * Subtype of SequenceSource that adds no members of its own.
 */
package unnamed;

public interface ReadableSequence<T> extends SequenceSource<T> {

}
