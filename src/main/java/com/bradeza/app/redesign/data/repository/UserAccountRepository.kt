/*
 * Connects the remote account API to the local account store behind IUserAccountRepository. Writes
 * go to the server first, and only a response type of 0 lets saveAccount copy the account into
 * UserAccountDao. getAccount stores the fetched account when its email is present. Thrown
 * exceptions are caught and turned into fixed failure responses, so callers get result objects
 * instead of errors. loadAccount and getAccount both answer from the DAO, so the local table is
 * what callers read.
 */
package com.bradeza.app.redesign.data.repository

import android.util.Log
import com.bradeza.app.network.CPApi
import com.bradeza.app.redesign.data.dto.ErrorResponse
import com.bradeza.app.redesign.data.dto.GenericResponseStats
import com.bradeza.app.redesign.data.dto.GetAccountResponse
import com.bradeza.app.redesign.data.dto.ResultType
import com.bradeza.app.redesign.data.dto.UpdateAccountResponse
import com.bradeza.app.redesign.data.local.UserAccountDao
import com.bradeza.app.redesign.domain.entities.UpdateAccountResultEntity
import com.bradeza.app.redesign.domain.entities.UserAccountEntity
import com.bradeza.app.redesign.domain.repository.IUserAccountRepository
import com.google.gson.Gson

class UserAccountRepository(private val api: CPApi,
                            private val userAccountDao: UserAccountDao
) : IUserAccountRepository {
    companion object {
        private const val TAG = "UserAccountRepository"
    }

    /**
     * Hands back the DAO's observation, so it reflects whatever the last successful save or fetch
     * stored.
     */
    override suspend fun loadAccount() = userAccountDao.observeUserAccount()

    override suspend fun saveAccount(account: UserAccountEntity): UpdateAccountResultEntity {
        // Null fields are sent as empty strings and newsletter as "1" or "0", so the API always
        // gets sixteen non-null values.
        val result = try {
            api.updateAccount(
                account.email ?: "",
                account.fb_id ?: "",
                account.fb_auth_token ?: "",
                account.first_name ?: "",
                account.last_name ?: "",
                account.addr1 ?: "",
                account.addr2 ?: "",
                account.city ?: "",
                account.state ?: "",
                account.zip ?: "",
                account.passwd ?: "",
                account.member_id ?: "",
                if (account.newsletter) "1" else "0",
                account.phoneNumber ?: "",
                account.google_id ?: "",
                account.google_auth_token ?: ""
            )
        } catch (e: Exception) {
            e.printStackTrace()
            // Type 2 matches neither branch below, so a thrown exception reaches the caller as
            // "Something went wrong." and not as this message.
            UpdateAccountResponse(ResultType(2, "Network Error"))
        }

        // A type of -1 passes on the server's own error_msg, 0 is success, and any other type,
        // including 2 from the catch, gives a generic failure.
        return when (result.stats.responseType) {
            -1 -> UpdateAccountResultEntity.Failure(result.stats.error_msg)
            0 -> {
                // The local copy is written only after the server answers 0, so a rejected change
                // never reaches the store.
                userAccountDao.insertUserAccount(account)
                UpdateAccountResultEntity.Success
            }
            else -> {
                UpdateAccountResultEntity.Failure("Something went wrong.")
            }
        }

    }

    override suspend fun clearAccount() = userAccountDao.getUserAccount()

    override suspend fun changePassword(pass: String, newPass: String): GenericResponseStats<ErrorResponse> {
        return try {
            api.changePassword(pass, newPass)
        } catch (e: Exception) {
            e.printStackTrace()
            // The code -1000 marks a call that threw before any server result was read.
            GenericResponseStats(ErrorResponse(-1000, "Network Error", "Connection Error"))
        }
    }

    /**
     * Unlike saveAccount, nulls go to the API unchanged and nothing is written to the DAO, so
     * success here leaves the local copy as it was.
     */
    suspend fun updateAccountDetails(email:String?,
                             fbId:String?,
                             fbAuthToken: String?,
                             firstName: String?,
                             lastName: String?,
                             addr1: String?,
                             addr2: String?,
                             state: String?,
                             city: String?,
                             zip: String?,
                             memberId: String?,
                             newsletter: Boolean,
                             passwd: String?,
                             phoneNumber: String?,
                             googleId: String?,
                             googleAuthToken: String?): UpdateAccountResultEntity {
        val result = try {
            // City is passed before state, the same order saveAccount uses, though this method's
            // parameter list declares state first.
            api.updateAccount(
                email,
                fbId,
                fbAuthToken,
                firstName,
                lastName,
                addr1,
                addr2,
                city,
                state,
                zip,
                passwd,
                memberId,
                if (newsletter) "1" else "0",
                phoneNumber,
                googleId,
                googleAuthToken
            )
        } catch (e: Exception) {
            e.printStackTrace()
            UpdateAccountResponse(ResultType(2, "Network Error"))
        }

        return when (result.stats.responseType) {
            -1 -> UpdateAccountResultEntity.Failure(result.stats.error_msg)
            0 -> UpdateAccountResultEntity.Success
            else -> UpdateAccountResultEntity.Failure("Something went wrong.")
        }

    }

    override suspend fun getAccount() : UserAccountEntity? {
        try {
            val response = api.getAccount()
            // The API result is turned back into a string and parsed with Gson into
            // GetAccountResponse.
            val console: GetAccountResponse = Gson().fromJson(response.toString(), GetAccountResponse::class.java)
            val accountInfo = console.account_info
            // The account holds the password and auth tokens, so only its presence is logged
            Log.d(TAG, "getAccount: hasAccount=${accountInfo != null}")
            // An account with a null or empty email is not stored, so it cannot replace the row
            // already held.
            if(accountInfo != null && !accountInfo.email.isNullOrEmpty())  {
                userAccountDao.insertUserAccount(accountInfo)
            }
        } catch (e: Exception) {
            // The failure is only printed, and the stored account is still returned below, so a
            // failed fetch yields the last cached copy.
            e.printStackTrace()
        }
        // The result is the row read back through the DAO, not the parsed response.
        return clearAccount()

    }
}
