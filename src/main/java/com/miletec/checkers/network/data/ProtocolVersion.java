/*
 * Maps app version codes to protocol versions and checks whether two versions are compatible. The
 * constants must stay declared in ascending since-code order, because values() feeds a binary
 * search.
 */
package com.miletec.checkers.network.data;

enum ProtocolVersion implements Versionable {
    _UNKNOWN(Integer.MIN_VALUE),
    _0_ZERO(3),
    _1_THE_ONE_WITH_THE_SPANISH_RULES(9);
    
    /**
     * values() returns a new array on each call, so the declaration-ordered array is built once
     * and reused for every lookup.
     */
    private static final ProtocolVersion[] CACHED_VERSIONS;
    
    static {
        CACHED_VERSIONS = values();
    }
    
    private final int sinceAppVersionCode;
    
    private ProtocolVersion(int sinceAppVersionCode) {
        this.sinceAppVersionCode = sinceAppVersionCode;
    }
    
    @Override
    public int getSinceAppVersionCode() {
        return sinceAppVersionCode;
    }
    
    /**
     * True when neither side is _UNKNOWN and this version starts no later than compareWith. For
     * example, _0_ZERO against _1 gives 3 <= 9, which is true; reversed, it is false.
     */
    public boolean isCompatible(ProtocolVersion compareWith) {
        return _UNKNOWN != this && _UNKNOWN != compareWith && sinceAppVersionCode <= compareWith.sinceAppVersionCode;
    }
    
    /**
     * Code 5 floors to _0_ZERO, and 9 or more floors to _1. Code 2 floors to _UNKNOWN itself,
     * whose Integer.MIN_VALUE start lies below every int.
     */
    public static ProtocolVersion protocolVersionForAppVersionCode(final int versionCode) {
        ProtocolVersion resultVersion = VersionableUtils.floorVersionForAppVersionCode(CACHED_VERSIONS, versionCode);
        if (resultVersion == null) {
            resultVersion = _UNKNOWN;
        }
        return resultVersion;
    }
}
