/*
 * Holds one time value as a double; no unit is stated.
 */
package com.coder.upos_android.response;

public class TimeResponse {
    public double time;
}
