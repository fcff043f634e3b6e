/*
 * Wraps a KotlinOwner as an Na3: b() always returns Oa3.a, and toString lists the fragment keys.
 */
package unnamed

class PackageFragmentSource(val packageFragment: KotlinOwner) : Na3 {
    override fun b(): Oa3 {
        return Oa3.a
    }

    override fun toString(): String {
        return "$packageFragment: ${packageFragment.getFragments().keys}"
    }
}
