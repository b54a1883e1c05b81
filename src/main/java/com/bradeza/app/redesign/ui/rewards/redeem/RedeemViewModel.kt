/*
 * Drives the prize redemption screens (review, phone verification and SMS code entry), each
 * published as its own read-only StateFlow while the repositories do the server work.
 * initPrizeFlow loads the account and starts the redemption to fill the review state. verifyNumber
 * sends the phone number and remembers the phone and prize so resendSms can repeat the request,
 * and verifyCode checks the entered code. These actions emit Loading from one coroutine and the
 * outcome from another, turning a nonzero returnType, a failed check or a thrown exception into an
 * Error state. While submitting is true, calls wait 2000 ms and emit simulated results instead.
 */
package com.bradeza.app.redesign.ui.rewards.redeem

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradeza.app.redesign.data.dto.ErrorResponse
import com.bradeza.app.redesign.domain.entities.RewardPrizeDetail
import com.bradeza.app.redesign.domain.entities.UserAccountEntity
import com.bradeza.app.redesign.domain.repository.IPrizeRepository
import com.bradeza.app.redesign.domain.repository.IUpdatePointsRepository
import com.bradeza.app.redesign.domain.repository.IUserAccountRepository
import com.bradeza.app.redesign.ui.rewards.redeem.review.RedeemReviewState
import com.bradeza.app.redesign.ui.rewards.redeem.verification.RedeemVerificationState
import com.bradeza.app.redesign.ui.rewards.redeem.verificationCode.RedeemVerificationCodeState
import com.bradeza.util.buildHashParameter
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import logging.AppLogger

class RedeemViewModel(
    private val userAccountRepository: IUserAccountRepository,
    private val prizeRepository: IPrizeRepository,
    private val userInfoRepository: IUpdatePointsRepository
) : ViewModel() {


    private var pageState = MutableStateFlow<RedeemPageStates>(RedeemPageStates.Review)
    val pageStateFlow = pageState.asStateFlow()

    private var reviewState = MutableStateFlow<RedeemReviewState>(RedeemReviewState.InitialState)
    val reviewStateFlow = reviewState.asStateFlow()

    private var verificationState =
        MutableStateFlow<RedeemVerificationState>(RedeemVerificationState.InitialState)
    val verificationStateFlow = verificationState.asStateFlow()

    private var verificationCodeState =
        MutableStateFlow<RedeemVerificationCodeState>(RedeemVerificationCodeState.InitialState)
    val verificationCodeStateFlow = verificationCodeState.asStateFlow()


    /**
     * Null until verifyNumber stores them; resendSms returns without doing anything while either
     * one is still null.
     */
    private var phoneNumber: String? = null
    private var prizeId: String? = null
    private val timerState = MutableStateFlow<String>("0")


    /**
     * Saves the arguments before any request so a later resendSms targets the same phone and
     * prize, even if this request fails.
     */
    fun verifyNumber(prizeId: String, phoneNumber: String) {
        this.phoneNumber = phoneNumber
        this.prizeId = prizeId
        // Loading is emitted in its own coroutine, launched before the request coroutine, so the
        // dialog shows progress while the server call runs.
        viewModelScope.launch { verificationState.emit(RedeemVerificationState.Loading) }
        viewModelScope.launch {

            if (submitting) {
                delay(2000)
                verificationState.emit(RedeemVerificationState.Success(ErrorResponse()))
            } else {
                try {
                    val claim = prizeRepository.verifyPhoneNumber(phoneNumber, prizeId)
                    // A returnType of 0 is the only success value; any other code keeps the
                    // server's response so the Error state can show it.
                    if (claim.returnType != 0) {
                        verificationState.emit(RedeemVerificationState.Error(claim))
                    } else {
                        verificationState.emit(RedeemVerificationState.Success(claim))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    verificationState.emit(
                        RedeemVerificationState.Error(
                            ErrorResponse(
                                error = "Something went wrong."
                            )
                        )
                    )
                }
            }

        }
    }

    /**
     * Resetting to InitialState clears a finished Success or Error, so the same result is not
     * shown again.
     */
    fun dismissDialog() {
        viewModelScope.launch { reviewState.emit(RedeemReviewState.InitialState) }
    }

    fun dismissVerificationCodeDialog() {
        viewModelScope.launch { verificationCodeState.emit(RedeemVerificationCodeState.InitialState) }
    }


    fun dismissVerificationDialog() {
        viewModelScope.launch { verificationState.emit(RedeemVerificationState.InitialState) }
    }

    private var accountState = MutableStateFlow<UserAccountEntity?>(null)
    private val accountStateFlow = accountState.asStateFlow()
    private var accountJob: Job? = null

    val accountFlow
        get() = accountStateFlow


    /**
     * Two coroutines write accountState, from the account flow and from clearAccount, and
     * whichever writes last decides the value.
     */
    fun getAccount() {
        accountJob?.cancel()
        accountJob = viewModelScope.launch {
            val account = userAccountRepository.loadAccount()
            // Each getAccount call replaces the previous collector, which otherwise lives until
            // viewModelScope is cancelled; initPrizeFlow calls getAccount every time.
            account.collectLatest {
                // Null or empty-email emissions are ignored, so the last account that had an email
                // stays published.
                if (!it?.email.isNullOrEmpty()) {
                    accountState.value = it
                }
            }

        }
        viewModelScope.launch {
            // A null result leaves accountState unchanged; any non-null account replaces it
            // without the email check used above.
            val cleared = userAccountRepository.clearAccount()
            if (cleared != null) {
                accountState.value = cleared
            }
        }

    }

    // When set, server calls are replaced by simulated responses
    private var submitting = false

    /**
     * Review state goes Loading, then Success with account info or Error; getAccount runs on its
     * own and does not gate the review result.
     */
    fun initPrizeFlow(rewardPrizeDetail: RewardPrizeDetail) {
        getAccount()

        viewModelScope.launch { reviewState.emit(RedeemReviewState.Loading) }
        viewModelScope.launch {

            if (submitting) {
                // If clearAccount returns null the coroutine ends here, and reviewState stays at
                // Loading.
                val acc = userAccountRepository.clearAccount() ?: return@launch
                delay(2000)
                reviewState.emit(
                    RedeemReviewState.Success(
                        acc
                    )
                )
            } else {
                // A null points result ends the flow with an error shown in place of the loading.
                val init = userInfoRepository.fetchPoints() ?: run {
                    reviewState.emit(RedeemReviewState.Error(ErrorResponse(error = "Something went wrong.")))
                    return@launch
                }
                val gift = rewardPrizeDetail
                val yourInit =
                    prizeRepository.initPrizeRedemption(gift, init.player_id ?: "")
                if (yourInit.hasError()) {
                    // The error shown is the stats of the redemption response, not a generic
                    // message.
                    reviewState.emit(RedeemReviewState.Error(yourInit.stats))
                } else {
                    // With no accountInfo an error is shown in place of the loading.
                    reviewState.emit(RedeemReviewState.Success(yourInit.accountInfo ?: run {
                        reviewState.emit(RedeemReviewState.Error(ErrorResponse(error = "Something went wrong.")))
                        return@launch
                    }))
                }
            }

        }

    }


    /**
     * Repeats the phone verification request with the stored phone and prize and logs both values
     * first.
     */
    fun resendSms() {
        AppLogger.log("prize:" + prizeId + " phone:" + phoneNumber)
        val currentPrize = prizeId
        this.phoneNumber.let {
            // This return leaves resendSms itself, so nothing is emitted when verifyNumber has not
            // run yet.
            val phone = it ?: return
            if (currentPrize == null) return
            this.phoneNumber = phone

            this.prizeId = currentPrize
            viewModelScope.launch { verificationCodeState.emit(RedeemVerificationCodeState.Loading) }
            viewModelScope.launch {
                if (submitting) {
                    delay(2000)
                    verificationCodeState.emit(RedeemVerificationCodeState.InitialState)
                } else {
                    try {
                        // The response is not checked: success, a nonzero returnType and an
                        // exception all end in InitialState, so a resend only shows Loading and
                        // then clears it.
                        prizeRepository.verifyPhoneNumber(
                            phone = phone,
                            prizeId = currentPrize
                        )
                        verificationCodeState.emit(RedeemVerificationCodeState.InitialState)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        verificationCodeState.emit(RedeemVerificationCodeState.InitialState)
                    }
                }


            }


        }

    }


    /**
     * The code state goes Loading, then Success or Error; prizeId comes from the caller, not from
     * the value stored by verifyNumber.
     */
    fun verifyCode(code: String, prizeId: String) {
        viewModelScope.launch {
            verificationCodeState.emit(RedeemVerificationCodeState.Loading)
        }
        viewModelScope.launch {
            if (submitting) {
                delay(2000)
                // The simulated path picks Success or Error at random, so both outcomes can be
                // shown without a server.
                verificationCodeState.emit(
                    listOf(
                        RedeemVerificationCodeState.Success(
                            ErrorResponse()
                        ), RedeemVerificationCodeState.Error(
                            ErrorResponse(
                                error = "The operation couldn't be completed."
                            )
                        )
                    ).random()
                )
            } else {
                try {
                    // The code is sent together with a hash that buildHashParameter builds from it
                    // on this view model.
                    val verification = prizeRepository.verifyCode(
                        code,
                        this@RedeemViewModel.buildHashParameter(code),
                        prizeId
                    )

                    // The same returnType rule as verifyNumber: 0 is Success and any other value
                    // is Error carrying the server response.
                    if (verification.returnType != 0) {
                        verificationCodeState.emit(
                            RedeemVerificationCodeState.Error(
                                verification
                            )

                        )
                    } else {
                        verificationCodeState.emit(
                            RedeemVerificationCodeState.Success(
                                verification

                            )
                        )
                    }
                } catch (e: Exception) {
                    // Exceptions become an Error with a fixed message instead of leaving the code
                    // dialog on Loading.
                    e.printStackTrace()
                    verificationCodeState.emit(RedeemVerificationCodeState.Error(
                        ErrorResponse(
                            error = "The operation couldn't be completed."
                        )
                    ))
                }
            }

        }

    }

    /**
     * Reports its result through verificationState, not verificationCodeState, and uses the same
     * returnType and exception rules as verifyNumber, but emits no Loading first.
     */
    private fun setPhoneAndGetCode(phone: String) {
        viewModelScope.launch {
            try {
                val sms = prizeRepository.setPhoneAndGetCode(
                    phone = phone

                )

                // A nonzero returnType keeps the server response as the Error payload, and 0
                // yields Success with that same response.
                if (sms.returnType != 0) {
                    verificationState.emit(
                        RedeemVerificationState.Error(
                            sms
                        )

                    )
                } else {
                    verificationState.emit(
                        RedeemVerificationState.Success(
                            sms
                        )
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                verificationState.emit(
                    RedeemVerificationState.Error(
                        ErrorResponse(
                            error = "Something went wrong."
                        )
                    )
                )
            }
        }
    }

}
