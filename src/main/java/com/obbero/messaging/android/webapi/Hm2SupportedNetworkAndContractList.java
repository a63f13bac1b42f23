/*
 * JSON model of the supported regions and, for each region, its networks with their pay-as-you-go
 * and contract flags. It is Serializable so that the whole object graph can be written to a cache
 * file.
 */
package com.obbero.messaging.android.webapi;

import com.obbero.messaging.android.utils.Log;

import java.io.Serializable;
import java.util.List;

public class Hm2SupportedNetworkAndContractList implements Serializable {

    private static final String TAG = "Hm2SupportedNetworkAndContractList";

    private static final long serialVersionUID = 1L;

    public List<String> SupportedRegions;
    public List<RegionNetwork> RegionNetworks;

    /**
     * Parses text into the model; on any failure it logs the raw text and throws
     * ResourceException. Unlike the handler's parse, the result is not stored in the repository.
     */
    public static Hm2SupportedNetworkAndContractList objectFromJsonText( String jsonText) {
        Hm2SupportedNetworkAndContractList jsonModel = null;
        try {
            jsonModel = HmGsonFactory.instance().fromJson(jsonText, Hm2SupportedNetworkAndContractList.class);
        } catch (Throwable e) {
            Log.e(TAG, "Unable to process Settings response [" + jsonText + "]", e);
            throw new ResourceException(Status.SERVER_ERROR_INTERNAL);
        }
        return jsonModel;
    }

    /**
     * Networks for one country, identified by its CountryIso2 code.
     */
    public static class RegionNetwork implements Serializable {
        private static final long serialVersionUID = 1L;
        public String CountryIso2;
        public List<Network> NetworkList;
    }

    public static class Network implements Serializable {

        private static final long serialVersionUID = 1L;

        public String NetworkId;

        /**
         * is pay-as-you-go network
         */
        public boolean PayG;


        /**
         * is Contract network
         */
        public boolean Contract;

        /**
         * Network name
         */
        public String Name;

        /**
         * MNC
         */
        public String MNC;
    }
}
