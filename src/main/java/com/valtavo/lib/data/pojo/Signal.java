package com.valtavo.lib.data.pojo;

/**
 * Signal level of a server, set from its ping by ServerPinger.
 */
public enum Signal {
	BAD,
	LOW,
	MEDIUM,
	HIGH,
	FAST
}
