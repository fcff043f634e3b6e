/*
 * A protobuf message-or-builder view of a repeated cel list of Constraint entries, read by index,
 * by count, or as a whole list.
 */
package unnamed;

import com.google.protobuf.MessageOrBuilder;

public interface CelConstraintListOrBuilder
  extends MessageOrBuilder {

  public java.util.List<build.buf.validate.Constraint> 
      getCelList();
  public build.buf.validate.Constraint getCel(int index);
  public int getCelCount();
  public java.util.List<? extends ConstraintOrBuilder> 
      getCelOrBuilderList();
  public ConstraintOrBuilder getCelOrBuilder(
      int index);
}
