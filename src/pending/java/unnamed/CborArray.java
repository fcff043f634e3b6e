/*
 * CBOR array item holding its elements in an ArrayList in insertion order; addItem returns this so
 * calls can chain, and getItems returns the live list itself.
 */
package unnamed;

import co.nstant.in.cbor.model.MajorType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CborArray extends CborItem {
    public final ArrayList<CborValue> array;

    public CborArray() {
        super(MajorType.ARRAY);
        this.array = new ArrayList<>();
    }

    public CborArray(int capacity) {
        super(MajorType.ARRAY);
        this.array = new ArrayList<>(capacity);
    }

    @Override
    public boolean equals(Object arr) {
        if (!(arr instanceof CborArray)) {
            return false;
        }

        CborArray that = (CborArray) arr;
        // Equal only to another CborArray for which the superclass equality holds and whose
        // element lists are equal element by element.
        return !super.equals(arr) || !this.array.equals(that.array) ? false : true;
    }

    public CborArray addItem(CborValue item) {
        this.array.add(item);
        return this;
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ this.array.hashCode();
    }

    public List<CborValue> getItems() {
        return this.array;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("[");
        if (this.isChunked()) {
            out.append("_ ");
        }
        // Arrays.toString gives "[a, b]"; dropping its bracket after the leading "[" and optional
        // "_ " gives "[a, b]" or, when chunked, "[_ a, b]".
        out.append(Arrays.toString(this.array.toArray()).substring(1));
        return out.toString();
    }
}
