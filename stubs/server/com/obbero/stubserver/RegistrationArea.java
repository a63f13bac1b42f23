/*
 * Stand-in of the app's web API server: the registration area. Holds the supported countries and their
 * networks (GET /api/register) and creates accounts (POST /api/register), signed in with a new token.
 */
package com.obbero.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RegistrationArea {

    private final StubServer server;
    /** Networks by country (lower-case ISO code, as the app keys them), in the order they are offered. */
    private final Map<String, List<Map<String, Object>>> networks = new LinkedHashMap<>();

    RegistrationArea(StubServer server) {
        this.server = server;
        addNetwork("GB", "northwind", "Northwind Mobile", "23410", true, true);
        addNetwork("GB", "bluebell", "Bluebell", "23415", false, true);
        addNetwork("IE", "shamrock", "Shamrock Tel", "27201", true, true);
        addNetwork("US", "prairie", "Prairie Wireless", "310260", true, true);
        server.route("GET", "/api/register", this::supportedNetworks);
        server.route("POST", "/api/register", this::register);
    }

    /** Offers a network for sign-up in a country. */
    public synchronized void addNetwork(String countryIso2, String networkId, String name, String mnc,
                                        boolean payg, boolean contract) {
        Map<String, Object> network = new LinkedHashMap<>();
        network.put("NetworkId", networkId);
        network.put("Name", name);
        network.put("MNC", mnc);
        network.put("PayG", payg);
        network.put("Contract", contract);
        networks.computeIfAbsent(countryIso2.toLowerCase(), k -> new ArrayList<>()).add(network);
    }

    /** The name of an offered network, by its id; null when no country offers it. */
    public synchronized String networkName(String networkId) {
        for (List<Map<String, Object>> list : networks.values()) {
            for (Map<String, Object> network : list) {
                if (network.get("NetworkId").equals(networkId)) {
                    return (String) network.get("Name");
                }
            }
        }
        return null;
    }

    private synchronized StubServer.Reply supportedNetworks(StubServer.Request request) {
        List<Map<String, Object>> regions = new ArrayList<>();
        networks.forEach((country, list) -> regions.add(Map.of("CountryIso2", country, "NetworkList", list)));
        return StubServer.Reply.ok(Map.of("SupportedRegions", new ArrayList<>(networks.keySet()), "RegionNetworks", regions));
    }

    private StubServer.Reply register(StubServer.Request request) {
        String country = request.required("countryiso2").toLowerCase();
        List<Map<String, Object>> offered;
        synchronized (this) {
            offered = networks.get(country);
        }
        if (offered == null) {
            throw new StubServer.Fail(400, "InvalidCountryCode", "Not offered in " + country);
        }
        if (Accounts.normalise(country, request.required("phonenumber")) == null) {
            throw new StubServer.Fail(400, "PhoneNumberFormat", "Bad phone number");
        }
        String password = request.required("password");
        if (password.length() < 6 || password.length() > 20) {
            throw new StubServer.Fail(400, "PasswordFormat", "Password must have 6 to 20 characters");
        }
        if (!request.required("email").contains("@")) {
            throw new StubServer.Fail(400, "InvalidEmailAddress", "Bad email address");
        }
        Map<String, Object> network = null;
        for (Map<String, Object> candidate : offered) {
            if (candidate.get("MNC").equals(request.param("hni"))) {
                network = candidate;
            }
        }
        if (network == null) {
            throw new StubServer.Fail(400, "UnsupportedNetworkService", "Network not supported");
        }
        Accounts.Account account = server.accounts.create(country, request.param("phonenumber"), password);
        account.email = request.param("email");
        account.networkId = (String) network.get("NetworkId");
        account.networkName = (String) network.get("Name");
        account.hni = request.param("hni");
        account.contract = request.param("contract");
        synchronized (account.devices) {
            account.devices.add(request.params);
        }
        return StubServer.Reply.ok(server.accounts.settings(account, server.accounts.issueToken(account)));
    }
}
