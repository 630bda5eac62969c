/*
 * Stand-in for Umeng Social's SocializeEntity, the share service's state passed to its listeners.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
