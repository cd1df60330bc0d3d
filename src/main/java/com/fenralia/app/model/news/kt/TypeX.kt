/*
 * Keeps the integer type codes that tell list items and components apart, grouped in nested
 * objects, and maps them to compact view-type indexes. initTypes reads every primitive Int field
 * of NEWS, COMPONENT and CUSTOM by reflection, numbers them in one running sequence into
 * typeIndex, and records the COMPONENT codes in components. getListItemViewType and isComponent
 * only read that shared state, so initTypes must run first or they answer -1 and false.
 * generateappfacType and widgetHammerType build multi-level codes by putting an offset in front of
 * a type's digits.
 */
package com.fenralia.app.model.news.kt

object TypeX {
    /**
     * Used as the fixed offset in widgetHammerType.
     */
    const val HAMMER = 9999//万金油
    const val TEN = 10
    const val ONE = 1
    const val NINE = 9

    /**
     * Filled only by initTypes, mapping a type code to its position across NEWS, then COMPONENT,
     * then CUSTOM, in the order reflection returns the fields.
     */
    val typeIndex: MutableMap<Int, Int> = HashMap()
    /**
     * initTypes appends without clearing, so calling it twice duplicates every entry here,
     * although typeIndex ends up the same.
     */
    val components = mutableListOf<Int>()
    /**
     * These sizes count every declared field of the object, not only the Int constants that
     * initTypes keeps.
     */
    val componentSize = COMPONENT::class.java.declaredFields.size
    val newsSize = NEWS::class.java.declaredFields.size
    val customSize = CUSTOM::class.java.declaredFields.size

    object NEWS {
        const val DEFAULT = 0
        const val NEWS = 1
        const val PHOTOS = 2
        const val AUDIO_COLLECTION = 35 //音频合辑
        const val VIDEO_COLLECTION = 30 //短视频
        const val LIVE_VIDEO = 3
        const val LINK = 4
        const val VIDEO = 5
        const val TOPIC = 8
        const val VIRTUAL = 9
        const val LIVE_AUDIO = 10
        const val AUDIO = 11
        const val VR_LIVE = 12
        const val VR_VOD = 13
        const val INTERACTIVE = 16
        const val MICRO_LIVE = 15
        const val MOVIE = 17
        const val TRI_SDK = 18
        const val BROKING = 19
        const val ASK_POLITICS = 20
        const val DRAMA = 21
        const val LITE_AV = 28//短视频
        const val MICRO_DYNAMIC = 32//微动态
        const val INTERACT_VIDEO = 33//互动视频
        const val BOOK = 34//图书
        const val MICRO_VIDEO = 36//微课堂
        const val MILITARY_ENCYCLOPEDIA = 37//兵器百科
        const val MILITARY_ENCYCLOPEDIA2 = 38//新版兵器百科
        const val NEW_VIDEO_COLLECTION = 39//新版视频音频合集
        const val NEWS_MAGAZINE=40//轮播图片合集
        const val NEWS_AD = 41//精准广告
        const val NEWS_PDF_MAGAZINE = 42//PDF电子刊
        const val NEWS_TYPE_MESSAGE = 201//消息组件

        /**
         * NONE is an Int constant like the rest, so initTypes gives -1 an index too.
         */
        const val NONE = -1
    }

    object COMPONENT {
        // ******************** 新版组件 start
        const val C999880 = 999880
        const val C99991 = 99991 // 【版本】ng顶部截图
        const val C999910 = 999910 // 【版本】二维码
        const val C999911 = 999911 //【版本】logo
        const val C9999111 = 9999111 //【版本】logo 2.0
        const val C9999116 = 9999116 // [版本]模式列表
        const val C9999101 = 9999101 // 【版本】ng列表
        const val C9999102 = 9999102 // 【版本】ng轮播图
        const val C9999103 = 9999103 // 【版本】ng宫格
        const val C9999105 = 9999105 // 【版本】微动态ng列表
        const val C9999122 = 9999122
        const val C9999123 = 9999123
        const val C9999124 = 9999124
        const val C9999125 = 9999125
        const val C9999126 = 9999126
        const val C9999127 = 9999127
        const val C9999128 = 9999128
        const val C9999132 = 9999132
        const val C9999133 = 9999133
        const val C9999134 = 9999134
        const val C9999138 = 9999138
        const val C9999141 = 9999141
        const val C9999150 = 9999150
        const val C999916 = 999916 // 【版本】标题ng
        const val C999917 = 999917 // 【版本】内容ng
        const val C999919 = 999919 // 【版本】ng编辑信息
        const val C99992 = 99992 // 【版本】现场-头部
        const val C999920 = 999920 // 【版本】现场-通栏
        const val C999921 = 999921 // 【版本】现场-占位
        const val C999922 = 999922 // 【版本】现场-评论列表（需要接入跟帖库）
        const val C999923 = 999923 // 【版本】跟评-投票
        const val C999924 = 999924 // 【版本】跟评-快速评论
        const val C999925 = 999925 // 【版本】正文-图片
        const val C999926 = 999926 // 【版本】正文-文章正文（需接入新闻卡）
        const val C999927 = 999927 // 【版本】正文-顶部内容（标题来源日期）
        const val C999928 = 999928 // 【版本】文章底部信息
        const val C999929 = 999929 // 【版本】水平横屏视频块
        const val C99993 = 99993 // 【版本】新闻库新闻卡A
        const val C999930 = 999930 // 【版本】故事合集
        const val C999931 = 999931 // 【版本】文章列表样式2
        const val C999932 = 999932 // 【版本】新闻库新闻卡ng
        const val C999933 = 999933 // 【版本】新闻库新闻卡滚动图
        const val C999934 = 999934 // 【版本】新闻库新闻卡组合图
        const val C999935 = 999935 // 【版本】新闻库新闻卡视频
        const val C999936 = 999936 // 【版本】nginx的列表样式
        const val C999939 = 999939 // 【版本】潮汐列表
        const val C99994 = 99994// 【版本】热点组件样式同（C99993列表样式）
        const val C999942 = 999942// 【版本】H5组件
        const val C999949 = 999949// 【版本】焦点图组件
        const val C99995 = 99995
        const val C99996 = 99996 //专栏
        const val C999964 = 999964  //新闻头条
        const val C999966 = 999966  //收藏系列
        const val C999967 = 999967  //监督管理模块
        const val C999969 = 999969  //留痕模块
        const val C99997 = 99997 //分类
        const val C999970 = 999970  //分类
        const val C999972 = 999972  //电子刊
        const val C999973 = 999973  //手机便民微模块
        const val C999974 = 999974  //选题征集
        const val C999975 = 999975  //地图民意
        const val C999976 = 999976  //选题征集
        const val C999977 = 999977  //找组织
        const val C999978 = 999978  //民意调查
        const val C999979 = 999979  //话题库
        const val C99998 = 99998
        const val C999980 = 999980  //今日
        const val C999981 = 999981  //价格表
        const val C999982 = 999982  //天气
        const val C999984 = 999984  //环球热点-美食
        const val C999985 = 999985  //环球热点-景点
        const val C999986 = 999986  //环球热点-预告
        const val C999987 = 999987  //视频
        const val C99999 = 99999
        const val C999990 = 999990  //专题
        const val C999991 = 999991  //安全课堂
        const val C999997 = 999997 //广播收听
        const val C999998 = 999998 //食安义警
        // ******************** 新版组件end
    }
    /**
     * Not scanned by initTypes, so these codes have no typeIndex entry and isComponent returns
     * false for them.
     */
    object COMPONENT_X{
        //税汇
        const val C999988 = 999988  //税汇
        const val C999989 = 999989  //政策专区
        const val C999912 = 999912  //智慧城市
    }

    /**
     * ACTIVITY and OTHER are not scanned by initTypes either, so getListItemViewType returns -1
     * for their codes.
     */
    object ACTIVITY {
        const val STYLE_1 = 200001//样式1 图集样式
        const val STYLE_2 = 200002//样式2 列表3图
        const val STYLE_3 = 200003//样式3 列表1图或右图
        const val STYLE_4 = 200004//样式4 列表无图
        const val STYLE_AD = 200005//样式2  广告样式
    }

    object CUSTOM {
        const val COMPONENT_TAG = 100860
        const val ADVERT = 100861//广告相关
        const val ACTIVITY = 100862//直播活动
        const val CATALOG_BIG_IMAGE = 100863//大图展示
        const val MAGAZINE_NEW_DETAIL = 100864//新杂志模式
        const val SMART_RECOMMENT_REFRESH =  100865 //智能推荐刷新头标签
        const val SMART_RECOMMENT_TOP =  100866 //智能推荐回顶部
        const val Footer_Empty = -1111 // 显示列表中没有更多了样式
        const val PublishDate = 107107 // 显示新闻详情发布日期
    }

    object OTHER {
        const val ALBUM_VIDEO = 100001//视频合集栏目
        const val ALBUM_AUDIO = 100002//音频合集栏目
        const val MEMBER_NONEWS = 100003//互动交流版成员审核无权限提示
    }


    fun initTypes() {
        val newsTypeX = mutableListOf<Int>()
        NEWS::class.java.declaredFields.forEach {
            // This compares against the primitive int class, so only primitive Int fields pass,
            // and getInt(null) reads their static values.
            if (it.type == Int::class.java.kotlin.javaPrimitiveType) {
                val type = it.getInt(null)
                newsTypeX.add(type)
            }
        }
        COMPONENT::class.java.declaredFields.forEach {
            if (it.type == Int::class.java.kotlin.javaPrimitiveType) {
                val type = it.getInt(null)
                newsTypeX.add(type)
                components.add(type)
            }
        }
        CUSTOM::class.java.declaredFields.forEach {
            if (it.type == Int::class.java.kotlin.javaPrimitiveType) {
                val type = it.getInt(null)
                newsTypeX.add(type)
            }
        }
        // If a code appeared twice, the later position would overwrite the earlier one.
        newsTypeX.forEachIndexed { index, i ->
            typeIndex[i] = index
        }
    }

    /**
     * This is a linear search of the list and is false for every type until initTypes has run.
     */
    fun isComponent(type: Int): Boolean = components.contains(type)

    /***
     * 生成多级请求type
     * @param offsetNumber 偏移量
     * @param originalType appfac中type
     */
    fun generateappfacType(offsetNumber: Int, originalType: Int): Int {
        // Codes above 99 are joined as text: offset 5 with type 123 gives "5123", which is 5123.
        if (originalType > 99) {
            return ("$offsetNumber$originalType").toInt()
        } else {
            // The arithmetic has the same effect as joining digits: offset 3 with type 5 gives (3
            // + 0.5) * 10 = 35, and with type 25 gives (30 + 2.5) * 10 = 325.
            return ((offsetNumber * (if (originalType > 9) TEN else ONE) + originalType / TEN_F) * TEN).toInt()
        }
    }

    const val TEN_F = 10f
    /**
     * Same construction as generateappfacType with HAMMER as the offset. Widget 5 gives 99995, 25
     * gives 999925 and 101 gives 9999101, matching C99995, C999925 and C9999101 in COMPONENT.
     */
    fun widgetHammerType(widget: Int): Int {
        return if (widget > 99) ("$HAMMER$widget").toInt() else ((HAMMER * (if (widget > 9) TEN else ONE) + widget / TEN_F) * TEN).toInt()
    }

    fun getListItemViewType(newsType: Int): Int {
        // -1 means the code is unknown or initTypes has not run, so callers must treat it as
        // having no view type.
        return typeIndex[newsType] ?: -1
    }

    /**
     * These literals equal NEWS codes such as PHOTOS (2), VIDEO (5) and TOPIC (8), so renumbering
     * those constants would not update this array.
     */
    val SpecialNewsTypeArr4Label = intArrayOf(2, 3, 9, 8, 5, 12, 13, 10, 11, 16, 19, 21, 20)
}
