/*
 * Single-method listener the managers use to return a result, tagged with a type string.
 */
package com.tellavo.fbenergy.webrequests;

public interface CallBack {
    void notify(Object result, String type);
}
