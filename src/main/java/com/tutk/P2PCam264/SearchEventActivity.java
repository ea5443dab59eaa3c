/*
 * onCreate loads the saved searches for the dev_uid extra from CameraDatabase, adds the five fixed
 * rows as list headers, and hands the list to SearchEventAdapter and SearchEventItemClickListener.
 * openCustomRange resets eventType and the two calendars, then builds the custom dialog. The
 * dialog's listeners share state through the activity fields: the type spinner's listener, the
 * date and time pickers and the confirm listener all receive the activity.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ahoku.smartocam.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Picks the time range of a camera's event list: a preset (the last hour, 12 hours, day or week),
 * a custom range (event type, start and end; the end never before the start) or one of the saved
 * searches below them. Returns event_type, start_time and stop_time.
 */
public class SearchEventActivity extends Activity
{
	/** The rows above the saved searches: four presets and the custom range. */
	static final int[] HEADER_ROWS = { R.string.txtSearchLastHour, R.string.txtSearchLast12Hours, R.string.txtSearchLastDay, R.string.txtSearchLastWeek, R.string.txtSearchCustom };

	/**
	 * One entry per saved search, in the order loadEvents returns them; they appear below the
	 * header rows.
	 */
	final List<SearchEventEntry> events = new ArrayList<SearchEventEntry>();
	String deviceUid;
	/**
	 * Written by the custom dialog's listeners and set afresh every time openCustomRange runs.
	 */
	int eventType;
	Calendar startCalendar;
	Calendar stopCalendar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_event);
		deviceUid = getIntent().getStringExtra("dev_uid");
		for (long[] search : new CameraDatabase(this).loadEvents(deviceUid))
			events.add(new SearchEventEntry(this, (int) search[0], search[1], search[2]));

		ListView list = (ListView) findViewById(R.id.search_event_list);
		// Headers are added before setAdapter, which older platform versions require for
		// addHeaderView.
		for (int text : HEADER_ROWS)
		{
			// Inflated with the list as parent but not attached, so the row gets the list's layout
			// parameters; addHeaderView attaches it.
			TextView row = (TextView) getLayoutInflater().inflate(R.layout.iot_list_item, list, false);
			row.setText(text);
			list.addHeaderView(row);
		}
		// ListView positions count the headers, so the five header rows take positions 0 to 4 and
		// the saved search at index k sits at position k + 5.
		list.setAdapter(new SearchEventAdapter(this, this));
		list.setOnItemClickListener(new SearchEventItemClickListener(this));
	}

	/** The custom range dialog: event type, start and end date and time, from now to now. */
	static void openCustomRange(SearchEventActivity activity)
	{
		activity.eventType = 0;
		activity.startCalendar = Calendar.getInstance();
		activity.stopCalendar = Calendar.getInstance();
		// The same two format objects go to the listeners, so the buttons keep one text form after
		// a pick.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

		// Inflated with a null parent; the dialog's setView places it.
		View view = activity.getLayoutInflater().inflate(R.layout.search_event_custom, null);
		// Built with create rather than show, so the confirm and cancel listeners can be given the
		// dialog before it appears.
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.txtSearchCustom).setView(view).create();
		Spinner type = (Spinner) view.findViewById(R.id.search_event_custom_type);
		ArrayAdapter<CharSequence> types = ArrayAdapter.createFromResource(activity, R.array.search_event_types, android.R.layout.simple_spinner_item);
		types.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		type.setAdapter(types);
		type.setOnItemSelectedListener(new EventTypeSelectedListener(activity));
		Button startDate = (Button) view.findViewById(R.id.search_event_custom_start_date);
		Button startTime = (Button) view.findViewById(R.id.search_event_custom_start_time);
		Button endDate = (Button) view.findViewById(R.id.search_event_custom_end_date);
		Button endTime = (Button) view.findViewById(R.id.search_event_custom_end_time);
		startDate.setText(dateFormat.format(activity.startCalendar.getTime()));
		startTime.setText(timeFormat.format(activity.startCalendar.getTime()));
		endDate.setText(dateFormat.format(activity.stopCalendar.getTime()));
		endTime.setText(timeFormat.format(activity.stopCalendar.getTime()));
		// The start date listener also receives the end date and end time buttons, and the start
		// time listener the end time button; each end listener receives only its own button.
		startDate.setOnClickListener(new DatePickerLauncher(activity, new StartDateSetListener(activity, startDate, dateFormat, endDate, endTime, timeFormat)));
		startTime.setOnClickListener(new TimePickerLauncher(activity, new StartTimeSetListener(activity, startTime, timeFormat, endTime)));
		endDate.setOnClickListener(new DatePickerLauncher(activity, new EndDateSetListener(activity, endDate, dateFormat)));
		endTime.setOnClickListener(new TimePickerLauncher(activity, new EndTimeSetListener(activity, endTime, timeFormat)));
		// The layout's own confirm and cancel views are used instead of dialog buttons; both
		// listeners receive the dialog.
		view.findViewById(R.id.search_event_custom_ok).setOnClickListener(new SearchConfirmClickListener(activity, dialog));
		view.findViewById(R.id.search_event_custom_cancel).setOnClickListener(new DialogDismissClickListener(activity, dialog));
		dialog.show();
	}
}
