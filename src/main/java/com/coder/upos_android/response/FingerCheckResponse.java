/*
 * Holds a boolean fingerprint check result together with an integer score.
 */
package com.coder.upos_android.response;

public class FingerCheckResponse {
    public boolean result;
    public int score;
}
