/*
 * Edits the on/off schedule of the group selected on the main screen. launch stores the main
 * activity in a static field that onCreate reads, so launch must come first. onCreate finds the
 * matching session, registers for replies at once and requests the group's schedule under
 * PENDING_GET_SCHEDULE. OK sends the picker times and the switch state under PENDING_SET_SCHEDULE.
 * Replies are forwarded to handler, and the progress overlay works as on the main screen, with a
 * 25-second timer re-posted on each show.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.util.Iterator;
import java.util.List;

public class RfLedScheduleActivity extends Activity
      implements View.OnClickListener, IRegisterIOTCListener {

   private ViewGroup progressContainer;
   private Runnable hideProgressTask;

   private Handler handler;
   /**
    * Set by launch; onCreate reads the group name and id from its currentGroup().
    */
   private static RfLedMainActivity mainActivity;

   public RfLedScheduleActivity() {
      hideProgressTask = new RfLedScheduleTimeoutTask(this);
      handler = new RfLedScheduleHandler(this);
   }

   /**
    * Clears every bit without hiding the overlay and returns 0.
    */
   static byte resetPendingMask(RfLedScheduleActivity activity) {
      activity.pendingMask = 0;
      return 0;
   }

   /**
    * Each call re-shows the overlay and restarts the 25-second timer.
    */
   private void addPendingFlag(byte flag) {
      pendingMask |= flag;
      if (pendingMask != 0) {
         showProgress(true);
      }
   }

   static void hideProgress(RfLedScheduleActivity activity) {
      activity.showProgress(false);
   }

   // hides the progress overlay once no request is pending any more
   static void clearGetSchedulePending(RfLedScheduleActivity activity) {
      // Only the get bit is cleared: mask 3 becomes 2, and the overlay stays while the set request
      // is pending.
      byte cleared = (byte) (activity.pendingMask & PENDING_GET_SCHEDULE);
      if (cleared != 0 && (activity.pendingMask = (byte) (cleared ^ activity.pendingMask)) == 0) {
         activity.showProgress(false);
      }
   }

   private CameraSession camera = null;

   ImageButton switchButton;
   TimePicker startPicker;
   TimePicker endPicker;

   /**
    * Copied from the pickers when OK is pressed, then sent in the request.
    */
   int startHour;
   int startMinute;
   int endHour;
   int endMinute;

   byte pendingMask;

   /**
    * The main screen's group id captured in onCreate; later group changes there are not seen here.
    */
   private int groupIndex;

   @Override
   public void onClick(View view) {
      switch (view.getId()) {
      case R.id.rf_led_schedule_back:
         finish();
         break;
      case R.id.rf_led_schedule_ok: {
         // TimePicker reports hours as 0-23, whatever the display format.
         startHour = startPicker.getCurrentHour();
         startMinute = startPicker.getCurrentMinute();
         endHour = endPicker.getCurrentHour();
         endMinute = endPicker.getCurrentMinute();

         if (camera != null) {
            addPendingFlag(PENDING_SET_SCHEDULE);

            // Sends the switch's selected state together with the group id and both times.
            byte[] request = AVIOCTRLDEFs.time_control_t.parseContent(
                  5,
                  0,
                  switchButton.isSelected(),
                  groupIndex,
                  startHour,
                  startMinute,
                  endHour,
                  endMinute);
            camera.sendIOCtrl(
                  0,
                  -16777126,
                  request);
         }
         break;
      }
      case R.id.rf_led_schedule_switch:
         // Toggles only local state; nothing is sent until OK.
         switchButton.setSelected(!switchButton.isSelected());
         break;
      }
   }

   /**
    * Must run before the activity starts, because onCreate dereferences the static mainActivity.
    */
   static final void launch(RfLedMainActivity mainActivity, String uuid, String uid) {
      RfLedScheduleActivity.mainActivity = mainActivity;
      Intent intent = new Intent(mainActivity, RfLedScheduleActivity.class);
      intent.putExtra("dev_uuid", uuid);
      intent.putExtra("dev_uid", uid);
      mainActivity.startActivity(intent);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      Bundle bundle = getIntent().getExtras();
      String uuid = bundle.getString("dev_uuid");
      String uid = bundle.getString("dev_uid");
      for (Iterator<CameraSession> iterator = ((List<CameraSession>) MainActivity.cameraList).iterator(); iterator.hasNext();) {
         CameraSession session = iterator.next();
         String sessionUuid = session.getUuid();
         String sessionUid = session.getUid();
         if (uuid.equalsIgnoreCase(sessionUuid) && uid.equalsIgnoreCase(sessionUid)) {
            camera = session;
            // Registered here and removed in onDestroy, so replies are received for the whole life
            // of the activity, not just while it is resumed.
            camera.registerIOTCListener(this);
            break;
         }
      }

      setContentView(R.layout.rf_led_schedule);

      findViewById(R.id.rf_led_schedule_back).setOnClickListener(this);
      findViewById(R.id.rf_led_schedule_ok).setOnClickListener(this);

      switchButton = (ImageButton) findViewById(R.id.rf_led_schedule_switch);
      switchButton.setOnClickListener(this);
      startPicker = (TimePicker) findViewById(R.id.rf_led_schedule_picker_start);
      endPicker = (TimePicker) findViewById(R.id.rf_led_schedule_picker_end);

      TextView textView = (TextView) findViewById(R.id.rf_led_schedule_group_name);
      // The name comes from the main screen's current group at creation time.
      textView.setText(mainActivity.currentGroup().getName());

      progressContainer = (ViewGroup) findViewById(R.id.rf_led_schedule_progressbar_container);
      progressContainer.setOnTouchListener(new RfLedScheduleNoopTouchListener(this));

      groupIndex = mainActivity.currentGroup().getGroupId();

      if (camera != null) {
         addPendingFlag(PENDING_GET_SCHEDULE);

         // Every field except the group id is passed as 0.
         byte[] request = AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(
               5,
               0,
               0,
               groupIndex,
               0, 0, 0, 0);
         camera.sendIOCtrl(
               0,
               -16777127,
               request);
      }
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Drops a queued timeout so hideProgressTask does not run after destruction.
      handler.removeCallbacks(hideProgressTask);
      if (camera != null) {
         camera.unregisterIOTCListener(this);
      }
   }

   /**
    * The pending timeout is removed first, so at most one is queued.
    */
   private void showProgress(boolean show) {
      if (hideProgressTask != null) {
         handler.removeCallbacks(hideProgressTask);
      }
      progressContainer.setVisibility(show ? View.VISIBLE : View.GONE);

      if (show) {
         handler.postDelayed(hideProgressTask, 25000L);
      }
   }

   @Override
   public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
   }

   @Override
   public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
   }

   @Override
   public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
         int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
   }

   @Override
   public void receiveIOCtrlData(Camera session, int sessionChannel, int msgType, byte[] msgData) {
      // Only replies from this activity's session pass; each is wrapped in a Message with what =
      // msgType and passed to handler.
      if (camera == session) {
         Bundle bundle = new Bundle();
         bundle.putInt("sessionChannel", sessionChannel);
         bundle.putByteArray("data", msgData);
         Message msg = new Message();
         msg.what = msgType;
         msg.setData(bundle);
         handler.sendMessage(msg);
      }
   }

   @Override
   public void receiveSessionInfo(Camera camera, int resultCode) {
   }

   /**
    * Distinct bits, so a get and a set can both be pending in pendingMask.
    */
   static final byte PENDING_GET_SCHEDULE = 1;
   static final byte PENDING_SET_SCHEDULE = 2;
}
