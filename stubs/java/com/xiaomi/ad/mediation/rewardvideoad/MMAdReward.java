// Stand-in for the mediation ad SDK, which no registry serves: the reward of a watched video.
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
}
