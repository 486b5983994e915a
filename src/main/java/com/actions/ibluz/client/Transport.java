/*
 * Declares no members.
 */
package com.actions.ibluz.client;

public interface Transport {
}
