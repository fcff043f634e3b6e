/*
 * Read-only protobuf accessor view of a message with a repeated Constraint field cel, read by
 * index or as a list, and an optional disabled flag whose presence hasDisabled reports.
 */
package unnamed;

import build.buf.validate.Constraint;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface ConstraintRuleOrBuilder extends MessageOrBuilder {
    Constraint getCel(int i);

    int getCelCount();

    List<Constraint> getCelList();

    ConstraintOrBuilder getCelOrBuilder(int i);

    List<? extends ConstraintOrBuilder> getCelOrBuilderList();

    boolean getDisabled();

    boolean hasDisabled();
}
