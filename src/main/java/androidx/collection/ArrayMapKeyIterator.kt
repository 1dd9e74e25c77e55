/*
 * Walks an ArrayMap's keys or values, or an ArraySet's elements, by slot position, with the
 * constructor fixing which one through classId. next returns the slot at index and advances.
 * remove steps index back, deletes that slot from the owner and shrinks size to match, and
 * canRemove allows one remove per next.
 */
package androidx.collection

class ArrayMapKeyIterator<E> : MutableIterator<E> {
    // 0: map keys, 1: map values, 2: set elements
    private val classId: Int
    private val owner: Any?

    constructor(map: ArrayMap<*, *>, i: Int) {
        classId = i
        owner = map
        size = map.size
    }

    var index: Int = 0
    var size: Int
    var canRemove: Boolean = false

    constructor(set: ArraySet<E>) {
        classId = 2
        owner = set
        size = set._size
    }

    constructor(size: Int) {
        classId = 0
        owner = null
        this.size = size
    }

    override fun hasNext(): Boolean = index < size

    @Suppress("UNCHECKED_CAST")
    override fun next(): E {
        if (!hasNext()) throw NoSuchElementException()
        val value = when (classId) {
            0 -> (owner as ArrayMap<E, *>).keyAt(index)
            1 -> (owner as ArrayMap<*, E>).valueAt(index)
            else -> (owner as ArraySet<E>).array[index] as E
        }
        index++
        canRemove = true
        return value
    }

    override fun remove() {
        check(canRemove) { "Call next() before removing an element." }
        // Going back one slot means the element that moves into the freed slot is the one returned
        // next.
        index--
        when (classId) {
            0 -> (owner as ArrayMap<*, *>).removeAt(index)
            1 -> (owner as ArrayMap<*, *>).removeAt(index)
            else -> (owner as ArraySet<*>).removeAt(index)
        }
        size--
        canRemove = false
    }
}
