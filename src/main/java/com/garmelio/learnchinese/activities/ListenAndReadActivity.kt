/*
 * Screen for the listen-and-read module: it can play an intro clip, shows progress counters and
 * opens one of three practice screens. initData reads the saved language, first-visit flag, openId
 * and order values before initView wires the three image clicks. Each onResume starts a coroutine
 * on the main thread that fetches the learn record and fills the three counters. onDestroy
 * releases the intro player and cancels the job behind that coroutine scope.
 */
package com.garmelio.learnchinese.activities

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garmelio.learnchinese.R
import com.garmelio.learnchinese.utils.DataBusUtils
import com.garmelio.learnchinese.utils.SPUtils
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ListenAndReadActivity : BaseActivity(), View.OnClickListener {

    companion object {
        const val TAG = "ListenAndReadActivity"
    }

    private var isCH = true
    private var isFirst = true
    private lateinit var openId: String
    private lateinit var superOrder: String
    private lateinit var order: String
    private var mediaPlayer: MediaPlayer? = null

    private lateinit var spUtils: SPUtils

    /**
     * Parent job for dataScope; cancelling it in onDestroy stops record loads that are still
     * running from writing to views after the screen is gone.
     */
    private val dataJob: CompletableJob = Job()
    private val dataScope = CoroutineScope(Dispatchers.Main + dataJob)

    override fun getLayoutId(): Int = R.layout.activity_listen_read

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar.setCenterTitle("听读(Listen&Read)")
        initData()
        initView()
    }

    private fun initData() {
        spUtils = SPUtils.getInstance(applicationContext)
        isCH = spUtils.getBoolean("isCH")
        isFirst = spUtils.getBoolean("isFirstListen")
        openId = spUtils.getString("openId")
        // Both order values default to "1" and are later parsed with toInt, so any stored value
        // must be a numeric string or the load coroutine throws.
        superOrder = spUtils.getString("superOrder", "1")
        order = spUtils.getString("order", "1")
        welcomeToListenAndRead()
    }

    private fun welcomeToListenAndRead() {
        // The intro plays only while isFirstListen is true, and onClick sets that flag to false.
        if (isFirst) {
            // The Chinese or English clip is chosen from the saved isCH flag; a failed create
            // leaves mediaPlayer null, and the safe calls skip start and release.
            mediaPlayer = if (isCH) {
                MediaPlayer.create(this, R.raw.introduce_listen_module_cn)
            } else {
                MediaPlayer.create(this, R.raw.introduce_listen_module_en)
            }
            mediaPlayer?.start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer?.release()
        dataJob.cancel()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.ivSentence).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivParagraph).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivContent).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume lets the counters pick up progress made in the screens this
        // activity opens.
        updateRecordInfo()
    }

    private fun updateRecordInfo() {
        dataScope.launch {
            showLoading()
            val learnRecord = DataBusUtils.getLearnRecordFromNet(openId, superOrder.toInt(), order.toInt())
            val totalCount = DataBusUtils.getListenIndex()
            // 初始化显示
            var sentencePercent = "0/$totalCount"
            var sectionPercent = "0/$totalCount"
            var contentPercent = "0/$totalCount"
            if (learnRecord != null) {
                val sentenceLearnRecords = learnRecord.sentences
                val sectionLearnRecords = learnRecord.sections
                val mainLearnRecord = learnRecord.mainText


                // 更新显示
                contentPercent = "${minOf(mainLearnRecord.speechCount, totalCount)}/$totalCount"
                if (sentenceLearnRecords.isNotEmpty()) {
                    sentencePercent = "${minOf(sentenceLearnRecords[0].speechCount, totalCount)}/$totalCount"
                }
                if (sectionLearnRecords.isNotEmpty()) {
                    sectionPercent = "${minOf(sectionLearnRecords[0].speechCount, totalCount)}/$totalCount"
                }
            }
            findViewById<TextView>(R.id.tvSentenceCounter).text = sentencePercent
            findViewById<TextView>(R.id.tvParagraphCounter).text = sectionPercent
            findViewById<TextView>(R.id.tvContentCounter).text = contentPercent
            hideLoading()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivSentence -> {
                jumpToSentenceEval()
            }

            R.id.ivParagraph -> {
                jumpToParagraphEval()
            }

            R.id.ivContent -> {
                jumpToContent()
            }
        }
        // This runs after every click, even on an unmatched id, so the intro is not played on
        // later visits.
        spUtils.putBoolean("isFirstListen", false)
    }

    private fun jumpToContent() {
        val intent = Intent(this, ContentVideoActivity::class.java)
        startActivity(intent)
    }

    private fun jumpToParagraphEval() {
        val intent = Intent(this, SectionActivity::class.java)
        startActivity(intent)
    }

    private fun jumpToSentenceEval() {
        val intent = Intent(this, SentenceActivity::class.java)
        startActivity(intent)
    }

}
