package com.dralania.model

/** A row of the politics detail list: the detail itself, a section header, a progress entry, a reply or the score. */
interface IPoliticsDetail
