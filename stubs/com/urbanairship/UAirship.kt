// Stand-in for Airship's UAirship (com.urbanairship.android:urbanairship-core, which no registry
// serves): the push service's entry point, with its channel and contact kept in memory. No push
// service is reached.
package com.urbanairship

import java.util.UUID

class UAirship private constructor() {
    val channel = AirshipChannel()
    val contact = Contact()

    companion object {
        private val instance = UAirship()

        @JvmStatic
        fun shared(): UAirship = instance

        /** The stand-in is ready at once, so the callback runs before this returns. */
        @JvmStatic
        fun shared(callback: (UAirship) -> Unit) = callback(instance)
    }
}

class AirshipChannel internal constructor() {
    val id: String = UUID.randomUUID().toString()

    /** The attributes applied so far. */
    val attributes: MutableMap<String, Any> = java.util.concurrent.ConcurrentHashMap()

    fun editAttributes() = AttributeEditor(this)
}

/** Collects attribute changes; apply() sets them on the channel together. */
class AttributeEditor internal constructor(private val channel: AirshipChannel) {
    private val pending = LinkedHashMap<String, Any>()

    fun setAttribute(key: String, value: String): AttributeEditor {
        pending[key] = value
        return this
    }

    fun setAttribute(key: String, value: Int): AttributeEditor {
        pending[key] = value
        return this
    }

    fun apply() = channel.attributes.putAll(pending)
}

class Contact internal constructor() {
    /** The external id given to identify, or null while the contact is anonymous. */
    @Volatile
    var namedUserId: String? = null
        private set

    fun identify(externalId: String) {
        namedUserId = externalId
    }
}
