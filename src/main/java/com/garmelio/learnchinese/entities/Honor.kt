/*
 * Request bodies and replies of the honor and reward calls, shaped for Gson, so the field names
 * must match the JSON keys. HonorData holds today's count and the all-time count for each of seven
 * kinds of learning.
 */
package com.garmelio.learnchinese.entities

data class HonorRequestBody(val openId: String, val expandTime: Int)

/** data is null when the server knows no such user. */
data class HonorResult(val data: HonorData?)

data class HonorData(
    val todayWord: Int, val todayPhrase: Int, val todaySentence: Int, val todaySection: Int,
    val todayText: Int, val todayQa: Int, val todayExpand: Int,
    val totalWord: Int, val totalPhrase: Int, val totalSentence: Int, val totalSection: Int,
    val totalText: Int, val totalQa: Int, val totalExpand: Int
)

data class RewardRequestBody(val openId: String, val value: Int, val source: String, val reason: String)
