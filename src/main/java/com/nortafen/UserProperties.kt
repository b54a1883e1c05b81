/*
 * Singleton holding optional user profile attributes. They are filled through chained setters or
 * setProperties and serialised by toJson, which writes only the fields that are non-null. Dates
 * passed as epoch milliseconds are stored as "yyyy-MM-dd" strings, and lists are stored as joined
 * strings, so the stored form is already the output form. clearProperties resets all fields, and
 * isNotEmpty reports whether any field is set. @Keep keeps these names through code shrinking.
 */
package com.nortafen

import androidx.annotation.Keep
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

@Keep
object UserProperties {
    /**
     * Has the same fields as the private properties below, with gender as the enum; nothing in
     * this object converts between the two.
     */
    @Keep
    data class Values(
        var age: Int? = null,
        var email: String? = null,
        var gender: GENDER? = null,
        var interests: String? = null,
        var keywords: String? = null,
        var user_creation_date: String? = null,
        var birth_year: String? = null,
        var birth_date: String? = null,
    )

    /**
     * Each constant carries the code string that setInterests and setProperties store in place of
     * the constant name.
     */
    enum class INTERESTS(val value: String) {
        ARTS_AND_ENTERTAINMENT("IAB1"),
        AUTOMOTIVE("IAB2"),
        BUSINESS("IAB3"),
        EDUCATION("IAB5"),
        FAMILY_AND_PARENTING("IAB6"),
        HEALTH_AND_FITNESS("IAB7"),
        HOBBIES_AND_INTERESTS("IAB9"),
        HOME_AND_GARDEN("IAB10"),
        LAW_GOVERNMENT_AND_POLITICS("IAB11"),
        NEWS("IAB12"),
        PERSONAL_FINANCE("IAB13"),
        SOCIETY("IAB14"),
        SCIENCE("IAB15"),
        PETS("IAB16"),
        SPORTS("IAB17"),
        STYLE_AND_FASHION("IAB18"),
        TECHNOLOGY_AND_COMPUTING("IAB19"),
        TRAVEL("IAB20"),
        REAL_STATE("IAB21"),
        SHOPPING("IAB22"),
        RELIGION_AND_SPIRITUALITY("IAB23"),
        UNCATEGORIZED("IAB24"),
        NON_STANDARD_CONTENT("IAB25"),
    }

    /**
     * toJson writes the constant name, "M" or "F".
     */
    enum class GENDER { M, F }

    private var age: Int? = null

    /* User email address */
    private var email: String? = null

    /* User Gender (M/ F) */
    private var gender: GENDER? = null

    /* Interests */
    private var interests: String? = null

    /* Custom Keywords */
    private var keywords: String? = null

    /* User creation date */
    private var user_creation_date: String? = null

    /* User birth year */
    private var birth_year: String? = null

    /* User birth date */
    private var birth_date: String? = null

    /**
     * Formats with the device's default time zone, so the same instant can give different dates.
     * Example: 0 ms is "1970-01-01" at UTC but "1969-12-31" west of it. Returns null if formatting
     * throws.
     */
    private fun getDateTime(time: Long): String? {
        return try {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val netDate = java.util.Date(time)
            sdf.format(netDate).toString()
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Resets every field, so isNotEmpty becomes false and toJson returns an empty object.
     */
    fun clearProperties() {
        age = null
        email = null
        gender = null
        interests = null
        keywords = null
        user_creation_date = null
        birth_year = null
        birth_date = null
    }

    /**
     * True as soon as any single field holds a value.
     */
    fun isNotEmpty(): Boolean {
        return age != null ||
            email != null ||
            gender != null ||
            interests != null ||
            keywords != null ||
            user_creation_date != null ||
            birth_year != null ||
            birth_date != null
    }

    /**
     * @param age User age.
     */
    fun setAge(age: Int): UserProperties {
        this.age = age
        return this
    }

    /**
     * @param birthDate User birth date.
     */
    fun setBirthDate(birthDate: Long): UserProperties {
        // Expects epoch milliseconds; a formatting failure stores null.
        birth_date = getDateTime(birthDate)
        return this
    }

    /**
     * @param birthYear User birth year.
     */
    fun setBirthYear(birthYear: String): UserProperties {
        birth_year = birthYear
        return this
    }

    /**
     * @param email User email address.
     */
    fun setEmail(email: String): UserProperties {
        this.email = email
        return this
    }

    /**
     * @param gender User gender.
     */
    fun setGender(gender: GENDER): UserProperties {
        this.gender = gender
        return this
    }

    /**
     * @param interests User interests.
     */
    fun setInterests(interests: List<INTERESTS>): UserProperties {
        // joinToString uses ", " as the separator, so [AUTOMOTIVE, NEWS] becomes "IAB2, IAB12". An
        // empty list stores "", which toJson still writes.
        this.interests = interests.joinToString { it.value }
        return this
    }

    /**
     * @param keywords User keywords.
     */
    fun setKeywords(keywords: List<String>): UserProperties {
        // Keywords are joined with ", ", so a keyword that itself contains ", " cannot be told
        // apart from two keywords.
        this.keywords = keywords.joinToString { it }
        return this
    }

    /**
     * @param age User age.
     * @param email User email address.
     * @param gender User gender.
     * @param interests User interests.
     * @param  keywords User keywords.
     * @param userCreationDate User creation date.
     * @param birthYear User year of birth.
     * @param birthDate User date of birth.
     */
    fun setProperties(
        age: Int? = null,
        email: String? = null,
        gender: GENDER? = null,
        interests: List<INTERESTS>? = null,
        keywords: List<String>? = null,
        userCreationDate: Long? = null,
        birthYear: String? = null,
        birthDate: Long? = null,
    ) {
        // A null argument leaves the existing value in place, so this method cannot clear a field;
        // clearProperties does that.
        age?.let { this.age = it }
        email?.let { this.email = it }
        gender?.let { this.gender = it }
        interests?.let { this.interests = it.joinToString { interest -> interest.value } }
        keywords?.let { this.keywords = it.joinToString { keyword -> keyword } }
        // A date that fails to format overwrites any earlier value with null.
        userCreationDate?.let { this.user_creation_date = getDateTime(it) }
        birthYear?.let { this.birth_year = it }
        birthDate?.let { this.birth_date = getDateTime(it) }
    }

    /**
     * @param creationDate User account creation date.
     */
    fun setUserCreationDate(creationDate: Long): UserProperties {
        user_creation_date = getDateTime(creationDate)
        return this
    }

    /**
     * Builds a new object on each call; a key is present only when its field is non-null.
     */
    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val obj = JSONObject()
        age?.let { obj.put("age", it) }
        email?.let { obj.put("email", it) }
        // Gender is written by enum name, not as an object.
        gender?.let { obj.put("gender", it.name) }
        interests?.let { obj.put("interests", it) }
        keywords?.let { obj.put("keywords", it) }
        user_creation_date?.let { obj.put("user_creation_date", it) }
        birth_year?.let { obj.put("birth_year", it) }
        birth_date?.let { obj.put("birth_date", it) }
        return obj
    }
}
