/*
 * Robolectric tests that drive the guide and learning screens through their views and dialogs.
 * Each test instance starts a local LearningServer on the port BASE_URL names and stops it after
 * the test. The helpers store the user and the expand minutes before a screen is built, log every
 * media source played, and pump the main looper while polling, because server replies arrive from
 * background work.
 */
package com.garmelio.learnchinese.activities

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.garmelio.learnchinese.R
import com.garmelio.learnchinese.entities.OneWord
import com.garmelio.learnchinese.utils.DataBusUtils
import com.garmelio.learnchinese.utils.SPUtils
import learningserver.LearningServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.nio.file.Files
import java.time.Duration
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class ActivitiesTest {
    private val spUtils = SPUtils.getInstance(RuntimeEnvironment.getApplication())
    private val played = mutableListOf<DataSource>()
    /**
     * The file keys a day by the current date, so its counts feed both today's and the total
     * figures; the older day adds only to totals (Word 2+5=7, Qa 1+2=3). Lesson 1-1 has two
     * sentences read 5 and 1 times, one section read twice and an unread main text.
     */
    private val server = LearningServer(
        Files.writeString(
            Files.createTempFile("records", ".json"),
            """{"u1": {"days": {"${LocalDate.now()}": {"Word": 2, "Phrase": 1, "Sentence": 3, "Section": 1, "Text": 1,
            "Qa": 1, "Expand": 4}, "2020-01-01": {"Word": 5, "Qa": 2}}, "lessons": {"1-1": {"sentences":
            [{"speechCount": 5}, {"speechCount": 1}], "sections": [{"speechCount": 2}], "mainText": {"speechCount": 0}}}}}"""
        ),
        LearningServer.DEFAULT_PORT
    )

    @After
    fun stopServer() = server.stop()

    /**
     * Screens read openId and expandTime at creation, so they are stored before the screen is
     * built.
     */
    private fun <T : Activity> open(screen: Class<T>, openId: String = "u1", expandTime: Int = 0): T {
        ShadowMediaPlayer.setMediaInfoProvider { played.add(it); ShadowMediaPlayer.MediaInfo() }
        spUtils.putString("openId", openId)
        spUtils.putInt("expandTime", expandTime)
        return Robolectric.buildActivity(screen).setup().get()
    }

    /**
     * Polls for up to ten seconds, idling the main looper each round so callbacks posted from
     * background work can run; fails with "timed out".
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun assertOpens(activity: Activity, iconId: Int, screen: Class<out BaseActivity>, title: String) {
        activity.findViewById<View>(iconId).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        val opened = Robolectric.buildActivity(screen, intent).setup().get()
        // The toolbar's first child is the title view that CenterTitleToolbar adds in its
        // constructor.
        assertEquals(title, (opened.toolbar.getChildAt(0) as TextView).text.toString())
    }

    private fun startGuide() = open(GuideActivity::class.java).also {
        // Two seconds of shadow time let the welcome clip complete, so its completion listener
        // runs before the test looks for the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    /** Taps a button of the top dialog; answers view `then` of the top dialog after. */
    private fun <T : View> tap(id: Int, then: Int): T {
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        // Idling runs what the click posted, such as TtsPlayer's end event, so the next dialog is
        // up before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog().findViewById(then)
    }

    @Test
    fun theChosenLanguageIsStoredAndTheNameAskedForInIt() {
        // English goes first because getBoolean reads an unset isCH as true, so only a stored
        // false shows the choice was saved; the Chinese round then checks it is set back to true.
        for ((button, isCH, prompt) in listOf(
            Triple(R.id.btnEnglish, false, R.string.enter_name_en), Triple(R.id.btnChinese, true, R.string.enter_name_cn)
        )) {
            val guide = startGuide()
            assertEquals(guide.askChineseOrEnglish, ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvContent).text)
            assertEquals(guide.getString(prompt), tap<EditText>(button, R.id.etName).hint)
            assertEquals(isCH, spUtils.getBoolean("isCH"))
        }
    }

    @Test
    fun aBlankNameIsRefusedAndAGivenOneEndsTheGuide() {
        val guide = startGuide()
        val etName = tap<EditText>(R.id.btnChinese, R.id.etName)
        // The name dialog's confirm button is looked up by the id btnEnglish; with the field still
        // empty, the dialog must stay shown with an error.
        tap<View>(R.id.btnEnglish, R.id.etName)
        assertTrue(etName.isShown && etName.error != null && !guide.isFinishing)
        etName.setText("Mei")
        tap<View>(R.id.btnEnglish, R.id.etName)
        assertTrue(!etName.isShown && guide.isFinishing)
        assertEquals("Mei", spUtils.getString("name"))
    }

    private fun counters(openId: String): List<String> {
        val activity = open(ListenAndReadActivity::class.java, openId)
        val views = listOf(R.id.tvSentenceCounter, R.id.tvParagraphCounter, R.id.tvContentCounter).map { activity.findViewById<TextView>(it) }
        waitUntil { views[0].text.isNotEmpty() }
        return views.map { it.text.toString() }
    }

    @Test
    fun theCountersShowTheLessonRecordCappedAtTheTotalOrZeroWithoutOne() {
        // At three readings per item, the section read twice shows 2/3, the main text 0/3 and the
        // sentences 3/3 despite one read 5 times. An unknown user gets a 404, so a null record,
        // and all counters read 0/3.
        assertEquals(listOf("3/3", "2/3", "0/3"), counters("u1"))
        assertEquals(listOf("0/3", "0/3", "0/3"), counters("nobody"))
    }

    @Test
    fun theIntroPlaysInTheChosenLanguageUntilAnIconIsTapped() {
        spUtils.putBoolean("isCH", false)
        open(ListenAndReadActivity::class.java).findViewById<View>(R.id.ivSentence).performClick()
        // Reopening after an icon tap must play nothing, so the log holds exactly one English
        // intro.
        open(ListenAndReadActivity::class.java)
        val intro = "android.resource://com.garmelio.learnchinese/" + R.raw.introduce_listen_module_en
        assertEquals(listOf(DataSource.toDataSource(intro)), played)
    }

    @Test
    fun eachListenAndReadIconOpensItsScreen() {
        val activity = open(ListenAndReadActivity::class.java)
        assertOpens(activity, R.id.ivSentence, SentenceActivity::class.java, "句子(Sentence)")
        assertOpens(activity, R.id.ivParagraph, SectionActivity::class.java, "段落(Paragraph)")
        assertOpens(activity, R.id.ivContent, ContentVideoActivity::class.java, "篇章(Content)")
    }

    private fun visit(openId: String, expandTime: Int): List<CharSequence> {
        val activity = open(LearnRecordActivity::class.java, openId, expandTime)
        // The test takes click listeners on the icons as the sign that loading has finished.
        waitUntil { activity.findViewById<View>(R.id.ivWordRecord).hasOnClickListeners() }
        val lines = activity.findViewById<View>(R.id.tvWordTodayContent).parent as ViewGroup
        return (0 until 8).map { (lines.getChildAt(it) as TextView).text }
    }

    private fun rewards() = server.rewards.map { it["value"].asInt }

    @Test
    fun theEightLinesShowTheServersCountsWithTheExpandTimeSent() {
        // Posting 5 minutes raises today's Expand from 4 to 9. No other day has any, so both
        // expand lines read 9.
        val lines = visit("u1", 5)
        assertEquals(
            "学习2个字,1个词|学习7个字,1个词|听读3个句子,1个段落,1篇章。|听读3个句子,1个段落,1篇章。|练习1篇对话|练习3篇对话|拓展学习9分钟|拓展学习9分钟",
            lines.joinToString("|")
        )
        assertEquals(0, spUtils.getInt("expandTime"))
    }

    @Test
    fun theRewardIsTheDaysValueThenOnlyItsIncrease() {
        visit("u1", 5)
        // The first visit stores 35 and uploads all of it. Three more minutes give 38 and an
        // upload of only 3. A visit adding nothing uploads nothing, which the pause gives time to
        // show.
        waitUntil { spUtils.getInt("lastRewardValue") == 35 }
        visit("u1", 3)
        waitUntil { spUtils.getInt("lastRewardValue") == 38 }
        visit("u1", 0)
        Thread.sleep(300)
        assertEquals(listOf(35, 3), rewards())
    }

    @Test
    fun aUserTheServerDoesNotKnowSeesAndUploadsNothing() {
        // The server answers {} without data, so HonorResult.data is null: every line stays empty
        // and no reward is posted.
        assertEquals("", visit("nobody", 5).joinToString(""))
        Thread.sleep(300)
        assertEquals(listOf<Int>(), rewards())
    }

    @Test
    fun theLoadingEndsWhenTheServerCannotBeReached() {
        server.stop()
        val activity = open(LearnRecordActivity::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        // Child 1 of the toolbar's parent is the loading indicator that BaseActivity adds after
        // the toolbar.
        waitUntil { (activity.toolbar.parent as ViewGroup).getChildAt(1).visibility == View.GONE }
    }

    @Test
    fun eachLearnRecordIconOpensItsScreenAndLeavingClearsTheRecords() {
        val controller = Robolectric.buildActivity(LearnRecordActivity::class.java).setup()
        waitUntil { controller.get().findViewById<View>(R.id.ivWordRecord).hasOnClickListeners() }
        assertOpens(controller.get(), R.id.ivWordRecord, WordPhraseRecordActivity::class.java, "字词记录(Words)")
        assertOpens(controller.get(), R.id.ivDialogueRecord, DialogueRecordActivity::class.java, "对话记录(Dialogue)")
        // DataBusUtils outlives the screen, so only the screen's destroy can have emptied this
        // list.
        DataBusUtils.wordRecord.add(OneWord("你"))
        controller.destroy()
        assertTrue(DataBusUtils.wordRecord.isEmpty())
    }
}
