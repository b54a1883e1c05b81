/*
 * Tests the rules behind rewards redemption, with in-memory repositories in place of the network.
 * A Compose test covers the Redeem button and progress text of AvailableRewardsItem, and
 * RedeemViewModel tests cover the review, phone and code steps and the hash parameter. Prizes
 * answers each call from a queue and logs it, so each test queues answers before the call that
 * uses them and reads calls.last() afterwards. Each model call is followed by idle(), which runs
 * the main looper's queued tasks, before its state flow is read. The account and points
 * repositories return fixed values: player id "1000" and a balance of 600.
 */
package com.bradeza.app.rewards

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.bradeza.app.Constants
import com.bradeza.app.redesign.CheckPointsApp
import com.bradeza.app.redesign.data.dto.ErrorResponse
import com.bradeza.app.redesign.data.dto.GenericResponseStats
import com.bradeza.app.redesign.data.dto.PrizeInitResponse
import com.bradeza.app.redesign.domain.entities.PlayerInfoEntity
import com.bradeza.app.redesign.domain.entities.RewardPrize
import com.bradeza.app.redesign.domain.entities.RewardPrizeDetail
import com.bradeza.app.redesign.domain.entities.UpdateAccountResultEntity
import com.bradeza.app.redesign.domain.entities.UserAccountEntity
import com.bradeza.app.redesign.domain.repository.IPrizeRepository
import com.bradeza.app.redesign.domain.repository.IUpdatePointsRepository
import com.bradeza.app.redesign.domain.repository.IUserAccountRepository
import com.bradeza.app.redesign.ui.rewards.detail.AvailableRewardsItem
import com.bradeza.app.redesign.ui.rewards.redeem.RedeemViewModel
import com.bradeza.app.redesign.ui.rewards.redeem.review.RedeemReviewState
import com.bradeza.app.redesign.ui.rewards.redeem.verification.RedeemVerificationState
import com.bradeza.app.redesign.ui.rewards.redeem.verificationCode.RedeemVerificationCodeState
import com.bradeza.app.testing.AppServers
import com.bradeza.util.buildHashParameter
import java.math.BigInteger
import java.security.MessageDigest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The rules the rewards jobs rest on: points against costs, the redemption steps' states, the hash parameter. */
@RunWith(RobolectricTestRunner::class)
class RewardsRulesTest {
    companion object { @get:ClassRule @JvmStatic val servers = AppServers() }
    /**
     * Order 0 makes this rule wrap the compose rule, so it is set up before the compose rule and
     * torn down after it.
     */
    @get:Rule(order = 0) val online = servers.online()
    @get:Rule(order = 1) val compose = createComposeRule()

    /** Answers the redemption calls from a queue and records them. */
    private class Prizes : IPrizeRepository {
        // The answers must be queued in the same order as the calls that take them; a call on an
        // empty queue makes removeFirst throw NoSuchElementException and fails the test. Each
        // entry in calls is the call's tag followed by its arguments.
        val answers = ArrayDeque<Any>(); val calls = mutableListOf<List<String>>()
        // A queued Exception is thrown to simulate a failed request; any other value must be an
        // ErrorResponse, or the cast fails. The call is logged in also, after next() returns, so a
        // call whose answer is thrown never reaches calls.
        private fun next(): ErrorResponse = answers.removeFirst().let { if (it is Exception) throw it else it as ErrorResponse }
        override suspend fun setPhoneAndGetCode(phone: String) = next().also { calls += listOf("sms", phone) }
        override suspend fun verifyCode(smsCode: String, hash: String, prizeId: String) = next().also { calls += listOf("code", smsCode, hash, prizeId) }
        override suspend fun verifyPhoneNumber(phone: String, prizeId: String) = next().also { calls += listOf("phone", phone, prizeId) }
        // This call bypasses next(), so its queued answer must be a PrizeInitResponse; prizeId is
        // asserted non-null with !!.
        override suspend fun initPrizeRedemption(rewardPrize: RewardPrizeDetail, playerId: String) =
            (answers.removeFirst() as PrizeInitResponse).also { calls += listOf("init", rewardPrize.prizeId!!, playerId) }
    }
    private val account = UserAccountEntity(1, "Ann", "Smith", "ann@example.com", null, null, null, null, null, null, null, null, null, null, null, null, null, null, null)
    private val accounts = object : IUserAccountRepository {
        override suspend fun loadAccount() = flowOf(account)
        override suspend fun saveAccount(account: UserAccountEntity) = UpdateAccountResultEntity.Success
        override suspend fun clearAccount() = account
        // A path that reaches changePassword fails the test with this exception.
        override suspend fun changePassword(pass: String, newPass: String): GenericResponseStats<ErrorResponse> = throw UnsupportedOperationException()
        override suspend fun getAccount() = account
    }
    private val points = object : IUpdatePointsRepository {
        override suspend fun updatePoints() = true
        override suspend fun fetchPoints() = PlayerInfoEntity(player_id = "1000", pt_balance = 600)
        override suspend fun resetPoints() = flowOf(fetchPoints())
    }
    private val prizes = Prizes()
    /**
     * JUnit builds a fresh test instance for each method, so every test starts with a new model,
     * an empty answer queue and an empty call log.
     */
    private val model = RedeemViewModel(accounts, prizes, points)
    private fun idle() = ShadowLooper.idleMainLooper()
    private val five = RewardPrizeDetail("101", "\$5 Gift Card", "", "", "", "", "", "500", "5", "0", null, "1")
    private val ten = RewardPrizeDetail("102", "\$10 Gift Card", "", "", "", "", "", "1000", "10", "0", null, "1")

    /**
     * The button redeems only when the balance covers the selected value's cost. With a balance of
     * 500, the $10 card (cost 1000) is selected first and the click does nothing. After selecting
     * $5 (cost 500), 500 >= 500 and the click redeems. At 499 the click does nothing again.
     */
    @Test fun theRedeemButtonActsFromExactlyTheSelectedValuesCostAndTheProgressCountsTheBalance() {
        val balance = MutableStateFlow("500")
        val redeemed = mutableListOf<RewardPrizeDetail>()
        // The item collects the balance StateFlow, so later writes to balance.value change its
        // state without new content being set. The callback records each detail handed to it.
        compose.setContent { AvailableRewardsItem(RewardPrize("10", "Gift cards", "500", "1", listOf(five, ten)), balance) { redeemed += it } }
        compose.onNodeWithText("500/1000 points").assertExists()
        compose.onNodeWithText("Redeem").performClick()          // the $10 card costs more than the balance
        compose.onNodeWithText("\$5").performClick()
        compose.onNodeWithText("500/500 points").assertExists()
        compose.onNodeWithText("Redeem").performClick()
        assertEquals(listOf(five), redeemed)
        // The $5 card stays selected, so only the balance changes here: 499 < 500.
        balance.value = "499"
        compose.onNodeWithText("Redeem").performClick()
        assertEquals(listOf(five), redeemed)
    }

    @Test fun theReviewStepCarriesTheServersRefusalOrTheAccountToConfirm() {
        prizes.answers += PrizeInitResponse(ErrorResponse(-26, "Please complete your profile first"), null, null, null)
        model.initPrizeFlow(five); idle()
        assertEquals(-26, (model.reviewStateFlow.value as RedeemReviewState.Error).error.returnType)
        // The prize id comes from the detail ("101"), and the player id comes from fetchPoints.
        assertEquals(listOf("init", "101", "1000"), prizes.calls.last())
        prizes.answers += PrizeInitResponse(ErrorResponse(0), account, 101, 1)
        model.initPrizeFlow(five); idle()
        assertEquals(account, (model.reviewStateFlow.value as RedeemReviewState.Success).userInformation)
    }

    @Test fun thePhoneStepRefusesOrAcceptsTheNumberAndAResendRepeatsTheClaim() {
        // With no number claimed yet, resendSms makes no repository call; otherwise it would also
        // throw on the empty queue.
        model.resendSms(); idle()
        assertTrue(prizes.calls.isEmpty())                      // nothing to resend before a claim
        val refused = ErrorResponse(-6, "Invalid phone number")
        prizes.answers += refused
        model.verifyNumber("101", "555"); idle()
        assertEquals(RedeemVerificationState.Error(refused), model.verificationStateFlow.value)
        prizes.answers += ErrorResponse(0)
        model.verifyNumber("101", "5550101234"); idle()
        assertTrue(model.verificationStateFlow.value is RedeemVerificationState.Success)
        // A thrown failure becomes an Error whose text is this step's fixed message, not the
        // exception's message.
        prizes.answers += IllegalStateException("offline")
        model.verifyNumber("101", "5550101234"); idle()
        assertEquals("Something went wrong.", (model.verificationStateFlow.value as RedeemVerificationState.Error).error.error)
        // This refusal is queued only so that the resend has an answer to consume; what the test
        // checks is the call the resend made.
        prizes.answers += ErrorResponse(-6, "Invalid phone number")
        model.resendSms(); idle()
        // The resend repeats the last verifyNumber call, with the same number and prize id,
        // through verifyPhoneNumber ("phone"), not setPhoneAndGetCode.
        assertEquals(listOf("phone", "5550101234", "101"), prizes.calls.last())
        assertEquals(RedeemVerificationCodeState.InitialState, model.verificationCodeStateFlow.value)
    }

    @Test fun theCodeStepSendsTheCodeWithItsHashAndReportsTheAnswer() {
        // userId is a process-wide static that the hash reads, so it is set before the call rather
        // than relied on from another test.
        CheckPointsApp.userId = "1000"
        val wrong = ErrorResponse(-5, "Wrong code")
        prizes.answers += wrong
        model.verifyCode("1234", "10"); idle()
        assertEquals(RedeemVerificationCodeState.Error(wrong), model.verificationCodeStateFlow.value)
        // The logged hash must equal the one built from the same code, and the prize id "10" is
        // passed through unchanged.
        assertEquals(listOf("code", "1234", model.buildHashParameter("1234"), "10"), prizes.calls.last())
        prizes.answers += ErrorResponse(0, msg = "Your reward is on its way")
        model.verifyCode("4321", "10"); idle()
        assertTrue(model.verificationCodeStateFlow.value is RedeemVerificationCodeState.Success)
        prizes.answers += IllegalStateException("offline")
        model.verifyCode("4321", "10"); idle()
        assertEquals("The operation couldn't be completed.", (model.verificationCodeStateFlow.value as RedeemVerificationCodeState.Error).error.error)
    }

    @Test fun theHashParameterIsTheMd5OfKeyPlayerAndFieldInThatOrder() {
        // BigInteger(1, …) reads the 16 digest bytes as a non-negative number, but toString(16)
        // drops leading zeros. For example, a digest starting with byte 0x0a gives 31 hex digits,
        // and padStart restores the 32-character form.
        fun md5(s: String) = BigInteger(1, MessageDigest.getInstance("MD5").digest(s.toByteArray())).toString(16).padStart(32, '0')
        CheckPointsApp.userId = "1000"
        val hash = model.buildHashParameter("1234")
        // The hash input is the API key, the user id and the field, joined by ':' in that order.
        assertEquals(md5("${Constants.apiKey}:1000:1234"), hash)
        // Changing either the field (1234 to 1235) or the user (1000 to 1001) changes the hash.
        assertNotEquals(hash, model.buildHashParameter("1235"))
        CheckPointsApp.userId = "1001"
        assertNotEquals(hash, model.buildHashParameter("1234"))
    }
}
