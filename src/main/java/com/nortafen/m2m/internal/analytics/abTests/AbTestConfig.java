package com.nortafen.m2m.internal.analytics.abTests;

/**
 * One A/B test as configured by the server: its name, the share of installs in it (0 to 1) and
 * whether it runs. inAudience is this install's membership.
 */
public class AbTestConfig {
    private final String name;
    private float audience;
    private boolean enabled;
    private boolean inAudience;

    public AbTestConfig(String name, float audience) {
        this.name = name;
        this.audience = audience;
    }

    public String getName() {
        return name;
    }

    public Float getAudience() {
        return audience;
    }

    public void setAudience(float audience) {
        this.audience = audience;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isInAudience() {
        return inAudience;
    }

    public void setInAudience(boolean inAudience) {
        this.inAudience = inAudience;
    }
}
