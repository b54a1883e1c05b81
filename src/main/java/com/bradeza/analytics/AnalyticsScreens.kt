package com.bradeza.analytics

/**
 * The screens whose views are tracked. The screen name sent is the constant's name in lower case,
 * e.g. "rewards_checkout_verify2".
 */
enum class AnalyticsScreens {
    WELCOME, LOGIN, REGISTER, HOME_TUTORIAL, TUTORIAL_1, TUTORIAL_2, TUTORIAL_3, TUTORIAL_4,
    SETTINGS, EDIT_PROFILE, CHANGE_PASSWORD, ABOUT_US, REFERRALS, SURVEYS, LEDGER_VIEW,
    REWARDS_LIST, REWARDS_DETAIL, REWARDS_CHECKOUT_REVIEW, REWARDS_CHECKOUT_VERIFY,
    REWARDS_CHECKOUT_VERIFY2, REWARDS_CHECKOUT_COMPLETE, BONUS_CODE_1, BONUS_CODE_2, BONUS_CODE_3;

    fun getScreen() = name.lowercase()
}
