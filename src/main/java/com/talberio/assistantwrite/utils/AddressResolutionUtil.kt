package com.talberio.assistantwrite.utils

/**
 * Splits a Chinese address into province, city, county, town and the rest,
 * e.g. "浙江省杭州市西湖区文三路" -> province 浙江省, city 杭州市, county 西湖区, village 文三路.
 */
object AddressResolutionUtil {
    private val PATTERN = Regex(
        "(?<province>[^省]+自治区|.*?省|.*?行政区|上海市|北京市|天津市|重庆市)?" +
            "(?<city>[^市]+自治州|.*?地区|.*?行政单位|.+盟|市辖区|.*?市|.*?县)?" +
            "(?<county>[^县]+县|.+区|.+市|.+旗|.+海域|.+岛)?" +
            "(?<town>[^区]+区|.+镇)?(?<village>.*)"
    )
    private val GROUPS = listOf("province", "city", "county", "town", "village")

    /** One map of the parts found (empty parts left out); no map when nothing matches. */
    @JvmStatic
    fun addressResolution(address: String?): List<Map<String, String>> {
        val match = PATTERN.matchEntire(address ?: return emptyList()) ?: return emptyList()
        val parts = LinkedHashMap<String, String>()
        for (name in GROUPS) {
            match.groups[name]?.value?.trim()?.takeIf { it.isNotEmpty() }?.let { parts[name] = it }
        }
        return if (parts.isEmpty()) emptyList() else listOf(parts)
    }
}
