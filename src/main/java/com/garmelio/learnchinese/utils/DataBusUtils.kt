/*
 * A process-wide holder shared by screens: three mutable lists of words, phrases and dialogue ids,
 * and two suspend wrappers around server calls. The wrappers turn any exception into null or false
 * instead of passing it to the caller. Being an object, the lists outlive a screen and keep their
 * contents until cleared.
 */
package com.garmelio.learnchinese.utils

import com.garmelio.learnchinese.entities.DiffuseQaid
import com.garmelio.learnchinese.entities.LearnRecord
import com.garmelio.learnchinese.entities.OnePhrase
import com.garmelio.learnchinese.entities.OneWord
import com.garmelio.learnchinese.entities.RewardRequestBody
import com.garmelio.learnchinese.network.NetService

object DataBusUtils {
    /** How many readings complete a sentence, a section or a main text. */
    private const val LISTEN_INDEX = 3

    val wordRecord = mutableListOf<OneWord>()
    val phraseRecord = mutableListOf<OnePhrase>()
    val dialogueRecord = mutableListOf<DiffuseQaid>()

    fun getListenIndex() = LISTEN_INDEX

    /** Null when the server has no record or can't be reached. */
    suspend fun getLearnRecordFromNet(openId: String, superOrder: Int, order: Int): LearnRecord? = try {
        // await suspends until the reply arrives; a 404, as for an unknown lesson, throws and so
        // yields null.
        NetService.retrofitServiceHuaZai.getLearnRecordAsync(openId, superOrder, order).await()
    } catch (e: Exception) {
        null
    }

    /**
     * Returns true only when await finishes without throwing, so a non-2xx reply also gives false.
     */
    suspend fun uploadReward(openId: String, value: Int, source: String, reason: String) = try {
        NetService.retrofitServiceHuaZai.uploadRewardAsync(RewardRequestBody(openId, value, source, reason)).await()
        true
    } catch (e: Exception) {
        false
    }

    fun clearWordRecord() = wordRecord.clear()

    fun clearPhraseRecord() = phraseRecord.clear()

    fun clearDialogueRecord() = dialogueRecord.clear()
}
