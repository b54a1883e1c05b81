/*
 * Each call to provideAnalytics builds a new AnalyticsWrapper over the given Context, and nothing
 * is cached.
 */
package com.bradeza.analytics

import android.content.Context

class AnalyticsModule {

    fun provideAnalytics(context: Context): Analytics = AnalyticsWrapper(context)
}
