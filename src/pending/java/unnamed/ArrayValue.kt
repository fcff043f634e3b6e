/*
 * Wraps an array of raw annotation values and, on each call, converts every element in order into
 * a child through AnnotationBase.factory.
 */
package unnamed

class ArrayValue(name: Name?, private val values: Array<*>) : AnnotationBase(name), CompositeTypeInfo {
    override fun getChildTypes(): List<AnnotationBase> {
        val list: ArrayList<AnnotationBase> = ArrayList(this.values.size)
        val array: Array<*> = this.values
        var index: Int = 0
        val count: Int = array.size
        while (index < count) {
            list.add(AnnotationBase.factory.a(array[index]!!, null))
            index++
        }
        return list
    }
}
