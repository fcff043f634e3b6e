package unnamed

//Represents a reference to Int value
class IntReferenceHolder (val reference : MutableProperty<Int>)
