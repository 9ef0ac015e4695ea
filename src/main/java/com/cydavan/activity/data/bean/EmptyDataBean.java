/*
 * Holds no fields or methods, so instances carry no data.
 */
package com.cydavan.activity.data.bean;

public class EmptyDataBean {
}
