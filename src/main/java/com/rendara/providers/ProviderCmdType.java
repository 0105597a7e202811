package com.rendara.providers;

/**
 * The cmd values CContentProvider answers.
 */
public enum ProviderCmdType {
    /**
     * The constants carry no fields, so only their names and order tell them apart.
     */
    USR_INFO,
    CACHE_LOGIN_HEART
}
