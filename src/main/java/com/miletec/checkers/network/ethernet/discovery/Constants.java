package com.miletec.checkers.network.ethernet.discovery;

final class Constants {
    /**
     * One multicast ping goes to each of these ports per round.
     */
    static final int[] INFO_PROVIDER_PORTS = new int[] {
          8091
        , 8841
        , 12030
        , 14560
        , 15010
    };
    
    private Constants() {}
}
