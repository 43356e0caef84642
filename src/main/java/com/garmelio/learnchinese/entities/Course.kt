/*
 * Holds one course's data as an immutable value: ids, localized titles, book numbers, teaching
 * notes, and lists of words, phrases, sentences and sections, with nested expand and base objects.
 * As a data class it gets generated equals, hashCode, toString, copy and componentN functions over
 * every property.
 */
package com.garmelio.learnchinese.entities

/**
 * Every property is non-null with no default, so each must be given when constructing; lists may
 * still be empty.
 */
data class Course (
    val id:String,

    val creator: String,

    val search_id: String,

    //获取本地课程名称
    val locale_title: String,

    val locale_title_english: String,

    val title_voice_url: String,

    val press: String,

    val isb_n10_id: String,

    val isb_n13_id: String,

    val course_id: String,

    val teaching_task: String,

    val course_analysis: String,

    val description: List<String>,

    val video_url: String,

    val words: List<OneWord>,

    val phrases: List<OnePhrase>,

    val sentences: List<OneSentence>,

    val sections: List<OneSection>,

    val diffuse_qaid: List<DiffuseQaid>,

    val expand: Expand,

    val order_name: List<WordBase>,

    val order_id: String,

    val super_order: String,

    val super_order_name: String,

    //获取教材顺序
    val teaching_material_order: String,

    //获取教材名称
    val teaching_material_name: String,

    val template: String,

    val base: CourseBase
)
