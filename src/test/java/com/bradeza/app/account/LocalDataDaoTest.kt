/*
 * Round-trips each single-row entity through its DAO in a fresh in-memory Room database: save
 * twice, read back by the one-shot getter and by the first value of the observing Flow, then
 * delete and read null again. The assertions rely on the second save of a row overwriting the
 * first, so both read paths return the later copy. The database is built by a field initializer
 * and closed by the After hook. runBlocking lets the suspending and Flow calls run on the test
 * thread.
 */
package com.bradeza.app.account

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.bradeza.app.redesign.data.local.AppDatabase
import com.bradeza.app.redesign.domain.entities.PlayerInfoEntity
import com.bradeza.app.redesign.domain.entities.UserAccountEntity
import com.bradeza.app.redesign.domain.entities.UserPreferencesEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The DAOs' queries through the app's AppDatabase on Robolectric's SQLite: the rows sign-in, points and sign-out rest on. */
@RunWith(RobolectricTestRunner::class)
class LocalDataDaoTest {
    /**
     * JUnit makes a new instance of the class for each test method, so every test starts from an
     * empty database that lives only in memory.
     */
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext<Context>(), AppDatabase::class.java).build()

    @After fun close() = db.close()

    @Test fun thePlayerRowIsReplacedOnEachSaveAndGoneAfterItsDelete() = runBlocking {
        val dao = db.playerInfoDao()
        // An empty table reads back as null rather than throwing.
        assertNull(dao.getPlayerInfo())
        dao.insertPlayerInfo(PlayerInfoEntity(player_id = "1000", login_name = "ann", email = "ann@example.com", pt_balance = 40, point_balance = 40))
        // Same player_id with new balances and a coin_change. The reads must then show 90, 90 and
        // 5, not the first save's 40s, which shows this insert overwrote the row.
        dao.insertPlayerInfo(PlayerInfoEntity(player_id = "1000", login_name = "ann", email = "ann@example.com", pt_balance = 90, point_balance = 90, coin_change = 5))
        val saved = dao.getPlayerInfo()!!
        assertEquals(listOf("1000", "ann", "ann@example.com"), listOf(saved.player_id, saved.login_name, saved.email))
        assertEquals(listOf(90L, 90L, 5L), listOf(saved.pt_balance.toLong(), saved.point_balance, saved.coin_change))
        // The Flow's first emission must equal the getter's row, so both read paths see the same
        // data.
        assertEquals(saved, dao.observePlayerInfo().first())
        dao.deletePlayerInfo(saved)
        assertNull(dao.getPlayerInfo())
        // After the delete the observer emits null instead of staying silent, so first() returns
        // at once.
        assertNull(dao.observePlayerInfo().first())
    }

    @Test fun theAccountRowKeepsEveryFieldAndIsGoneAfterItsDelete() = runBlocking {
        val dao = db.userAccountDao()
        val account = UserAccountEntity(first_name = "Ann", last_name = "Lee", email = "ann@example.com", addr1 = "1 Main St", addr2 = null,
            city = "Austin", state = "TX", zip = "78701", phoneNumber = "5551234567", phoneVerified = "1", passwd = null, fb_id = null,
            fbook_id = null, fb_auth_token = null, google_id = "g-1", google_auth_token = "t", membershipCompany = null, member_id = "m", newsletter = true)
        // A copy differing only in first_name goes in first. The equality checks below prove the
        // later insert is the one read back, with every field, nulls included, as given.
        dao.insertUserAccount(account.copy(first_name = "Old"))
        dao.insertUserAccount(account)
        assertEquals(account, dao.getUserAccount())
        assertEquals(account, dao.observeUserAccount().first())
        dao.deleteUserAccount(account)
        assertNull(dao.getUserAccount())
        assertNull(dao.observeUserAccount().first())
    }

    @Test fun thePreferencesRowKeepsItsPendingPageAndSessions() = runBlocking {
        val dao = db.userPreferencesDao()
        assertNull(dao.getUserPreferences())
        // The nested PendingCodePage enum value, the nullable advertisingId and the millisecond
        // Long must all come back equal after the round trip.
        val preferences = UserPreferencesEntity(advertisingId = null, uuid = "u-1", pendingCode = true,
            pendingCodePage = UserPreferencesEntity.PendingCodePage.SECOND, pendingCodePhoneNumber = "5551234567",
            lastSessionDate = 1_700_000_000_000, sessionsForUpdate = 2, totalSessions = 7)
        // totalSessions is 6 here and 7 in the next save; reading back 7 shows the later save won.
        dao.insertPreferences(preferences.copy(totalSessions = 6))
        dao.insertPreferences(preferences)
        assertEquals(preferences, dao.getUserPreferences())
        assertEquals(preferences, dao.observeUserPreferences().first())
        dao.deleteUserPreferences(preferences)
        assertNull(dao.getUserPreferences())
    }
}
