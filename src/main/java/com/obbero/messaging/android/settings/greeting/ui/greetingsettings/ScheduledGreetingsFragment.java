/*
 * Edits the one scheduled out-of-office greeting: which greeting plays, a manual on switch, and a
 * schedule with start and end times and repeat days. onCreateView wires the controls, seeds
 * scheduledGreeting and originalScheduledGreeting with blank objects and asks
 * HmScheduledGreetingRepository for the stored schedules; the reply reaches handleMessage through
 * baseHandler, which uses the first schedule as the working copy and a copy of it as the baseline.
 * Each control writes into scheduledGreeting and calls updateUIs, which redraws every view and
 * enables Save only when isScheduledGreetingDirty finds a field that differs from the baseline.
 * Save shows a progress dialog, hands the working copy to HmCoreService and disables itself until
 * code 9311 or 9312 closes the dialog.
 */
package com.obbero.messaging.android.settings.greeting.ui.greetingsettings;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.HmTimePickerDialog;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.databinding.ScheduledGreetingsFragmentBinding;
import com.obbero.messaging.android.holo.HmBaseFragment;
import com.obbero.messaging.android.holo.dialogs.HmProgressDialogFragment;
import com.obbero.messaging.android.service.HmCoreService;
import com.obbero.messaging.android.settings.greeting.HmGreetingListActivity;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.settings.greetings.HmGreeting;
import com.obbero.messaging.android.webapi.settings.greetings.HmScheduledGreeting;
import com.obbero.messaging.android.webapi.settings.greetings.HmScheduledGreetingRepository;

import java.util.ArrayList;
import java.util.List;

public class ScheduledGreetingsFragment extends HmBaseFragment {

    protected static final String LOG_TAG = "ScheduledGreetingsFragment";
    private static final int REQUEST_SELECT_GREETING = 1;

    private ScheduledGreetingsFragmentBinding mBinding;
    /**
     * scheduledGreeting is the working copy that the controls edit; originalScheduledGreeting is
     * the baseline that isScheduledGreetingDirty compares it against, and both are replaced when
     * schedules arrive.
     */
    private HmScheduledGreeting scheduledGreeting, originalScheduledGreeting;
    /**
     * Non-null only while a save is in progress; codes 9311 and 9312 dismiss it and clear it.
     */
    private DialogFragment progressDialog;

    /**
     * Returns true for the four codes it consumes and false for every other code.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 9300:
            case 9301:
                if (msg.obj instanceof List) {
                    List<HmScheduledGreeting> schedules = (List<HmScheduledGreeting>) msg.obj;
                    // Only the first schedule is used; an empty list or a non-List obj leaves the
                    // current values and views as they are.
                    if (schedules.size() > 0) {
                        scheduledGreeting = schedules.get(0);
                        // The baseline is built with the copy constructor, so edits made through
                        // the controls are measured against the loaded values.
                        originalScheduledGreeting = new HmScheduledGreeting(scheduledGreeting);
                        updateUIs();
                    }
                }
                return true;
            case 9311:
                if (progressDialog != null) {
                    progressDialog.dismissAllowingStateLoss();
                    progressDialog = null;
                }
                return true;
            case 9312:
                if (progressDialog != null) {
                    progressDialog.dismissAllowingStateLoss();
                    progressDialog = null;
                }
                // On failure the edits are kept and Save is enabled again so the user can retry;
                // on success (9311) only the dialog closes.
                Toast.makeText(getContext(), R.string.ooo_saving_failed, Toast.LENGTH_LONG).show();
                mBinding.btnSave.setEnabled(true);
                return true;
        }
        return false;
    }

    public static ScheduledGreetingsFragment newInstance() {
        return new ScheduledGreetingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.scheduled_greetings_fragment, container, false);

        mBinding.containerGreeting.setOnClickListener(v -> {
            // Uses the app's stored out-of-office ID only when there is no working copy;
            // onCreateView always creates one, so in practice the working copy's greetingUid is
            // passed.
            String preselectedGreetingId = HmApplication.getOutOfOfficeScheduleID();
            if (scheduledGreeting != null) {
                preselectedGreetingId = scheduledGreeting.greetingUid;
            }

            Intent intent = HmGreetingListActivity.createSelectGreetingIntent(getActivity(),
                    R.string.ooo_greeting_summary,
                    preselectedGreetingId);
            startActivityForResult(intent, REQUEST_SELECT_GREETING);
        });

        // The toggle and the checkbox write the same field, and updateUIs sets both to it;
        // CompoundButton fires its listener only when the checked state changes, so re-setting the
        // same value does not loop.
        mBinding.btnManualSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            scheduledGreeting.forceEnabled = isChecked;
            updateUIs();
        });
        mBinding.chkManualSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            scheduledGreeting.forceEnabled = isChecked;
            updateUIs();
        });

        // Changing this field also shows or hides the time and weekday rows through
        // updateScheduledUIs.
        mBinding.btnScheduleSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            scheduledGreeting.enabled = isChecked;
            updateUIs();
        });
        mBinding.chkScheduleSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            scheduledGreeting.enabled = isChecked;
            updateUIs();
        });

        mBinding.containerFrom.setOnClickListener(view -> showFromPicker());
        mBinding.containerTo.setOnClickListener(view -> showToPicker());
        mBinding.containerWeekdays.setOnClickListener(view -> showWeekDaysSelectionDialog());
        mBinding.containerWeekdaysInfo.setOnClickListener(view -> showWeekDaysSelectionDialog());

        // Shows the progress dialog only when the fragment is attached, then sends the save, then
        // disables Save so a second tap cannot queue a duplicate.
        mBinding.btnSave.setOnClickListener(view -> {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                progressDialog = HmProgressDialogFragment.newInstance(R.string.ooo_saving_progress, false).show(activity);
            }
            HmCoreService.getInstance().addScheduledGreeting(scheduledGreeting);
            mBinding.btnSave.setEnabled(false);
        });

        // Placeholders give the listeners and updateUIs objects to work on before the repository
        // replies.
        scheduledGreeting = new HmScheduledGreeting();
        originalScheduledGreeting = new HmScheduledGreeting();
        originalScheduledGreeting.greetingUid = "";

        // The request runs asynchronously, and its list arrives in handleMessage as code 9300 or
        // 9301.
        HmScheduledGreetingRepository.instance().requestGreetings(baseHandler);
        return mBinding.getRoot();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_SELECT_GREETING:
                if (resultCode == Activity.RESULT_OK) {
                    // Only an OK result with a non-null greeting changes the working copy; the ID
                    // and name are copied so that both the dirty check and the name label see the
                    // new choice.
                    HmGreeting greeting = (HmGreeting) data.getSerializableExtra("com.obbero.messaging.android.settings.greetings.greeting");
                    if (greeting != null) {
                        scheduledGreeting.greetingUid = greeting.UID;
                        scheduledGreeting.greetingName = greeting.Name;

                        updateUIs();
                    }
                }
                break;
        }
    }

    /**
     * A null working copy hides the schedule rows and leaves everything else as it is; otherwise
     * the method enables all four switches and copies every field into its view.
     */
    private void updateUIs() {
        if (scheduledGreeting == null) {
            updateScheduledUIs(false);
            return;
        }

        mBinding.btnManualSwitch.setEnabled(true);
        mBinding.chkManualSwitch.setEnabled(true);
        mBinding.btnScheduleSwitch.setEnabled(true);
        mBinding.chkScheduleSwitch.setEnabled(true);

        mBinding.tvGreetingName.setText(scheduledGreeting.greetingName);
        mBinding.btnManualSwitch.setChecked(scheduledGreeting.forceEnabled);
        mBinding.chkManualSwitch.setChecked(scheduledGreeting.forceEnabled);
        mBinding.btnScheduleSwitch.setChecked(scheduledGreeting.enabled);
        mBinding.chkScheduleSwitch.setChecked(scheduledGreeting.enabled);

        mBinding.tvFromValue.setText(scheduledGreeting.startTimeText);
        mBinding.tvToValue.setText(scheduledGreeting.endTimeText);
        mBinding.tvWeekdaysValue.setText(userFriendlyRepeatDaysFromRepeatDays(scheduledGreeting.repeatDays));

        updateScheduledUIs(scheduledGreeting.enabled);

        // Save follows the dirty state, so turning the schedule switch on and back off disables it
        // again.
        mBinding.btnSave.setEnabled(isScheduledGreetingDirty());
    }

    private void updateScheduledUIs(boolean enabled) {
        if (enabled) {
            mBinding.containerFrom.setVisibility(View.VISIBLE);
            mBinding.containerTo.setVisibility(View.VISIBLE);
            mBinding.containerWeekdays.setVisibility(View.VISIBLE);
            mBinding.containerWeekdaysInfo.setVisibility(View.VISIBLE);
        }
        else {
            mBinding.containerFrom.setVisibility(View.GONE);
            mBinding.containerTo.setVisibility(View.GONE);
            mBinding.containerWeekdays.setVisibility(View.GONE);
            mBinding.containerWeekdaysInfo.setVisibility(View.GONE);
        }
    }

    private void showFromPicker() {
        TimePickerDialog.OnTimeSetListener listener = (view, hour, minute) -> {
            if (view.isShown()) {
                // The time is stored as minutes since midnight, so 09:30 becomes 9 * 60 + 30 =
                // 570; the value is applied only while the picker view is shown.
                scheduledGreeting.setStartTime(hour * 60 + minute);
                updateUIs();
            }
        };

        // Reverses that encoding: 570 / 60 = 9 and 570 % 60 = 30 set the picker's start position.
        int curHour = scheduledGreeting.startTime / 60;
        int curMinute = scheduledGreeting.startTime % 60;
        HmTimePickerDialog timePickerDialog = new HmTimePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar,
                listener,
                curHour,
                curMinute,
                true);

        timePickerDialog.setPermanentTitle(R.string.ooo_schedule_from_dialog_title);
        try {
            timePickerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Set TimePickerDialog's background color failed", ex);
        }

        // Cancel writes back the time captured when the picker opened and redraws.
        timePickerDialog.setOnCancelListener(dialogInterface -> {
            scheduledGreeting.setStartTime(curHour * 60 + curMinute);
            updateUIs();
        });

        timePickerDialog.show();
    }

    private void showToPicker() {
        TimePickerDialog.OnTimeSetListener listener = (view, hour, minute) -> {
            if (view.isShown()) {
                scheduledGreeting.setEndTime(hour * 60 + minute);
                updateUIs();
            }
        };

        int curHour = scheduledGreeting.endTime / 60;
        int curMinute = scheduledGreeting.endTime % 60;
        HmTimePickerDialog timePickerDialog = new HmTimePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar,
                listener,
                curHour,
                curMinute,
                true);

        timePickerDialog.setPermanentTitle(R.string.ooo_schedule_to_dialog_title);
        try {
            timePickerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Set TimePickerDialog's background color failed", ex);
        }

        timePickerDialog.setOnCancelListener(dialogInterface -> {
            scheduledGreeting.setEndTime(curHour * 60 + curMinute);
            updateUIs();
        });

        timePickerDialog.show();
    }

    private void showWeekDaysSelectionDialog() {
        Context context = getContext();
        if (context == null) return;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(R.string.ooo_weekdays_title);

        // The order of this list must match the indexes used by booleanArrayFromRepeatDays and
        // repeatDaysFromBooleanArray.
        String weekdays[] = new String[] {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
        boolean checkedItems[] =  booleanArrayFromRepeatDays(scheduledGreeting.repeatDays);

        alertDialogBuilder.setMultiChoiceItems(weekdays, checkedItems, (dialog, pos, selected) -> {
            // Ticks change only this local array; OK writes the array back, and Cancel discards
            // it.
            checkedItems[pos] = selected;
        });

        alertDialogBuilder.setPositiveButton(R.string.ok, (dialog, pos) -> {
            scheduledGreeting.repeatDays = repeatDaysFromBooleanArray(checkedItems);
            updateUIs();
        });
        alertDialogBuilder.setNegativeButton(R.string.cancel, null);

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    // mon,wed -> {T,F,T,F,F,F,F}
    private boolean[] booleanArrayFromRepeatDays(String repeatDays) {
        boolean[] result = {false, false, false, false, false, false, false};

        // Each day is found by substring search, so the order in the string does not matter:
        // "wed,mon" gives the same array as "mon,wed".
        result[0] = repeatDays.contains("mon");
        result[1] = repeatDays.contains("tue");
        result[2] = repeatDays.contains("wed");
        result[3] = repeatDays.contains("thu");
        result[4] = repeatDays.contains("fri");
        result[5] = repeatDays.contains("sat");
        result[6] = repeatDays.contains("sun");

        return result;
    }

    // {T,F,T,F,F,F,F} -> mon,wed
    private String repeatDaysFromBooleanArray(boolean[] days) {
        ArrayList<String> list = new ArrayList<>();
        if (days[0]) list.add("mon");
        if (days[1]) list.add("tue");
        if (days[2]) list.add("wed");
        if (days[3]) list.add("thu");
        if (days[4]) list.add("fri");
        if (days[5]) list.add("sat");
        if (days[6]) list.add("sun");

        // Output always runs Monday first with no spaces; if no day is ticked the result is an
        // empty string.
        return TextUtils.join(",", list);
    }

    // mon,wed -> Mon, Wed
    private String userFriendlyRepeatDaysFromRepeatDays(String repeatDays) {
        ArrayList<String> list = new ArrayList<>();
        // The labels are not all three letters: Tuesday and Thursday come out as "Tues" and
        // "Thur".
        if (repeatDays.contains("mon")) list.add("Mon");
        if (repeatDays.contains("tue")) list.add("Tues");
        if (repeatDays.contains("wed")) list.add("Wed");
        if (repeatDays.contains("thu")) list.add("Thur");
        if (repeatDays.contains("fri")) list.add("Fri");
        if (repeatDays.contains("sat")) list.add("Sat");
        if (repeatDays.contains("sun")) list.add("Sun");

        return TextUtils.join(", ", list);
    }

    /**
     * Compares field by field and returns at the first difference. Text fields are compared
     * ignoring case, so "Mon" against "mon" counts as unchanged, and times are compared through
     * their text forms rather than the minute values.
     */
    boolean isScheduledGreetingDirty() {
        if (scheduledGreeting == null || originalScheduledGreeting == null)
            return false;

        if (scheduledGreeting.forceEnabled != originalScheduledGreeting.forceEnabled)
            return true;
        if (scheduledGreeting.enabled != originalScheduledGreeting.enabled)
            return true;
        if (!scheduledGreeting.greetingUid.equalsIgnoreCase(originalScheduledGreeting.greetingUid))
            return true;
        if (!scheduledGreeting.greetingName.equalsIgnoreCase(originalScheduledGreeting.greetingName))
            return true;
        if (!scheduledGreeting.startTimeText.equalsIgnoreCase(originalScheduledGreeting.startTimeText))
            return true;
        if (!scheduledGreeting.endTimeText.equalsIgnoreCase(originalScheduledGreeting.endTimeText))
            return true;
        if (!scheduledGreeting.repeatDays.equalsIgnoreCase(originalScheduledGreeting.repeatDays))
            return true;
        return false;
    }
}
