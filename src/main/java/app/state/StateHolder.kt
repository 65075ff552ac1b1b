/*
 * Holds a single state value that changes only when the new value differs, and counts updates in a
 * sequence number that is odd while an update is in progress. A null argument is stored as
 * NullSentinel.value.
 */
package app.state

import app.flow.NullSentinel

class StateHolder(state: Any?) : MutableValue {
        // Odd while an update is being published
        @JvmField
        var sequence: Int = 0

        @Volatile
        private var _state: Any? = state

        fun updateState(value: Any?) {
            val next = value ?: NullSentinel.value
            var version = 0
            synchronized(this) {
                if (_state == next) {
                    return
                }
                _state = next
                version = sequence
                // An odd sequence means another caller is mid-update; adding 2 keeps it odd but
                // changed, so that caller's loop notices and repeats, and this caller returns.
                if (version and 1 != 0) {
                    version += 2
                    sequence = version
                    return
                }
                version++
                sequence = version
            }
            // Example: sequence 0 becomes 1 above, and here 1 matches, so it ends at 2. If another
            // call moved it to 3 in between, version becomes 3 and the next pass ends at 4.
            while (true) {
                synchronized(this) {
                    val current = sequence
                    if (current == version) {
                        version++
                        sequence = version
                        return
                    }
                    version = current
                }
            }
        }
}
