/*
 * Declares an interface with no members, so implementing it adds nothing.
 */
package com.zensatix.phoneutil;

public interface MusicInterface {
}
