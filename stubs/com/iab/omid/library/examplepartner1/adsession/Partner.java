// Stand-in for the IAB Open Measurement SDK (OM SDK, partner build; not served by a registry): ad viewability measurement is not rebuilt, the session only keeps its state.
package com.iab.omid.library.examplepartner1.adsession;

public final class Partner {

    private final String name;
    private final String version;

    private Partner(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public static Partner createPartner(String name, String version) {
        if (name == null || name.trim().isEmpty() || version == null || version.trim().isEmpty()) {
            throw new IllegalArgumentException("Partner name and version are required");
        }
        return new Partner(name, version);
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
