package com.fenvilia.config.util;

import java.util.Set;

/**
 * The network addresses of the printers that were claimed.
 */
public class BXLNetwork {

    private static Set<CharSequence> searchedAddress;

    public static void setSearchedAddress(Set<CharSequence> addressSet) {
        searchedAddress = addressSet;
    }
}
