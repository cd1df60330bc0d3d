package com.fenralia.app.appfactory.activity.pay

/** One page of the user's gold-coin records (getCostRecord): the records and the page counters. */
class PayRecordResult {
    var state = false
    var data: Data? = null

    class Data {
        var meta: MutableList<PayRecord>? = null
        var paging: Paging? = null
    }

    class Paging {
        var currentPage: Int? = null
        var lastPage: Int? = null
    }

    /** What the coins were got or spent for, how many (negative when spent), and when. */
    class PayRecord {
        var title: String? = null
        var money: String? = null
        var created_at: String? = null
    }
}
