package com.nortafen.util

import androidx.appcompat.app.AppCompatActivity

/**
 * Common base of the util screens (privacy center, permission prompts, data access rationale,
 * consent flow).
 */
abstract class UtilBaseActivity : AppCompatActivity()
