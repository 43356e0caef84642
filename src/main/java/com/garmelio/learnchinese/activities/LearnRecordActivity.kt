/*
 * Shows the learner's daily and total study figures and grants reward points for them. At creation
 * it reads the stored openId and expandTime, then starts one coroutine on the main thread, tied to
 * dataJob. That coroutine shows a loading view, fetches the record on a background dispatcher,
 * fills the text views with red-highlighted numbers, wires the two record buttons and resets the
 * stored expandTime. It then hides the loading view and uploads only the points not yet granted
 * today. onDestroy clears the shared word, phrase and dialogue records and cancels the job.
 */
package com.garmelio.learnchinese.activities

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.garmelio.learnchinese.R
import com.garmelio.learnchinese.entities.HonorRequestBody
import com.garmelio.learnchinese.entities.HonorResult
import com.garmelio.learnchinese.network.NetService
import com.garmelio.learnchinese.utils.DataBusUtils
import com.garmelio.learnchinese.utils.SPUtils
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LearnRecordActivity : BaseActivity() {
    /**
     * Parent of every coroutine launched from coroutineScope, so cancelling it in onDestroy stops
     * a fetch or upload that is still running.
     */
    private val dataJob: CompletableJob = Job()
    private val coroutineScope = CoroutineScope(Dispatchers.Main + dataJob)
    private lateinit var honorRecord: HonorResult
    private lateinit var openId: String
    /**
     * Read from preferences in init and sent with the honor request.
     */
    private var expandTime: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_learn_record
    }

    private fun init() {
        getToolbar().setCenterTitle("学习成果(Learning outcomes)")
        val spUtils = SPUtils.getInstance(applicationContext)
        openId = spUtils.getString("openId")
        expandTime = spUtils.getInt("expandTime")
        coroutineScope.launch {
            showLoading()
            // On any failure the loading view is hidden and the coroutine ends, so honorRecord
            // stays unset and initView and uploadReward are never reached.
            honorRecord = try { getHonorRecord() } catch (e: Exception) { hideLoading(); return@launch }
            initView()
            initClickListener()
            // The reset happens only after a successful fetch, so after a failure the stored
            // expandTime is still sent on the next visit.
            spUtils.putInt("expandTime", 0)
            hideLoading()
            uploadReward()
        }
    }

    private fun initClickListener() {
        val ivWordRecord = findViewById<ImageView>(R.id.ivWordRecord)
        ivWordRecord.setOnClickListener {
            startActivity(Intent(this, WordPhraseRecordActivity::class.java))
        }
        val ivDialogueRecord = findViewById<ImageView>(R.id.ivDialogueRecord)
        ivDialogueRecord.setOnClickListener {
            startActivity(Intent(this, DialogueRecordActivity::class.java))
        }
    }

    /**
     * Runs on Dispatchers.Default and suspends on await. Any network or parsing exception
     * propagates to the try in init.
     */
    private suspend fun getHonorRecord() = withContext(Dispatchers.Default) {
        val honorRequestBody = HonorRequestBody(openId = openId, expandTime = expandTime)
        NetService.retrofitServiceHuaZai.getHonorAsync(honorRequestBody).await()
    }

    private fun initView() {
        // With no data in the result, every text view keeps its layout text.
        val resultData = honorRecord.data ?: return
        val word = SpannableStringBuilder()
        val wordTotal = SpannableStringBuilder()
        val todayWord = getSpannableString(resultData.todayWord.toString())
        val todayPhrase = getSpannableString(resultData.todayPhrase.toString())
        val totalWord = getSpannableString(resultData.totalWord.toString())
        val totalPhrase = getSpannableString(resultData.totalPhrase.toString())
        // For todayWord 3 and todayPhrase 2 this reads "学习3个字,2个词", with 3 and 2 in red.
        word.append("学习").append(todayWord).append("个字,").append(todayPhrase).append("个词")
        wordTotal.append("学习").append(totalWord).append("个字,").append(totalPhrase).append("个词")
        val tvWordTodayContent = findViewById<TextView>(R.id.tvWordTodayContent)
        tvWordTodayContent.text = word
        val tvWordTotalContent = findViewById<TextView>(R.id.tvWordTotalContent)
        tvWordTotalContent.text = wordTotal

        val listen = SpannableStringBuilder()
        val listenTotal = SpannableStringBuilder()
        val todaySentence = getSpannableString(resultData.todaySentence.toString())
        val todaySection = getSpannableString(resultData.todaySection.toString())
        val todayText = getSpannableString(resultData.todayText.toString())
        listen.append("听读").append(todaySentence).append("个句子,").append(todaySection).append("个段落,").append(todayText)
            .append("篇章。")
        val totalSentence = getSpannableString(resultData.totalSentence.toString())
        val totalSection = getSpannableString(resultData.totalSection.toString())
        val totalText = getSpannableString(resultData.totalText.toString())
        listenTotal.append("听读").append(totalSentence).append("个句子,").append(totalSection).append("个段落,")
            .append(totalText).append("篇章。")
        val tvListenTodayContent = findViewById<TextView>(R.id.tvListenTodayContent)
        tvListenTodayContent.text = listen
        val tvListenTotalContent = findViewById<TextView>(R.id.tvListenTotalContent)
        tvListenTotalContent.text = listenTotal

        val dialogue = SpannableStringBuilder()
        val dialogueTotal = SpannableStringBuilder()
        val todayQa = getSpannableString(resultData.todayQa.toString())
        val totalQa = getSpannableString(resultData.totalQa.toString())
        dialogue.append("练习").append(todayQa).append("篇对话")
        dialogueTotal.append("练习").append(totalQa).append("篇对话")
        val tvDialogueTodayContent = findViewById<TextView>(R.id.tvDialogueTodayContent)
        tvDialogueTodayContent.text = dialogue
        val tvDialogueTotalContent = findViewById<TextView>(R.id.tvDialogueTotalContent)
        tvDialogueTotalContent.text = dialogueTotal

        val expand = SpannableStringBuilder()
        val expandTotal = SpannableStringBuilder()
        val todayExpand = getSpannableString(resultData.todayExpand.toString())
        val totalExpand = getSpannableString(resultData.totalExpand.toString())
        expand.append("拓展学习").append(todayExpand).append("分钟")
        expandTotal.append("拓展学习").append(totalExpand).append("分钟")
        val tvExpandTodayContent = findViewById<TextView>(R.id.tvExpandTodayContent)
        tvExpandTodayContent.text = expand
        val tvExpandTotalContent = findViewById<TextView>(R.id.tvExpandTotalContent)
        tvExpandTotalContent.text = expandTotal
    }

    /**
     * Colors the whole value red. An empty value gets a zero-length span.
     */
    private fun getSpannableString(value: String): SpannableString {
        val spannable = SpannableString(value)
        val textSpan = ForegroundColorSpan(Color.RED)
        spannable.setSpan(textSpan, 0, value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    /**
     * Weights each activity: sentences and sections 2, texts 5, dialogues 10, others 1. For
     * example, 3 words, 2 phrases, 1 sentence, 1 text, 1 dialogue and 5 expand minutes give
     * 3+2+2+5+10+5 = 27.
     */
    private suspend fun uploadReward() {
        val resultData = honorRecord.data ?: return
        val today = resultData.todayWord + resultData.todayPhrase + resultData.todaySentence * 2 +
                resultData.todaySection * 2 + resultData.todayText * 5 + resultData.todayQa * 10 +
                resultData.todayExpand
        val spUtils = SPUtils.getInstance(applicationContext)
        val lastRewardTime = spUtils.getLong("lastRewardTime")
        val lastRewardValue = spUtils.getInt("lastRewardValue")
        // If the last reward was not given today, the whole day's score is uploaded.
        val rewardValue = if (!TimeUtils.isToday(lastRewardTime)) {
            today
        } else {
            // Later the same day, only the growth is uploaded: a stored value of 20 and a score of
            // 27 give 7. A score that hasn't grown uploads nothing.
            if (today > lastRewardValue) {
                today - lastRewardValue
            } else {
                return
            }
        }
        // Stops a score of zero on a new day from being uploaded.
        if (rewardValue <= 0) {
            return
        }
        val uploadSuccess = DataBusUtils.uploadReward(openId, rewardValue, "学中文", "今日学习成果")
        if (uploadSuccess) {
            spUtils.putLong("lastRewardTime", System.currentTimeMillis())
            // Stores the day's full score, not the delta, so the next delta is measured against
            // the running total. If the upload fails, nothing is stored, and the same baseline is
            // used on the next visit.
            spUtils.putInt("lastRewardValue", today)
        }
    }

    override fun onDestroy() {
        // The three shared records are cleared before the coroutine job is cancelled.
        DataBusUtils.clearWordRecord()
        DataBusUtils.clearPhraseRecord()
        DataBusUtils.clearDialogueRecord()
        dataJob.cancel()
        super.onDestroy()
    }
}
