/*
 * Declares an empty interface with no members for implementations to provide.
 */
package com.bradeza.app.redesign.data.di

interface RepositoryModules
