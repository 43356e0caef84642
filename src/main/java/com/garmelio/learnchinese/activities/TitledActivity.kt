/*
 * A screen with the blank layout that writes its constructor's title into the toolbar's centred
 * text. The five subclasses differ only in that fixed title.
 */
package com.garmelio.learnchinese.activities

import android.os.Bundle
import com.garmelio.learnchinese.R

/** A screen that so far shows only its centred title. */
open class TitledActivity(private val centerTitle: String) : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_blank

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This has to follow super.onCreate, which builds the toolbar that getToolbar returns.
        toolbar.setCenterTitle(centerTitle)
    }
}

class SentenceActivity : TitledActivity("句子(Sentence)")

class SectionActivity : TitledActivity("段落(Paragraph)")

class ContentVideoActivity : TitledActivity("篇章(Content)")

class WordPhraseRecordActivity : TitledActivity("字词记录(Words)")

class DialogueRecordActivity : TitledActivity("对话记录(Dialogue)")
