/*
 * Single-string value types; as data classes, two instances holding the same string are equal and
 * hash alike.
 */
package com.garmelio.learnchinese.entities

data class OneWord(val word: String)

data class OnePhrase(val phrase: String)

data class OneSentence(val sentence: String)

data class OneSection(val section: String)

data class DiffuseQaid(val id: String)

data class Expand(val url: String)

data class WordBase(val name: String)

data class CourseBase(val id: String)
