package com.ixdetro.util;

/**
 * 同 com.ixdetro.ad.util.PrefUtil
 */
public class PrefUtil extends com.ixdetro.ad.util.PrefUtil {
}
