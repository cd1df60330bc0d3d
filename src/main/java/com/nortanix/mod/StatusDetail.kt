package com.nortanix.mod

/**
 * Progress of a points task: rules completed so far out of the task's limit.
 */
class StatusDetail(
    val complete_rules: Int,
    val limit_count: Int
)
