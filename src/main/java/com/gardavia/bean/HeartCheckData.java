package com.gardavia.bean;

/**
 * Answer of the live audience heartbeat (heartCheck). No caller reads its fields yet.
 */
public class HeartCheckData {
}
