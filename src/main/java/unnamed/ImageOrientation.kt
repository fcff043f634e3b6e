/*
 * Pairs a flip flag with a rotation; the default is unflipped, unrotated.
 */
package unnamed

class ImageOrientation(val isFlipped: Boolean, val rotationDegrees: Int){
    companion object{
        val defaultInstance = ImageOrientation(false, 0)
    }
}
