package com.bradeza.app.redesign.data.di

import android.content.Context

import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest

import com.google.android.libraries.identity.googleid.GetGoogleIdOption

import java.security.MessageDigest
import java.util.UUID

class GoogleCredentialManagerModule {



    fun createCredentialRequest(appContext: Context): GetCredentialRequest {
        // Initialize Google Credential Manager
        CredentialManager.create(appContext)

        val serverClientId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com"
        // A fresh random UUID per call, so each request carries a different nonce.
        val uuid = UUID.randomUUID().toString()
        // Nonce is the hex-encoded SHA-256 digest of a random UUID
        val digest = MessageDigest.getInstance("SHA-256").digest(uuid.toByteArray())
        var nonce = ""
        // Each digest byte becomes two lowercase hex digits. For example -1 becomes "ff", and 32
        // bytes give 64 characters.
        for (each in digest) nonce += "%02x".format(each)


        // Build Google ID option for Google Credential Manager
        val googleIdOption = GetGoogleIdOption.Builder()
            .setFilterByAuthorizedAccounts(false)
            .setServerClientId(serverClientId)
            .setNonce(nonce)
            .build()

        // Build credential request with the Google ID option
        return GetCredentialRequest.Builder()
            .addCredentialOption(googleIdOption)
            .build()
    }
}
