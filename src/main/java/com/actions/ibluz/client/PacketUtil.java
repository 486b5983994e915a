/*
 * Declares no members, so it has no state or behaviour.
 */
package com.actions.ibluz.client;

public class PacketUtil {
}
