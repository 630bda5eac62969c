package com.quarivik.ad.redpacket;

/**
 * 红包工具各类共同实现的接口
 */
interface Const {
}
