/*
 * Carries the details gathered for a registration (device, phone, contact, voucher and
 * client-environment values) as public string fields that callers fill in directly. It implements
 * Serializable so the whole set can be written out and read back as one object.
 */
package com.obbero.messaging.android.registration;

import java.io.Serializable;

public class HmRegData implements Serializable {

	private static final long serialVersionUID = 1L;
	public String deviceId;
	public String countryIso2 = null;
	public String phoneNumber = null;
	public String phoneContract;
	public String phoneNetwork;
	public String phoneMake;
	public String phoneModel;
	public String firstName;
	public String lastName;
	public String emailAddress;
	public String voucherCode;
	public String domainId;
	public String password = null;

	public String platform = null;
	public String manufacturer = null;
	public String model = null;
	public String osversion = null;
	public String simoperator = null;
	public String contract = null;
	public String hni = null;
	public String clientversion = null;
	public String pushid = null;
	public String type = null;
	public String timeZone = null; 
}
