/*
 * Holds account settings as plain public fields, with nested static classes for greetings,
 * schedules, caller greetings, upgrade details, store products and feature switches. It has no
 * logic: values are set from outside and read directly.
 */
package com.obbero.messaging.android.webapi;

import java.util.List;

/**
 * POJO to represent account settings
 */
public class Hm2Settings {

    public String AccountStatus; // eg "OK"
    public String GraceStatus; // eg "GracePeriodRemainingText_6days2hours
    public boolean Migration; // true or false
    public String Reactivate; // eg None
    public String Revert; // eg None
    public String COS; // eg "$CUC_All_Features"
    public String NetworkContract;
    /**
     * Boxed Long, so an unset start time is null, unlike primitive fields such as SpamBlockCount,
     * which default to 0.
     */
    public Long SubscriptionStarted;
    public String SubscriptionRenews;
    public String SubscriptionStatus;
    /**
     * List fields such as this one are null, not empty, until assigned.
     */
    public List<CliGreeting> CLIGreetings;
    public String DisplayUserPhoneNumber;
	public String ResultGreetingId;
	public String ContactsType;
	public boolean InboundCall;
	public String GAN;
	public String DisplayUserDid;
	public boolean PinEnabled;
	public String FirstName;
	public boolean SmsEnabled;
	public boolean VoiceRetrieveEnabled;
	public String UserPhoneNumber;
	public String SubscriptionMarketId;
	public boolean TranscriptionPreviewEnabled;
	public String Network;
	public boolean GSMEnabled;
	public String Divert;
	public String LastName;
	public boolean HasRecommended;
	public long SpamBlockCount;
	public boolean CopyToEmailEnabled;
	public String CallProtection;
	public String DivertAll;
	public String GGN;
	public String VoucherCode;
	public Upgrade Upgrade;
	public String UserDid;
	public boolean OutboundCall;
	public boolean EmailVerified;
	public String UserId;
	public boolean VoIPEnabled;
	public String EmailAddress;
	public boolean EccEnabled;
	public String ContactsProviderId;
	/**
	 * Boxed like SubscriptionStarted, so null marks an unknown update time.
	 */
	public Long ContactsLastUpdated;
	public boolean RequestRating;
	public String NameGreetingUrl;
	public boolean TranscriptionEnabled;
	
	public String DefaultGreetingId;
	public String DefaultGreetingName;
	public String NameGreetingId;
	public List<Greeting> Greetings;
	public ProductData ProductData;
	public boolean EmergencyNumbers;
	public String NetworkValue;
	public String token;
	public List<ScheduledGreeting> ScheduledGreetings;
	public boolean OOOActive;
	public String OOOGreetingId;
	public boolean LogAccountAccessEnabled;
	public boolean Trial;
	/**
	 * Object field that is null until set, so callers must check it before reading any flag.
	 */
	public FeaturesFlags Features;
	public boolean AutoTextReply;
	public boolean DoNotDisturb;
	public boolean DndEndTimestamp;
	/**
	 * Starts at 0 unless a value is supplied.
	 */
	public int RequestTimeout = 0;
	
	/**
	 * Every flag starts false, so a feature stays off unless it is explicitly turned on.
	 */
	public static class FeaturesFlags {
		public boolean ContactSubscribers = false;
		public boolean EmailReply = false;
		public boolean SMSReply = false;
		public boolean CopyToEmail = false;
		public boolean SendHullo = false;
		public boolean ShareEmail = false;
		public boolean ShareOthers = false;
		public boolean ShareEvernote = false;
		public boolean ShareBox = false;
		public boolean MessageSearch = false;
		public boolean CLIGreetings = false;
		public boolean SMSNotifications = false;
		public boolean VoiceRetrieve = false;
		public boolean GoogleContactSync = false;
		public boolean SMSControls = false;
		public boolean Scribe = false;
		public boolean BlockedCallers = false;
		public boolean MarkAllRead = false;
		public boolean ScheduledGreetings = false;
		public boolean SettingsAccessControl = false;
		public boolean LongHullo = false;
		public boolean SettingsPIN = false;
		public boolean SettingsPassword = false;
		public boolean HideContactPhotoInMessageList = false;
	}

	/**
	 * Fields have package access, so only code in this package or reflection-based tools can read
	 * them.
	 */
	public static class ScheduledGreeting {
		String Name;
		String Summary;
		String TimeZone;
		String RepeatDays;
		boolean Enabled;
		boolean ForceEnabled;
		/**
		 * Boxed Integer, so start and end times can be null independently of their text forms.
		 */
		Integer StartTime;
		String StartTimeText;
		Integer EndTime;
		String EndTimeText;
		String GreetingName;
		String GreetingUid; 
		String Uid;
	}

	/**
	 * Fields are package-private like those of ScheduledGreeting; Spam is a Boolean and so may be
	 * true, false or null.
	 */
	public static class CliGreeting {
		String Uid;
		Boolean Spam;
		String PhoneNumber;
		String GreetingUid;
		String DisplayPhoneNumber;
	}

	public static class Upgrade {
		public String UpgradeUrl;
		/**
		 * Starts false, so only an explicit true marks the upgrade as forced.
		 */
		public boolean Forced = false;
	}

	public static class Greeting {
		public String Id;
		public String Type; // eg "Text-To-Speech","Recording"		
		public String Name; // "English Prompt"
		public String Description; // eg "English Prompt"
		public String GreetingUrl;
		public String VersionId;
	}

	/**
	 * Groups store product data; the platform product list sits under the Android member.
	 */
	public static class ProductData {
		public Android Android;
		public String ProductOrder;
		public String UpgradeId;
		public String CurrentId;
	}

	/**
	 * Wraps the product list, which stays null when never set.
	 */
	public static class Android {
		public List<Product> Products;
	}
	
	public static class Product {
		public String Id;
		public String Title;
		public String Description;
		public String MarketId;
	}

}
