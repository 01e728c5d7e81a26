package com.valtavo.lib.data.pojo;

/**
 * Subscription status: FREE users see ads and the free servers, PRO users every server.
 */
public enum Status {
	FREE,
	PRO
}
