package com.torvarex.answer.entity

/** One filter of the member's question-and-answer list ("全部", "赞同", ...); isSelected: the chosen one. */
class QuestionOption(var option: String, var isSelected: Boolean)
