/*
 * Turns the supported network and contract list response into a model and hands it to the
 * repository for caching and broadcast. The HTTP overload reads the body and delegates to the
 * string overload, which parses and stores under a per-instance lock. Read and parse failures
 * become ResourceException.
 */
package com.obbero.messaging.android.webapi;

import com.obbero.messaging.android.utils.Log;

import okhttp3.Response;

public class Hm2SupportedNetworkAndContractListHandler {

    private static final String TAG = "Hm2SupportedNetworkAndContractListHandler";
    private static Hm2SupportedNetworkAndContractListHandler instance;

    /**
     * Keeps the parse-and-store steps of concurrent responses in sequence.
     */
    private final Object lock = new Object();

    private Hm2SupportedNetworkAndContractListHandler() {}

    public static synchronized Hm2SupportedNetworkAndContractListHandler instance() {
        if (instance == null) {
            instance = new Hm2SupportedNetworkAndContractListHandler();
        }
        return instance;
    }

    public Hm2SupportedNetworkAndContractList handleResponse(Response result) {
        String jsonText = null;
        try {
            // Reading consumes the body; a failure is mapped to ResourceException, and its cause
            // is dropped.
            jsonText = result.body().string();
        } catch (Exception e) {
            throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "Unable to read registration data response");
        }
        if (jsonText == null) {
            throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "Empty response returned for registration data");
        }
        Hm2SupportedNetworkAndContractList initResponse = null;
        initResponse = handleResponse(jsonText);
        return initResponse;
    }

    public Hm2SupportedNetworkAndContractList handleResponse(String jsonText) {

        synchronized (lock) {
            Hm2SupportedNetworkAndContractList supportedNetworkAndContractList;
            try {
                supportedNetworkAndContractList = HmGsonFactory.instance().fromJson(jsonText, Hm2SupportedNetworkAndContractList.class);
                // The repository queues the store through HmCoreService.execute, so the cached
                // copy and the broadcast may come after this method returns.
                Hm2SupportedNetworkAndContractListRepository.instance().setSupportedNetworkAndContractList(supportedNetworkAndContractList);
            } catch (Throwable e) {
                // The full response text is logged with the failure; Throwable covers both parse
                // errors and failures from the repository call.
                Log.e(TAG, "Unable to process Settings response [" + jsonText + "]", e);
                throw new ResourceException(Status.SERVER_ERROR_INTERNAL);

            }

            return supportedNetworkAndContractList;
        }
    }


}
