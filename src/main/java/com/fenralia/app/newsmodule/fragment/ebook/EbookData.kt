package com.fenralia.app.newsmodule.fragment.ebook

/**
 * One list row's book. hitCount is a string, so the holder appends its label without any number
 * formatting.
 */
data class EbookData(val id : String ,
                     val bookPath : String,
                     val imagePath : String,
                     val title : String,
                     val author : String,
                     val score : Double,
                     val wordNumber : Double,
                     val summary : String,
                     val status : Int,
                     val types : ArrayList<String>,
                     val hitCount:String,
val addTime:String)
{
}

/**
 * One entry of an e-book filter row (a category or sub-category): its id and name.
 */
data class TypeData(val id: String, val name: String)
