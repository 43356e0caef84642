package com.garmelio.learnchinese.entities

/** How often a lesson's sentences, sections and main text were read. */
data class LearnRecord(val sentences: List<SpeechRecord>, val sections: List<SpeechRecord>, val mainText: SpeechRecord)

data class SpeechRecord(val speechCount: Int)
