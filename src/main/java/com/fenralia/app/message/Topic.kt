package com.fenralia.app.message

/**
 * Topic a contribution was filed under (ContributeDetail.topicList); its id is the message type
 * the contribution form preselects.
 */
data class Topic(val id: Int?, val name: String?)
