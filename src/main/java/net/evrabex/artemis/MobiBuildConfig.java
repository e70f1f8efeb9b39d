/*
 * Compile-time constants for the store vendor target and the debug switch; TARGET_VENDOR selects
 * the Google value.
 */
package net.evrabex.artemis;

/**
 * Mobi Build Config
 */
public final class MobiBuildConfig {
    // CONST
    public static final int TARGET_VENDOR_GOOGLE = 0;
    public static final int TARGET_VENDOR_AMAZON = 1;

    // DEBUG
    public static final boolean DEBUG = false;
    
    // TARGETS
    public static final int TARGET_VENDOR = TARGET_VENDOR_GOOGLE; 
}
