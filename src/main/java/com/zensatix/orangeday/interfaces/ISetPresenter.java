package com.zensatix.orangeday.interfaces;

/**
 * View side of the settings page, called by SetPresenter with the logout result.
 */
public interface ISetPresenter {
    /**
     * result is the text of the logout answer. loginOutError gets the failure message instead.
     */
    void loginOut(String result);

    void loginOutError(String message);
}
