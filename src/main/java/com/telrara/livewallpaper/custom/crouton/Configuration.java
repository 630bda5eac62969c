package com.telrara.livewallpaper.custom.crouton;

/**
 * How a crouton shows: how long (a negative duration keeps it until it is hidden) and the
 * animation it leaves with.
 */
public class Configuration {
    final int durationInMilliseconds;
    final int outAnimationResId;

    private Configuration(Builder builder) {
        durationInMilliseconds = builder.duration;
        outAnimationResId = builder.outAnimationResId;
    }

    public static class Builder {
        private int duration = 3000;
        private int outAnimationResId;

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder setOutAnimation(int outAnimationResId) {
            this.outAnimationResId = outAnimationResId;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
