/*
 * Checks that the external user id set first becomes the Braze user's id. A profile with an empty
 * first name must send no first_name, keep the last name and year of birth, and map "f" to
 * Gender.FEMALE.
 */
package app.braze

import com.braze.Braze
import com.braze.enums.Gender
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BrazeManagerTest {

    @Test
    fun aProfileKeepsStoredNamesWhereItsOwnAreEmptyAndSendsTheGenderBrazeKnows() {
        BrazeManager.setExternalUserId("u1")
        BrazeManager.setUserProfile(BrazeBasicAttributes("", "Ngata", null, "f", "1990", null, null))

        val user = Braze.getInstance(RuntimeEnvironment.getApplication()).currentUser!!
        assertEquals("u1", user.userId)
        // An exact map match, so any extra attribute, such as first_name or a null field, fails
        // the test.
        assertEquals(mapOf("last_name" to "Ngata", "gender" to Gender.FEMALE, "yob" to "1990"), user.attributes)
    }
}
