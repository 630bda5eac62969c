/*
 * Stand-in for GroMore's reward of a watched video. No ad plays here, so none is ever made.
 */
package com.bytedance.msdk.api.reward;

public interface RewardItem {
}
