package com.talberio.repository.model

/** The payload of an answer, under "meta". */
class Meta<T>(val meta: T)
