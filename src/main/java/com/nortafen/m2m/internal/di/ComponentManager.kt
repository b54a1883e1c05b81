package com.nortafen.m2m.internal.di

import android.content.Context
import com.nortafen.m2m.internal.di.modules.AppModule

/**
 * Holds the SDK's one object graph, built on first use from the application context.
 */
class ComponentManager {
    companion object {
        @Volatile
        private var component: M2MComponent? = null

        fun getComponent(context: Context): M2MComponent =
            component ?: synchronized(this) {
                component ?: M2MComponent(AppModule(context)).also { component = it }
            }
    }
}
