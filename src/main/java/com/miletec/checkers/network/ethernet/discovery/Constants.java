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
    
    /**
     * The group that discovery pings and answers, 224.0.0.1 unless the system property says otherwise.
     */
    static String discoveryGroup() {
        return System.getProperty("com.miletec.checkers.discovery.group", "224.0.0.1");
    }
    
    private Constants() {}
}
