package com.dralania.model

/** Header row above the replies of a politics detail. */
class PoliticsReplyHeader : IPoliticsDetail
