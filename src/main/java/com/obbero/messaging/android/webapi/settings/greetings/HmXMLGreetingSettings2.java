/*
 * Flat JSON shape of the /api2 greeting settings reply. HmGreetingSettings2Resource copies each of
 * its eight strings into a matching shared-preference key, and a null field removes that key.
 */
package com.obbero.messaging.android.webapi.settings.greetings;

public class HmXMLGreetingSettings2
{
	@SuppressWarnings("unused")
	public String DefaultGreetingUID;
	@SuppressWarnings("unused")
	public String DefaultGreetingName;
    @SuppressWarnings("unused")
    public String DefaultGreetingType;
    @SuppressWarnings("unused")
	public String NameUID;
	@SuppressWarnings("unused")
	public String GreetingListETag;
	@SuppressWarnings("unused")
	public String CLIGreetingListETag;
	@SuppressWarnings("unused")
	public String ScheduledGreetingListETag;
	@SuppressWarnings("unused")
	public String OutOfOfficeScheduleUID;

}
