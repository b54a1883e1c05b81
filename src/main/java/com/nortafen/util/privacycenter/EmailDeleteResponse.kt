package com.nortafen.util.privacycenter

/**
 * Body of the delete-account response; message, when present and not empty, is shown to the user.
 */
data class EmailDeleteResponse(val message: String?)
