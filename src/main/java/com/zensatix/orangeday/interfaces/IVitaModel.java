/*
 * Declares void result callbacks; several take varargs, so implementers must accept calls that
 * pass no extra values.
 */
package com.zensatix.orangeday.interfaces;

/**
 * Results of VitaModel's blood-pressure cloud requests.
 */
public interface IVitaModel {
    void vitaLoginSuccess(long pid, String vToken, Object... objects);

    void vitaGetCodeSuccess(String code);

    void vitaGetServerPcoSuccess(String pco);

    void vitaError(String error, Object... objects);

    void vitaClearPco(boolean success, Object... objects);
}
