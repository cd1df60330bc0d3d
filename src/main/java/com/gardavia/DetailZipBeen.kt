/*
 * Holder pairing a live detail with its seat data.
 */
package com.gardavia

import com.gardavia.bean.HeBeiLiveDetail
import com.gardavia.bean.MircoLiveSeat

class DetailZipBeen {
    var detail: HeBeiLiveDetail? = null
    var seat: MircoLiveSeat? = null
}
