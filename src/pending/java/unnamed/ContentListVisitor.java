/*
 * Callback that receives a ListIterator over Content items to walk or change.
 */
package unnamed;

import java.util.ListIterator;

public interface ContentListVisitor {

    void visit(ListIterator<Content> listIterator);
}
