/*
 * Three constants with no data of their own; the driver code compares them by identity.
 */
package com.dallavex;

/**
 * Outcomes of the reader driver: Shell.initialize reports INITIAL_SUCCESS, IdCardReader starts
 * from NONE before it connects and from GetIndentiyCardData_GetData_Failed before a card read.
 */
public enum globalEnum {
    NONE,
    INITIAL_SUCCESS,
    GetIndentiyCardData_GetData_Failed
}
