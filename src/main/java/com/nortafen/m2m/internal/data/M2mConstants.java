package com.nortafen.m2m.internal.data;

/**
 * Values the SDK sends to its server.
 */
public final class M2mConstants {
    private M2mConstants() {
    }

    /**
     * Why an init was started; sent as "init_reason" with publisher init.
     */
    public static final class initReason {
        public static final String M2M_START = "m2m_start";
        public static final String M2M_SCANSENSE = "m2m_scansense";

        private initReason() {
        }
    }
}
