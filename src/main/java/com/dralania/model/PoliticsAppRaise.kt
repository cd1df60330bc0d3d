package com.dralania.model

/** Last row of a finished politics item: the score (1 to 5) its asker gave. */
class PoliticsAppRaise(val score: Int) : IPoliticsDetail
