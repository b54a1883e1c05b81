// Stand-in for Airship's Message Center (com.urbanairship.android:urbanairship-message-center,
// which no registry serves): the inbox is held in memory, and a test adds to it the messages the
// push service would deliver.
package com.urbanairship.messagecenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import java.util.concurrent.CopyOnWriteArrayList

class MessageCenter private constructor() {
    val inbox = Inbox()

    companion object {
        private val instance = MessageCenter()

        @JvmStatic
        fun shared() = instance
    }
}

class Inbox internal constructor() {
    private val delivered = CopyOnWriteArrayList<Message>()

    fun getMessages(): List<Message> = delivered.toList()

    val unreadCount get() = delivered.count { !it.isRead }

    /** Delivers a message to the inbox, as the push service would. */
    fun addMessage(message: Message) {
        delivered.add(message)
    }
}

class Message(val messageId: String, val title: String) {
    @Volatile
    var isRead = false
        private set

    fun markRead() {
        isRead = true
    }
}

/** Lists the titles of the inbox messages. */
class MessageCenterFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ListView(inflater.context).apply {
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1,
                MessageCenter.shared().inbox.getMessages().map { it.title })
        }
}
