/*
 * Shows one audio or text message at a time in a swipeable pager, and runs playback, reply,
 * call-back, SMS, sharing, caller greetings and block or report actions for the message on screen.
 * A view-model LiveData list feeds the pager adapter. Each page selection goes through
 * onPageSelected, which refreshes buttons and menus, records the shown id, and may auto-play the
 * message or mark it read. There are two notions of the current message: getCurrentMessage reads
 * the pager position, while the currentMessage field follows the view model's detail LiveData and
 * drives the block and greeting menus. During playback a proximity wake lock, or the proximity
 * sensor when no wake lock is available, blanks the screen; stopping or pausing releases it.
 * Service results arrive as handleMessage codes, and confirmation dialogs reply through fragment
 * results.
 */
package com.obbero.messaging.android.holo.messagelist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentResultListener;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.compose.HmComposeActivity;
import com.obbero.messaging.android.contactapi.HmContactListEntry;
import com.obbero.messaging.android.holo.HmOnScreenBlankListener;
import com.obbero.messaging.android.holo.dialogs.HmConfirmDialogFragment;
import com.obbero.messaging.android.holo.mediaplayer.HmHoloMediaPlayer;
import com.obbero.messaging.android.messagelist.MessageListSearchFilter;
import com.obbero.messaging.android.messagelist.MessageListType;
import com.obbero.messaging.android.room.MessageDetailGreeting;
import com.obbero.messaging.android.service.HmCoreService;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.service.HmServiceCall;
import com.obbero.messaging.android.settings.greeting.HmGreetingListActivity;
import com.obbero.messaging.android.utils.AlertDialogFragment;
import com.obbero.messaging.android.utils.HmPhoneNumberUtil;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.messagelist.HmXMLMessage;
import com.obbero.messaging.android.webapi.settings.greetings.HmCLIGreeting;
import com.obbero.messaging.android.webapi.settings.greetings.HmCLIGreetingRepository;
import com.obbero.messaging.android.webapi.settings.greetings.HmGreeting;
import com.lorlaza.managers.PermissionsManager;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * Annotated for Hilt injection. The class is its own click listener, page listener, media-player
 * listener, proximity-sensor listener and bottom-toolbar menu listener, so each of those callbacks
 * below is registered with this instance.
 */
@dagger.hilt.android.AndroidEntryPoint
public class HmMessageDetailFragment extends Hilt_HmMessageDetailFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, HmHoloMediaPlayer.HmHoloMediaListener,
        SensorEventListener, Toolbar.OnMenuItemClickListener {

    public static final String TAG = "HmMessageDetailFragment";
    /**
     * Request code for the greeting picker started by startIndividualGreetings and matched in
     * onActivityResult.
     */
    public static final int REQUEST_SELECT_GREETING = 900;
    /**
     * Bundle key for the shown message's id, used in both the factory arguments and the saved
     * state, so onCreate reads either source the same way.
     */
    public static final String STATE_CURRENT_MESSAGE_ID = "list.position";

    /**
     * Argument keys. List type and search query decide which list the view model loads; the
     * autoplay flag is also written to saved state.
     */
    private static final String ARG_MESSAGE_TYPE = "ARG_MESSAGE_TYPE";
    private static final String ARG_MESSAGE_QUERY = "ARG_MESSAGE_QUERY";
    private static final String ARG_AUTO_PLAY = "ARG_AUTO_PLAY";
    /**
     * Request code checked in onActivityResult to toast the outcome of an authentication step;
     * result code 1 counts as success.
     */
    protected static final int REQUEST_BOX_AUTH_CODE = 789;
    /**
     * Id of the message onPageSelected last handled. New selections are compared with it to tell a
     * real page change from a refresh of the same item.
     */
    private String currentMessageId;

    /**
     * One-shot flag. onPageSelected clears it after starting playback, and onSaveInstanceState
     * stores it, so a recreated fragment does not play again once the flag has been used.
     */
    private boolean autoPlay;

    private ViewPager2 pager;

    private Sensor proxSensor;
    /**
     * onCreate sets up exactly one proximity mechanism: this wake lock when the device supports
     * the proximity screen-off level, otherwise the sensor manager and the proximity sensor below.
     */
    private PowerManager.WakeLock wakeLock;
    private SensorManager sensorManager;
    /**
     * The sensor's maximum range. In onSensorChanged, readings below it count as something close
     * to the screen.
     */
    private float maxRange;

    protected HmHoloMediaPlayer mediaPlayer;
    /**
     * Full-screen overlay that blankScreen raises while audio plays with something near the
     * sensor.
     */
    private View blankView;

    /**
     * Message whose call-back is waiting for the call permission.
     * makePhoneCallOnWaitingForCallPhoneApprovalMessage places that call and clears the field.
     */
    private HmXMLMessage waitingForCallPhoneApprovalMessage;
    /**
     * When set, checkAndPlayVoicemailIfWaingForPermissionsApproval simulates one play tap and
     * resets the flag.
     */
    private boolean waitingForPlayVoicemailPermissionsApproved;

    private Button hulloButton;
    private Button callBackButton;
    private Button sendSmsButton;
    private Button greetingButton;

    private TextView mediaPositionUp;
    private TextView mediaPositionDown;
    private ToggleButton playButton;
    private SeekBar mediaSeekBar;
    private ProgressBar throbber;

    private View.OnClickListener playButtonOnClickListener;
    /**
     * The host activity, cast in onAttach. It is told to blank and unblank together with
     * blankView.
     */
    private HmOnScreenBlankListener screenBlankListener;
    // menu
    private boolean menuCreated = false;
    /**
     * Next, previous, share and copy-to-email come from the bottom toolbar in onCreateView. The
     * rest come from the options-menu callbacks and stay null until those run.
     */
    private MenuItem menuNext;
    private MenuItem menuPrev;
    private MenuItem menuShare;
    private MenuItem menuCopyToEmail;
    private MenuItem menuMarkAsRead;
    private MenuItem menuReload;
    private MenuItem menuGreeting;
    private MenuItem menuBlockedCaller;
    private MenuItem menuReportSpam;

    /**
     * Detail of the shown message as published by the view model's detail LiveData. It decides the
     * block, spam and greeting menu state and is separate from the pager lookup in
     * getCurrentMessage.
     */
    private MessageDetailGreeting currentMessage;

    private MessageDetailViewModel messageDetailViewModel;
    /**
     * Kept in a field so the delete dialog's positive action can dismiss the dialog that contains
     * it.
     */
    private AlertDialogFragment currentDialog;

    /**
     * Makes the list observer jump to currentMessageId only on the first non-null list; later
     * updates keep the user's position.
     */
    private boolean findCurrentItemWhenEnterApp = true;
    /**
     * Ids whose read status the user toggled by hand. onPageSelected never auto-marks these as
     * read, and ids are only ever added.
     */
    private final HashSet<String> excludeFromAutoUpdateStatus = new HashSet<>();
    private HmCLIGreeting cliGreeting;

    private MessageDetailContactCardAdapter pagerAdapter;
    /**
     * Set when a play request's callback reports the same message being played. Case 251 of
     * handleMessage then starts playback for that id, and page changes, losing window focus and
     * view teardown clear the flag.
     */
    private boolean waitingForDownloadingAudioFile;
    /**
     * Forwards the ViewPager2 callbacks to the ViewPager-style listener methods this class
     * implements.
     */
    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            HmMessageDetailFragment.this.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            HmMessageDetailFragment.this.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            HmMessageDetailFragment.this.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    };
    /**
     * Runs on each list emission. The data reaches the adapter first so the position lookups below
     * see the new list.
     */
    private final Observer<List<MessageDetailGreeting>> listObserver = messageDetailGreetingList -> {
        pagerAdapter.setData(messageDetailGreetingList);

        // On the first non-null list, jump without animation to the message the fragment was
        // opened for.
        if (messageDetailGreetingList != null && findCurrentItemWhenEnterApp) {
            findCurrentItemWhenEnterApp = false;
            int position = pagerAdapter.getItemPosition(currentMessageId);
            pager.setCurrentItem(position, false);
        }

        int position = pager.getCurrentItem();
        // An empty or null list leaves nothing to show, so the host activity is asked to go back.
        if ((messageDetailGreetingList == null) || messageDetailGreetingList.isEmpty()) {
            if (getActivity() != null) getActivity().onBackPressed();
        }
        // If the item now at the current position is not the one last shown, onPageSelected runs
        // again. Example: list [A, B, C] at position 1 shows B; deleting B gives [A, C], position
        // 1 now holds C, and the controls switch to C without any scroll event.
        if ((messageDetailGreetingList != null) && (messageDetailGreetingList.size() > position)) {
            if (!TextUtils.equals(messageDetailGreetingList.get(position).Id, currentMessageId)) {
                onPageSelected(position);
            }
        }
    };

    /**
     * Request keys for the block and unblock dialogs. The dialog args carry one of them under
     * FRAGMENT_RESULT_KEY, and the result bundle holds the pressed button under that same key.
     */
    public static final String ASK_USER_BLOCK_AND_REPORT_KEY = "ask_user_block_key";
    public static final String ASK_USER_UNBLOCK_KEY = "ask_user_unblock_key";
    public static final String FRAGMENT_RESULT_KEY = "fragment_result_key";

    /**
     * Routes dialog results by request key. Each result is the string resource id of the pressed
     * button, which the process methods compare against.
     */
    private final FragmentResultListener fragmentResultListener = (requestKey, result) -> {
        switch (requestKey) {
            case HmMessageDetailFragment.ASK_USER_BLOCK_AND_REPORT_KEY: {
                processBlockResultFromDialog(result.getInt(HmMessageDetailFragment.ASK_USER_BLOCK_AND_REPORT_KEY));
                break;
            }
            case HmMessageDetailFragment.ASK_USER_UNBLOCK_KEY: {
                processUnblockResultFromDialog(result.getInt(HmMessageDetailFragment.ASK_USER_UNBLOCK_KEY));
                break;
            }
        }
    };

    /**
     * Create a new instance of HmMessageDetailFragment,
     */
    public static HmMessageDetailFragment newInstance() {
        // Starts with no message id, autoplay off and no list arguments, so the list type falls
        // back to ALL unless the view model already holds one.
        return new HmMessageDetailFragment();
    }

    /**
     * Create a new instance of HmMessageDetailFragment,
     */
    public static HmMessageDetailFragment newInstance(HmXMLMessage firstMessageToShow) {
        HmMessageDetailFragment ldf = new HmMessageDetailFragment();

        Bundle args = new Bundle();
        // The id lets the list observer open at this message once the list arrives.
        args.putString(STATE_CURRENT_MESSAGE_ID, firstMessageToShow.Id);
        ldf.setArguments(args);

        // Autoplay is requested only when the message is not downloading, its Type is not 2, and
        // the pref_autoplay preference is on. The flag goes into the bundle already passed to
        // setArguments.
        if (!firstMessageToShow.isDownloading && (firstMessageToShow.Type != 2) && getPreferences().getBoolean("pref_autoplay", false)) {
            args.putBoolean(ARG_AUTO_PLAY, true);
        }

        return ldf;
    }

    public static HmMessageDetailFragment newInstance(HmXMLMessage firstMessageToShow, MessageListType messageListType) {
        HmMessageDetailFragment ldf = new HmMessageDetailFragment();

        Bundle args = new Bundle();
        args.putString(STATE_CURRENT_MESSAGE_ID, firstMessageToShow.Id);
        // The raw type value is turned back into an enum by getMessageListType through
        // MessageListType.fromRaw.
        args.putString(ARG_MESSAGE_TYPE, messageListType.getValue());
        ldf.setArguments(args);

        if (!firstMessageToShow.isDownloading && (firstMessageToShow.Type != 2) && getPreferences().getBoolean("pref_autoplay", false)) {
            args.putBoolean(ARG_AUTO_PLAY, true);
        }
        return ldf;
    }

    public static HmMessageDetailFragment newInstance(HmXMLMessage firstMessageToShow, MessageListSearchFilter filter) {
        HmMessageDetailFragment ldf = new HmMessageDetailFragment();

        Bundle args = new Bundle();
        args.putString(STATE_CURRENT_MESSAGE_ID, firstMessageToShow.Id);
        args.putString(ARG_MESSAGE_TYPE, filter.getMessageListType().getValue());
        // A stored query makes observeLiveData load the search result list instead of the plain
        // list for the type.
        args.putString(ARG_MESSAGE_QUERY, filter.getQuery());
        ldf.setArguments(args);

        if (!firstMessageToShow.isDownloading && (firstMessageToShow.Type != 2) && getPreferences().getBoolean("pref_autoplay", false)) {
            args.putBoolean(ARG_AUTO_PLAY, true);
        }
        return ldf;
    }

    public HmMessageDetailFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reload, greeting, block, spam and read-toggle entries come from the options-menu
        // callbacks.
        this.setHasOptionsMenu(true);

        // Saved state takes precedence over arguments. After recreation the fragment reopens the
        // message last on screen and keeps autoplay off if it was already used.
        if (savedInstanceState != null) {
            currentMessageId = savedInstanceState.getString(STATE_CURRENT_MESSAGE_ID);
            autoPlay = savedInstanceState.getBoolean(ARG_AUTO_PLAY);
        } else if (getArguments() != null) {
            currentMessageId = getArguments().getString(STATE_CURRENT_MESSAGE_ID);
            autoPlay = getArguments().getBoolean(ARG_AUTO_PLAY);
        }

        // Initialize wake lock
        final PowerManager powerMgr = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        // isWakeLockLevelSupported exists only from Lollipop, so older devices go straight to the
        // sensor path.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && powerMgr.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
            wakeLock = powerMgr.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "obbero:proximity");
            // The lock is not reference counted, so one release turns it off however many times
            // acquire ran during repeated play starts.
            wakeLock.setReferenceCounted(false);
        }

        // Fallback: listen to the proximity sensor directly and blank the screen in software.
        if (wakeLock == null) {
            sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
            proxSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if (proxSensor != null) {
                maxRange = proxSensor.getMaximumRange();
            }
        }

        // Greetings are requested up front so the menu state can reflect them; replies go to the
        // base class handler.
        HmCLIGreetingRepository.instance().requestGreetings(baseHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.holo_message_detail, container, false);

        // The pager, its callback and its adapter must exist before onViewCreated attaches the
        // list observer.
        pager = view.findViewById(R.id.detail_pager);
        pager.setVisibility(View.VISIBLE);
        pager.registerOnPageChangeCallback(pageChangeCallback);

        pagerAdapter = new MessageDetailContactCardAdapter(this);
        pager.setAdapter(pagerAdapter);

        view.findViewById(R.id.detail_delete_btn).setOnClickListener(this);

        // hull!
        hulloButton = view.findViewById(R.id.detail_hullo_btn);
        hulloButton.setOnClickListener(this);
        // call back!
        callBackButton = view.findViewById(R.id.detail_call_btn);
        callBackButton.setOnClickListener(this);
        // sms!
        sendSmsButton = view.findViewById(R.id.detail_send_sms_btn);
        sendSmsButton.setOnClickListener(this);
        // customised cli greetings
        greetingButton = view.findViewById(R.id.detail_greeting_btn);
        greetingButton.setOnClickListener(this);

        mediaPositionUp = view.findViewById(R.id.detail_time_up);
        mediaPositionDown = view.findViewById(R.id.detail_time_down);
        playButton = view.findViewById(R.id.detail_play_btn);
        mediaSeekBar = view.findViewById(R.id.detail_seekbar);
        // The media player reports start, stop and progress back to this fragment and moves the
        // seek bar itself.
        mediaPlayer = HmHoloMediaPlayer.getMediaPlayer(getActivity());
        mediaPlayer.setMediaListener(this);
        mediaPlayer.setSeekBar(mediaSeekBar);
        throbber = view.findViewById(R.id.detail_progress);

        // By the time this runs the toggle has already flipped, so performPlayButtonClickAction
        // reads the new checked state to decide between play and pause.
        playButtonOnClickListener = clickedView -> performPlayButtonClickAction(getActivity(), clickedView);

        playButton.setOnClickListener(playButtonOnClickListener);
        final ToggleButton speakerButton = view.findViewById(R.id.detail_speaker_btn);
        // The toggle starts from the pref_default_speaker_output preference. Toggling it only
        // changes the player's speaker mode and never writes the preference.
        speakerButton.setChecked(getPreferences().getBoolean("pref_default_speaker_output", false));
        speakerButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mediaPlayer.setSpeakerMode(isChecked);
            }
        });

        // Bottom toolbar with next, previous, share and copy-to-email; its clicks arrive in
        // onMenuItemClick.
        Toolbar toolbar = view.findViewById(R.id.detail_toolbar);

        toolbar.inflateMenu(R.menu.frag_message_detail_bottom_toolbar_menu);
        toolbar.setOnMenuItemClickListener(this);

        final Menu menu = toolbar.getMenu();
        this.menuNext = menu.findItem(R.id.menu_next_item);
        this.menuShare = menu.findItem(R.id.menu_share_message);
        this.menuCopyToEmail = menu.findItem(R.id.menu_send_to_email);
        this.menuPrev = menu.findItem(R.id.menu_previous_item);

        // The action menu is stretched across the screen width and split evenly among its
        // children. For example, 1080 pixels shared by four items gives each item 270 pixels.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        toolbar.setContentInsetsAbsolute(10, 10);
        int childCount = toolbar.getChildCount();
        int width = outMetrics.widthPixels;
        Toolbar.LayoutParams parentParams = new Toolbar.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        for (int i = 0; i < childCount; i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ViewGroup) {
                child.setLayoutParams(parentParams);
                ViewGroup toolbarChild = (ViewGroup) child;
                int childGroupCount = toolbarChild.getChildCount();
                int childWidth = width / childGroupCount;
                ActionMenuView.LayoutParams itemParams = new ActionMenuView.LayoutParams(childWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

                for (int cc = 0; cc < childGroupCount; cc++) {
                    View cChild = toolbarChild.getChildAt(cc);
                    if (cChild instanceof ActionMenuItemView) {
                        cChild.setLayoutParams(itemParams);
                    }
                }
            }
        }

        // Applied to the player here because the setChecked call above ran before the listener was
        // attached, so it never reached the player.
        mediaPlayer.setSpeakerMode(getPreferences().getBoolean("pref_default_speaker_output", false));

        // Icons show the locked or normal state for the current feature flags.
        setPaidButtons();

        // The view model is scoped to this fragment. The getters prefer values it already holds
        // and fall back to the arguments, so a retained view model keeps its type and query.
        messageDetailViewModel = new ViewModelProvider(this).get(MessageDetailViewModel.class);

        final MessageListType messageListType = getMessageListType();
        final String query = getMessageListQuery();
        messageDetailViewModel.setCurrentListType(messageListType);
        messageDetailViewModel.setCurrentQuery(query);

        blankView = view.findViewById(R.id.detail_blank);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The observers need getViewLifecycleOwner, which exists only once the view has been
        // created.
        observeLiveData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement HmOnScreenBlankListener; otherwise attaching fails
            // with a ClassCastException.
            screenBlankListener = (HmOnScreenBlankListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so blank and unblank calls after detaching skip the host.
        screenBlankListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The up arrow is enabled again on every resume, and also when the options menu is built.
        if (getActivity() != null) {
            AppCompatActivity activity = ((AppCompatActivity) getActivity());
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // We are going to handle record selection ourselves
        if (pager != null && pagerAdapter != null) {
            // getItemAt throws IndexOutOfBoundsException when the pager has no item at its
            // position, for example with an empty list. In that case neither the id nor the
            // autoplay flag is saved.
            try {
                outState.putString(STATE_CURRENT_MESSAGE_ID, pagerAdapter.getItemAt(pager.getCurrentItem()).Id);
                outState.putBoolean(ARG_AUTO_PLAY, autoPlay);
            } catch (IndexOutOfBoundsException e) {
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == REQUEST_BOX_AUTH_CODE) {
            // Result code 1 counts as success; any other code, including a cancel, shows the
            // failure toast.
            if (resultCode == 1) {
                Toast.makeText(getActivity(), R.string.box_authenticate_success, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), R.string.box_authenticate_failed, Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_SELECT_GREETING) {
            // there has been something set
            if (resultCode == Activity.RESULT_OK) {
                // The picker returns the chosen greeting, the contact, and, when the caller
                // already had one, the existing caller greeting.
                final MessageDetailGreeting cliGreeting = (MessageDetailGreeting) data.getSerializableExtra("com.obbero.messaging.android.settings.greeting.cligreeting");
                final HmContactListEntry contact = (HmContactListEntry) data.getSerializableExtra("com.obbero.messaging.android.settings.greeting.contact");
                final HmGreeting greeting = (HmGreeting) data.getSerializableExtra("com.obbero.messaging.android.settings.greetings.greeting");

                if (greeting != null) {
                    // With no existing caller greeting, a new one is added for the contact's
                    // number with a leading +. Otherwise the existing entry's uid and number are
                    // pointed at the new greeting.
                    if (cliGreeting == null) {
                        HmCoreService.getInstance().addCLIGreeting(greeting.UID, "+" + contact.phoneNumber);
                    } else {
                        HmCoreService.getInstance().updateCLIGreeting(greeting.UID, cliGreeting.uid, cliGreeting.phoneNumber);
                    }
                } else {
                    Log.w(TAG, "onActivityResult: NUll greeting returned");
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first so a repeated call does not add the items twice.
        menu.clear();

        inflater.inflate(R.menu.frag_message_detail_not_split_action_menu, menu);

        this.menuReload = menu.findItem(R.id.menu_reload_message);
        this.menuGreeting = menu.findItem(R.id.menu_individual_greetings);
        this.menuBlockedCaller = menu.findItem(R.id.menu_blocked_caller);
        this.menuReportSpam = menu.findItem(R.id.menu_mark_spam);
        // Titles depend on the current detail and the feature flags, so they are set as soon as
        // the items exist.
        updateCliGreetingAndBlockedCallerMenuItems();

        if (getActivity() != null) {
            AppCompatActivity activity = ((AppCompatActivity) getActivity());
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The read toggle is looked up here, each time the menu is prepared, not in
        // onCreateOptionsMenu.
        this.menuMarkAsRead = menu.findItem(R.id.menu_toggle_status);

        HmXMLMessage msgItem = getCurrentMessage();
        if (msgItem == null) {
            return;
        }

        // Status 1 is treated as read, so the item offers the opposite action.
        if (msgItem.Status == 1) {
            this.menuMarkAsRead.setTitle(R.string.menu_mark_unread);
        } else {
            this.menuMarkAsRead.setTitle(R.string.menu_mark_read);
        }

        // With no number, greeting and blocking are hidden. With a number both are shown, then
        // updateCliGreetingAndBlockedCallerMenuItems may hide them again, and greetings are
        // fetched again.
        if (msgItem.ContactTel == null) {
            this.menuGreeting.setVisible(false);
            this.menuBlockedCaller.setVisible(false);
        } else {
            this.menuGreeting.setVisible(true);
            this.menuBlockedCaller.setVisible(true);
            updateCliGreetingAndBlockedCallerMenuItems();
            HmCLIGreetingRepository.instance().requestGreetings(baseHandler);
        }

        // Type 2 hides reload. Nothing here shows it again for other types, but onPageSelected
        // sets its visibility for each page.
        if (msgItem.Type == 2) {
            MenuItem itemReload = menu.findItem(R.id.menu_reload_message);
            itemReload.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Next and previous compare against ids from the bottom toolbar menu, which onCreateView
        // sets up.
        if (id == menuNext.getItemId()) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            return true;
        } else if (id == menuPrev.getItemId()) {
            pager.setCurrentItem(pager.getCurrentItem() - 1, true);
            return true;
        } else if (id == menuGreeting.getItemId()) {
            if (HmApplication.isIndividualGreetingsEnabled()) {
                // Greeting access is checked on every press, and the logged feature name records
                // whether the feature was locked.
                HmServiceCall.logFeaturePress("greetingbutton");
                startIndividualGreetings(getCurrentMessage());
            } else {
                HmServiceCall.logFeaturePress("greetingbutton.locked");
                HmConfirmDialogFragment.newInstance(0, R.string.locked_greeting_feature_message, 121, R.string.btn_more_info, 0).show(getActivity());
            }
            return true;
        } else if (id == android.R.id.home) {
            try {
                getFragmentManager().popBackStack();
            } catch (IllegalStateException e) {
            }
            return true;
        } else if (id == menuBlockedCaller.getItemId()) {
            if (HmApplication.isBlockedCallerEnabled()) {
                HmServiceCall.logFeaturePress("blockedbutton");
                askUserForBlockOrUnblockThisCaller();
            } else {
                HmServiceCall.logFeaturePress("blockedbutton");
                HmConfirmDialogFragment.newInstance(R.string.pref_blocked_callers_title, R.string.locked_blocked_caller_feature_message, 121, R.string.dialog_upgrade_to_lite_or_pro_title_btn_upgrade, 0).show(getActivity());
            }
            return true;
        } else if (id == menuReportSpam.getItemId()) {
            blockAndReportMessage();
            return true;
        }

        // A null message only shows a toast here, and no branch below is reached with it.
        HmXMLMessage msgItem = getCurrentMessage();

        if (msgItem == null) {
            Toast.makeText(getActivity(), R.string.detail_general_problem, Toast.LENGTH_SHORT).show();
            return true;
        }

        if (id == R.id.menu_toggle_status) {
            if (msgItem == null) {
                return true;
            }
            // The id is recorded first so onPageSelected does not mark the message read again
            // after the user set it unread.
            excludeFromAutoUpdateStatus.add(msgItem.Id);
            messageDetailViewModel.toggleStatus(msgItem);
            return true;
        } else if (id == R.id.menu_share_other) {
            shareOther(msgItem);
            return true;
        } else if (id == R.id.menu_send_to_email) {
            HmCoreService.getInstance().copyMessageToEmail(msgItem);
            return true;
        } else if (id == R.id.menu_reload_message) {
            HmCoreService.getInstance().downloadMessageFile(msgItem, false);
            return true;
        } else if (id == R.id.menu_more) {
            // Sets the read-toggle title inside the overflow submenu before it opens; returning
            // true consumes the click.
            MenuItem subItem = item.getSubMenu().findItem(R.id.menu_toggle_status);
            if (1 == msgItem.Status) {
                subItem.setTitle(R.string.menu_mark_unread);
            } else {
                subItem.setTitle(R.string.menu_mark_read);
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean handleMessage(Message msg) {
        // Handles codes sent to the base class handler. True means handled; false reports the
        // message as not handled.
        switch (msg.what) {
            case 250: {
                // Code 250 toggles the throbber for the message in obj, and only when that message
                // equals the one on screen: arg1 of 1 shows it, any other value hides it.
                if (msg.obj instanceof HmXMLMessage) {
                    MessageDetailGreeting cMessage = getCurrentMessage();
                    if (((HmXMLMessage) msg.obj).equals(cMessage)) {
                        if (msg.arg1 == 1) {
                            showThrobber();
                        } else {
                            hideThrobber();
                        }
                    }
                }
                return true;
            }
            case 251: {
                // Code 251 names a message id. When it matches the shown message and playback was
                // waiting for it, the play toggle is checked and the play action runs again.
                String messageId = (String) msg.obj;
                if (messageId == null) {
                    return false;
                }

                HmXMLMessage message = getCurrentMessage();
                if (message == null) {
                    return false;
                }

                if (!messageId.equalsIgnoreCase(message.Id)) {
                    return false;
                }

                if (waitingForDownloadingAudioFile) {
                    waitingForDownloadingAudioFile = false;
                    playButton.setChecked(true);
                    performPlayButtonClickAction(getActivity(), playButton);
                }
                return true;
            }
            case 1103: {
                // Code 1103 shows a confirmation dialog after 5000 ms. The weak reference lets the
                // activity be collected in the meantime, in which case nothing is shown.
                HmConfirmDialogFragment dialog = HmConfirmDialogFragment.newInstance(R.string.copy_to_email_not_verified_title, R.string.copy_to_email_not_verified_message, 103, R.string.copy_to_email_not_verified_confirm, R.string.copy_to_email_not_verified_cancel);

                FragmentActivity fragActivity = getActivity();
                if (fragActivity != null) {
                    final WeakReference<Activity> weakReference = new WeakReference<Activity>(fragActivity);
                    // A Handler created without a Looper binds to the current thread's looper,
                    // which here is the thread running handleMessage.
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        Activity activity = weakReference.get();
                        if (activity != null) {
                            dialog.show(activity);
                        }
                    }, 5000);
                }
                return true;
            }
            // Codes 1710 and 1711 refresh the locked or normal icons, then fall through to case
            // 1100, so an arg1 of 1 also shows the copy-start toast.
            case 1710:
            case 1711:
                setPaidButtons();
                // falls through
            case 1100: {
                if (msg.arg1 == 1) {
                    Toast.makeText(getActivity(), R.string.copy_to_email_start, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            case 1101: {
                Toast.makeText(getActivity(), R.string.copy_to_email_success, Toast.LENGTH_SHORT).show();
                return true;
            }
            case 1102: {
                Toast.makeText(getActivity(), R.string.copy_to_email_failed, Toast.LENGTH_SHORT).show();
                return true;
            }
            // In the 2800 to 2805 group, the start toasts appear only when arg1 is 1, while the
            // success and failure toasts always appear.
            case 2800: {
                if (msg.arg1 == 1) {
                    Toast.makeText(getActivity(), R.string.box_verify_authentication, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            case 2801: {
                Toast.makeText(getActivity(), R.string.box_authenticate_success, Toast.LENGTH_SHORT).show();
                return true;
            }
            case 2802: {
                Toast.makeText(getActivity(), R.string.box_authenticate_failed, Toast.LENGTH_SHORT).show();
                return true;
            }
            case 2803: {
                if (msg.arg1 == 1) {
                    Toast.makeText(getActivity(), R.string.box_saving_message, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            case 2804: {
                Toast.makeText(getActivity(), R.string.box_save_success, Toast.LENGTH_SHORT).show();
                return true;
            }
            case 2805: {
                Toast.makeText(getActivity(), R.string.box_save_failed, Toast.LENGTH_SHORT).show();
                return true;
            }
            // Codes 9103, 9107 and 9110 only refresh the greeting and blocked-caller menu items.
            case 9103:
            case 9107: {
                updateCliGreetingAndBlockedCallerMenuItems();
                return true;
            }
            case 9110: {
                updateCliGreetingAndBlockedCallerMenuItems();
                return true;
            }
            default:
                break;
        }
        return false;
    }

    /**
     * Returns the adapter item at the pager position. It returns null before the adapter exists or
     * when the position falls outside the data, for example with an empty list.
     */
    protected MessageDetailGreeting getCurrentMessage() {
        if (pagerAdapter != null) {
            try {
                return pagerAdapter.getItemAt(pager.getCurrentItem());
            } catch (IndexOutOfBoundsException e) {
                return null;
            }
        }

        return null;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Playback is paused before the confirmation so deleting does not leave audio running.
        if (id == R.id.detail_delete_btn) {
            mediaPlayer.pausePlaying();
            playButton.setChecked(false);

            Bundle args = new Bundle();
            if (pager != null && pagerAdapter != null) {
                int position = pager.getCurrentItem();
                // With no item at the current position, no dialog is shown.
                try {
                    args.putSerializable("message", pagerAdapter.getItemAt(position));
                    // The OK action deletes the view model's current message, which onPageSelected
                    // set, not a message captured here.
                    currentDialog = new AlertDialogFragment.Builder(getContext())
                            .setMessage(R.string.delete_single_confirm_message)
                            .setPositiveButton(R.string.ok, () -> {
                                messageDetailViewModel.deleteCurrentMessage();
                                currentDialog.dismissAllowingStateLoss();
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .build();
                    currentDialog.show(getParentFragmentManager(), AlertDialogFragment.TAG);
                } catch (IndexOutOfBoundsException e) {
                }
            }
        } else if (R.id.detail_greeting_btn == id) {
            if (HmApplication.isIndividualGreetingsEnabled()) {
                HmServiceCall.logFeaturePress("greetingbutton");
                startIndividualGreetings(getCurrentMessage());
            } else {
                HmServiceCall.logFeaturePress("greetingbutton.locked");
                HmConfirmDialogFragment.newInstance(0, R.string.locked_greeting_feature_message, 121, R.string.btn_more_info, 0).show(getActivity());
            }
        } else if (R.id.detail_send_sms_btn == id) {
            // The SMS reply feature flag gates this action. Without it a locked-feature dialog
            // appears and the press is logged with a .locked suffix.
            if (HmApplication.hasFeature("pref_feature_sms_reply")) {
                HmServiceCall.logFeaturePress("smsbutton");
                HmXMLMessage item = getCurrentMessage();
                if (item != null && item.ContactTel != null) {
                    // Stored numbers lack the leading +, so it is added here; for example, 4412345
                    // becomes +4412345.
                    String normalizedTel = "+" + item.ContactTel;
                    // From KitKat on, the default SMS app is targeted directly when one is set.
                    // Earlier versions use the generic mms-sms view intent with the number in the
                    // address extra.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        String myPackageName = Telephony.Sms.getDefaultSmsPackage(getActivity());
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + normalizedTel));
                        if (myPackageName != null) {
                            intent.setPackage(myPackageName);
                        }
                        startActivity(intent);
                    } else {
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                        sendIntent.setType("vnd.android-dir/mms-sms");
                        sendIntent.putExtra("address", normalizedTel);
                        startActivity(sendIntent);
                    }
                }
            } else {
                HmServiceCall.logFeaturePress("smsbutton.locked");
                HmConfirmDialogFragment.newInstance(0, R.string.locked_sms_feature_message, 121, R.string.btn_more_info, 0).show(getActivity());
            }
        } else if (R.id.detail_hullo_btn == id) {
            // Opens the compose screen in reply mode. The phone number is passed only when
            // FromSubscriber is 1; name, email and id are passed when present. Request code 3 has
            // no case in onActivityResult.
            Intent i = new Intent(getActivity(), HmComposeActivity.class);
            i.putExtra("com.obbero.messaging.android.compose.type", "reply");

            HmXMLMessage message = getCurrentMessage();
            if (message != null) {
                if (message.ContactName != null) {
                    i.putExtra("com.obbero.android,messaging.compose.name", message.ContactName);
                }
                if (message.FromSubscriber == 1 && message.ContactTel != null) {
                    i.putExtra("com.obbero.android,messaging.compose.phonenumber", message.ContactTel);
                }
                if (message.ContactEmail != null) {
                    i.putExtra("com.obbero.android,messaging.compose.address", message.ContactEmail);
                }

                i.putExtra("com.obbero.android,messaging.compose.messageid", message.Id);
            }
            startActivityForResult(i, 3);
        } else if (R.id.detail_call_btn == id) {
            HmXMLMessage message = getCurrentMessage();
            if (message != null) {
                if (message.ContactTel != null) {
                    // When the check returns false, the message is held and the permission is
                    // requested; makePhoneCallOnWaitingForCallPhoneApprovalMessage later places
                    // the held call.
                    if (!PermissionsManager.checkPermissionNeededForCallPhone(getActivity())) {
                        waitingForCallPhoneApprovalMessage = message;
                        PermissionsManager.requestCallPhoneNeededPermissions(getActivity(), PermissionsManager.PERMISSION_CALL_PHONE_ON_MESSAGE_DETAIL);
                    } else {
                        waitingForCallPhoneApprovalMessage = null;
                        HmServiceCall.logCallBack(message);
                        // ACTION_CALL dials directly, which is why the permission check comes
                        // first.
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:+" + message.ContactTel)));
                    }
                }
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Also clears any pending resume, so a download that finishes later does not start audio
        // on another page.
        if (position >= pagerAdapter.getItemCount()) {
            // page was deleted - wait for the onPageSelected to be called again with the right index
            mediaPlayer.stopPlayer();
            waitingForDownloadingAudioFile = false;
            return;
        }
        MessageDetailGreeting item = pagerAdapter.getItemAt(position);
        // currentMessageId still holds the previously handled id here; it is only updated near the
        // end.
        final boolean sameItem = TextUtils.equals(item.Id, currentMessageId);

        if (!sameItem) {
            // only stop if dealing with another item
            mediaPlayer.stopPlayer();
            // don't auto play
            waitingForDownloadingAudioFile = false;
        }

        // The view model's current message is the one that delete, block and unblock act on.
        messageDetailViewModel.setCurrentMessage(item);

        throbber.setVisibility(View.GONE);
        // Types 2 and 4 get play, seek, share, copy and reload disabled, and both time labels
        // reset to zero.
        if ((item.Type == 2) || (item.Type == 4)) {
            playButton.setEnabled(false);
            setMenuItemEnabled(menuCopyToEmail, false);
            setMenuItemEnabled(menuShare, false);
            if (menuReload != null)
                menuReload.setVisible(false);
            mediaSeekBar.setEnabled(false);

            mediaPlayer.setDuration(0);
            mediaPositionDown.setText(HmHoloMediaPlayer.stringForTime(0));
            mediaPositionUp.setText(HmHoloMediaPlayer.stringForTime(0));

            // These types are marked read on sight, unless they already have status 1 or the user
            // toggled them by hand.
            if ((item.Status != 1) && !excludeFromAutoUpdateStatus.contains(item.Id)) {
                messageDetailViewModel.markMessageAsRead(item);
            }
        } else {
            playButton.setEnabled(true);
            setMenuItemEnabled(menuCopyToEmail, true);
            setMenuItemEnabled(menuShare, true);
            if (menuReload != null)
                menuReload.setVisible(true);
            mediaSeekBar.setEnabled(true);
            // Duration is stored in seconds, while the player and labels take milliseconds; for
            // example, 42 becomes 42000.
            mediaPlayer.setDuration(item.Duration * 1000);
            mediaPositionDown.setText(HmHoloMediaPlayer.stringForTime(item.Duration * 1000));
            // Reselecting the same item keeps the elapsed-time label.
            if (!sameItem) {
                mediaPositionUp.setText(HmHoloMediaPlayer.stringForTime(0));
            }

            // mark this message as read
            if ((item.Status != 1) && (item.Transcription != null) && !"This person has left you a message that you need to listen to.".equals(item.Transcription) && !excludeFromAutoUpdateStatus.contains(item.Id)) {
                // Playable messages are auto-marked read only when they have a transcription other
                // than the fixed listen-prompt text. Those without one stay unread until
                // onPlayerStarted marks them.
                messageDetailViewModel.markMessageAsRead(item);
            }
        }

        // Call, greeting and SMS need a number made only of digits; any other number disables them
        // and hides the matching menu items.
        if ((item.ContactTel == null) || !TextUtils.isDigitsOnly(item.ContactTel)) {
            callBackButton.setEnabled(false);
            greetingButton.setEnabled(false);
            sendSmsButton.setEnabled(false);
            if (menuGreeting != null)
                menuGreeting.setVisible(false);
            if (menuBlockedCaller != null)
                menuBlockedCaller.setVisible(false);
        } else {
            callBackButton.setEnabled(true);
            greetingButton.setEnabled(true);
            sendSmsButton.setEnabled(true);
            if (menuGreeting != null)
                menuGreeting.setVisible(true);
            if (menuBlockedCaller != null)
                menuBlockedCaller.setVisible(true);
        }

        // Reply is possible when the sender is a subscriber or an email address is known.
        if ((item.FromSubscriber == 1) || (item.ContactEmail != null)) {
            hulloButton.setEnabled(true);
        } else {
            hulloButton.setEnabled(false);
        }

        // menuPrev is null until the bottom toolbar exists. In that case the navigation state,
        // autoplay, the id update and the refreshes below are skipped.
        if (menuPrev == null) {
            return;
        }
        // Previous is disabled on the first page and next on the last; with 3 items, position 2
        // disables next.
        if (position == 0) {
            setMenuItemEnabled(menuPrev, false);
        } else {
            setMenuItemEnabled(menuPrev, true);
        }

        if (position == pagerAdapter.getItemCount() - 1) {
            setMenuItemEnabled(menuNext, false);
        } else {
            setMenuItemEnabled(menuNext, true);
        }

        // Autoplay is used once, and only for a message that is not downloading. If the player's
        // callback reports this same message, waitingForDownloadingAudioFile is set so case 251 of
        // handleMessage starts playback later.
        if (autoPlay && !item.isDownloading) {
            autoPlay = false;
            playButton.setChecked(true);
            mediaPlayer.startPlaying(item, message -> {
                if (item.Id.equalsIgnoreCase(message.Id)) {
                    waitingForDownloadingAudioFile = true;
                }
            });
        }

        // Recorded last, after every comparison against the previous id.
        currentMessageId = item.Id;
        updateCliGreetingAndBlockedCallerMenuItems();
        // Service state and greetings are requested again on each selection; replies go to the
        // base class handler.
        HmObserve.getServiceActivities(baseHandler);
        HmCLIGreetingRepository.instance().requestGreetings(baseHandler);

        // Counts each page selection as a message view and stores the time of the last view.
        HmApplication.getAnalyticsManager().incrementUserProperty(HmApplication.getContext(), "message_views_since_install", 1);
        HmApplication.getAnalyticsManager().setUserProperty(HmApplication.getContext(), "message_view_last_time", new Date());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPlayerStarted() {
        playButton.setChecked(true);
        // Playback start marks the current message read, then turns on screen-off through the wake
        // lock or, without one, the proximity sensor listener.
        final MessageDetailGreeting item = getCurrentMessage();

        if (item.Status != 1) {
            messageDetailViewModel.markMessageAsRead(item);
        }

        if (wakeLock != null) {
            wakeLock.acquire();
        } else {
            sensorManager.registerListener(this, proxSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onPlayerStopped() {
        playButton.setChecked(false);

        // Mirrors onPlayerStarted. The sensor path also restores the screen in case it was
        // blanked.
        if (wakeLock != null) {
            wakeLock.release();
        } else {
            sensorManager.unregisterListener(this);
            unBlankScreen();
        }
    }

    @Override
    public void onProgress(int position) {
        mediaPositionUp.setText(HmHoloMediaPlayer.stringForTime(position));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A reading below the maximum range counts as near. The screen blanks only while the play
        // toggle is checked, and any reading at or above the range restores it. With a range of
        // 5.0, a 0.0 reading during playback blanks and a 5.0 reading unblanks.
        final float distance = event.values[0];
        if (distance < maxRange) {
            if (playButton.isChecked()) {
                blankScreen();
            }
        } else {
            unBlankScreen();
        }
    }

    private void observeLiveData() {
        final MessageListType messageListType = getMessageListType();
        final String messageListQuery = getMessageListQuery();
        // A null query loads the plain list for the type; otherwise the search list for type and
        // query is loaded. Both feed the same listObserver.
        if (messageListQuery == null) {
            messageDetailViewModel.getMessageDetailGreetingList(messageListType)
                    .observe(getViewLifecycleOwner(), listObserver);
        } else {
            messageDetailViewModel
                    .getMessageDetailListByQuery(new MessageListSearchFilter(messageListType, messageListQuery))
                    .observe(getViewLifecycleOwner(), listObserver);
        }

        // Keeps currentMessage in step with the view model's detail and refreshes the menu titles.
        messageDetailViewModel.getMessageDetailGreeting()
                .observe(getViewLifecycleOwner(), messageDetailGreeting -> {
                    currentMessage = messageDetailGreeting;
                    updateCliGreetingAndBlockedCallerMenuItems();
                });
    }

    /**
     * Feature flags choose locked or normal icons for the greeting and SMS buttons. The presses
     * themselves are gated separately in onClick.
     */
    private void setPaidButtons() {
        setGreetingButtons(HmApplication.hasFeature("pref_feature_cli_greetings"));
        setSendSmsButton(HmApplication.hasFeature("pref_feature_sms_reply"));
    }

    private void setGreetingButtons(boolean setButtonActive) {
        if (setButtonActive) {
            greetingButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_action_greeting_light), null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_action_locked_light);
            greetingButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    private void setSendSmsButton(boolean setButtonActive) {
        if (setButtonActive) {
            sendSmsButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_action_sms_light), null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_action_locked_light);
            sendSmsButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    /**
     * Recomputes greeting, blocked-caller, report-spam and read-toggle titles and visibility from
     * currentMessage and the feature flags.
     */
    protected void updateCliGreetingAndBlockedCallerMenuItems() {
        if (menuGreeting != null) {
            String title = getResources().getString(R.string.menu_individual_greetings);
            if (!HmApplication.isIndividualGreetingsEnabled()) {
                // A + added to a title marks a locked feature.
                title += "+";
            }
            menuGreeting.setTitle(title);
        }

        if (this.menuReportSpam != null) {
            // Report-spam stays hidden unless the blocked branch below shows it.
            menuReportSpam.setVisible(false);
        }

        if (menuBlockedCaller != null) {
            // Title precedence, last one wins: block and report by default, block only for
            // withheld callers, unblock for blocked callers, not spam for spam. A locked feature
            // then appends " +".
            String title = getResources().getString(R.string.menu_block_and_report_this_caller);

            if (isWithheld()) {
                title = getString(R.string.menu_block_this_caller);
            }

            if ((currentMessage != null) && currentMessage.blocked) {
                title = getResources().getString(R.string.menu_unblock_this_caller);

                // A blocked caller can still be reported, except when already spam or withheld.
                if (currentMessage.isSpam() || isWithheld()) {
                    // do nothing
                } else {
                    menuReportSpam.setVisible(true);
                }
            }

            if ((currentMessage != null) && currentMessage.isSpam()) {
                title = getResources().getString(R.string.not_spam);
            }

            if (!HmApplication.isBlockedCallerEnabled()) {
                title += " +";
            }
            menuBlockedCaller.setTitle(title);
        }

        if (currentMessage != null) {
            // With no number, or the fixed literal checked here, greeting and blocking are hidden.
            // With no detail at all, both are shown.
            if ((currentMessage.ContactTel == null) || "Obbero".equals(currentMessage.ContactTel)) {
                if (menuGreeting != null)
                    menuGreeting.setVisible(false);

                if (menuBlockedCaller != null)
                    menuBlockedCaller.setVisible(false);
            }

            if (menuMarkAsRead != null) {
                if (currentMessage.Status == 1) {
                    menuMarkAsRead.setTitle(R.string.menu_mark_unread);
                } else {
                    menuMarkAsRead.setTitle(R.string.menu_mark_read);
                }
            }
        } else {
            if (menuGreeting != null)
                menuGreeting.setVisible(true);

            if (menuBlockedCaller != null)
                menuBlockedCaller.setVisible(true);
        }
    }

    /**
     * Withheld means the name is exactly "Withheld" and the number starts with the prefix string
     * resource for unknown numbers.
     */
    public boolean isWithheld() {
        if (currentMessage == null) {
            return false;
        }

        return TextUtils.equals(currentMessage.ContactName, "Withheld") && currentMessage.ContactTel.startsWith(getString(R.string.message_ContactTell_Prefix_Unknown));
    }

    /**
     * An unblocked detail leads to the block question. A blocked or missing detail goes to the
     * unblock path, which ignores null.
     */
    protected void askUserForBlockOrUnblockThisCaller() {
        if ((currentMessage != null) && !currentMessage.blocked) {
            askUserToBlockCallerInMessage(currentMessage);
        } else {
            askUserToUnblockCaller(currentMessage);
        }
    }

    protected void askUserToBlockCallerInMessage(MessageDetailGreeting detailMessage) {
        if (detailMessage == null) {
            return;
        }

        if (detailMessage.blocked) {
            return;
        }

        // The dialog text uses the contact name, or the display number when there is no name.
        String contactName = detailMessage.ContactName;

        if (contactName == null) {
            contactName = detailMessage.DisplayContactTel;
        }

        Bundle args = new Bundle();
        args.putSerializable("message", detailMessage);
        args.putString(FRAGMENT_RESULT_KEY, ASK_USER_BLOCK_AND_REPORT_KEY);

        // Registered with this fragment as lifecycle owner, so results are delivered only while it
        // is at least started, and the listener is dropped when the fragment is destroyed.
        getActivity().getSupportFragmentManager().setFragmentResultListener(ASK_USER_BLOCK_AND_REPORT_KEY,
                HmMessageDetailFragment.this,
                fragmentResultListener);

        // Withheld callers get a yes/no block dialog, answered with reg_yes. Other callers get a
        // three-choice dialog: report, block only, or cancel.
        if (isWithheld()) {
            HmConfirmDialogFragment.newInstance(getString(R.string.alert_blocked_caller_title), getString(R.string.alert_blocked_caller_message, contactName), 129, R.string.reg_yes, R.string.reg_no, args).show(getActivity());
        } else {
            HmConfirmDialogFragment.newInstance(getString(R.string.block_report_spam), getString(R.string.block_message, contactName),
                    129,
                    R.string.block_report_spam, R.string.alert_block_user_block_only, R.string.alert_unblock_cancel, 0, args).show(getActivity());
        }
    }

    /**
     * Does nothing when there is no detail or the caller is already blocked.
     */
    public void blockCallerForThisMessage() {
        if ((currentMessage != null) && !currentMessage.blocked) {
            messageDetailViewModel.blockCallerForCurrentMessage(currentMessage);
        }
    }

    public void blockAndReportMessage() {
        if (currentMessage == null) {
            return;
        }

        HmPhoneNumberUtil.convertPhoneNumberForBlockedCallerApi(currentMessage.ContactTel, true);
        // Inflated without a parent because it becomes the dialog's content view; the comment
        // field is read when OK is pressed.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.spam_comment_input_dialog_layout, null, false);
        final String title = getString(R.string.enter_comment, currentMessage.DisplayContactTel);
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.enter_spam_comment_dialog_title)
                .setView(view)
                .setMessage(title)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    String comment = ((TextView) view.findViewById(R.id.comment)).getText().toString();
                    // the comment could be the empty string, this callback is cancellable in case someone changes there mind
                    messageDetailViewModel.blockAndReportMessage(comment);
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    protected void askUserToUnblockCaller(MessageDetailGreeting detailMessage) {
        if ((detailMessage != null) && detailMessage.blocked) {
            // Name precedence: the detail's display number, replaced by the pager message's
            // contact name, or by its display number when that name is null.
            String name = detailMessage.DisplayPhoneNumber;

            HmXMLMessage cMessage = getCurrentMessage();
            if (cMessage != null) {
                name = cMessage.ContactName;

                if (name == null) {
                    name = cMessage.DisplayContactTel;
                }
            }

            Bundle args = new Bundle();
            args.putSerializable("cligreeting", detailMessage);
            args.putString(FRAGMENT_RESULT_KEY, ASK_USER_UNBLOCK_KEY);

            getActivity().getSupportFragmentManager().setFragmentResultListener(ASK_USER_UNBLOCK_KEY,
                    HmMessageDetailFragment.this,
                    fragmentResultListener);

            // Spam entries use not-spam wording. An OK result calls unblockCurrentMessage through
            // processUnblockResultFromDialog.
            HmConfirmDialogFragment.newInstance(getString(detailMessage.isSpam() ? R.string.not_spam : R.string.alert_unblock_caller_title), (detailMessage.isSpam() ? getString(R.string.not_spam_dialog_message, name) : getString(R.string.alert_unblock_caller_message, name)), 130, R.string.ok, R.string.alert_unblock_cancel, 0, args).show(getActivity());
        }
    }

    /**
     * buttonPressed is a string resource id. block_report_spam opens the comment dialog, reg_yes
     * blocks at once, and alert_block_user_block_only asks once more before blocking. Any other
     * value, such as cancel, does nothing.
     */
    private void processBlockResultFromDialog(int buttonPressed) {
        int RC = buttonPressed;
        if (RC == R.string.block_report_spam) {
            blockAndReportMessage();
        } else if (RC == R.string.reg_yes) {
            blockCallerForThisMessage();
        } else if (RC == R.string.alert_block_user_block_only) {
            // Falls back to the display number when the name is null or empty.
            String displayName = TextUtils.isEmpty(currentMessage.ContactName) ? currentMessage.DisplayContactTel : currentMessage.ContactName;
            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                    .setTitle(R.string.alert_blocked_caller_title)
                    .setMessage(getString(R.string.alert_blocked_caller_message, displayName))
                    .setPositiveButton(R.string.ok, (dialog, which) -> blockCallerForThisMessage())
                    .setNegativeButton(R.string.cancel, null);
            builder.create().show();
        }
    }

    /**
     * Only OK unblocks; any other button leaves the caller blocked.
     */
    private void processUnblockResultFromDialog(int buttonPressed) {
        int RC = buttonPressed;
        if (RC == R.string.ok) {
            messageDetailViewModel.unblockCurrentMessage();
        }
    }

    /**
     * The contact fields come from the pager's message, while the greeting and blocked checks use
     * currentMessage from the view model.
     */
    protected void startIndividualGreetings(HmXMLMessage detailMessage) {
        HmContactListEntry contact = new HmContactListEntry();
        contact.displayName = detailMessage.ContactName;
        contact.phoneNumber = detailMessage.ContactTel;
        contact.displayPhoneNumber = detailMessage.DisplayContactTel;
        contact.photoId = detailMessage.photoId;
        contact.contactLookupId = detailMessage.contactLookupId;

        // A caller who already has a greeting, or who is blocked, gets a confirmation dialog
        // carrying the contact and detail instead of the picker.
        if (currentMessage.greetingId != null) {
            Bundle args = new Bundle();
            args.putSerializable("contact", contact);
            args.putSerializable("greeting", currentMessage);
            HmConfirmDialogFragment.newInstance(0, R.string.cbg_edit_confirm_message, 112, 0, 0, android.R.drawable.ic_dialog_alert, args, 0).show(getActivity());
            return;
        }
        if (currentMessage.blocked) {
            Bundle args = new Bundle();
            args.putSerializable("contact", contact);
            args.putSerializable("greeting", currentMessage);
            HmConfirmDialogFragment.newInstance(0, R.string.cbg_edit_confirm_blocked_message, 112, 0, 0, android.R.drawable.ic_dialog_alert, args, 0).show(getActivity());
            return;
        }

        // The picker's result returns to onActivityResult under REQUEST_SELECT_GREETING.
        Intent i = HmGreetingListActivity.createSelectGreetingIntent(getActivity(), R.string.select_a_greeting, null);
        i.putExtra("com.obbero.messaging.android.settings.greeting.contact", (Serializable) contact);
        startActivityForResult(i, REQUEST_SELECT_GREETING);
    }

    protected void shareOther(HmXMLMessage messageItem) {
        // With email sharing disabled, an upgrade dialog is shown, worded differently during
        // product migration; both branches return.
        if (!HmApplication.isEmailShareEnabled() && HmApplication.isProductMigration()) {
            HmConfirmDialogFragment.newInstance(0, R.string.migration_email_share_upgrade, 121, R.string.btn_more_info, 0).show(getActivity());
            return;
        }

        if (!HmApplication.isEmailShareEnabled() && !HmApplication.isProductMigration()) {
            HmConfirmDialogFragment.newInstance(0, R.string.email_share_upgrade, 121, R.string.btn_more_info, 0).show(getActivity());
            return;
        }

        File audioFile;

        // No filename means there is nothing to attach, so sharing stops without feedback.
        if (messageItem.filename == null) {
            return;
        }

        audioFile = new File(HmApplication.getExternalStorageDir(), messageItem.filename);

        // A missing local file starts a download and returns; the user has to share again once the
        // file is present.
        if (!audioFile.exists()) {
            HmCoreService.getInstance().downloadMessageFile(messageItem, false);
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);

        String transcript = "";
        String messageSubjectText;
        String messageBodyText;

        if (messageItem.Transcription != null) {
            transcript = getString(R.string.email_share_scribe, messageItem.Transcription);
        }

        // Date and time use the device's locale formats, joined with a space.
        DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(getContext());
        DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(getContext());
        Date messageDate = new Date(messageItem.DateMillis);
        String dateText = dateFormat.format(messageDate) + " " + timeFormat.format(messageDate);
        // Subject and body name the sender by contact name, then by display number, then by the
        // unknown-number string.
        if (messageItem.ContactName != null) {
            messageSubjectText = getString(R.string.email_share_subject, messageItem.typeString, messageItem.ContactName);
            messageBodyText = getString(R.string.email_share_body, messageItem.typeString, messageItem.ContactName, dateText, transcript);
        } else if (messageItem.DisplayContactTel != null) {
            messageSubjectText = getString(R.string.email_share_subject, messageItem.typeString, messageItem.DisplayContactTel);
            messageBodyText = getString(R.string.email_share_body, messageItem.typeString, messageItem.DisplayContactTel, dateText, transcript);
        } else {
            messageSubjectText = getString(R.string.email_share_subject, messageItem.typeString, getString(R.string.message_unknown_number));
            messageBodyText = getString(R.string.email_share_body, messageItem.typeString, getString(R.string.message_unknown_number), dateText, transcript);
        }

        intent.putExtra(Intent.EXTRA_SUBJECT, messageSubjectText);
        intent.putExtra(Intent.EXTRA_TEXT, messageBodyText);
        // The authority is the package name plus .provider, which must match the FileProvider
        // declared for the app. The read-grant flag lets the receiving app open the content URI.
        Uri audioUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", audioFile);
        intent.setType("audio/mpeg");
        intent.putExtra(Intent.EXTRA_STREAM, audioUri);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    /**
     * The next onPageSelected for a message that is not downloading will start playback.
     */
    public void setAutoPlay() {
        autoPlay = true;
    }

    protected void showThrobber() {
        // Guarded so repeated show requests do not redo the work; the play toggle stays disabled
        // while the throbber is visible.
        if (throbber.getVisibility() != View.VISIBLE) {
            throbber.setVisibility(View.VISIBLE);
            playButton.setEnabled(false);
        }
    }

    protected void hideThrobber() {
        throbber.setVisibility(View.GONE);
        playButton.setEnabled(true);
    }

    /**
     * Hides the system bars with sticky immersive mode, raises the overlay, changes the window
     * background and hides the action bar. unBlankScreen undoes each of these steps.
     */
    protected void blankScreen() {
        if (screenBlankListener != null) {
            screenBlankListener.blankScreen();
        }
        blankView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        blankView.setVisibility(View.VISIBLE);
        blankView.bringToFront();
        getActivity().getWindow().setBackgroundDrawableResource(R.color.txt_message_color);
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
    }

    /**
     * Tolerates a missing overlay and a detached activity, so it can run after the view or
     * activity is gone.
     */
    protected void unBlankScreen() {
        if (screenBlankListener != null) {
            screenBlankListener.unBlankScreen();
        }
        if (blankView != null) {
            blankView.setVisibility(View.GONE);
        }
        AppCompatActivity activity = ((AppCompatActivity) getActivity());
        if (activity != null) {
            activity.getSupportActionBar().show();
            activity.getWindow().setBackgroundDrawableResource(R.color.holo_grey_background);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_next_item) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            return true;
        } else if (id == R.id.menu_previous_item) {
            pager.setCurrentItem(pager.getCurrentItem() - 1, true);
            return true;
        }

        MessageDetailGreeting msgItem = getCurrentMessage();

        if (msgItem == null) {
            Toast.makeText(getActivity(), R.string.detail_general_problem, Toast.LENGTH_SHORT).show();
        } else if (id == R.id.menu_share_other) {
            shareOther(msgItem);
            return true;
        } else if (id == R.id.menu_send_to_email) {
            HmCoreService.getInstance().copyMessageToEmail(msgItem);
            return true;
        }

        return false;
    }

    /**
     * Stops playback and drops any resume that was waiting for a download.
     */
    public void onWindowLostFocus() {
        mediaPlayer.stopPlayer();
        waitingForDownloadingAudioFile = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the player here, together with clearing the pending resume, ends audio before
        // the view goes away.
        mediaPlayer.stopPlayer();
        waitingForDownloadingAudioFile = false;
    }

    public void makePhoneCallOnWaitingForCallPhoneApprovalMessage() {
        // The held message is cleared before use, so at most one call is placed per request.
        HmXMLMessage message = waitingForCallPhoneApprovalMessage;
        waitingForCallPhoneApprovalMessage = null;
        if (message == null) {
            return;
        }

        HmServiceCall.logCallBack(message);
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:+" + message.ContactTel)));
    }

    public void checkAndPlayVoicemailIfWaingForPermissionsApproval() {
        // Runs at most once each time the flag is set: it resets the flag and simulates a play
        // tap.
        if (!waitingForPlayVoicemailPermissionsApproved) {
            return;
        }

        waitingForPlayVoicemailPermissionsApproved = false;
        playButton.setChecked(true);
        performPlayButtonClickAction(getActivity(), playButton);
    }

    protected void performPlayButtonClickAction(Activity activity, View view) {
        if (activity == null) {
            activity = getActivity();
        }

        // Any view that is not a ToggleButton is replaced by playButton, and the action stops if
        // that is null.
        if (!(view instanceof ToggleButton)) {
            view = playButton;
            if (view == null) {
                return;
            }
        }

        final ToggleButton btn = (ToggleButton) view;

        // Checked means play: the pager's current message is started. If the player's callback
        // reports that same message, waitingForDownloadingAudioFile is set for case 251 of
        // handleMessage.
        if (btn.isChecked()) {
            final HmXMLMessage messageToPlay = getCurrentMessage();

            mediaPlayer.startPlaying(messageToPlay, message -> {
                if (messageToPlay.Id.equalsIgnoreCase(message.Id)) {
                    waitingForDownloadingAudioFile = true;
                }
            });
        } else {
            // Unchecked pauses playback and releases the screen-off mechanism the same way
            // onPlayerStopped does.
            mediaPlayer.pausePlaying();

            if (wakeLock != null) {
                wakeLock.release();
            } else {
                sensorManager.unregisterListener(this);
                // flush current blanking
                unBlankScreen();
            }
        }
    }

    private MessageListType getMessageListType() {
        // The view model's type wins, then the argument, then ALL when there are no arguments.
        MessageListType messageListType = messageDetailViewModel.getCurrentListType();
        if (messageListType == null) {
            if (getArguments() == null) {
                messageListType = MessageListType.ALL;
            } else {
                messageListType = MessageListType.fromRaw(getArguments().getString(ARG_MESSAGE_TYPE));
            }
        }
        return messageListType;
    }

    private String getMessageListQuery() {
        // The view model's query wins over the argument; null means no search.
        String query = messageDetailViewModel.getCurrentQuery();
        if (query == null) {
            // No arguments means no query, as with the no-argument factory.
            if (getArguments() != null) {
                query = getArguments().getString(ARG_MESSAGE_QUERY);
            }
        }
        return query;
    }

    public void showMessage(HmXMLMessage messageItem) {
        // Calling onPageSelected directly refreshes the controls even when the pager reports no
        // page change, for example when the position is already current.
        int position = pagerAdapter.getItemPosition(messageItem.Id);
        onPageSelected(position);
        pager.setCurrentItem(position);
    }
}
