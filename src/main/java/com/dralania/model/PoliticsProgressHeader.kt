package com.dralania.model

/** Header row above the progress entries of a politics detail. */
class PoliticsProgressHeader : IPoliticsDetail
