/*
 * Contract for one way of answering a call, allowed to throw any exception.
 */
package com.zensatix.phoneutil.caller;

public interface ICallSchemeAccept {
    void acceptCall()throws Exception;
}
