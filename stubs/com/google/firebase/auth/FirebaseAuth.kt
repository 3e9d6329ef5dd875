// Stand-in for the Firebase sign-in service, which is not rebuilt here. It keeps the account that
// the app signs in on this device, so that log in, the account shown while syncing and log out run
// through the app's own code.
package com.google.firebase.auth

import android.net.Uri
import java.util.UUID

class FirebaseUser(val uid: String, val displayName: String?, val email: String, val photoUrl: Uri?)

class FirebaseAuth private constructor() {

    var currentUser: FirebaseUser? = null
        private set

    /** Signs in the account that the app's sign-in step picked; the same email keeps the same uid. */
    fun signIn(email: String, displayName: String?, photoUrl: Uri?): FirebaseUser =
        FirebaseUser(UUID.nameUUIDFromBytes(email.toByteArray()).toString(), displayName, email, photoUrl)
            .also { currentUser = it }

    fun signOut() {
        currentUser = null
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
