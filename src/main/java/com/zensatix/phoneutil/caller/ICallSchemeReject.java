/*
 * Contract for one way of rejecting a call, allowed to throw any exception.
 */
package com.zensatix.phoneutil.caller;

public interface ICallSchemeReject {
    void rejectCall()throws Exception;
}
