/*
 * Stand-in for a loaded Alimama (com.alimama, MMU) feed ad. The stand-in SDK never fills one.
 */
package com.alimama.config;

public interface MMUAdInfo {
}
