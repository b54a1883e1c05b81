// Stand-in for Airship's CustomEvent (urbanairship-core, which no registry serves): tracked events
// are kept in memory, in order, and sent nowhere.
package com.urbanairship.analytics

import java.util.concurrent.CopyOnWriteArrayList

class CustomEvent private constructor(val eventName: String, val properties: Map<String, String>) {

    fun track() {
        tracked.add(this)
    }

    class Builder(private val eventName: String) {
        private val properties = LinkedHashMap<String, String>()

        fun addProperty(name: String, value: String) = apply { properties[name] = value }

        fun build() = CustomEvent(eventName, properties.toMap())
    }

    companion object {
        /** The events tracked so far. */
        @JvmField
        val tracked = CopyOnWriteArrayList<CustomEvent>()

        @JvmStatic
        fun newBuilder(eventName: String) = Builder(eventName)
    }
}
